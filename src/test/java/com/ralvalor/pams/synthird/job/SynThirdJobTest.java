package com.ralvalor.pams.synthird.job;

import static org.junit.Assert.assertEquals;

import com.ralvalor.pams.WebTest;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The third-party sync from the third system's stand-in database: two departments (one deleted),
 * two persons (one deleted), a certificate in a notebook TF card and a deleted one.
 */
public class SynThirdJobTest extends WebTest {

    @Autowired
    @Qualifier("jdbcTemplateJita")
    private JdbcTemplate third;

    @Before
    public void setUp() {
        third.update("insert into JBASE_DEPARTMENT values ('td1', '一处', '0001', null, null, '2024-01-02 03:04:05')");
        third.update("insert into JBASE_DEPARTMENT_DELETE values ('td2', '二处', '0002', '2024-01-03 03:04:05')");
        third.update("insert into JBASE_USER values ('tu1', '张三', 'zs', '110101199001011234', 'td1', '01', '02',"
                + " '010-1', '13800000000', '1', '1', 'jingyuan', '2024-01-02 03:04:05')");
        third.update("insert into JBASE_USEREXTATTR values ('tu1', 'P001', '中国联通')");
        third.update("insert into JBASE_USER_DELETE values ('tu2', '李四', 'ls', '110101199001011235', 'td1', '01',"
                + " '02', '010-2', '13800000001', '1', '2', 'other', '2024-01-04 03:04:05')");
        third.update("insert into JBASE_WIRELESS_CERTINFO (ID, USERID, CARDID, SM2SIGNCERTSN, STATUS, CERTTYPE, UPDATETIME)"
                + " values ('tc1', 'tu1', 'card1', 'sn1', '0', '2', '2024-01-02 03:04:05')");
        third.update("insert into JBASE_WIRELESS_DEVICEINFO values ('card1', '笔记本TF卡')");
        third.update("insert into JBASE_YD_CERTINFO_DELETE (ID, USERID, CARDID, CERTTYPE, DELETETIME)"
                + " values ('tc2', 'tu2', 'card2', '2', '2024-01-05 03:04:05')");
    }

    @After
    public void tearDown() {
        for (String table : new String[] {"JBASE_DEPARTMENT", "JBASE_DEPARTMENT_DELETE", "JBASE_USER", "JBASE_USEREXTATTR",
                "JBASE_USER_DELETE", "JBASE_WIRELESS_CERTINFO", "JBASE_WIRELESS_DEVICEINFO", "JBASE_YD_CERTINFO_DELETE"}) {
            third.update("delete from " + table);
        }
        for (String table : new String[] {"T_THIRD_DEPARTMENT", "T_THIRD_PERSON", "T_THIRD_DEVICE", "T_THIRD_SYN_RECORD"}) {
            jdbc.update("delete from " + table);
        }
    }

    @Test
    public void pullsDepartmentsPersonsAndDevicesAndRecordsTheRun() throws Exception {
        new SynThirdJob().execute(null);
        assertEquals(2, count("T_THIRD_DEPARTMENT"));
        assertEquals("1", jdbc.queryForObject("select FLAG from T_THIRD_DEPARTMENT where THIRD_ID = 'td2'", String.class));
        Map<String, Object> person = jdbc.queryForMap("select * from T_THIRD_PERSON where THIRD_ID = 'tu1'");
        assertEquals("P001", person.get("CODE"));
        assertEquals("1", person.get("PERSON_TYPE"));
        assertEquals("2", person.get("COMM_TYPE"));
        assertEquals("2", jdbc.queryForObject("select PERSON_TYPE from T_THIRD_PERSON where THIRD_ID = 'tu2'", String.class));
        Map<String, Object> device = jdbc.queryForMap("select * from T_THIRD_DEVICE where THIRD_ID = 'tc1'");
        assertEquals("5", device.get("CARD_TYPE"));
        assertEquals("3", device.get("FLAG"));
        assertEquals("1", jdbc.queryForObject("select FLAG from T_THIRD_DEVICE where THIRD_ID = 'tc2'", String.class));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject(
                "select SYN_COUNT from T_THIRD_SYN_RECORD where TYPE = 'device'", Integer.class));
    }

    @Test
    public void theNextRunTakesOnlyWhatChangedSinceAndUpdatesInPlace() throws Exception {
        new SynThirdJob().execute(null);
        third.update("delete from JBASE_DEPARTMENT where ID = 'td1'");
        third.update("insert into JBASE_DEPARTMENT_DELETE values ('td1', '一处', '0001', '2024-02-01 00:00:00')");
        new SynThirdJob().execute(null);
        assertEquals(2, count("T_THIRD_DEPARTMENT"));
        assertEquals("1", jdbc.queryForObject("select FLAG from T_THIRD_DEPARTMENT where THIRD_ID = 'td1'", String.class));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                "select count(*) from T_THIRD_SYN_RECORD where TYPE = 'dep' and SYN_COUNT = 1", Integer.class));
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("select min(SYN_COUNT) from T_THIRD_SYN_RECORD where TYPE = 'person'",
                Integer.class));
    }

    @Test
    public void aRecordWithoutATimeStartsFromTheBeginningWithoutDoubling() throws Exception {
        new SynThirdJob().execute(null);
        jdbc.update("update T_THIRD_SYN_RECORD set LAST_UPDATE_TIME = 'none'");
        new SynThirdJob().execute(null);
        assertEquals(2, count("T_THIRD_DEPARTMENT"));
        assertEquals(2, count("T_THIRD_PERSON"));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject(
                "select count(*) from T_THIRD_SYN_RECORD where TYPE = 'person' and SYN_COUNT = 2", Integer.class));
    }

    private int count(String table) {
        return jdbc.queryForObject("select count(*) from " + table, Integer.class);
    }
}
