package com.ralvalor.pams.getwayapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.getwayapi.httpservice.client.HttpRequestUtil;
import com.ralvalor.pams.getwayapi.service.UdpCallback;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import standin.gateway.GatewayStandIn;

/**
 * The gateway listener against the gateway stand-in: the users online at the start, logins and
 * logouts as they come, and a gateway that lost its users; the online rows it leaves behind.
 */
public class HttpServerTest extends WebTest {

    @Autowired
    private UdpCallback callback;

    private GatewayStandIn gateway;
    private String url;
    private HttpServer httpServer;

    @Before
    public void setUp() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            url = "http://localhost:" + socket.getLocalPort() + "/";
        }
        gateway = GatewayStandIn.start(Integer.parseInt(url.replaceAll("\\D", "")));
    }

    @After
    public void tearDown() throws Exception {
        if (httpServer != null) {
            httpServer.shutdown();
        }
        gateway.stop();
        jdbc.update("delete from T_GATEWAY_ONLINE");
    }

    @Test
    public void handsEachGatewayUpdateToItsCallback() throws Exception {
        call("users.login", "{\"ip\":\"10.0.0.1\",\"sn\":\"sn1\",\"port\":5001}");
        call("users.login", "{\"ip\":\"10.0.0.2\",\"sn\":\"sn2\",\"port\":5002}");
        httpServer = new HttpServer(url + ", ,", callback);
        httpServer.startGetCurrentOnlineInfo();
        waitFor("select count(*) from T_GATEWAY_ONLINE where STATE = '1' and ONLINE_TIME is not null", 2);

        httpServer.startOnlineInfoListenServer();
        assertTrue(call("users.logout", "{\"sn\":\"sn1\",\"uploaded\":100,\"downloaded\":200}").contains("ok"));
        waitFor("select count(*) from T_GATEWAY_ONLINE where SN = 'sn1' and STATE = '0' and UPLOADED = 100 and DOWNLOADED = 200", 1);
        assertTrue(call("users.logout", "{\"sn\":\"sn9\"}").contains("not online"));

        call("users.reset", "{}");
        waitFor("select count(*) from T_GATEWAY_ONLINE where STATE = '0'", 2);
        call("users.login", "{\"ip\":\"10.0.0.3\",\"sn\":\"sn3\",\"port\":5003}");
        waitFor("select count(*) from T_GATEWAY_ONLINE where SN = 'sn3' and STATE = '1' and IP = '10.0.0.3'", 1);
    }

    @Test
    public void aSnapshotTakesOfflineOnlyThisGatewaysUsersMissingFromIt() {
        callback.online("10.0.0.1", "snA", null, "5001", "gw1");
        callback.onlineFlowTimer("10.0.0.2", "snB", "1", "2", "30", "5002", "gw1");
        callback.online("10.0.0.2", "snB", null, "5002", "gw2");
        callback.updateOffLine(Arrays.asList("10.0.0.1,5001,snA", "10.0.0.9,5009,snB"), new Date(System.currentTimeMillis() + 1000), "gw1");
        assertEquals("1", state("snA", "gw1"));
        assertEquals("0", state("snB", "gw1"));
        assertEquals("1", state("snB", "gw2"));
        callback.online("10.0.0.2", "snB", null, "5002", "gw1");
        callback.updateOffLine(Collections.<String>emptyList(), new Date(System.currentTimeMillis() - 60000), "gw1");
        assertEquals("1", state("snB", "gw1"));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from T_GATEWAY_ONLINE where SN = 'snB' and GATEWAY_URL = 'gw1'", Integer.class));
    }

    @Test
    public void aRepeatedLoginKeepsTheSessionAndALoginAfterALogoutStartsANewOne() throws Exception {
        // the listener, the first fetch and the timer of a gateway call back from their own threads
        Thread[] threads = new Thread[16];
        CyclicBarrier start = new CyclicBarrier(threads.length);
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(() -> {
                try {
                    start.await();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                callback.online("10.0.0.5", "snC", null, "5005", "gw3");
            });
            threads[i].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        callback.onlineFlowTimer("10.0.0.5", "snC", "10", "20", "30", "5005", "gw3");
        callback.online("10.0.0.5", "snC", null, "5005", "gw3");
        assertEquals(Arrays.asList(1, 30L, 10L), row("snC"));
        callback.offline("10.0.0.5", "snC", "11", "22", "40", "5005", "gw3");
        assertEquals("0", state("snC", "gw3"));
        callback.online("10.0.0.6", "snC", null, "5006", "gw3");
        assertEquals(Arrays.asList(1, null, null), row("snC"));
        assertEquals("1", state("snC", "gw3"));
    }

    /** the number of rows of the sn, its online seconds and its uploaded bytes */
    private List<Object> row(String sn) {
        return jdbc.queryForObject("select count(*), max(ONLINE_TIME), max(UPLOADED) from T_GATEWAY_ONLINE where SN = ?",
                (rs, i) -> Arrays.<Object>asList(rs.getInt(1), (Long) rs.getObject(2, Long.class), (Long) rs.getObject(3, Long.class)), sn);
    }

    private String state(String sn, String gatewayUrl) {
        return jdbc.queryForObject("select STATE from T_GATEWAY_ONLINE where SN = ? and GATEWAY_URL = ?", String.class, sn, gatewayUrl);
    }

    private String call(String method, String params) throws Exception {
        return new HttpRequestUtil().postJson(url, "{\"jsonrpc\":\"2.0\",\"method\":\"" + method + "\",\"params\":" + params + "}");
    }

    /** waits up to 20 seconds for the count to come */
    private void waitFor(String countSql, int expected) throws InterruptedException {
        int count = -1;
        for (int i = 0; i < 200 && count != expected; i++) {
            Thread.sleep(100);
            count = jdbc.queryForObject(countSql, Integer.class);
        }
        assertEquals(countSql, expected, count);
    }
}
