/*
 * Exercises the card console handlers under /scms/devicecontroller/ against the CA server and the
 * rows that ScmsTest creates. Each test makes its own persons and cards with person and device and
 * drives a chain of handlers through post. It then checks both the JSON answers and the T_DEVICE,
 * log, history and CA info rows those handlers leave. certIssue and writeCard build the shared
 * issue and write requests. writeCard picks the certificate and serial positions from the size of
 * the issue answer.
 */
package com.ralvalor.pams.scms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.security.auth.x500.X500Principal;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.bouncycastle.jce.PKCS10CertificationRequest;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.ui.ModelMap;

/**
 * The card console: issue a certificate and write the card, pause, resume and revoke it, the
 * recovery when writing fails, the card list, approved cards, export and card info, and the JIT,
 * KOAL and simple-CA flows.
 */
public class DeviceControllerTest extends CaScmsTest {

    private static final String DC = "/scms/devicecontroller/";

    /**
     * Returns the Base64 X.509 encoding of a fresh 2048-bit RSA public key, with a new pair on
     * every call.
     */
    private static String publicKey() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        return Base64.getEncoder().encodeToString(kpg.generateKeyPair().getPublic().getEncoded());
    }

    /** a card number the CA has not seen */
    private static String cardNo(String prefix) {
        return prefix + System.nanoTime();
    }

    /**
     * Issues a certificate without delay, which is the usual case in these tests.
     */
    private JSONArray certIssue(String path, String deviceId, String cardNo) throws Exception {
        return certIssue(path, deviceId, cardNo, false);
    }

    /**
     * Posts an issue request to the given path (certIssue.do, certIssueJIT.do or certIssueKR.do
     * here) with version 2.0, card type 1, personType 1 and commType 1 fixed. The answer is parsed
     * as a JSON array whose element 0 is the status.
     */
    private JSONArray certIssue(String path, String deviceId, String cardNo, boolean delay) throws Exception {
        return answerArray(post(DC + path).param("version", "2.0").param("cardtype", "1").param("cardno", cardNo)
                .param("pubkey", publicKey()).param("admin", "admin").param("personType", "1")
                .param("isDelayCard", Boolean.toString(delay)).param("deviceId", deviceId).param("commType", "1"));
    }

    /**
     * With 7 or more elements, as in the JIT answer, the certificate and serial sit at indexes 2
     * and 3; otherwise they sit at 1 and 2. The iccid is 8986 followed by the card number.
     */
    private JSONObject writeCard(String deviceId, String cardNo, JSONArray issued, boolean patch) throws Exception {
        boolean two = issued.size() >= 7;
        return answerObject(post(DC + "writeCard.do").param("id", deviceId).param("hardNo", cardNo)
                .param("iccid", "8986" + cardNo).param("algType", "1").param("personType", "1").param("commType", "1")
                .param("certificate", issued.getString(two ? 2 : 1)).param("sn", issued.getString(two ? 3 : 2))
                .param("patchcard", Boolean.toString(patch)));
    }

    @Test
    public void issuesWritesPausesResumesAndRevokesACard() throws Exception {
        String device = device(person("dc01", "卡一", "110101198101010021", "13600000021"), "1", "1");
        String cardNo = cardNo("C");
        // A card number not yet written passes the check with a single 0.
        assertEquals("[\"0\"]", answer(post(DC + "checkCard.do").param("cardNumber", cardNo).param("deviceId", device)));
        JSONArray issued = certIssue("certIssue.do", device, cardNo);
        assertEquals("success", issued.getString(0));
        assertTrue(issued.getString(1).startsWith("-----BEGIN CERTIFICATE-----"));
        // A second plain issue for the same card number is refused with status 3.
        assertEquals("3", certIssue("certIssue.do", device, cardNo).getString(0));

        // With patchcard true, the write leaves one T_DEVICE_HISTORY row for the card number. Its
        // terminal log row carries OP_FLAG 0, while the revokes below log OP_FLAG 1.
        assertEquals("0", writeCard(device, cardNo, issued, true).getString("rtnCode"));
        assertEquals("3", deviceColumn(device, "STATE"));
        assertEquals(cardNo, deviceColumn(device, "CARD_ID"));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                "select count(*) from T_DEVICE_HISTORY where CARD_NUMBER = ?", Integer.class, cardNo));
        assertEquals("0", jdbc.queryForObject("select OP_FLAG from T_TERMINAL_LOG where CARD_ID = ?", String.class, cardNo));
        // Once the card is written, checkCard refuses the same number with -1 and a message.
        assertEquals("[\"-1\",\"该卡已写卡！\"]",
                answer(post(DC + "checkCard.do").param("cardNumber", cardNo).param("deviceId", device)));

        // A delayed issue for the written card still succeeds, and element 2, which is the serial
        // in this answer shape, differs from the first issue's.
        JSONArray delayed = certIssue("certIssue.do", device, cardNo, true);
        assertEquals("success", delayed.getString(0));
        assertTrue(!delayed.getString(2).equals(issued.getString(2)));

        // mvc.perform is called directly here, so the login cookie is added by hand. The page
        // model carries the card type and delay flag.
        mvc.perform(post(DC + "toWriteCard.do").param("id", device).param("personType", "1").cookie(cookie))
                .andExpect(view().name("scms/manage/default/writecard_new"))
                .andExpect(model().attribute("cardType", "1"))
                .andExpect(model().attribute("isDelayCard", "false"));
        JSONObject byId = answerObject(post(DC + "getById.do").param("id", device));
        assertEquals("1", byId.getString("flag"));
        assertEquals(Boolean.TRUE, byId.getJSONObject("obj").getBoolean("iswrite"));
        // The answer is ignored, and only the VIDEO_OPEN_STATE column is checked.
        answer(post(DC + "videoState.do").param("id", device).param("state", "0"));
        assertEquals("0", deviceColumn(device, "VIDEO_OPEN_STATE"));

        // Pause sets STATE 4. Resume returns it to 3 and adds exactly one operate log row of type
        // 3 with result 1, counted before and after.
        answer(post(DC + "pause.do").param("ids", device));
        assertEquals("4", deviceColumn(device, "STATE"));
        String succeeded = "select count(*) from T_LOGMS_USEROPERATELOG where OPERATE_TYPE = 3 and OPERATE_RESULT = 1";
        int before = jdbc.queryForObject(succeeded, Integer.class);
        answer(post(DC + "resume.do").param("ids", device));
        assertEquals("3", deviceColumn(device, "STATE"));
        assertEquals(Integer.valueOf(before + 1), jdbc.queryForObject(succeeded, Integer.class));

        // Revoke sets STATE 11 and REVOKEFLAG 1, copies the card number into ORIGINAL_HARD_NO and
        // clears MOBILE_ID.
        assertEquals("0", answerObject(post(DC + "revokeCert.do").param("id", device).param("personType", "1"))
                .getString("rtnCode"));
        assertEquals("11", deviceColumn(device, "STATE"));
        assertEquals("1", deviceColumn(device, "REVOKEFLAG"));
        assertEquals(cardNo, deviceColumn(device, "ORIGINAL_HARD_NO"));
        assertNull(deviceColumn(device, "MOBILE_ID"));
        // one for the certificate revoked on the delay, one for the card
        assertEquals(Integer.valueOf(2), jdbc.queryForObject(
                "select count(*) from T_TERMINAL_LOG where CARD_ID = ? and OP_FLAG = '1'", Integer.class, cardNo));
        // Revoking a card that is already revoked answers rtnCode 1.
        JSONObject again = answerObject(post(DC + "revokeCert.do").param("id", device).param("personType", "1"));
        assertEquals("1", again.getString("rtnCode"));
    }

    /**
     * After an issue, recoveCertOnWriteCardFail undoes it. A new issue for the same number then
     * succeeds instead of answering 3, and the card stays in STATE 1.
     */
    @Test
    public void aFailedWriteRevokesTheIssuedCertificate() throws Exception {
        String device = device(person("dc02", "卡二", "110101198101010022", "13600000022"), "1", "1");
        String cardNo = cardNo("R");
        assertEquals("success", certIssue("certIssue.do", device, cardNo).getString(0));
        // The answer is not read, and the effect is checked through the next issue.
        mvc.perform(post(DC + "recoveCertOnWriteCardFail.do").param("id", device).param("hardNo", cardNo)
                .param("commType", "1").param("personType", "1").param("algType", "1").cookie(cookie));
        assertEquals("success", certIssue("certIssue.do", device, cardNo).getString(0));
        assertEquals("1", deviceColumn(device, "STATE"));
    }

    @Test
    public void theFailuresOfIssueAndGatewayQueryAnswerJsonArrays() throws Exception {
        // An unknown device id makes the issue fail with -1 and the certificate error message.
        JSONArray issue = certIssue("certIssue.do", "no-such-card", cardNo("U"));
        assertEquals("-1", issue.getString(0));
        assertEquals("获取安全卡证书失败！", issue.getString(1));
        // Renaming T_SYSTEM_CONFIG away is how this test makes certQuer fail. The finally block
        // renames it back so that pointBack and later tests find the table.
        jdbc.execute("alter table T_SYSTEM_CONFIG rename to T_SYSTEM_CONFIG_OFF");
        try {
            // Goes through direct rather than mvc and sends no cookie, and the body is parsed as
            // an array.
            JSONArray query = JSON.parseArray(direct.perform(post(DC + "certQuer.do").param("commType", "1"))
                    .andReturn().getResponse().getContentAsString());
            assertEquals("[\"-1\",\"获取网关证书失败！\"]", query.toJSONString());
        } finally {
            jdbc.execute("alter table T_SYSTEM_CONFIG_OFF rename to T_SYSTEM_CONFIG");
        }
    }

    @Test
    public void listsApprovedCardsQueriesExportsAndRevokesApprovals() throws Exception {
        // The card in state 1 appears in getapprovecard. Both cards share the code prefix dc0, so
        // query.do finds a total of 2.
        String approved = device(person("dc03", "卡三", "110101198101010023", "13600000023"), "1", "1");
        String waiting = device(person("dc04", "卡四", "110101198101010024", "13600000024"), "0", "1");
        assertTrue(answer(get(DC + "getapprovecard.do")).contains("\"code\":\"dc03\""));
        JSONObject list = answerObject(post(DC + "query.do").param("code", "dc0").param("cardState", "all")
                .param("page", "1").param("rows", "10"));
        assertEquals(2, list.getIntValue("total"));
        // Only the approved card gets USE_TYPE 1, so column 6 of the export reads one label for
        // dc03 and another for the other card. Row 0 holds the header.
        jdbc.update("update T_DEVICE set USE_TYPE = '1' where ID = ?", approved);
        MockHttpServletResponse export = mvc.perform(post(DC + "exportDevice.do").param("code", "dc0")
                .param("cardState", "all").param("page", "1").param("rows", "10").cookie(cookie)).andReturn().getResponse();
        assertEquals("application/vnd.ms-excel", export.getContentType());
        // Every row of the first sheet is checked: the header against its title, and data rows by
        // the code in column 1.
        for (Row row : new HSSFWorkbook(new ByteArrayInputStream(export.getContentAsByteArray())).getSheetAt(0)) {
            String useType = row.getRowNum() == 0 ? "适用类型" : "dc03".equals(row.getCell(1).getStringCellValue()) ? "警务终端" : "手机";
            assertEquals(useType, row.getCell(6).getStringCellValue());
        }

        // Revoking the approval resets STATE to 0 and sets REVOKEFLAG. For a card still in state
        // 0, the same call answers rtnCode 1.
        assertEquals("0", answerObject(post(DC + "revokeapprove.do").param("ids", approved)).getString("rtnCode"));
        assertEquals("0", deviceColumn(approved, "STATE"));
        assertEquals("1", deviceColumn(approved, "REVOKEFLAG"));
        assertEquals("1", answerObject(post(DC + "revokeapprove.do").param("ids", waiting)).getString("rtnCode"));
    }

    @Test
    public void cardInfoSavesTheTerminalAndRefusesABindingWithNoneAndATakenImei() throws Exception {
        String p5 = person("dc05", "卡五", "110101198101010025", "13600000025");
        // Both cards are in state 3. The other card holds the IMEI that the second save tries to
        // take.
        String device = device(p5, "3", "1");
        String other = device(person("dc06", "卡六", "110101198101010026", "13600000026"), "3", "1");
        jdbc.update("update T_DEVICE set IMEI = '861111111111111' where ID = ?", other);
        JSONArray info = answerArray(post(DC + "getCardInfo.do").param("id", device));
        assertEquals("Mate", info.getJSONObject(0).getString("terminalName"));

        // This is the shared head of the saved row. Each save appends its own bingDingType, and
        // imei where used, then closes the object and array.
        String row = "[{\"cardId\":\"" + device + "\",\"cardName\":\"新名\",\"phone\":\"13600000025\","
                + "\"terminalId\":\"" + device + "t\",\"terminalName\":\"Mate\",\"terminalBrand\":\"1\",\"terminalOs\":\"1\","
                + "\"terminalType\":\"1\",";
        // A binding list that puts 0 together with another item is refused with this message.
        JSONObject none = answerObject(post(DC + "saveCardInfo.do").param("jsonrows", row + "\"bingDingType\":\"0,1\"}]"));
        assertEquals("当选择不绑定时，不能再选择其他绑定项", none.getString("rtnMsg"));
        // An IMEI already held by another card is refused.
        JSONObject taken = answerObject(post(DC + "saveCardInfo.do")
                .param("jsonrows", row + "\"bingDingType\":\"1\",\"imei\":\"861111111111111\"}]"));
        assertEquals("imei:861111111111111已存在", taken.getString("rtnMsg"));
        // The valid save renames the card, stores the new IMEI with BINDING_STATE 1, and updates
        // TERMINALNAME of the terminal with id device plus t.
        JSONObject saved = answerObject(post(DC + "saveCardInfo.do")
                .param("jsonrows", row.replace("\"terminalName\":\"Mate\"", "\"terminalName\":\"Mi 14\"")
                        + "\"bingDingType\":\"1\",\"imei\":\"862222222222222\"}]"));
        assertEquals("0", saved.getString("rtnCode"));
        assertEquals("新名", deviceColumn(device, "NAME"));
        assertEquals("862222222222222", deviceColumn(device, "IMEI"));
        assertEquals("1", deviceColumn(device, "BINDING_STATE"));
        assertEquals("Mi 14", jdbc.queryForObject("select TERMINALNAME from T_TERMINAL where ID = ?", String.class,
                device + "t"));
    }

    @Test
    public void jitRegistersIssuesTwoCertificatesAndRevokes() throws Exception {
        String device = device(person("dc07", "卡七", "110101198101010027", "13600000027"), "1", "1");
        // JIT registration gives the person's T_PERSON_JIT_INFO row APPLY_FLAG 1. scmstdc07 is the
        // id that person builds from code dc07.
        assertEquals("success", answerArray(post(DC + "certApplyJit.do").param("deviceId", device)).getString(0));
        assertEquals("1", jdbc.queryForObject("select APPLY_FLAG from T_PERSON_JIT_INFO where PERSON_ID = ?",
                String.class, "scmstdc07"));
        String cardNo = cardNo("J");
        JSONArray issued = certIssue("certIssueJIT.do", device, cardNo);
        assertEquals("success", issued.getString(0));
        // Seven elements, so writeCard takes the certificate and serial from indexes 2 and 3.
        assertEquals(7, issued.size());
        assertEquals("0", writeCard(device, cardNo, issued, false).getString("rtnCode"));
        assertEquals("0", answerObject(post(DC + "revokeCertJIT.do").param("id", device).param("personType", "1"))
                .getString("rtnCode"));
        assertEquals("11", deviceColumn(device, "STATE"));
        // The JIT revoke sets APPLY_FLAG back to 0.
        assertEquals("0", jdbc.queryForObject("select APPLY_FLAG from T_PERSON_JIT_INFO where PERSON_ID = ?",
                String.class, "scmstdc07"));
    }

    @Test
    public void koalRegistersIsApprovedIssuesAndRevokes() throws Exception {
        String device = device(person("dc08", "卡八", "110101198101010028", "13600000028"), "1", "1");
        // The card is registered and then reviewed at the RA before the issue.
        assertEquals("success", answerArray(post(DC + "certApplyRAKR.do").param("deviceId", device)).getString(0));
        assertEquals("success", answerArray(post(DC + "reviewRAKR.do").param("deviceId", device)).getString(0));
        String cardNo = cardNo("K");
        JSONArray issued = certIssue("certIssueKR.do", device, cardNo);
        assertEquals("success", issued.getString(0));
        assertEquals("0", writeCard(device, cardNo, issued, false).getString("rtnCode"));
        assertEquals("0", answerObject(post(DC + "revokeCertKR.do").param("id", device).param("personType", "1"))
                .getString("rtnCode"));
        // Revoke removes the card's T_PERSON_KOAL_INFO rows, and a second revoke then answers
        // rtnCode 1.
        assertEquals(Integer.valueOf(0), jdbc.queryForObject(
                "select count(*) from T_PERSON_KOAL_INFO where DEVICE_ID = ?", Integer.class, device));
        assertEquals("1", answerObject(post(DC + "revokeCertKR.do").param("id", device).param("personType", "1"))
                .getString("rtnCode"));
    }

    /** a card of the person on the KOAL CA's operator, registered and approved at its RA */
    private String koalCard(String personId) throws Exception {
        // COMM_TYPE is changed from the 1 that device writes to 3 before registering. The register
        // and review answers are not checked.
        String device = device(personId, "1", "1");
        jdbc.update("update T_DEVICE set COMM_TYPE = '3' where ID = ?", device);
        answer(post(DC + "certApplyRAKR.do").param("deviceId", device));
        answer(post(DC + "reviewRAKR.do").param("deviceId", device));
        return device;
    }

    @Test
    public void aKoalCardWhoseWriteFailedIsRecoveredFromTheWriteCardPage() throws Exception {
        String device = koalCard(person("dc11", "卡十一", "110101198101010031", "13600000031"));
        String cardNo = cardNo("KF");
        assertEquals("success", certIssue("certIssueKR.do", device, cardNo).getString(0));

        // For this card the write page reports useThirdCert 2, and its model supplies the personId
        // and algType sent in the recovery request, with taskId empty.
        ModelMap page = mvc.perform(post(DC + "toWriteCard.do").param("id", device).param("personType", "1")
                .cookie(cookie)).andExpect(model().attribute("useThirdCert", "2")).andReturn().getModelAndView().getModelMap();
        answer(post(DC + "recoveCertOnWriteCardFailKR.do").param("id", device).param("personId", (String) page.get("personId"))
                .param("taskId", "").param("commType", "3").param("personType", "1").param("hardNo", cardNo)
                .param("algType", (String) page.get("algType")));
        // Recovery deletes the KOAL info rows. After that, registering again, without another
        // review, is enough for a new issue with the same card number to succeed.
        assertEquals(Integer.valueOf(0), jdbc.queryForObject(
                "select count(*) from T_PERSON_KOAL_INFO where DEVICE_ID = ?", Integer.class, device));
        assertEquals("success", answerArray(post(DC + "certApplyRAKR.do").param("deviceId", device)).getString(0));
        assertEquals("success", certIssue("certIssueKR.do", device, cardNo).getString(0));
    }

    @Test
    public void renewsACardOfTheKoalCaAndRefusesAnotherCardNumber() throws Exception {
        String device = koalCard(person("dc10", "卡十", "110101198101010030", "13600000030"));
        String cardNo = cardNo("KR");
        // The request is built by hand with version 3.0 and commType 3. Its answer holds the
        // certificate at 2 and the serial at 3.
        JSONArray issued = answerArray(post(DC + "certIssueKR.do").param("version", "3.0").param("cardtype", "1")
                .param("cardno", cardNo).param("pubkey", publicKey()).param("admin", "admin").param("personType", "1")
                .param("isDelayCard", "false").param("deviceId", device).param("commType", "3"));
        assertEquals("success", issued.getString(0));
        assertEquals("0", answerObject(post(DC + "writeCard.do").param("id", device).param("hardNo", cardNo)
                .param("algType", "1").param("personType", "1").param("commType", "3")
                .param("certificate", issued.getString(2)).param("sn", issued.getString(3))).getString("rtnCode"));

        // Renewing with isUpdateKey 0 returns a serial at index 3 that differs from the issued
        // one.
        JSONArray renewed = answerArray(post(DC + "renew.do").param("deviceId", device).param("cardNo", cardNo)
                .param("isUpdateKey", "0"));
        assertEquals("success", renewed.getString(0));
        assertTrue(!issued.getString(3).equals(renewed.getString(3)));
        // A card number other than the written one is refused. The expected text has a space after
        // the comma, so the raw body is compared without parsing.
        assertEquals("[\"fail\", \"卡号异常\"]", answer(post(DC + "renew.do").param("deviceId", device)
                .param("cardNo", "OTHER").param("isUpdateKey", "0")));
    }

    @Test
    public void theSimpleCaAuthenticatesTheHolderAndIssuesOnce() throws Exception {
        String device = device(person("dc09", "卡九", "110101198101010029", "13600000029"), "1", "1");
        String cardNo = cardNo("S");
        // The simple CA's authentication answers flag 0 here, where apply.do of the new card page
        // answers 1 on success.
        JSONObject auth = answerObject(post(DC + "applySPCA.do").param("deviceId", device).param("cardno", cardNo));
        assertEquals("0", auth.getString("flag"));
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The request is signed with a key pair unrelated to the pubkey parameter, because
        // publicKey makes another fresh pair.
        String p10 = Base64.getEncoder().encodeToString(new PKCS10CertificationRequest("SHA256withRSA",
                new X500Principal("CN=" + cardNo), keys.getPublic(), null, keys.getPrivate(), "SunRsaSign").getEncoded());
        JSONArray first = answerArray(post(DC + "downloadSPCA.do").param("deviceId", device).param("cardno", cardNo)
                .param("pubkey", publicKey()).param("p10", p10).param("isDelayCard", "false"));
        assertEquals("success", first.getString(0));
        // A second download for the same card number answers fail.
        JSONArray second = answerArray(post(DC + "downloadSPCA.do").param("deviceId", device).param("cardno", cardNo)
                .param("pubkey", publicKey()).param("p10", p10).param("isDelayCard", "false"));
        assertEquals("fail", second.getString(0));

        // Element 1 holds the certificate before the first #. It is MIME-Base64 decoded to read
        // the serial, which is written in upper-case hex, so serial 255 becomes FF.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.getMimeDecoder().decode(first.getString(1).split("#")[0])));
        String sn = cert.getSerialNumber().toString(16).toUpperCase();
        assertEquals("0", answerObject(post(DC + "writeCard.do").param("id", device).param("hardNo", cardNo)
                .param("algType", "1").param("personType", "1").param("commType", "1")
                .param("certificate", first.getString(1).split("#")[0]).param("sn", sn)).getString("rtnCode"));
        // The revoke names the card by hardNo and the certificate by that hex serial.
        JSONObject revoked = answerObject(post(DC + "revokeSPCA.do").param("id", device).param("hardNo", cardNo)
                .param("sn", sn));
        assertEquals("撤销成功", revoked.getString("msg"));
    }
}
