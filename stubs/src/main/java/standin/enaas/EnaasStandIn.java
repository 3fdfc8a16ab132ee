/*
 * Stand-in for the identity authentication server (ENAAS) that the card jobs report to, which
 * can't be had here. One HTTP server on this machine (port: setting enaas.standin.port, 18095
 * when unset) answers at /enaas/{method} the JSON posts of EnaasServiceImpl; the enaas_url setting
 * points at http://localhost:18095/enaas. Each method needs the fields its callers always fill:
 * approvePersonInfo sysId, name and identifier (userId is the card's ENAAS user id, which a card
 * resubmitted from the authentication page may lack), cardNotify sysId and cardNo (the written
 * card's form carries no ENAAS user id), personDeleteNotify sysId (the revoked card's number is
 * cleared first): the answer is {"flag":"1","desc":""} when the post carries them, else flag "0"
 * and desc names the first one missing. When the port is taken, the stand-in already listening
 * there is used.
 */
package standin.enaas;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import standin.StandInServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnaasStandIn {

    private static final Logger log = LoggerFactory.getLogger(EnaasStandIn.class);

    private static final String PATH = "/enaas/";

    /** the fields each method needs */
    private static final Map<String, String[]> NEEDED = new LinkedHashMap<>();

    static {
        NEEDED.put("approvePersonInfo", new String[] { "sysId", "name", "identifier" });
        NEEDED.put("cardNotify", new String[] { "sysId", "cardNo" });
        NEEDED.put("personDeleteNotify", new String[] { "sysId" });
    }

    private StandInServer server;

    public static void main(String[] args) throws IOException {
        new EnaasStandIn().start();
    }

    public synchronized void start() throws IOException {
        int port = StandInServer.port("enaas.standin.port", 18095);
        try {
            server = new StandInServer(port, PATH, this::handle, "enaas-standin");
        } catch (BindException e) {
            log.warn("ENAAS stand-in: port {} is taken, the stand-in listening there answers", port);
            return;
        }
        log.info("ENAAS stand-in listening on http://localhost:{}{}", port, PATH);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring(PATH.length());
        String[] needed = NEEDED.get(method);
        int status = 200;
        String answer;
        if (needed == null) {
            status = 404;
            answer = "no method " + method;
        } else {
            JSONObject request;
            try (InputStream in = exchange.getRequestBody()) {
                request = JSON.parseObject(IOUtils.toString(in, StandardCharsets.UTF_8));
            }
            String missing = null;
            for (String name : needed) {
                if (request == null || request.getString(name) == null || request.getString(name).trim().isEmpty()) {
                    missing = name;
                    break;
                }
            }
            Map<String, String> rst = new LinkedHashMap<>();
            rst.put("flag", missing == null ? "1" : "0");
            rst.put("desc", missing == null ? "" : "缺少" + missing);
            answer = JSON.toJSONString(rst);
        }
        log.debug("ENAAS stand-in: {} -> {}", method, answer);
        StandInServer.answer(exchange, status, "application/json; charset=UTF-8",
                answer.getBytes(StandardCharsets.UTF_8));
    }
}
