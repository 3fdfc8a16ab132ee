/*
 * Stand-in for the central control server (SMCS) that the smcs report services post to: an HTTP
 * service on this machine. POST /api/public/login with {"username","password"} answers
 * {"code":"1","result":token} (a token made from the account and the time) when both are given,
 * else code "0". Every other /api/public/... path takes a JSON array of records with the token in
 * the header "token": it keeps the records under that path and answers
 * {"code":"1","result":"<number of records>"}; an unknown token or a body that is not a JSON
 * array answers code "0" with the reason. Start: java standin.smcs.SmcsStandIn PORT (the setting
 * SMCS_URL then names http://localhost:PORT).
 */
package standin.smcs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

public class SmcsStandIn {

    private static final String LOGIN = "/api/public/login";

    private final StandInServer server;

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    /** the records received, by path */
    private final Map<String, List<Object>> records = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static SmcsStandIn start(int port) throws IOException {
        return new SmcsStandIn(port);
    }

    private SmcsStandIn(int port) throws IOException {
        server = new StandInServer(port, "/", this::handle, "smcs-standin");
    }

    public void stop() {
        server.stop();
    }

    /** the records received so far at the path (such as /api/public/person/save) */
    public List<Object> records(String path) {
        List<Object> list = records.get(path);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = IOUtils.toString(in, StandardCharsets.UTF_8);
        }
        Map<String, String> answer;
        try {
            answer = LOGIN.equals(path) ? login(JSON.parseObject(body))
                    : save(path, exchange.getRequestHeaders().getFirst("token"), body);
        } catch (RuntimeException e) {
            answer = result("0", "请求有误：" + e.getMessage(), null);
        }
        StandInServer.answer(exchange, 200, "application/json; charset=UTF-8",
                JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, String> login(JSONObject account) {
        String username = account == null ? null : account.getString("username");
        String password = account == null ? null : account.getString("password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return result("0", "用户名或口令为空", null);
        }
        String token = DigestUtils.sha256Hex(username + ":" + password + ":" + System.nanoTime());
        tokens.add(token);
        return result("1", "成功", token);
    }

    private Map<String, String> save(String path, String token, String body) {
        if (token == null || !tokens.contains(token)) {
            return result("0", "token无效", null);
        }
        Object parsed = JSON.parse(body);
        if (!(parsed instanceof JSONArray)) {
            return result("0", "上报数据应为数组", null);
        }
        List<Object> list = records.computeIfAbsent(path, p -> new ArrayList<>());
        synchronized (list) {
            list.addAll((JSONArray) parsed);
        }
        return result("1", "成功", String.valueOf(((JSONArray) parsed).size()));
    }

    private static Map<String, String> result(String code, String message, String result) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("result", result);
        return answer;
    }
}
