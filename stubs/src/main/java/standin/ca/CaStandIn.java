/*
 * Stand-in for the certificate authorities the program calls and that can't be had here: the
 * certificate interface (-D) with its own CA, the JIT and KOAL registration authorities behind it,
 * and the simple CA. One HTTP server on this machine (port: setting ca.standin.port, 18083 when
 * unset) answers at /ca/{operation} the form posts of CommonDClient and CommonDClientForSimpleCA;
 * the D_URL settings point at http://localhost:18083/ca. Each operation goes to InnerDCa, JitCa,
 * KoalCa or SimpleCa, which answer from the request (real X.509 certificates made with
 * BouncyCastle, codes for what the request lacks). When the port is taken, the stand-in already
 * listening there is used.
 */
package standin.ca;

import com.sun.net.httpserver.HttpExchange;
import standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaStandIn {

    private static final Logger log = LoggerFactory.getLogger(CaStandIn.class);

    private static final String PATH = "/ca/";

    private StandInServer server;

    public synchronized void start() throws IOException {
        int port = StandInServer.port("ca.standin.port", 18083);
        try {
            server = new StandInServer(port, PATH, this::handle, "ca-standin");
        } catch (BindException e) {
            log.warn("CA stand-in: port {} is taken, the stand-in listening there answers", port);
            return;
        }
        log.info("CA stand-in listening on http://localhost:{}{}", port, PATH);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String op = exchange.getRequestURI().getPath().substring(PATH.length());
        int status = 200;
        String answer;
        try {
            Map<String, String> form = form(exchange);
            answer = InnerDCa.answer(op, form);
            if (answer == null) {
                answer = JitCa.answer(op, form);
            }
            if (answer == null) {
                answer = KoalCa.answer(op, form);
            }
            if (answer == null) {
                answer = SimpleCa.answer(op, form);
            }
            if (answer == null) {
                status = 404;
                answer = "no operation " + op;
            }
        } catch (Exception e) {
            log.error("CA stand-in: {} failed", op, e);
            answer = CaKit.CA_ERROR;
        }
        log.debug("CA stand-in: {} -> {}", op, answer.length() > 40 ? answer.substring(0, 40) + "..." : answer);
        StandInServer.answer(exchange, status, "text/plain; charset=UTF-8",
                answer.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                data.write(buf, 0, n);
            }
        }
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(data.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
