/*
 * Stand-in for the push server that PnPushService posts to: an HTTP service on this machine
 * taking, at any path, a body that is the URL-encoded JSON of a push request {"to", "from",
 * "cache", "title", "message"} (to: the receivers' terminal marks joined by commas). It keeps each
 * push and answers {"code":"0","message":"成功","count":receivers}; a request with no receiver
 * answers code "1", one that is not such JSON code "2". Start: java standin.push.PushServerStandIn
 * PORT (the setting pnPushUrl then names http://localhost:PORT/push).
 */
package standin.push;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import standin.StandInServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class PushServerStandIn {

    private final StandInServer server;

    /** the pushes received, in order */
    private final List<JSONObject> pushes = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static PushServerStandIn start(int port) throws IOException {
        return new PushServerStandIn(port);
    }

    private PushServerStandIn(int port) throws IOException {
        server = new StandInServer(port, "/", this::handle, "push-standin");
    }

    public void stop() {
        server.stop();
    }

    /** the pushes received so far */
    public List<JSONObject> pushes() {
        synchronized (pushes) {
            return new ArrayList<>(pushes);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject push = JSON.parseObject(URLDecoder.decode(IOUtils.toString(in, StandardCharsets.UTF_8), "UTF-8"));
            String to = push == null ? null : push.getString("to");
            if (to == null || to.trim().isEmpty()) {
                answer.put("code", "1");
                answer.put("message", "无接收终端");
            } else {
                pushes.add(push);
                answer.put("code", "0");
                answer.put("message", "成功");
                answer.put("count", to.split(",").length);
            }
        } catch (RuntimeException e) {
            answer.put("code", "2");
            answer.put("message", "推送请求有误");
        }
        StandInServer.answer(exchange, 200, "application/json; charset=UTF-8",
                JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }
}
