package com.ralvalor.pams.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.sms.bean.QueryForm;
import com.ralvalor.pams.sms.entity.Sms;
import com.ralvalor.pams.sms.service.ReadSmsThread;
import com.ralvalor.pams.sms.service.SendSmsThread;
import com.ralvalor.pams.sms.service.SmsService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import standin.sms.SmsGatewayStandIn;

/**
 * Short messages: queued for the receivers' numbers, sent and their replies read through the SMS
 * gateway (its stand-in on this machine).
 */
public class SmsTest extends WebTest {

    @Autowired
    private SmsService smsService;

    private SmsGatewayStandIn gateway;

    private String gatewayUrl;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        gateway = SmsGatewayStandIn.start(port);
        gatewayUrl = "http://localhost:" + port + "/sms";
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = 'smsGatewayUrl'", gatewayUrl);
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG) values ('tSmsDep', '8888888888', '41019999', 'T短信单位', '0')");
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, DEP_ID, FLAG) values ('tSms1', 'T甲', 't1001', 'tSmsDep', '0'),"
                + " ('tSms2', 'T乙', 't1002', 'tSmsDep', '0'), ('tSms3', 'T丙', 't1003', '8888888888', '0')");
        jdbc.update("insert into T_BIMS_MOBILE (ID, PERSON_ID, MOBILE) values ('tM1', 'tSms1', '13800000001'),"
                + " ('tM2', 'tSms2', '13000000002'), ('tM3', 'tSms3', '1890000'), ('tM4', 'tSms3', '18900000004')");
    }

    @After
    public void tearDown() {
        gateway.stop();
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = 'http://localhost:18091/sms' where CODE = 'smsGatewayUrl'");
        jdbc.update("delete from T_SMS");
        jdbc.update("delete from T_BIMS_MOBILE where ID like 'tM%'");
        jdbc.update("delete from T_PERSON where ID like 'tSms%'");
        jdbc.update("delete from T_DEPARTMENT where ID = 'tSmsDep'");
    }

    private static Person sender() {
        Person sender = new Person();
        sender.setCode("admin");
        return sender;
    }

    private List<Sms> query(String fsbz) {
        QueryForm form = new QueryForm();
        form.setFsbz(fsbz);
        return smsService.query(form, new Page(1, 30));
    }

    @Test
    public void queuesAMessageForEachNumberOfTheReceiversAndSendsItThroughTheGateway() throws Exception {
        smsService.saveSmsFormBean("{\"toId\":\"tSms3\",\"toDepId\":\"tSmsDep\",\"message\":\"今晚八点开会\"}", sender());
        List<Sms> waiting = query("0");
        assertEquals(4, waiting.size());
        Sms mobile = waiting.stream().filter(s -> "13800000001".equals(s.getSjh())).findFirst().get();
        assertEquals("1", mobile.getYysbh());
        assertEquals("10657001", mobile.getDkh());
        assertEquals("admin", mobile.getJh());
        assertEquals("待发送", mobile.getFsbzStr());
        assertEquals("2", waiting.stream().filter(s -> "13000000002".equals(s.getSjh())).findFirst().get().getYysbh());

        // the number that is too short is refused by the gateway and marked failed
        assertEquals(3, new SendSmsThread().sendOnce());
        assertEquals(3, query("1").size());
        List<Sms> failed = query("2");
        assertEquals(1, failed.size());
        assertEquals("1890000", failed.get(0).getSjh());
        assertEquals(3, gateway.sent().size());
        assertEquals(0, new SendSmsThread().sendOnce());
    }

    @Test
    public void readsTheRepliesTheGatewayReceived() throws Exception {
        deliver("13800000001", "收到");
        deliver("18900000004", "请假");
        assertEquals(2, new ReadSmsThread().readOnce());
        assertEquals(0, new ReadSmsThread().readOnce());
        List<Sms> replies = query("3");
        assertEquals(2, replies.size());
        assertTrue(replies.stream().anyMatch(s -> "请假".equals(s.getDxnr()) && "18900000004".equals(s.getSjh())));
        assertEquals("已接收", replies.get(0).getFsbzStr());
    }

    @Test
    public void aMessageWithABannedWordIsRefused() {
        assertTrue(smsService.checkKeyword("明早集合"));
        assertFalse(smsService.checkKeyword("不得赌博"));
    }

    private void deliver(String mobile, String content) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(gatewayUrl + "/deliver").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("mobile=" + mobile + "&content=" + URLEncoder.encode(content, "UTF-8") + "&port=10657001")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }
}
