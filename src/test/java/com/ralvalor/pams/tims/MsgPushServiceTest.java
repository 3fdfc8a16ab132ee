/*
 * Sends the wipe command through MsgPushService and checks what the push server started for each
 * test on a free local port received. Setup points the pnPushUrl setting at that server and gives
 * person tPush1 two devices, one with a short IMEI. tearDown stops the server, restores the
 * setting and deletes the devices.
 */
package com.ralvalor.pams.tims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.common.util.MD5Util;
import com.ralvalor.pams.tims.service.MsgPushService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import standin.push.PushServerStandIn;

/**
 * The wipe command pushed to a person's terminals (those of his cards) through the push server (its stand-in on this
 * machine).
 */
public class MsgPushServiceTest extends WebTest {

    @Autowired
    private MsgPushService msgPushService;

    private PushServerStandIn pushServer;

    @Before
    public void setUp() throws Exception {
        int port = freePort();
        pushServer = PushServerStandIn.start(port);
        // The push address is taken from this setting, so pushes reach the server just started.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = 'pnPushUrl'", "http://localhost:" + port + "/push");
        // The second IMEI has only ten digits, which tests the zero padding checked below.
        jdbc.update("insert into T_DEVICE (ID, PERSON_ID, IMEI) values ('tPushD1', 'tPush1', '860000000000001'), ('tPushD2', 'tPush1', '8600000000')");
    }

    @After
    public void tearDown() {
        pushServer.stop();
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = 'http://localhost:18092/push' where CODE = 'pnPushUrl'");
        jdbc.update("delete from T_DEVICE where PERSON_ID = 'tPush1'");
    }

    private static Map<String, String> params(String personId, String imei) {
        Map<String, String> params = new HashMap<>();
        params.put("personId", personId);
        params.put("imei", imei);
        return params;
    }

    @Test
    public void pushesTheWipeCommandToThePersonsTerminals() throws Exception {
        // One push carries both terminals in its comma-separated "to" field and the command as a
        // JSON string in "message".
        msgPushService.sendDelPhoneInfo(params("tPush1", "860000000000001"));
        assertEquals(1, pushServer.pushes().size());
        JSONObject push = pushServer.pushes().get(0);
        assertEquals("pams", push.getString("from"));
        // the terminals are named by the MD5 of their IMEI, a short one filled up with zeros to 15
        assertEquals(new HashSet<>(Arrays.asList(MD5Util.MD5("860000000000001").toLowerCase(),
                MD5Util.MD5("860000000000000").toLowerCase())), new HashSet<>(Arrays.asList(push.getString("to").split(","))));
        JSONObject command = JSON.parseObject(push.getString("message"));
        assertEquals("delPhoneInfo", command.getString("type"));
        assertEquals("860000000000001", command.getString("imei"));

        // A blank IMEI is refused with IllegalArgumentException before anything is pushed, so the
        // count stays at one.
        try {
            msgPushService.sendDelPhoneInfo(params("tPush1", " "));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals(1, pushServer.pushes().size());
        }
        // a person without a terminal: the push server has no receiver
        try {
            // tNobody has no devices, so the call fails with a message saying there is no
            // receiving terminal.
            msgPushService.sendDelPhoneInfo(params("tNobody", "860000000000001"));
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("无接收终端"));
        }
    }
}
