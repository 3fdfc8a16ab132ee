/*
 * Stand-in for the maker's push-manager client, which can't be had here. It speaks to the push
 * server over one TCP connection: each call is a JSON line {"method", "reqId", "params"} and each
 * answer a JSON line {"errcode", "errmsg", "data"}.
 */
package com.ralvalor.pushmanagerclient.start;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PMClient {

    private final Gson gson = new Gson();
    private final String host;
    private final int port;
    private Socket socket;
    private BufferedReader in;
    private Writer out;

    public PMClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Connects to the push server; false when it can't be reached. */
    public boolean init(long reqId) {
        try {
            socket = new Socket(host, port);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String echo(long reqId, String caller, String msg, String ext) {
        Result<String> result = call("echo", reqId, params("caller", caller, "msg", msg, "ext", ext),
                new TypeToken<Result<String>>() { }.getType());
        return result.getData();
    }

    public Result<List<String>> sendMsgByUser(long reqId, String caller, String appId, Message message,
            List<String> users, int sendMode, List<String> devTypes, String ext) {
        return call("sendMsgByUser", reqId, send(caller, appId, message, users, sendMode, devTypes, ext),
                new TypeToken<Result<List<String>>>() { }.getType());
    }

    public Result<Long> asyncSendMsgByUser(long reqId, String caller, String appId, Message message,
            Collection<String> users, int sendMode, List<String> devTypes, String ext) {
        return call("asyncSendMsgByUser", reqId, send(caller, appId, message, users, sendMode, devTypes, ext),
                new TypeToken<Result<Long>>() { }.getType());
    }

    public void shutDown(long reqId) throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    private Map<String, Object> send(String caller, String appId, Message message, Collection<String> users,
            int sendMode, List<String> devTypes, String ext) {
        return params("caller", caller, "appId", appId, "message", message, "users", users,
                "sendMode", sendMode, "devTypes", devTypes, "ext", ext);
    }

    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Sends one call and reads its answer; a lost connection is an UncheckedIOException. */
    private synchronized <T> T call(String method, long reqId, Map<String, Object> params, Type type) {
        try {
            if (socket == null) {
                throw new IOException("push client not initialised");
            }
            out.write(gson.toJson(params("method", method, "reqId", reqId, "params", params)) + "\n");
            out.flush();
            String line = in.readLine();
            if (line == null) {
                throw new IOException("push server closed the connection");
            }
            return gson.fromJson(line, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
