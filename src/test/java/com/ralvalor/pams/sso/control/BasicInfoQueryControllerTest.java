/*
 * Checks the person query, the custom-field change and the heartbeat endpoints through direct
 * requests. setUp adds department ssoqd with two persons, and only ssoqp1 has an identifier.
 * tearDown removes the persons' extra and updated rows first, then the persons and the department.
 * Each reply carries result.flag, which is 0 on success and 1 on refusal.
 */
package com.ralvalor.pams.sso.control;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralvalor.pams.WebTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A person's basic information as other systems query and change it, and the heartbeat that
 * tells whether the database answers.
 */
public class BasicInfoQueryControllerTest extends WebTest {

    @Before
    public void setUp() {
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, ORDER_FIELD) values ('ssoqd', '8888888888', 'ssoqd', '一处', '0', 2, 1)");
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, IDENTIFIER, DEP_ID, DEP_CODE, FLAG, ORDER_FIELD) values ('ssoqp1', '张三', 'ssoq1', '110101199001010011', 'ssoqd', 'ssoqd', '0', 1)");
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, DEP_ID, DEP_CODE, FLAG, ORDER_FIELD) values ('ssoqp2', '李四', 'ssoq2', 'ssoqd', 'ssoqd', '0', 2)");
    }

    @After
    public void tearDown() {
        jdbc.update("delete from T_PERSON_EXTRA where PERSON_ID like 'ssoqp%'");
        jdbc.update("delete from T_PERSON_UPDATED where PERSON_ID like 'ssoqp%'");
        jdbc.update("delete from T_PERSON where ID like 'ssoqp%'");
        jdbc.update("delete from T_DEPARTMENT where ID = 'ssoqd'");
    }

    @Test
    public void queriesAPersonByCodeOrIdentifier() throws Exception {
        // A code matches exactly one person, and the reply adds that person's department name as
        // depName.
        direct.perform(post("/basicInfoQueryController/V1/queryPerson.do").param("code", "ssoq2"))
                .andExpect(jsonPath("$.result.flag").value("0"))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].name").value("李四"))
                .andExpect(jsonPath("$.data[0].depName").value("一处"));
        direct.perform(post("/basicInfoQueryController/V1/queryPerson.do").param("identifier", "110101199001010011"))
                .andExpect(jsonPath("$.data[0].id").value("ssoqp1"));
        // Without a code or an identifier the query is refused.
        direct.perform(post("/basicInfoQueryController/V1/queryPerson.do"))
                .andExpect(jsonPath("$.result.flag").value("1"));
    }

    @Test
    public void setsAPersonsCustomFields() throws Exception {
        String path = "/sso/basicInfoModifyController/modifyPersonExtra.do";
        // A second value for the same extraCode replaces the first, and a new extraCode is added
        // beside it.
        direct.perform(post(path).contentType("application/json").content("{\"personId\":\"ssoqp1\",\"extraCode\":\"blood\",\"extraValue\":\"A\"}"))
                .andExpect(jsonPath("$.result.flag").value("0"));
        direct.perform(post(path).contentType("application/json").content("{\"personId\":\"ssoqp1\",\"extraCode\":\"blood\",\"extraValue\":\"B\"}"))
                .andExpect(jsonPath("$.result.flag").value("0"));
        direct.perform(post(path).contentType("application/json").content("{\"personId\":\"ssoqp1\",\"extraCode\":\"height\",\"extraValue\":\"180\"}"))
                .andExpect(jsonPath("$.result.flag").value("0"));
        // queryForObject needs exactly one row, so all of a person's fields live in a single DATA
        // value.
        String data = jdbc.queryForObject("select DATA from T_PERSON_EXTRA where PERSON_ID = 'ssoqp1'", String.class);
        assertEquals(true, data.contains("\"B\"") && data.contains("\"180\"") && !data.contains("\"A\""));
        // A request without extraCode is refused, and so is one for an unknown person.
        direct.perform(post(path).contentType("application/json").content("{\"personId\":\"ssoqp1\"}"))
                .andExpect(jsonPath("$.result.flag").value("1"));
        direct.perform(post(path).contentType("application/json").content("{\"personId\":\"nobody\",\"extraCode\":\"blood\"}"))
                .andExpect(jsonPath("$.result.flag").value("1"));
    }

    @Test
    public void theHeartbeatAnswersWhileTheDatabaseDoes() throws Exception {
        // Only the 200 status is checked, not the body.
        direct.perform(get("/healthcontrol/check.do")).andExpect(status().isOk());
    }
}
