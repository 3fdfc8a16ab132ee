/*
 * Stand-in for the maker's health-check library, which can't be had here: checks a database by
 * opening a JDBC connection to it.
 */
package com.ralvalor.healthcheck.handler;

import com.ralvalor.healthcheck.bean.CheckResult;
import com.ralvalor.healthcheck.bean.CheckResult.State;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBCheckHandler {

    public enum DBType { ORACLE, MYSQL }

    /** host:port after "@" (Oracle thin) or "//" (most other drivers); embedded URLs have none. */
    private static final Pattern HOST_PORT = Pattern.compile("(?:@|//)([^:/;]+):(\\d+)");

    public static CheckResult connCheck(String url, String user, String password, DBType type) {
        long start = System.currentTimeMillis();
        CheckResult result = new CheckResult("database", type.name().toLowerCase(), url);
        if (url == null || !url.startsWith("jdbc:")) {
            return result.finish(State.DBURL_ERROR, "database URL is not a JDBC URL: " + url, start);
        }
        Matcher m = HOST_PORT.matcher(url);
        if (m.find() && !reachable(m.group(1), Integer.parseInt(m.group(2)))) {
            return result.finish(State.TELNET_FAIL, "can't connect to " + m.group(1) + ":" + m.group(2), start);
        }
        try (Connection connection = DriverManager.getConnection(url, user, password)) {
            connection.isValid(5);
            return result.finish(State.SUCCESS, "success", start);
        } catch (Exception e) {
            return result.finish(State.AUTH_FAIL, e.getMessage(), start);
        }
    }

    private static boolean reachable(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
