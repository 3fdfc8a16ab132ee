/*
 * Stand-in for the maker's health-check library, which can't be had here: checks a Redis server
 * by sending AUTH (when a password is given) and PING over a socket.
 */
package com.ralvalor.healthcheck.handler;

import com.ralvalor.healthcheck.bean.CheckResult;
import com.ralvalor.healthcheck.bean.CheckResult.State;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public class RedisCheckHandler {

    public static CheckResult connCheck(String ip, int port) {
        return connCheck(ip, port, null);
    }

    public static CheckResult connCheck(String ip, int port, String password) {
        long start = System.currentTimeMillis();
        CheckResult result = new CheckResult("redis", "redis", ip + ":" + port);
        InetAddress address;
        try {
            address = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            return result.finish(State.IP_ERROR, "unknown host: " + ip, start);
        }
        if (port < 1 || port > 65535) {
            return result.finish(State.PORT_ERROR, "port out of range: " + port, start);
        }
        try (Socket socket = new Socket()) {
            try {
                socket.connect(new InetSocketAddress(address, port), 3000);
            } catch (Exception e) {
                return result.finish(State.TELNET_FAIL, e.getMessage(), start);
            }
            socket.setSoTimeout(3000);
            OutputStream out = socket.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            if (password != null) {
                out.write(("AUTH " + password + "\r\n").getBytes(StandardCharsets.UTF_8));
                String answer = in.readLine();
                if (answer == null || !answer.startsWith("+OK")) {
                    return result.finish(State.AUTH_FAIL, answer, start);
                }
            }
            out.write("PING\r\n".getBytes(StandardCharsets.UTF_8));
            String answer = in.readLine();
            if ("+PONG".equals(answer)) {
                return result.finish(State.SUCCESS, "success", start);
            }
            return result.finish(State.AUTH_FAIL, answer, start);
        } catch (Exception e) {
            return result.finish(State.AUTH_FAIL, e.getMessage(), start);
        }
    }
}
