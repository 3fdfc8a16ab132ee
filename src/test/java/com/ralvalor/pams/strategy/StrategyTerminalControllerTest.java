package com.ralvalor.pams.strategy;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ralvalor.pams.WebTest;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Single terminals on the white and black lists.
 */
public class StrategyTerminalControllerTest extends WebTest {

    private static final String BASE = "/strategy/StrategyTerminalController";

    private Cookie cookie;

    @Before
    public void logIn() throws Exception {
        cookie = login();
    }

    @After
    public void tearDown() {
        jdbc.update("delete from T_ZZ_STRATEGY_TERMINAL where TERMINAL_VALUE like 'T%'");
    }

    private String idOf(String value) {
        return jdbc.queryForObject("select ID from T_ZZ_STRATEGY_TERMINAL where TERMINAL_VALUE = ?", String.class, value);
    }

    @Test
    public void listsTerminalsByTheirMarksAndEditsSwitchesAndDeletesThem() throws Exception {
        mvc.perform(get(BASE + "/blackIndex.do").param("menuId", "strategy03").param("parentId", "strategy").cookie(cookie))
                .andExpect(view().name("strategy/terminal/default/blackIndex"));
        mvc.perform(get(BASE + "/toAdd.do").param("type", "2").cookie(cookie)).andExpect(model().attribute("type", "2"));
        mvc.perform(post(BASE + "/add.do").param("type", "2").param("terminalType", "IMEI").param("terminalValue", "T860000000000009")
                .param("state", "0").cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("0"));
        mvc.perform(post(BASE + "/add.do").param("type", "1").param("terminalType", "CARD_ID").param("terminalValue", "Tcard-0002")
                .cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("0"));
        mvc.perform(post(BASE + "/add.do").param("type", "1").param("terminalType", "IMSI").cookie(cookie))
                .andExpect(jsonPath("$.rtnCode").value("1"));

        // new entries are enabled; the lists are found by their type and by the terminal's marks
        mvc.perform(post(BASE + "/queryList.do").param("page", "1").param("rows", "10").cookie(cookie))
                .andExpect(jsonPath("$.total").value(2));
        mvc.perform(post(BASE + "/queryList.do").param("page", "1").param("rows", "10").param("type", "2").param("state", "1").cookie(cookie))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].terminalValue").value("T860000000000009"));
        mvc.perform(post(BASE + "/queryList.do").param("page", "1").param("rows", "10").param("type", "1")
                .param("imei", "T860000000000009").param("cardId", "Tcard-0002").cookie(cookie))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].terminalType").value("CARD_ID"));

        String id = idOf("Tcard-0002");
        mvc.perform(get(BASE + "/toEdit.do").param("id", id).cookie(cookie)).andExpect(model().attributeExists("bean"));
        mvc.perform(post(BASE + "/edit.do").param("id", id).param("terminalType", "IMSI").param("terminalValue", "T460001234567890")
                .param("type", "2").cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("0"));
        assertEquals("1", jdbc.queryForObject("select TYPE from T_ZZ_STRATEGY_TERMINAL where ID = ?", String.class, id));
        mvc.perform(post(BASE + "/changeState.do").param("id", id).param("state", "0").cookie(cookie))
                .andExpect(jsonPath("$.rtnCode").value("0"));
        mvc.perform(post(BASE + "/queryList.do").param("page", "1").param("rows", "10").param("imsi", "T460001234567890")
                .param("state", "1").cookie(cookie)).andExpect(jsonPath("$.total").value(0));

        mvc.perform(post(BASE + "/delete.do").param("id", id).cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("0"));
        mvc.perform(post(BASE + "/delete.do").param("id", id).cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("1"));
    }
}
