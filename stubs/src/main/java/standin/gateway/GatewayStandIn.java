/*
 * Stand-in for the gateways that HttpServer (getwayapi) polls: a JSON-RPC 2.0 service over HTTP
 * POST on this machine, at any path of its port. It keeps the users online at it. users.login
 * (params ip, sn, port) and users.logout (params sn, uploaded, downloaded) put a user on or take
 * it off and queue the event (user.login / user.logout); users.getupdate answers the queued
 * events, waiting up to 10 seconds for one; users.getall answers the users online, their online
 * seconds counted from their login; users.reset drops every user, and the next users.getupdate
 * answers error -32604. Start: java standin.gateway.GatewayStandIn PORT (the setting
 * gateway.http.url then names http://localhost:PORT/).
 */
package standin.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import standin.StandInServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class GatewayStandIn {

    /** how long users.getupdate waits for an event */
    private static final long WAIT_SECONDS = 10;

    private final StandInServer server;

    /** the users online, by sn */
    private final Map<String, User> users = new LinkedHashMap<>();

    /** events not yet fetched by users.getupdate */
    private final LinkedBlockingQueue<Map<String, Object>> events = new LinkedBlockingQueue<>();

    /** set by users.reset: the next users.getupdate answers error -32604 */
    private volatile boolean reset;

    private static class User {
        String ip;
        String sn;
        int port;
        long loginMillis = System.currentTimeMillis();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static GatewayStandIn start(int port) throws IOException {
        return new GatewayStandIn(port);
    }

    private GatewayStandIn(int port) throws IOException {
        server = new StandInServer(port, "/", this::handle, "gateway-standin");
    }

    public void stop() {
        server.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("jsonrpc", "2.0");
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = JSON.parseObject(IOUtils.toString(in, StandardCharsets.UTF_8));
            answer.put("id", request.get("id"));
            JSONObject params = request.getJSONObject("params");
            String method = request.getString("method");
            if ("users.getupdate".equals(method)) {
                getUpdate(answer);
            } else if ("users.getall".equals(method)) {
                answer.put("result", getAll());
            } else if ("users.login".equals(method)) {
                answer.put("result", login(params.getString("ip"), params.getString("sn"), params.getIntValue("port")));
            } else if ("users.logout".equals(method)) {
                answer.put("result", logout(params.getString("sn"), params.getIntValue("uploaded"),
                        params.getIntValue("downloaded")));
            } else if ("users.reset".equals(method)) {
                synchronized (users) {
                    users.clear();
                }
                events.clear();
                reset = true;
                answer.put("result", "ok");
            } else {
                answer.put("error", error(-32601, "Method not found"));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            answer.put("error", error(-32603, "Interrupted"));
        } catch (RuntimeException e) {
            // Every RuntimeException lands here, so a users.login or users.logout call without a
            // params object is also answered -32700 "Parse error", whereas JSON-RPC 2.0 gives that
            // case -32602 "Invalid params". When the body is empty or does not parse, the answer
            // also has no id member, whereas the standard calls for "id": null.
            answer.put("error", error(-32700, "Parse error"));
        }
        StandInServer.answer(exchange, 200, "application/json; charset=UTF-8",
                JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void getUpdate(Map<String, Object> answer) throws InterruptedException {
        if (reset) {
            reset = false;
            answer.put("error", error(-32604, "Users reset"));
            return;
        }
        List<Map<String, Object>> result = new ArrayList<>();
        Map<String, Object> first = events.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        if (first != null) {
            result.add(first);
            events.drainTo(result);
        }
        answer.put("result", result);
    }

    private List<Map<String, Object>> getAll() {
        List<Map<String, Object>> result = new ArrayList<>();
        synchronized (users) {
            for (User user : users.values()) {
                Map<String, Object> entry = address(user);
                entry.put("online-time", onlineSeconds(user));
                entry.put("uploaded", 0);
                entry.put("downloaded", 0);
                result.add(entry);
            }
        }
        return result;
    }

    private String login(String ip, String sn, int port) {
        User user = new User();
        user.ip = ip;
        user.sn = sn;
        user.port = port;
        synchronized (users) {
            users.put(sn, user);
        }
        events.add(event("user.login", address(user)));
        return "ok";
    }

    private String logout(String sn, int uploaded, int downloaded) {
        User user;
        synchronized (users) {
            user = users.remove(sn);
        }
        if (user == null) {
            return "not online";
        }
        Map<String, Object> message = address(user);
        message.put("online-time", onlineSeconds(user));
        message.put("uploaded", uploaded);
        message.put("downloaded", downloaded);
        events.add(event("user.logout", message));
        return "ok";
    }

    private static Map<String, Object> address(User user) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("ip", user.ip);
        entry.put("sn", user.sn);
        entry.put("port", user.port);
        return entry;
    }

    private static int onlineSeconds(User user) {
        return (int) ((System.currentTimeMillis() - user.loginMillis) / 1000);
    }

    private static Map<String, Object> event(String type, Map<String, Object> message) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", type);
        event.put("message", message);
        return event;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        return error;
    }
}
