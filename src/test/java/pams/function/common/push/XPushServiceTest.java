/*
 * Checks XPushService against a push server that is started on a free port before each test and
 * stopped after it. init connects a direct-mode client for app1 under the name pams, and every
 * push goes through that client. Each message is recorded under a topic of the form
 * app1/user/pamsxpush, and the assertions read these back from the server.
 */
package pams.function.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.ralvalor.pams.WebTest;

import pams.function.common.push.bean.XPushClient;
import pams.function.common.push.service.XPushService;
import standin.push.PushManagerStandIn;

/**
 * Pushing a message to users through the push server, synchronously and not.
 */
public class XPushServiceTest extends WebTest {

    @Autowired
    private XPushService xPushService;

    private PushManagerStandIn server;

    private XPushClient client;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server choose a free port, and getPort passes that port to init.
        server = PushManagerStandIn.start(0);
        client = xPushService.init("localhost", server.getPort(), "pams", "app1", XPushClient.SENDMODEL_DIRECT);
    }

    @After
    public void stopServer() throws Exception {
        // The client is shut down while its server is still running, and the server is stopped
        // afterwards.
        xPushService.shutDown(client);
        server.stop();
    }

    @Test
    public void pushesToEachUserOnce() throws Exception {
        // User 3 is listed twice but receives one message. User 5 receives this push and the async
        // one, two in all.
        assertTrue(xPushService.push(Arrays.asList("3", "5", "3"), "{\"title\":\"通知\"}", client));
        assertTrue(xPushService.pushAsync(Collections.singletonList("5"), "{\"title\":\"再次通知\"}", client));
        assertEquals(Collections.singletonList("{\"title\":\"通知\"}"), server.getReceived("app1/3/pamsxpush"));
        assertEquals(2, server.getReceived("app1/5/pamsxpush").size());
    }

    @Test
    public void anEmptyMessageFailsAndAnUnreachableServerStopsTheInit() throws Exception {
        // An empty message makes push return false rather than throw. init against port 1, where
        // nothing listens, throws with the init-failure message.
        assertFalse(xPushService.push(Collections.singletonList("3"), "", client));
        try {
            xPushService.init("localhost", 1, "pams", "app1", XPushClient.SENDMODEL_INDIRECT);
            fail();
        } catch (Exception e) {
            assertEquals("初始化推送客户端失败", e.getMessage());
        }
    }
}
