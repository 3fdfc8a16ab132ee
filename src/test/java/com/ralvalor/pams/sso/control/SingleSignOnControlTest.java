/*
 * Exercises the single sign-on endpoints against the test database. setUp inserts a department,
 * two persons with the same password hash, a mobile for the first person and a card device for the
 * second. All their ids and codes begin with ssot, so tearDown can remove them by prefix together
 * with the bills and operation logs the tests produce. Requests go through call, which posts name
 * and value pairs, and login, which pulls billStr out of the answer. Bills are checked on the
 * server and also offline through CheckBill and the certificate file, and signedBill builds
 * validly signed bills that the server never issued.
 */
package com.ralvalor.pams.sso.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.common.util.EncryptDeciphering;
import com.ralvalor.pams.sso.checkbill.bean.Bill;
import com.ralvalor.pams.sso.checkbill.bean.UserInfo;
import com.ralvalor.pams.sso.checkbill.util.CertUtil;
import com.ralvalor.pams.sso.checkbill.util.CheckBill;

import java.security.PrivateKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Single sign-on as other systems and mobile clients call it (no console login): log in by user
 * and password or by security card, check, extend and verify the bill, change and reset a
 * password, report terminals.
 */
public class SingleSignOnControlTest extends WebTest {

    private static final String SSO = "/sso/singlesignoncontrol/";

    /**
     * This is the certificate that CheckBill uses to verify bill signatures without the server.
     * The path is relative to the working directory.
     */
    private static final String CERT = "003_pams/src/main/resources/cert/sso.cer";

    /** md5 of 123456 */
    private static final String PASSWORD = "e14fcd72fc01736928c70c08a0328de5";

    @Before
    public void setUp() {
        // Every row inserted here has an id or code beginning with ssot, so the prefix deletes in
        // tearDown touch only this test's data.
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, ORDER_FIELD) values ('ssotd', '8888888888', 'ssotd', '一处', '0', 2, 1)");
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, DEP_ID, DEP_CODE, FLAG, PASSWORD, CLIENT_LOCK_STATE, LOGIN_ERROR_TIMES)"
                + " values ('ssotp1', '张三', 'ssot1', 'ssotd', 'ssotd', '0', ?, '0', 0)", PASSWORD);
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, DEP_ID, DEP_CODE, FLAG, PASSWORD, CLIENT_LOCK_STATE, LOGIN_ERROR_TIMES)"
                + " values ('ssotp2', '李四', 'ssot2', 'ssotd', 'ssotd', '0', ?, '0', 0)", PASSWORD);
        jdbc.update("insert into T_BIMS_MOBILE (ID, PERSON_ID, MOBILE) values ('ssotm1', 'ssotp1', '13800000001')");
        // The card number is stored in upper case, but the card login below sends ssotcard2 in
        // lower case and still succeeds, so the lookup ignores case.
        jdbc.update("insert into T_DEVICE (ID, PERSON_ID, NAME, TYPE, STATE, FLAG, LOCK_STATE, CARD_ID, ICCID)"
                + " values ('ssotv2', 'ssotp2', '卡二', '1', '3', '1', '0', 'SSOTCARD2', 'SSOTCARD2')");
    }

    @After
    public void tearDown() {
        // Bills are matched through the person id inside their JSON text, which is the only link
        // from a bill to a test person. Child rows such as bills, logs, devices and mobiles are
        // deleted before the persons and the department.
        jdbc.update("delete from T_SSO_USER_BILL where BILL like '%\"id\":\"ssotp%'");
        jdbc.update("delete from T_LOGMS_USEROPERATELOG where USER_ID like 'ssot%'");
        jdbc.update("delete from T_DEVICE where PERSON_ID like 'ssotp%'");
        jdbc.update("delete from T_BIMS_MOBILE where PERSON_ID like 'ssotp%'");
        jdbc.update("delete from T_PERSON where ID like 'ssotp%'");
        jdbc.update("delete from T_DEPARTMENT where ID = 'ssotd'");
    }

    /**
     * Params are read two at a time as name and value, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last name. For example, call("checkbill.do",
     * "strBill", b) posts strBill=b to /sso/singlesignoncontrol/checkbill.do.
     */
    private ResultActions call(String handler, String... params) throws Exception {
        org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder request = post(SSO + handler);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return direct.perform(request);
    }

    /**
     * Returns null when the answer has no billStr field.
     */
    private String login(String... params) throws Exception {
        String answer = call("login.do", params).andReturn().getResponse().getContentAsString();
        return JSONObject.parseObject(answer).getString("billStr");
    }

    /** a bill signed with the platform's key that the platform never gave out */
    private static String signedBill(long effective) throws Exception {
        // Only the id and the effective date are set. The signature covers
        // CheckBill.toJsonStr(userInfo), the same text a checker rebuilds, and the whole bill is
        // then encrypted the same way the platform encrypts the bills it sends.
        PrivateKey key = CertUtil.getPrivateKeyFromKeyKeyStory("003_pams/src/main/resources/cert/sso.jks", "pamssso", "sso");
        UserInfo userInfo = new UserInfo();
        userInfo.setId("ssotp1");
        userInfo.setEffectivedate(Long.toString(effective));
        String sign = CertUtil.getSignature(CheckBill.toJsonStr(userInfo), key, CheckBill.ALGORITHM_RAS);
        return EncryptDeciphering.getInstance().encrypt(CheckBill.toJsonStr(new Bill(userInfo, sign)));
    }

    @Test
    public void logsInAndGivesABillThatIsCheckedExtendedAndVerifiedByTheCheckLibrary() throws Exception {
        // Types 0 and 1 are the accepted login types, and an unknown type later returns this same
        // list.
        call("getlogintype.do").andExpect(jsonPath("$.flag").value("0")).andExpect(jsonPath("$.loginType").value("0,1"));

        // The stored value is a hash and the plain password is sent, so login.do must hash what it
        // receives before comparing.
        String bill = login("loginType", "1", "userName", "ssot1", "passWord", "123456");
        call("checkbill.do", "strBill", bill)
                .andExpect(jsonPath("$.flag").value("0"))
                .andExpect(jsonPath("$.id").value("ssotp1"))
                .andExpect(jsonPath("$.userInfo.code").value("ssot1"))
                .andExpect(jsonPath("$.userInfo.depcode").value("ssotd"))
                .andExpect(jsonPath("$.userInfo.mobile[0]").value("13800000001"));
        // the library that other systems use verifies the signature with the certificate alone
        assertEquals("0", CheckBill.checkBill(CERT, bill, CheckBill.ALGORITHM_RAS).getFlag());
        assertEquals("ssot1", CheckBill.checkBill(CERT, bill, CheckBill.ALGORITHM_RAS).getUserInfo().getCode());

        // delaybill answers with a fresh billStr next to result.flag, and checkbill2 accepts that
        // extended bill.
        String delayed = JSONObject.parseObject(call("delaybill.do", "strBill", bill).andExpect(jsonPath("$.result.flag").value("0"))
                .andReturn().getResponse().getContentAsString()).getString("billStr");
        call("checkbill2.do", "strBill", delayed).andExpect(jsonPath("$.flag").value("0"));

        // a security card logs its holder in
        String cardBill = login("loginType", "0", "cardNo", "ssotcard2");
        call("checkbill.do", "strBill", cardBill).andExpect(jsonPath("$.userInfo.code").value("ssot2"));
        // Three bills are counted: the password login, its extension and the card login. This
        // shows each of them is stored.
        assertEquals(Integer.valueOf(3), jdbc.queryForObject("select count(*) from T_SSO_USER_BILL where BILL like '%\"id\":\"ssotp%'", Integer.class));
    }

    @Test
    public void refusesAWrongPasswordTypeOrCardAndAnExpiredForeignOrChangedBill() throws Exception {
        // The expected flags are 2 for a wrong password or an unknown user, 5 for an unknown login
        // type (answered with the accepted types), and 3 for an unknown card.
        call("login.do", "loginType", "1", "userName", "ssot1", "passWord", "654321").andExpect(jsonPath("$.result.flag").value("2"));
        call("login.do", "loginType", "1", "userName", "nobody", "passWord", "123456").andExpect(jsonPath("$.result.flag").value("2"));
        call("login.do", "loginType", "2", "userName", "ssot1").andExpect(jsonPath("$.result.flag").value("5"))
                .andExpect(jsonPath("$.loginType").value("0,1"));
        call("login.do", "loginType", "0", "cardNo", "NOSUCHCARD").andExpect(jsonPath("$.result.flag").value("3"));

        // Both forged bills are foreign to the server. The one dated a second ago gives 1
        // (expired), while the one a minute ahead gives 3, so expiry is judged before the server
        // looks for the bill. Unreadable text gives 4.
        call("checkbill.do", "strBill", signedBill(System.currentTimeMillis() - 1000)).andExpect(jsonPath("$.flag").value("1"));
        call("checkbill.do", "strBill", signedBill(System.currentTimeMillis() + 60000)).andExpect(jsonPath("$.flag").value("3"));
        call("checkbill.do", "strBill", "not a bill").andExpect(jsonPath("$.flag").value("4"));
        // An expired bill is not extended: result.flag is 1.
        call("delaybill.do", "strBill", signedBill(System.currentTimeMillis() - 1000)).andExpect(jsonPath("$.result.flag").value("1"));

        // a bill the platform gave out, its user information changed after signing
        String json = EncryptDeciphering.getInstance().decrypt(login("loginType", "1", "userName", "ssot1", "passWord", "123456"));
        // The signature is left alone while the signed user data changes, so both the server and
        // CheckBill report flag 2.
        String changed = EncryptDeciphering.getInstance().encrypt(json.replace("张三", "王五"));
        // Proves that the name really occurred in the bill. Otherwise the replace would do nothing
        // and the flag 2 checks would test an unchanged bill.
        assertNotEquals(json, EncryptDeciphering.getInstance().decrypt(changed));
        call("checkbill.do", "strBill", changed).andExpect(jsonPath("$.flag").value("2"));
        assertEquals("2", CheckBill.checkBill(CERT, changed, CheckBill.ALGORITHM_RAS).getFlag());
    }

    @Test
    public void changesAndResetsAPassword() throws Exception {
        call("updatepassword.do", "code", "ssot1", "oldPassword", "123456", "newPassword", "abc12345").andExpect(jsonPath("$.flag").value("0"));
        call("login.do", "loginType", "1", "userName", "ssot1", "passWord", "abc12345").andExpect(jsonPath("$.result.flag").value("0"));
        // Flag 1 is returned for an old password that is no longer current, for the five-character
        // 12345, and for a missing new password. The successful change was proven by the login
        // with abc12345.
        call("updatepassword.do", "code", "ssot1", "oldPassword", "123456", "newPassword", "xyz12345").andExpect(jsonPath("$.flag").value("1"));
        call("updatepassword.do", "code", "ssot1", "oldPassword", "abc12345", "newPassword", "12345").andExpect(jsonPath("$.flag").value("1"));
        call("updatepassword.do", "code", "ssot1", "oldPassword", "abc12345").andExpect(jsonPath("$.flag").value("1"));

        // The reset takes pcode rather than code and brings back 123456, as the login after it
        // shows.
        call("resetpassword.do", "pcode", "ssot1").andExpect(jsonPath("$.flag").value("0"));
        call("login.do", "loginType", "1", "userName", "ssot1", "passWord", "123456").andExpect(jsonPath("$.result.flag").value("0"));
        call("resetpassword.do", "pcode", "nobody").andExpect(jsonPath("$.flag").value("1"));
    }

    @Test
    public void recordsReportedTerminalsAndListsTheOnesItCannot() throws Exception {
        // r1 matches the card device of ssotp2 and gets its IMEI. r2 names a card no device holds,
        // and a device row is created for ssotp1. r3 names an unknown person and r4 has no card,
        // so both come back in result and the overall flag is 1.
        direct.perform(post(SSO + "reportterminalflag.do").contentType("application/json").content(
                "[{\"id\":\"r1\",\"personId\":\"ssotp2\",\"cardNo\":\"ssotcard2\",\"imei\":\"860000000000002\",\"imsi\":\"460000000000002\"},"
                        + "{\"id\":\"r2\",\"personId\":\"ssotp1\",\"cardNo\":\"SSOTCARD1\",\"imei\":\"860000000000001\"},"
                        + "{\"id\":\"r3\",\"personId\":\"nobody\",\"cardNo\":\"SSOTCARD3\"},"
                        + "{\"id\":\"r4\",\"personId\":\"ssotp1\"}]"))
                .andExpect(jsonPath("$.flag").value("1"))
                .andExpect(jsonPath("$.result.length()").value(2))
                .andExpect(jsonPath("$.result[0].id").value("r3"))
                .andExpect(jsonPath("$.result[1].id").value("r4"));
        assertEquals("860000000000002", jdbc.queryForObject("select IMEI from T_DEVICE where ID = 'ssotv2'", String.class));
        assertEquals("ssotp1", jdbc.queryForObject("select PERSON_ID from T_DEVICE where CARD_ID = 'SSOTCARD1'", String.class));
    }

    @Test
    public void theFiltersLetTheInterfacesThroughWithoutALogin() throws Exception {
        // Uses mvc instead of direct and sends no login cookie. Being forwarded to the handler URL
        // shows the filters passed the request on.
        mvc.perform(post(SSO + "getlogintype.do")).andExpect(forwardedUrl(SSO + "getlogintype.do"));
    }
}
