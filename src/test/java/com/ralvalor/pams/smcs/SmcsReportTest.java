/*
 * Checks the reports sent to the central control at the SMCS_URL setting: departments, persons,
 * devices and apps whose update time is later than the matching SMCS_*_TIMESTAMP setting. setUp
 * starts an SmcsStandIn on a free port, points SMCS_URL at it and inserts one department to save,
 * one flagged department to delete, one person and one device, each with its own update time. A
 * report is started through testReport.do or SmcsAppReportServiceImpl.doReport. The tests then
 * read what the SmcsStandIn recorded on each path and how far each timestamp moved. tearDown puts
 * the settings back and resets the timestamps to 0 for the next test.
 */
package com.ralvalor.pams.smcs;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.smcs.dao.SmcsDao;
import com.ralvalor.pams.smcs.service.impl.SmcsAppReportServiceImpl;
import com.ralvalor.pams.sso.util.HttpRequestUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import standin.mdp.MobilePlatformStandIn;
import standin.smcs.SmcsStandIn;

/**
 * The reports to the central control (its stand-in on this machine): departments, persons and
 * safe cards changed since the last report.
 */
public class SmcsReportTest extends WebTest {

    @Autowired
    private SmcsAppReportServiceImpl smcsAppReportService;

    @Autowired
    private SmcsDao smcsDao;

    /**
     * Started in setUp and stopped in tearDown for each test, so the records read in a test come
     * from that test's reports.
     */
    private SmcsStandIn smcs;

    @Before
    public void setUp() throws Exception {
        int port = freePort();
        smcs = SmcsStandIn.start(port);
        // Every report goes to this URL, so it must be set before any report runs.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = 'SMCS_URL'", "http://localhost:" + port);
        // tDep1 (FLAG 0, time 1000) is expected on the save path and tDep2 (FLAG 1, time 2000) on
        // the delete path; the later time, 2000, becomes the department timestamp.
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, TREE_ID, N_LAST_UPDATE_TIME)"
                + " values ('tDep1', '8888888888', '41010001', 'T单位一', '0', 2, '-8888888888-tDep1-', 1000)");
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, TREE_ID, N_LAST_UPDATE_TIME)"
                + " values ('tDep2', '8888888888', '41010002', 'T单位二', '1', 2, '-8888888888-tDep2-', 2000)");
        // The person has time 1500 and its device, inserted next, has 1200; one report moves the
        // person and device timestamps to these values.
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, DEP_ID, FLAG, SEX, N_LAST_UPDATE_TIME) values ('tPer1', 'T警员', 't0001', 'tDep1', '0', '1', 1500)");
        jdbc.update("insert into T_DEVICE (ID, PERSON_ID, NAME, TYPE, STATE, FLAG, ICCID, N_LAST_UPDATE_TIME)"
                + " values ('tDev1', 'tPer1', 'T卡', '1', '0', '1', '8986000000000001', 1200)");
    }

    @After
    public void tearDown() {
        smcs.stop();
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = 'http://localhost:18093' where CODE = 'SMCS_URL'");
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = 'pams123' where CODE = 'SMCS_PASSWORD'");
        // The Java literal reaches SQL as SMCS\_%TIMESTAMP with backslash as the escape, so the
        // underscore after SMCS is matched literally and every SMCS_..._TIMESTAMP setting goes
        // back to 0.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = '0' where CODE like 'SMCS\\_%TIMESTAMP' escape '\\'");
        // Rows that refer to others go first: the device names the person, and the person names
        // tDep1.
        jdbc.update("delete from T_DEVICE where ID = 'tDev1'");
        jdbc.update("delete from T_PERSON where ID = 'tPer1'");
        jdbc.update("delete from T_DEPARTMENT where ID in ('tDep1', 'tDep2')");
    }

    /**
     * With a second device at the same time 1200, asking for one row after 1100 still yields both.
     * A batch ends only where the time changes, because the next report starts after 1200 and
     * would never send a row left behind at that time.
     */
    @Test
    public void rowsSharingTheTimeOfABatchsLastRowComeInThatBatch() {
        jdbc.update("insert into T_DEVICE (ID, PERSON_ID, NAME, TYPE, STATE, FLAG, ICCID, N_LAST_UPDATE_TIME)"
                + " values ('tDev2', 'tPer1', 'T卡二', '1', '0', '1', '8986000000000002', 1200)");
        try {
            assertEquals(2, smcsDao.queryAscDeviceList(1100, 1).size());
        } finally {
            // The extra device is removed even if the assertion fails, since tearDown deletes only
            // tDev1.
            jdbc.update("delete from T_DEVICE where ID = 'tDev2'");
        }
    }

    /**
     * Reads a setting's current VALUE; used for the SMCS_*_TIMESTAMP settings.
     */
    private String timestamp(String code) {
        return jdbc.queryForObject("select VALUE from T_SYSTEM_CONFIG where CODE = ?", String.class, code);
    }

    @Test
    public void reportsWhatChangedSinceTheLastReportAndMovesTheTimestamps() throws Exception {
        // a login the central control refuses stops the report before anything is sent
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = '' where CODE = 'SMCS_PASSWORD'");
        mvc.perform(get("/smcs/ReportLogManagerController/testReport.do").cookie(cookie))
                .andExpect(content().string(org.hamcrest.CoreMatchers.startsWith("失败")));
        // The timestamp staying at 0 shows that a failed report moves nothing, so the next report
        // sends the same rows again.
        assertEquals("0", timestamp("SMCS_DEPARTMENT_TIMESTAMP"));

        jdbc.update("update T_SYSTEM_CONFIG set VALUE = 'pams123' where CODE = 'SMCS_PASSWORD'");
        // With the password restored the report succeeds; the records on each path are read back
        // as JSONObjects.
        mvc.perform(get("/smcs/ReportLogManagerController/testReport.do").cookie(cookie)).andExpect(content().string("成功"));
        List<Object> saved = smcs.records("/api/public/person/org/save");
        List<Object> deleted = smcs.records("/api/public/person/org/delete");
        assertEquals(1, saved.size());
        // Only tDep1 is saved, with its PARENT_ID as parentOrgId; tDep2, flagged 1, goes to the
        // delete path instead.
        assertEquals("tDep1", ((JSONObject) saved.get(0)).getString("orgId"));
        assertEquals("8888888888", ((JSONObject) saved.get(0)).getString("parentOrgId"));
        assertEquals("tDep2", ((JSONObject) deleted.get(0)).getString("orgId"));
        // The person is sent with its CODE as policeId, and the device with its ICCID.
        assertEquals("t0001", ((JSONObject) smcs.records("/api/public/person/save").get(0)).getString("policeId"));
        assertEquals("8986000000000001", ((JSONObject) smcs.records("/api/public/person/device/save").get(0)).getString("iccid"));
        // Each timestamp is now the latest update time of its kind: 2000 from tDep2, 1500 from
        // tPer1 and 1200 from tDev1.
        assertEquals("2000", timestamp("SMCS_DEPARTMENT_TIMESTAMP"));
        assertEquals("1500", timestamp("SMCS_PERSON_TIMESTAMP"));
        assertEquals("1200", timestamp("SMCS_DEVICE_TIMESTAMP"));

        // nothing changed since: nothing more is sent
        mvc.perform(get("/smcs/ReportLogManagerController/testReport.do").cookie(cookie)).andExpect(content().string("成功"));
        // There is still one person record, because the second report found no person later than
        // 1500.
        assertEquals(1, smcs.records("/api/public/person/save").size());
    }

    /**
     * The T_APP row has no package or version, so the values asserted below must come from the
     * platform at MDP_SERVER_URL.
     */
    @Test
    public void reportsTheAppsChangedSinceTheLastReportWithTheirDetailFromThePlatform() throws Exception {
        int port = freePort();
        MobilePlatformStandIn platform = MobilePlatformStandIn.start(port);
        // The current URL is kept so the finally block can restore it.
        String mdpUrl = jdbc.queryForObject("select VALUE from T_SYSTEM_CONFIG where CODE = 'MDP_SERVER_URL'", String.class);
        try {
            jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = 'MDP_SERVER_URL'", "http://localhost:" + port + "/mdp");
            // The app is created on the platform first; the reply is URL-decoded, and its data
            // field is the new app id that the T_APP row refers to.
            String created = URLDecoder.decode(new HttpRequestUtil().post("http://localhost:" + port
                    + "/mdp/appManagerControl/createApp.do", "appName=T执法&appPackage=com.t.law&appVersion=1.2"
                    + "&appLogoFileName=logo.png&createUserId=0"), "UTF-8");
            String appId = JSON.parseObject(created).getString("data");
            jdbc.update("insert into T_APP (APP_ID, APP_NAME, MODIFY_TIME) values (?, 'T执法', TIMESTAMP '2026-03-01 10:00:00')", appId);

            smcsAppReportService.doReport();
            List<Object> apps = smcs.records("/api/public/app/save");
            assertEquals(1, apps.size());
            assertEquals("com.t.law", ((JSONObject) apps.get(0)).getString("appPackage"));
            assertEquals("1.2", ((JSONObject) apps.get(0)).getString("version"));
            // The app timestamp becomes the row's MODIFY_TIME in epoch milliseconds, parsed here
            // in the JVM's default time zone.
            assertEquals(String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-03-01 10:00:00").getTime()),
                    timestamp("SMCS_APP_TIMESTAMP"));
            // A second report finds no app after that time and sends nothing more.
            smcsAppReportService.doReport();
            assertEquals(1, smcs.records("/api/public/app/save").size());
        } finally {
            platform.stop();
            jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = 'MDP_SERVER_URL'", mdpUrl);
            jdbc.update("delete from T_APP where APP_NAME = 'T执法'");
        }
    }
}
