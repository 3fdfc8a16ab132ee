/*
 * Runs SynThirdJob against rows staged in the third system's tables, reached through the
 * jdbcTemplateJita template. It then checks what the job writes into the T_THIRD_* tables,
 * T_DEPARTMENT, T_PERSON and T_DEVICE, partly through the bims user-management handlers. Setup
 * stages live and deleted rows. tearDown empties every third-system table and the four T_THIRD
 * tables and removes the devices of persons whose code starts with T9. Several tests run the job
 * twice to check that a later run reads only what changed since the time kept in
 * T_THIRD_SYN_RECORD and updates rows instead of adding them.
 */
package com.ralvalor.pams.synthird.job;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.bims.control.BimsWebTest;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The third-party sync from the third system's stand-in database: two departments (one deleted),
 * two persons (one deleted), a certificate in a notebook TF card and a deleted one; then the
 * departments, persons and cards of this system that the staged rows are related to.
 */
public class SynThirdJobTest extends BimsWebTest {

    /**
     * Template for the third system's database, selected by its bean name.
     */
    @Autowired
    @Qualifier("jdbcTemplateJita")
    private JdbcTemplate third;

    @Before
    public void setUp() {
        // The fourth and fifth columns hold the parent's code and ID, as the td3 row below shows;
        // they are empty here, so td1 is a top department.
        third.update("insert into JBASE_DEPARTMENT values ('td1', '一处', '9901', null, null, '2024-01-02 03:04:05')");
        third.update("insert into JBASE_DEPARTMENT_DELETE values ('td2', '二处', '9902', '2024-01-03 03:04:05')");
        third.update("insert into JBASE_USER values ('tu1', '张三', 'zs', '110101199001011234', 'td1', '01', '02',"
                + " '010-1', '13800000000', '1', '1', 'jingyuan', '2024-01-02 03:04:05')");
        // This extension row gives tu1 the code T9P1 that the synced person carries.
        third.update("insert into JBASE_USEREXTATTR values ('tu1', 'T9P1', '中国联通')");
        third.update("insert into JBASE_USER_DELETE values ('tu2', '李四', 'ls', '110101199001011235', 'td1', '01',"
                + " '02', '010-2', '13800000001', '1', '2', 'other', '2024-01-04 03:04:05')");
        // A certificate with status '0' on card1; card1's device row below leads to CARD_TYPE "5"
        // in the staged device.
        third.update("insert into JBASE_WIRELESS_CERTINFO (ID, USERID, CARDID, SM2SIGNCERTSN, STATUS, CERTTYPE, UPDATETIME)"
                + " values ('tc1', 'tu1', 'card1', 'sn1', '0', '2', '2024-01-02 03:04:05')");
        third.update("insert into JBASE_WIRELESS_DEVICEINFO values ('card1', '笔记本TF卡')");
        third.update("insert into JBASE_YD_CERTINFO_DELETE (ID, USERID, CARDID, CERTTYPE, DELETETIME)"
                + " values ('tc2', 'tu2', 'card2', '2', '2024-01-05 03:04:05')");
    }

    @After
    public void tearDown() {
        // Devices go first, found through the persons whose codes start with T9.
        jdbc.update("delete from T_DEVICE where PERSON_ID in (select ID from T_PERSON where CODE like 'T9%')");
        // Every staged table is emptied, including rows that single tests add.
        for (String table : new String[] {"JBASE_DEPARTMENT", "JBASE_DEPARTMENT_DELETE", "JBASE_USER", "JBASE_USEREXTATTR",
                "JBASE_USER_DELETE", "JBASE_WIRELESS_CERTINFO", "JBASE_WIRELESS_DEVICEINFO", "JBASE_YD_CERTINFO_DELETE"}) {
            third.update("delete from " + table);
        }
        // Emptying T_THIRD_SYN_RECORD makes the next test's first run start from the beginning.
        for (String table : new String[] {"T_THIRD_DEPARTMENT", "T_THIRD_PERSON", "T_THIRD_DEVICE", "T_THIRD_SYN_RECORD"}) {
            jdbc.update("delete from " + table);
        }
    }

    @Test
    public void pullsDepartmentsPersonsAndDevicesAndRecordsTheRun() throws Exception {
        // The job is created directly and run with a null context, outside any scheduler.
        new SynThirdJob().execute(null);
        // The live and the deleted department are both staged; the deleted one carries FLAG "1".
        assertEquals(2, count("T_THIRD_DEPARTMENT"));
        assertEquals("1", jdbc.queryForObject("select FLAG from T_THIRD_DEPARTMENT where THIRD_ID = 'td2'", String.class));
        Map<String, Object> person = jdbc.queryForMap("select * from T_THIRD_PERSON where THIRD_ID = 'tu1'");
        assertEquals("T9P1", person.get("CODE"));
        assertEquals("1", person.get("PERSON_TYPE"));
        assertEquals("2", person.get("COMM_TYPE"));
        // The deleted person is staged with PERSON_TYPE "2".
        assertEquals("2", jdbc.queryForObject("select PERSON_TYPE from T_THIRD_PERSON where THIRD_ID = 'tu2'", String.class));
        Map<String, Object> device = jdbc.queryForMap("select * from T_THIRD_DEVICE where THIRD_ID = 'tc1'");
        assertEquals("5", device.get("CARD_TYPE"));
        assertEquals("3", device.get("FLAG"));
        // The deleted certificate is staged with FLAG "1" and the live one with "3", and the
        // device record counts both.
        assertEquals("1", jdbc.queryForObject("select FLAG from T_THIRD_DEVICE where THIRD_ID = 'tc2'", String.class));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject(
                "select SYN_COUNT from T_THIRD_SYN_RECORD where TYPE = 'device'", Integer.class));
    }

    @Test
    public void theNextRunTakesOnlyWhatChangedSinceAndUpdatesInPlace() throws Exception {
        new SynThirdJob().execute(null);
        // td1 moves from the live table to the deleted one with a later time, which the second run
        // must pick up.
        third.update("delete from JBASE_DEPARTMENT where ID = 'td1'");
        third.update("insert into JBASE_DEPARTMENT_DELETE values ('td1', '一处', '0001', '2024-02-01 00:00:00')");
        new SynThirdJob().execute(null);
        // There are still two department rows, because td1 is updated in place and its FLAG turns
        // to "1".
        assertEquals(2, count("T_THIRD_DEPARTMENT"));
        assertEquals("1", jdbc.queryForObject("select FLAG from T_THIRD_DEPARTMENT where THIRD_ID = 'td1'", String.class));
        // Exactly one department record counted one row, from the second run that saw only td1's
        // change; since no person changed, the person records include one that counted zero.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                "select count(*) from T_THIRD_SYN_RECORD where TYPE = 'dep' and SYN_COUNT = 1", Integer.class));
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("select min(SYN_COUNT) from T_THIRD_SYN_RECORD where TYPE = 'person'",
                Integer.class));
    }

    @Test
    public void aRecordWithoutATimeStartsFromTheBeginningWithoutDoubling() throws Exception {
        new SynThirdJob().execute(null);
        // A time that is no date makes the next run read from the beginning; the counts stay at
        // two rows and two person records count two, so the re-read rows replace the old ones.
        jdbc.update("update T_THIRD_SYN_RECORD set LAST_UPDATE_TIME = 'none'");
        new SynThirdJob().execute(null);
        assertEquals(2, count("T_THIRD_DEPARTMENT"));
        assertEquals(2, count("T_THIRD_PERSON"));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject(
                "select count(*) from T_THIRD_SYN_RECORD where TYPE = 'person' and SYN_COUNT = 2", Integer.class));
    }

    @Test
    public void relatesTheDepartmentsInTheirTreeThePersonsInThemAndTheCardUnderItsPerson() throws Exception {
        // td3 sits under td1, by parent code 9901 and parent ID td1, and two persons are staged in
        // it.
        third.update("insert into JBASE_DEPARTMENT values ('td3', '一科', '9903', '9901', 'td1', '2024-01-02 04:00:00')");
        for (String id : new String[] {"tu3", "tu4"}) {
            third.update("insert into JBASE_USER (ID, NAME, IDCARD, DEPID, CREATETIME) values (?, ?, ?, 'td3', '2024-01-02 05:00:00')",
                    id, "科员" + id, "11010119900101" + id);
            third.update("insert into JBASE_USEREXTATTR values (?, ?, '中国移动')", id, "T9" + id);
        }
        new SynThirdJob().execute(null);
        String office = id("T_DEPARTMENT", "9901");
        String section = id("T_DEPARTMENT", "9903");
        // The top department hangs under ROOT and td3's department under it, so the tree is
        // rebuilt from the parent columns.
        assertEquals(ROOT, jdbc.queryForObject("select PARENT_ID from T_DEPARTMENT where ID = ?", String.class, office));
        assertEquals(office, jdbc.queryForObject("select PARENT_ID from T_DEPARTMENT where ID = ?", String.class, section));
        // The section's user list shows the two persons staged in td3.
        JSONObject persons = json(call("/bims/UserManageControler/queryUseList.do", "depId", section, "page", "1", "rows", "10"));
        assertEquals(2, persons.getIntValue("total"));
        String zhang = id("T_PERSON", "T9P1");
        // tu1 stays in td1's department.
        assertEquals(office, jdbc.queryForObject("select DEP_ID from T_PERSON where ID = ?", String.class, zhang));
        JSONArray cards = JSON.parseArray(text(call("/bims/UserManageControler/getCardInfo.do", "id", zhang)));
        // Exactly one card is listed under the person, with the state "已写卡".
        assertEquals("已写卡", cards.getJSONObject(0).getString("stateName"));
        assertEquals(1, cards.size());
    }

    @Test
    public void theNextRunBringsARenameToThePersonAndADeletionToTheDepartmentHeLeft() throws Exception {
        third.update("insert into JBASE_DEPARTMENT values ('td3', '一科', '9903', '9901', 'td1', '2024-01-02 04:00:00')");
        // tu1 is moved into td3 before the first run; afterwards it moves back to td1 with a new
        // name and a later time while td3 is deleted.
        third.update("update JBASE_USER set DEPID = 'td3' where ID = 'tu1'");
        new SynThirdJob().execute(null);
        third.update("update JBASE_USER set NAME = '张三丰', DEPID = 'td1', CREATETIME = '2024-02-01 00:00:00' where ID = 'tu1'");
        third.update("delete from JBASE_DEPARTMENT where ID = 'td3'");
        third.update("insert into JBASE_DEPARTMENT_DELETE values ('td3', '一科', '9903', '2024-02-01 00:00:00')");
        new SynThirdJob().execute(null);
        // The second run renames the person and gives the department he left FLAG "1".
        assertEquals("张三丰", jdbc.queryForObject("select NAME from T_PERSON where CODE = 'T9P1'", String.class));
        assertEquals("1", jdbc.queryForObject("select FLAG from T_DEPARTMENT where CODE = '9903'", String.class));
    }

    @Test
    public void aPersonWithTheIdentityNumberOfAConsolePersonIsRelatedToHimNotAddedAgain() throws Exception {
        // A console person with tu1's identity number exists before the run; the sync links tu1 to
        // him, so PERSON_ID equals his ID, instead of adding a second person.
        assertEquals("0", json(call("/bims/UserManageControler/addUser.do", "depId", ROOT, "code", "T9C1", "name", "张三",
                "identifier", "110101199001011234", "mobile", "19900000009")).getString("rtnCode"));
        new SynThirdJob().execute(null);
        assertEquals(jdbc.queryForObject("select PERSON_ID from T_THIRD_PERSON where THIRD_ID = 'tu1'", String.class),
                jdbc.queryForObject("select ID from T_PERSON where IDENTIFIER = '110101199001011234'", String.class));
    }

    /**
     * Counts all rows of a table; the name is put into the SQL text, so only constant table names
     * are passed.
     */
    private int count(String table) {
        return jdbc.queryForObject("select count(*) from " + table, Integer.class);
    }
}
