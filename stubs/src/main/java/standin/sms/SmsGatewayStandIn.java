/*
 * Stand-in for the SMS gateway that the short-message threads (SendSmsThread, ReadSmsThread) talk
 * to: an HTTP service on this machine taking form posts at paths ending in /send, /deliver and
 * /receive. send (mobile, content, port) accepts a message for an 11-digit mobile number and a
 * non-empty content and answers {"code":"0","msgId":port-sequence}, else code "1" (number) or "2"
 * (content) with a message; deliver (mobile, content, port) is a phone's reply reaching the
 * gateway, queued with its arrival time; receive answers the queued replies as
 * [{"mobile","content","port","time"}] and empties the queue. Start: java
 * standin.sms.SmsGatewayStandIn PORT (the setting smsGatewayUrl then names
 * http://localhost:PORT/sms).
 */
package standin.sms;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import standin.StandInServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.IOUtils;

public class SmsGatewayStandIn {

    private final StandInServer server;

    private final AtomicLong sequence = new AtomicLong();

    /** the messages sent through the gateway, in order */
    private final List<Map<String, String>> sent = Collections.synchronizedList(new ArrayList<>());

    /** replies not yet fetched by receive */
    private final List<Map<String, String>> replies = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static SmsGatewayStandIn start(int port) throws IOException {
        return new SmsGatewayStandIn(port);
    }

    private SmsGatewayStandIn(int port) throws IOException {
        server = new StandInServer(port, "/", this::handle, "sms-standin");
    }

    public void stop() {
        server.stop();
    }

    /** the messages sent so far (mobile, content, port, msgId) */
    public List<Map<String, String>> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form;
        try (InputStream in = exchange.getRequestBody()) {
            form = parseForm(IOUtils.toString(in, StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        Object answer;
        if (path.endsWith("/send")) {
            answer = send(form);
        } else if (path.endsWith("/deliver")) {
            answer = deliver(form);
        } else if (path.endsWith("/receive")) {
            synchronized (replies) {
                answer = new ArrayList<>(replies);
                replies.clear();
            }
        } else {
            answer = result("9", "未知的接口：" + path);
        }
        StandInServer.answer(exchange, 200, "application/json; charset=UTF-8",
                JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, String> send(Map<String, String> form) {
        Map<String, String> check = check(form);
        if (check != null) {
            return check;
        }
        String msgId = form.getOrDefault("port", "") + "-" + sequence.incrementAndGet();
        Map<String, String> message = new LinkedHashMap<>(form);
        message.put("msgId", msgId);
        sent.add(message);
        Map<String, String> answer = result("0", "成功");
        answer.put("msgId", msgId);
        return answer;
    }

    private Map<String, String> deliver(Map<String, String> form) {
        Map<String, String> check = check(form);
        if (check != null) {
            return check;
        }
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("mobile", form.get("mobile"));
        reply.put("content", form.get("content"));
        reply.put("port", form.getOrDefault("port", ""));
        reply.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        synchronized (replies) {
            replies.add(reply);
        }
        return result("0", "成功");
    }

    private static Map<String, String> check(Map<String, String> form) {
        String mobile = form.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return result("1", "手机号有误：" + mobile);
        }
        String content = form.get("content");
        if (content == null || content.trim().isEmpty()) {
            return result("2", "短信内容为空");
        }
        return null;
    }

    private static Map<String, String> result(String code, String message) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                form.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"),
                        URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return form;
    }
}
