/*
 * The HTTP server under the stand-ins that answer over HTTP: a JDK HttpServer on this machine's
 * loopback address at the given port, each request handled on a pool of daemon threads, and the
 * writing of an answer. A port may come from a setting (systemconfig.properties), with the
 * stand-in's own port when the setting is unset.
 */
package standin;

import com.ralvalor.agreement.config.SystemConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    private final HttpServer server;

    private final ExecutorService executor;

    /** Listens at the port and hands every request under path to the handler, on threads named name. */
    public StandInServer(int port, String path, HttpHandler handler, String name) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext(path, handler);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** the port the setting names, or unset when the setting is empty */
    public static int port(String setting, int unset) {
        String value = SystemConfig.getInstance().getString(setting);
        return value == null || value.trim().isEmpty() ? unset : Integer.parseInt(value.trim());
    }

    /** Sends body as the answer with the status and content type. */
    public static void answer(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
