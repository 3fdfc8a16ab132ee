/*
 * Checks the synchronisation endpoints under SYN. Each takes lastTime, pageNo and pageSize and
 * answers with result.flag, the total count, the page's list and the time of its latest row. setUp
 * inserts two departments, persons, devices, groups and group members, with update times T0+1 to
 * T0+10 in that order, so a returned time shows which row it came from. tearDown deletes them
 * children first. The tests cover the fields each version adds, refusals of bad parameters, the
 * page size cap, the card lookup and moving a person.
 */
package com.ralvalor.pams.sso.control;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.ralvalor.pams.WebTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The synchronisation interfaces that other systems call: persons, departments, devices, groups
 * and group members changed since a time, page by page, in each version; a card's holder; moving
 * a person to another department.
 */
public class BasicInfoSynchronizeControlTest extends WebTest {

    private static final String SYN = "/sso/basicinfosynchronizecontrol/";

    /**
     * The base time in epoch milliseconds. Every inserted row is later, so a sync from T0 returns
     * each of them.
     */
    private static final long T0 = 1600000000000L;

    @Before
    public void setUp() {
        // ssosd1 is the parent of ssosd2 and carries the TREE_ID and TREE_CODE that v3 returns.
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, ORDER_FIELD, TREE_ID, TREE_CODE, N_LAST_UPDATE_TIME)"
                + " values ('ssosd1', '8888888888', 'ssosd1', '一处', '0', 2, 1, '-8888888888-ssosd1-', '-000000-ssosd1-', ?)", T0 + 1);
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, ORDER_FIELD, N_LAST_UPDATE_TIME)"
                + " values ('ssosd2', 'ssosd1', 'ssosd2', '一科', '0', 3, 1, ?)", T0 + 2);
        // ssosp1 has a personal mobile, a T_BIMS_MOBILE number and extra fields, but no
        // NAME_BRIEF_SPELL; ssosp2 has a stored NAME_BRIEF_SPELL of LS and sits in ssosd2.
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, DEP_ID, DEP_CODE, FLAG, PASSWORD, ORDER_FIELD, MOBILE_PERSONAL, N_LAST_UPDATE_TIME)"
                + " values ('ssosp1', '张三', 'ssos1', 'ssosd1', 'ssosd1', '0', 'p1', 1, '13900000001', ?)", T0 + 3);
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, NAME_BRIEF_SPELL, DEP_ID, DEP_CODE, FLAG, PASSWORD, ORDER_FIELD, N_LAST_UPDATE_TIME)"
                + " values ('ssosp2', '李四', 'ssos2', 'LS', 'ssosd2', 'ssosd2', '0', 'p2', 2, ?)", T0 + 4);
        jdbc.update("insert into T_BIMS_MOBILE (ID, PERSON_ID, MOBILE) values ('ssosmob1', 'ssosp1', '13800000001')");
        jdbc.update("insert into T_PERSON_EXTRA (PERSON_ID, DATA) values ('ssosp1', '[{\"code\":\"blood\",\"value\":\"A\"}]')");
        // ssosv1 has a second serial SN2; ssosv2, held by ssosp2, has REVOKEFLAG 1 and otherwise
        // the same FLAG.
        jdbc.update("insert into T_DEVICE (ID, PERSON_ID, NAME, TYPE, STATE, FLAG, LOCK_STATE, CARD_ID, ICCID, SN, SN2, USE_TYPE, N_LAST_UPDATE_TIME)"
                + " values ('ssosv1', 'ssosp1', '卡一', '1', '3', '1', '0', 'SSOSCARD1', 'SSOSCARD1', 'SN1', 'SN1B', '1', ?)", T0 + 5);
        jdbc.update("insert into T_DEVICE (ID, PERSON_ID, NAME, TYPE, STATE, FLAG, LOCK_STATE, CARD_ID, ICCID, SN, REVOKEFLAG, USE_TYPE, N_LAST_UPDATE_TIME)"
                + " values ('ssosv2', 'ssosp2', '卡二', '1', '3', '1', '0', 'SSOSCARD2', 'SSOSCARD2', 'SN2', '1', '1', ?)", T0 + 6);
        jdbc.update("insert into T_BIMS_GROUP (ID, NAME, TYPE, DEP_ID, ORDER_FIELD, FLAG, CREATOR_ID, CREATE_DATE, N_LAST_UPDATE_TIME)"
                + " values ('ssosg1', '值班组', '1', 'ssosd1', 1, '0', '0', DATE '2026-01-01', ?)", T0 + 7);
        jdbc.update("insert into T_BIMS_GROUP (ID, NAME, TYPE, DEP_ID, ORDER_FIELD, FLAG, CREATOR_ID, CREATE_DATE, N_LAST_UPDATE_TIME)"
                + " values ('ssosg2', '巡逻组', '1', 'ssosd2', 2, '0', '0', DATE '2026-01-02', ?)", T0 + 8);
        // Both members belong to ssosg1, with types 1 and 2.
        jdbc.update("insert into T_BIMS_GROUP_MEMBER_SYN (ID, GROUP_ID, PERSON_ID, TYPE, N_LAST_UPDATE_TIME) values ('ssosm1', 'ssosg1', 'ssosp1', '1', ?)", T0 + 9);
        jdbc.update("insert into T_BIMS_GROUP_MEMBER_SYN (ID, GROUP_ID, PERSON_ID, TYPE, N_LAST_UPDATE_TIME) values ('ssosm2', 'ssosg1', 'ssosp2', '2', ?)", T0 + 10);
    }

    @After
    public void tearDown() {
        // Rows are removed before the rows they point at: members, groups, devices, then person
        // data, persons and departments.
        jdbc.update("delete from T_BIMS_GROUP_MEMBER_SYN where ID like 'ssosm%'");
        jdbc.update("delete from T_BIMS_GROUP where ID like 'ssosg%'");
        jdbc.update("delete from T_DEVICE where ID like 'ssosv%'");
        jdbc.update("delete from T_BIMS_MOBILE where PERSON_ID like 'ssosp%'");
        jdbc.update("delete from T_PERSON_EXTRA where PERSON_ID like 'ssosp%'");
        jdbc.update("delete from T_PERSON_UPDATED where PERSON_ID like 'ssosp%'");
        jdbc.update("delete from T_PERSON where ID like 'ssosp%'");
        jdbc.update("delete from T_DEPARTMENT where ID like 'ssosd%'");
    }

    /** the page of the given interface from the time T0 on */
    private ResultActions sync(String path, String pageNo, String pageSize, String... params) throws Exception {
        // The extra params must be name-value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        MockHttpServletRequestBuilder request = post(SYN + path).param("lastTime", String.valueOf(T0))
                .param("pageNo", pageNo).param("pageSize", pageSize);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        // Every sync call also asserts flag 0, so the callers check only the data.
        return direct.perform(request).andExpect(jsonPath("$.result.flag").value("0"));
    }

    @Test
    public void syncsPersonsInEachVersion() throws Exception {
        // Page 1 with size 1: count is still the total of 2, while the list holds only ssosp1 and
        // time is its T0+3.
        sync("personinfosyn.do", "1", "1")
                .andExpect(jsonPath("$.count").value(2))
                .andExpect(jsonPath("$.time").value(String.valueOf(T0 + 3)))
                .andExpect(jsonPath("$.list[0].code").value("ssos1"))
                .andExpect(jsonPath("$.list[0].dep_code").value("ssosd1"))
                .andExpect(jsonPath("$.list[0].mobile[0].mobile").value("13800000001"))
                .andExpect(jsonPath("$.list[0].name_brief_spell").value("zs"));
        // ssosp1 came back with name_brief_spell zs although none is stored, while ssosp2 on page
        // 2 keeps its stored LS.
        sync("personinfosyn.do", "2", "1").andExpect(jsonPath("$.list[0].name_brief_spell").value("LS"));
        // The password versions return the PASSWORD column; in every version list[0] is ssosp1 and
        // list[1] is ssosp2.
        sync("personpwdinfosyn.do", "1", "10").andExpect(jsonPath("$.list[1].password").value("p2"));
        sync("v2/personinfosyn.do", "1", "10").andExpect(jsonPath("$.list[0].password").value("p1"));
        // v3 passes T_PERSON_EXTRA's DATA through as a string, and an empty string for a person
        // without a row.
        sync("v3/personinfosyn.do", "1", "10")
                .andExpect(jsonPath("$.list[0].extraColumns").value("[{\"code\":\"blood\",\"value\":\"A\"}]"))
                .andExpect(jsonPath("$.list[1].extraColumns").value(""));
        // v4 adds MOBILE_PERSONAL; v5 gives the T_BIMS_MOBILE number as a plain string instead of
        // a list of objects.
        sync("v4/personinfosyn.do", "1", "10").andExpect(jsonPath("$.list[0].mobilePersonal").value("13900000001"));
        sync("v5/personinfosyn.do", "1", "10")
                .andExpect(jsonPath("$.list[0].mobile").value("13800000001"))
                .andExpect(jsonPath("$.list[1].dep_code").value("ssosd2"));
        // The id parameter narrows the result to that one person.
        sync("v5/personinfosyn.do", "1", "10", "id", "ssosp2").andExpect(jsonPath("$.count").value(1));
    }

    @Test
    public void syncsDepartmentsDevicesGroupsAndMembers() throws Exception {
        // The department time is T0+2, the later of the two departments.
        sync("departmentinfosyn.do", "1", "10").andExpect(jsonPath("$.count").value(2)).andExpect(jsonPath("$.time").value(String.valueOf(T0 + 2)));
        // parent_code is the code of the parent, reached through ssosd2's PARENT_ID.
        sync("v2/departmentinfosyn.do", "1", "10").andExpect(jsonPath("$.list[1].parent_code").value("ssosd1"));
        sync("v3/departmentinfosyn.do", "1", "10").andExpect(jsonPath("$.list[0].treeCode").value("-000000-ssosd1-"));
        // departmentinfosyn2 needs rootDepId; even from lastTime 0 its count is 2, the departments
        // in ssosd1's tree.
        direct.perform(post(SYN + "departmentinfosyn2.do").param("rootDepId", "ssosd1").param("lastTime", "0")
                .param("pageNo", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.result.flag").value("0"))
                .andExpect(jsonPath("$.count").value(2));

        // delete_flag 1 on list[1] comes from ssosv2's REVOKEFLAG.
        sync("deviceinfosyn.do", "1", "10")
                .andExpect(jsonPath("$.count").value(2))
                .andExpect(jsonPath("$.list[0].card_id").value("SSOSCARD1"))
                .andExpect(jsonPath("$.list[1].delete_flag").value("1"));
        sync("deviceinfosyn2.do", "1", "10").andExpect(jsonPath("$.list[0].sn2").value("SN1B"));
        // v2 adds the holder's person code.
        sync("v2/deviceinfosyn.do", "1", "10").andExpect(jsonPath("$.list[1].code").value("ssos2"));

        // The group time is T0+8, from ssosg2.
        sync("groupinfosyn.do", "1", "10").andExpect(jsonPath("$.count").value(2)).andExpect(jsonPath("$.time").value(String.valueOf(T0 + 8)));
        // groupId limits the members to ssosg1; time is T0+10, from ssosm2.
        sync("groupmemberinfosyn.do", "1", "10", "groupId", "ssosg1")
                .andExpect(jsonPath("$.list[1].personId").value("ssosp2"))
                .andExpect(jsonPath("$.list[1].type").value("2"))
                .andExpect(jsonPath("$.time").value(String.valueOf(T0 + 10)));
        // The V2 path is upper case, and its lastUpdateTime is compared as a number, while time
        // above is compared as a string.
        sync("V2/groupmemberinfosyn.do", "1", "10", "groupId", "ssosg1").andExpect(jsonPath("$.list[0].lastUpdateTime").value(T0 + 9));
    }

    @Test
    public void refusesBadPagesAndTimesAndCapsThePageSize() throws Exception {
        // A non-numeric pageNo or lastTime, or a pageSize of 0, each get flag 1.
        direct.perform(post(SYN + "personinfosyn.do").param("lastTime", "0").param("pageNo", "x").param("pageSize", "10"))
                .andExpect(jsonPath("$.result.flag").value("1"));
        direct.perform(post(SYN + "personinfosyn.do").param("lastTime", "yesterday").param("pageNo", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.result.flag").value("1"));
        direct.perform(post(SYN + "personinfosyn.do").param("lastTime", "0").param("pageNo", "1").param("pageSize", "0"))
                .andExpect(jsonPath("$.result.flag").value("1"));
        // Without rootDepId the message names the missing department id.
        direct.perform(post(SYN + "departmentinfosyn2.do").param("lastTime", "0").param("pageNo", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.result.flag").value("1"))
                .andExpect(jsonPath("$.result.message").value("缺少必要参数:同步单位ID"));
        // a page size above the setting syninfo_pagesize gets the setting's size
        String cap = jdbc.queryForObject("select VALUE from T_SYSTEM_CONFIG where CODE = 'syninfo_pagesize'", String.class);
        // The cap is set to 1 here and restored in finally, so other tests keep the original
        // setting.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = '1' where CODE = 'syninfo_pagesize'");
        try {
            // Asking for 10 returns 1 row, while count still gives the total of 2.
            sync("personinfosyn.do", "1", "10").andExpect(jsonPath("$.count").value(2)).andExpect(jsonPath("$.list.length()").value(1));
        } finally {
            jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = 'syninfo_pagesize'", cap);
        }
    }

    @Test
    public void findsACardsHolderAndMovesAPerson() throws Exception {
        // readcard finds the device with that card number and returns its holder.
        direct.perform(post(SYN + "readcard.do").param("cardNo", "SSOSCARD2"))
                .andExpect(jsonPath("$.result.flag").value("0"))
                .andExpect(jsonPath("$.list[0].code").value("ssos2"));
        direct.perform(post(SYN + "readcard.do").param("cardNo", "NOSUCHCARD")).andExpect(jsonPath("$.result.flag").value("1"));

        // This endpoint puts flag at the top level of the reply instead of under result.
        direct.perform(post(SYN + "updatePersonDep.do").param("personId", "ssosp2").param("depCode", "ssosd1"))
                .andExpect(jsonPath("$.flag").value("0"));
        assertEquals("ssosd1", jdbc.queryForObject("select DEP_ID from T_PERSON where ID = 'ssosp2'", String.class));
        // An unknown depId is refused; with neither depId nor depCode the message says the two may
        // not both be empty.
        direct.perform(post(SYN + "updatePersonDep.do").param("personId", "ssosp2").param("depId", "nosuchdep"))
                .andExpect(jsonPath("$.flag").value("1"));
        direct.perform(post(SYN + "updatePersonDep.do").param("personId", "ssosp2"))
                .andExpect(jsonPath("$.flag").value("1"))
                .andExpect(jsonPath("$.message").value("depId和depCode不能同时为空"));
    }
}
