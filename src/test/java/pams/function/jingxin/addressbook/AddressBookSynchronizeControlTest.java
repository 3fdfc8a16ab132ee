/*
 * Calls the address book's sync endpoints through direct and reads the JSON replies by path. The
 * data is one department and two persons whose update times are T0+1, T0+2 and T0+3. Where an
 * endpoint writes, the test also checks the T_PERSON, T_PERSON_UPDATED and
 * T_ADDRESSBOOK_PERSON_IMAGE rows. Two path families are used: the older addressBookSynControl
 * paths give underscore field names, and the addressBookSynController paths give camel case.
 */
package pams.function.jingxin.addressbook;

import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.ralvalor.pams.WebTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The address book's interfaces, which other systems call without a login: persons and
 * departments changed since a time, page by page; the check of the counts; a person's new mobile
 * number and avatar.
 */
public class AddressBookSynchronizeControlTest extends WebTest {

    /**
     * This is the base of the fixed millisecond times. With rows at T0+1 to T0+3, a window from T0
     * to T0+10 holds all of them.
     */
    private static final long T0 = 1700000000000L;

    @Before
    public void setUp() {
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, ORDER_FIELD, DEP_TYPE, N_LAST_UPDATE_TIME)"
                + " values ('abd1', '8888888888', '000001', '一大队', '0', 2, 1, '1', ?)", T0 + 1);
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, DEP_ID, DEP_CODE, FLAG, ORDER_FIELD, MOBILE_PERSONAL, N_LAST_UPDATE_TIME)"
                + " values ('abp1', '张三', 'ab001', 'abd1', '000001', '0', 2, '13900000001', ?)", T0 + 2);
        // Only abp2 stores a brief spelling. The zs returned for abp1 therefore does not come from
        // its column.
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, NAME_BRIEF_SPELL, DEP_ID, DEP_CODE, FLAG, ORDER_FIELD, N_LAST_UPDATE_TIME)"
                + " values ('abp2', '李四', 'ab002', 'LS', 'abd1', '000001', '0', 1, ?)", T0 + 3);
    }

    @After
    public void tearDown() {
        // Image and updated rows point to persons, so they are deleted first. The abp% pattern
        // also catches the rows the tests create.
        jdbc.update("delete from T_ADDRESSBOOK_PERSON_IMAGE where PERSON_ID like 'abp%'");
        jdbc.update("delete from T_PERSON_UPDATED where PERSON_ID like 'abp%'");
        jdbc.update("delete from T_PERSON where ID like 'abp%'");
        jdbc.update("delete from T_DEPARTMENT where ID = 'abd1'");
    }

    @Test
    public void syncsPersonsAndDepartmentsChangedSinceATime() throws Exception {
        // With a page size of 1, page 1 holds abp1 (T0+2) and page 2 holds abp2 (T0+3), so rows
        // come in update-time order. count is the total over all pages, 2, and time is the latest
        // update time in the window, T0+3.
        direct.perform(get("/addressBookSynControl/getPersoninfosyn.do").param("startTime", String.valueOf(T0)).param("endTime", String.valueOf(T0 + 10))
                .param("pageNo", "1").param("pageSize", "1"))
                .andExpect(jsonPath("$.result.flag").value("0"))
                .andExpect(jsonPath("$.count").value(2))
                .andExpect(jsonPath("$.time").value(String.valueOf(T0 + 3)))
                .andExpect(jsonPath("$.list[0].name").value("张三"))
                .andExpect(jsonPath("$.list[0].name_brief_spell").value("zs"))
                .andExpect(jsonPath("$.list[0].dep_code").value("000001"))
                .andExpect(jsonPath("$.list[0].n_last_update_time").value(String.valueOf(T0 + 2)));
        // The newer path returns the same rows. For abp2 the stored spelling LS comes back
        // unchanged, and seq is 1, matching its ORDER_FIELD.
        direct.perform(get("/addressBookSynController/syncPersonInfo.do").param("startTime", String.valueOf(T0)).param("endTime", String.valueOf(T0 + 10))
                .param("pageNo", "2").param("pageSize", "1"))
                .andExpect(jsonPath("$.list[0].name_brief_spell").value("LS"))
                .andExpect(jsonPath("$.list[0].seq").value("1"));
        // This call filters by code instead of a time window, and returns the personal mobile
        // number under the camel-case name.
        direct.perform(get("/addressBookSynController/syncPersonInfo.do").param("code", "ab001")
                .param("pageNo", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.list[0].mobilePersonal").value("13900000001"));
        // Only abd1 falls in the window, and its parent id comes back as stored.
        direct.perform(get("/addressBookSynControl/getDepartmentinfosyn.do").param("startTime", String.valueOf(T0)).param("endTime", String.valueOf(T0 + 10))
                .param("pageNo", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.count").value(1))
                .andExpect(jsonPath("$.list[0].parent_id").value("8888888888"));
        direct.perform(get("/addressBookSynController/syncDepartment.do").param("id", "abd1")
                .param("pageNo", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.list[0].depType").value("1"));
    }

    @Test
    public void refusesABadPageNumberOrTimeAndCapsThePageSize() throws Exception {
        // A page number that is not a number, a start time that is not a number and a page size of
        // 0 each give flag 1. The time error's message begins with the not-a-number text.
        direct.perform(get("/addressBookSynControl/getPersoninfosyn.do").param("pageNo", "x").param("pageSize", "10"))
                .andExpect(jsonPath("$.result.flag").value("1"));
        direct.perform(get("/addressBookSynControl/getPersoninfosyn.do").param("pageNo", "1").param("pageSize", "10")
                .param("startTime", "abc"))
                .andExpect(jsonPath("$.result.message").value(startsWith("更新时间戳不是数字")));
        direct.perform(get("/addressBookSynControl/getPersoninfosyn.do").param("pageNo", "1").param("pageSize", "0"))
                .andExpect(jsonPath("$.result.flag").value("1"));
    }

    @Test
    public void checksTheCountsAndTouchesAPerson() throws Exception {
        // personCount counts every person with FLAG 0 in the table, not only those in the window,
        // so the expected value is read from the database first. maxUpdateTime from T0+2 on is
        // abp2's T0+3.
        int persons = jdbc.queryForObject("select count(*) from T_PERSON where FLAG = '0'", Integer.class);
        direct.perform(get("/addressBookSynControl/getAddressBookCheck.do").param("startTime", String.valueOf(T0 + 2)).param("endTime", String.valueOf(T0 + 10)))
                .andExpect(jsonPath("$.list[0].personCount").value(String.valueOf(persons)))
                .andExpect(jsonPath("$.list[0].maxUpdateTime").value(String.valueOf(T0 + 3)));
        // updatePersonTime gives abp1 an update time above T0+3, the largest time seeded.
        direct.perform(get("/addressBookSynControl/updatePersonTime.do").param("id", "abp1"))
                .andExpect(jsonPath("$.result.flag").value("0"));
        long touched = jdbc.queryForObject("select N_LAST_UPDATE_TIME from T_PERSON where ID = 'abp1'", Long.class);
        assertEquals(true, touched > T0 + 3);
    }

    @Test
    public void updatesAPersonsMobileAndAvatar() throws Exception {
        // newMobile is stored in OFFICE_PHONE, and one T_PERSON_UPDATED row is written. This
        // endpoint puts flag at the top level, not under result.
        direct.perform(get("/addressBookSynControl/updatePersonOfficePhone.do").param("personId", "abp1").param("newMobile", "13800000000"))
                .andExpect(jsonPath("$.flag").value("0"));
        assertEquals("13800000000", jdbc.queryForObject("select OFFICE_PHONE from T_PERSON where ID = 'abp1'", String.class));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from T_PERSON_UPDATED where PERSON_ID = 'abp1'", Integer.class));
        direct.perform(get("/addressBookSynControl/updatePersonOfficePhone.do").param("personId", "none").param("newMobile", "1"))
                .andExpect(jsonPath("$.flag").value("1"))
                .andExpect(jsonPath("$.message").value("用户ID[none]不存在"));

        // A second image for the same person leaves one row, and that row's OLD_IMG_SUMMARY keeps
        // the first summary, a1.
        direct.perform(get("/addressBookSynControl/createPersonImage.do").param("personId", "abp2").param("imgSummary", "a1"))
                .andExpect(jsonPath("$.result.flag").value("0"));
        direct.perform(get("/addressBookSynControl/createPersonImage.do").param("personId", "abp2").param("imgSummary", "b2"))
                .andExpect(jsonPath("$.result.flag").value("0"));
        assertEquals("a1", jdbc.queryForObject("select OLD_IMG_SUMMARY from T_ADDRESSBOOK_PERSON_IMAGE where PERSON_ID = 'abp2'", String.class));
        // For an unknown person this endpoint answers with the bare text 0, not with JSON.
        direct.perform(get("/addressBookSynControl/updatePersonTimeForFirstLogin.do").param("personId", "none"))
                .andExpect(content().string("0"));
    }
}
