/*
 * Stand-in for the push server that PMClient (com.ralvalor.pushmanagerclient.start) talks to,
 * which can't be had here: a TCP server on this machine that reads one JSON call a line
 * {"method", "reqId", "params"} and answers one JSON line {"errcode", "errmsg", "data"}. echo sends
 * the message back; sendMsgByUser and asyncSendMsgByUser keep the message for each user (200 and
 * the users, or the request id when asynchronous; 400 with no users or no content). Start it
 * with java -cp target/classes:<gson jar> standin.push.PushManagerStandIn [port] (18088 by default).
 */
package standin.push;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushManagerStandIn {

    private final Gson gson = new Gson();
    private final ServerSocket serverSocket;
    /** the messages' contents each user has received */
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();

    private PushManagerStandIn(int port) throws IOException {
        serverSocket = new ServerSocket(port);
    }

    public static PushManagerStandIn start(int port) throws IOException {
        PushManagerStandIn server = new PushManagerStandIn(port);
        Thread accept = new Thread(server::accept, "push-manager");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18088);
        Thread.currentThread().join();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public List<String> getReceived(String user) {
        List<String> messages = received.get(user);
        return messages == null ? new ArrayList<String>() : messages;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread client = new Thread(() -> serve(socket), "push-client");
                client.setDaemon(true);
                client.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line; (line = in.readLine()) != null; ) {
                out.write(gson.toJson(answer(gson.fromJson(line, JsonObject.class))) + "\n");
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private JsonObject answer(JsonObject call) {
        String method = call.get("method").getAsString();
        JsonObject params = call.getAsJsonObject("params");
        if ("echo".equals(method)) {
            return result(200, "ok", params.get("msg"));
        }
        if (!"sendMsgByUser".equals(method) && !"asyncSendMsgByUser".equals(method)) {
            return result(404, "unknown method " + method, null);
        }
        JsonArray users = params.has("users") && params.get("users").isJsonArray() ? params.getAsJsonArray("users") : new JsonArray();
        JsonObject message = params.getAsJsonObject("message");
        String content = message == null || !message.has("con") ? "" : message.get("con").getAsString();
        if (users.size() == 0 || content.isEmpty()) {
            return result(400, "no users or no content", null);
        }
        for (JsonElement user : users) {
            received.computeIfAbsent(user.getAsString(), u -> new ArrayList<>()).add(content);
        }
        return result(200, "ok", "sendMsgByUser".equals(method) ? users : call.get("reqId"));
    }

    private static JsonObject result(int code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("errcode", code);
        result.addProperty("errmsg", message);
        result.add("data", data);
        return result;
    }
}
