/*
 * Exercises the terminal power web service against rows that are seeded before each test and
 * deleted after it. The seed is a department, two police persons sharing one encoded password, a
 * role whose menu carries the power QX1, and a device that binds the card WSCARD1 to wsP1. The
 * login tests send XML built by login and look for fragments of the XML reply. The other tests
 * call the online, password and terminal operations with plain strings, then check the codes
 * returned and the database rows. The strategy test switches on the shared strategy_check setting
 * and restores it in a finally block.
 */
package com.ralvalor.pams.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.common.util.Md5PwdEncoder;
import com.ralvalor.pams.webservice.service.IRequestPowerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The terminal power web service's operations, on the police persons wsP1 (with the terminal
 * power "QX1" through a terminal role and the safe card WSCARD1) and wsP2.
 */
public class RequestPowerServiceTest extends WebTest {

    @Autowired
    private IRequestPowerService service;

    @Before
    public void setUp() {
        // The stored password is the encoder's output for pw123, so a login with pw123 succeeds
        // only if the service encodes the incoming password the same way.
        String pwd = Md5PwdEncoder.getInstance().encodePassword("pw123");
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME) values ('wsD1', '0', 'WS01', '测试处')");
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, IDENTIFIER, PASSWORD, FLAG, DEP_ID, MOBILE) values"
                + " ('wsP1', '丁', 'ws001', '110101199001010077', ?, '0', 'wsD1', '13900000007')", pwd);
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, IDENTIFIER, PASSWORD, FLAG, DEP_ID) values"
                + " ('wsP2', '戊', 'ws002', '110101199001010088', ?, '0', 'wsD1')", pwd);
        // The chain of person, role, role-menu link and menu, whose C_QX column holds QX1, gives
        // wsP1 the power QX1. wsP2 has no role, so it gets no power.
        jdbc.update("insert into T_UPMS_SYSROLE (ID, NAME, TYPE) values ('wsR1', '终端角色', '2')");
        jdbc.update("insert into T_UPMS_GPRSMENU (ID, NAME, C_QX) values ('wsG1', '查询', 'QX1')");
        jdbc.update("insert into T_UPMS_SYSROLE_GPRSMENU (SYSROLE_ID, GPRSMENU_ID) values ('wsR1', 'wsG1')");
        jdbc.update("insert into T_UPMS_PERSON_ROLE (PERSON_ID, SYS_ROLE_ID) values ('wsP1', 'wsR1')");
        // Only wsP1 has a device row, so the card WSCARD1 leads to wsP1, and any other card, such
        // as NOCARD, matches no device.
        jdbc.update("insert into T_DEVICE (ID, PERSON_ID, CARD_ID, STATE, FLAG) values ('wsV1', 'wsP1', 'WSCARD1', '3', '1')");
    }

    @After
    public void tearDown() {
        // Rows go in the reverse order of the inserts, so the device and link rows are removed
        // before the person, role, menu and department rows they point to.
        jdbc.update("delete from T_DEVICE where ID = 'wsV1'");
        jdbc.update("delete from T_UPMS_PERSON_ROLE where PERSON_ID = 'wsP1'");
        jdbc.update("delete from T_UPMS_SYSROLE_GPRSMENU where SYSROLE_ID = 'wsR1'");
        jdbc.update("delete from T_UPMS_GPRSMENU where ID = 'wsG1'");
        jdbc.update("delete from T_UPMS_SYSROLE where ID = 'wsR1'");
        jdbc.update("delete from T_PERSON where ID in ('wsP1', 'wsP2')");
        jdbc.update("delete from T_DEPARTMENT where ID = 'wsD1'");
    }

    @Test
    public void validatesUsersByNumberIdentifierAndPassword() {
        // IDType 0 finds the user by police number (CODE, here ws001), and IDType 1 by identity
        // number (IDENTIFIER), which reaches wsP2.
        String byCode = service.validateUser(login("0", "ws001", "pw123"));
        assertTrue(byCode, byCode.contains("<ErrMsg/><PoliceID>wsP1</PoliceID><PoliceNum>ws001</PoliceNum>"));
        assertTrue(byCode, byCode.contains("<UnitCode>WS01</UnitCode>"));
        assertTrue(byCode, byCode.contains("<Power>#QX1#</Power>"));
        String byIdentifier = service.validateUser(login("1", "110101199001010088", "pw123"));
        assertTrue(byIdentifier, byIdentifier.contains("<PoliceID>wsP2</PoliceID>"));
        // useBillValidateUser returns the power without the # marks that validateUser puts around
        // it, and it still answers with the power even though the password is empty.
        assertTrue(service.useBillValidateUser(login("0", "ws001", "")).contains("<Power>QX1</Power>"));
    }

    @Test
    public void refusesAWrongPasswordAnUnknownUserAndBadXml() {
        assertTrue(service.validateUser(login("0", "ws001", "wrong")).contains("<ErrMsg>登录失败：密码错误</ErrMsg>"));
        assertTrue(service.validateUser(login("0", "nobody", "pw123")).contains("<ErrMsg>登录失败：用户不存在</ErrMsg>"));
        // A root that lacks the IDCode and Password nodes gets the missing-node error, while an
        // empty string gets the separate empty-input error.
        assertTrue(service.validateUser("<Root><IDType>0</IDType></Root>").contains("<ErrMsg>登录失败：入参缺少节点</ErrMsg>"));
        assertTrue(service.validateUser("").contains("<ErrMsg>登录失败：入参为空</ErrMsg>"));
    }

    @Test
    public void recordsOnlineStateAndChangesPasswords() {
        // onlineadd looks up the person by police number, answers 00 and stamps LOGIN_TIME on that
        // person's row.
        assertEquals("00", service.onlineadd("ws001"));
        assertEquals(1, (int) jdbc.queryForObject("select count(*) from T_PERSON where ID = 'wsP1' and LOGIN_TIME is not null", Integer.class));
        assertEquals("00", service.onlineremove("ws001"));
        // pwdUpdate checks the old password first and answers with the wrong-password text. Only
        // with pw123 does it answer 11 and change wsP1.
        assertEquals("原密码错误", service.pwdUpdate("ws001", "new1", "0", "wrong"));
        assertEquals("11", service.pwdUpdate("ws001", "new1", "0", "pw123"));
        // changeUserPassword needs no old password. With type 0 it answers 11, and with type 1 it
        // refuses with the text saying only police officers' passwords can be changed.
        assertEquals("11", service.changeUserPassword("ws002", "new2", "0"));
        assertEquals("只能修改警员的密码", service.changeUserPassword("ws002", "new2", "1"));
        // The stored value equals the encoding of new2, so the new password goes through the same
        // encoder as the one used in setUp.
        assertEquals(Md5PwdEncoder.getInstance().encodePassword("new2"),
                jdbc.queryForObject("select PASSWORD from T_PERSON where ID = 'wsP2'", String.class));
    }

    @Test
    public void verifiesTerminalsBySafeCard() {
        // The argument is a semicolon list of platform, card, IMEI and IMSI. A known card gives 0,
        // an unknown card gives 1, and the platform alone gives 5.
        assertEquals(0, service.clientVerify("ANDROID;WSCARD1;imei1;imsi1"));
        assertEquals(1, service.clientVerify("ANDROID;NOCARD;imei1;imsi1"));
        assertEquals(5, service.clientVerify("ANDROID"));
        // clientVerifyStr puts the code and a colon in front of its text. On success the text is
        // an HTML page with the card owner's name; on failure it is the message.
        String verified = service.clientVerifyStr("ANDROID;WSCARD1;imei1;imsi1");
        assertTrue(verified, verified.startsWith("0:<html>") && verified.contains("<li class=\"value\">丁</li>"));
        assertEquals("1:安全TF卡验证失败", service.clientVerifyStr("ANDROID;NOCARD"));
    }

    @Test
    public void refusesABlackListedTerminalThatSendsOnlyItsCard() {
        // With strategy_check set to 1, verification also looks at the strategy terminal rows. The
        // row added here, of type 2 and state 1, names WSCARD2 by CARD_ID.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = '1' where CODE = 'strategy_check'");
        jdbc.update("insert into T_ZZ_STRATEGY_TERMINAL (ID, TYPE, STATE, TERMINAL_TYPE, TERMINAL_VALUE)"
                + " values ('wsT1', '2', '1', 'CARD_ID', 'WSCARD2')");
        try {
            // The refusal comes back as code 8, and one log row is written with the card and a
            // null IMEI, because the argument carried only the platform and the card.
            assertEquals("8:策略验证失败", service.clientVerifyStr("ANDROID;WSCARD2"));
            assertEquals(1, (int) jdbc.queryForObject("select count(*) from T_ZZ_STRATEGY_LOG where CARD_ID = 'WSCARD2'"
                    + " and IMEI is null", Integer.class));
        } finally {
            // Setting strategy_check back to 0 in finally means later tests verify without the
            // strategy check, even if an assertion above fails.
            jdbc.update("delete from T_ZZ_STRATEGY_LOG where CARD_ID = 'WSCARD2'");
            jdbc.update("delete from T_ZZ_STRATEGY_TERMINAL where ID = 'wsT1'");
            jdbc.update("update T_SYSTEM_CONFIG set VALUE = '0' where CODE = 'strategy_check'");
        }
    }

    /**
     * Pastes the three values into the login XML unescaped, with CurrentVersion fixed and empty
     * Iccid, Imei and Imsi nodes.
     */
    private static String login(String idType, String idCode, String password) {
        return "<Root><IDType>" + idType + "</IDType><IDCode>" + idCode + "</IDCode><Password>" + password
                + "</Password><CurrentVersion>5.0.1</CurrentVersion><Iccid></Iccid><Imei></Imei><Imsi></Imsi></Root>";
    }
}
