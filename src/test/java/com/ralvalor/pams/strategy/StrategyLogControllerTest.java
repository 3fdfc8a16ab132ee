package com.ralvalor.pams.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.strategy.entity.StrategyLog;
import com.ralvalor.pams.strategy.service.StrategyLogService;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The terminals the strategies stopped, and the strategies and list entries made from them.
 */
public class StrategyLogControllerTest extends WebTest {

    private static final String BASE = "/strategy/StrategyLogController";

    @Autowired
    private StrategyLogService strategyLogService;

    private Cookie cookie;

    @Before
    public void logIn() throws Exception {
        cookie = login();
    }

    @After
    public void tearDown() {
        jdbc.update("delete from T_ZZ_STRATEGY_LOG where IMEI like 'T86%'");
        jdbc.update("delete from T_ZZ_STRATEGY_INFO where STRATEGY_MAIN_ID in (select ID from T_ZZ_STRATEGY_MAIN where NAME like 'T放行%')");
        jdbc.update("delete from T_ZZ_STRATEGY_MAIN where NAME like 'T放行%'");
    }

    private static StrategyLog log(String imei, String cardId) {
        StrategyLog log = new StrategyLog();
        log.setTerminalType("ANDROID");
        log.setImei(imei);
        log.setImsi("460001234567890");
        log.setCardId(cardId);
        log.setCardType("1");
        log.setOsVersion("9.0");
        return log;
    }

    private String idOf(String imei) {
        return jdbc.queryForObject("select ID from T_ZZ_STRATEGY_LOG where IMEI = ?", String.class, imei);
    }

    @Test
    public void logsStoppedTerminalsOnceAndMakesStrategiesFromThem() throws Exception {
        strategyLogService.add(log("T860000000000001", "card01"));
        strategyLogService.add(log("T860000000000002", "card02"));
        // the same terminal again only refreshes its entry
        strategyLogService.add(log("T860000000000001", "card01"));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject(
                "select count(*) from T_ZZ_STRATEGY_LOG where IMEI like 'T86%'", Integer.class));

        mvc.perform(get(BASE + "/index.do").param("menuId", "strategy02").param("parentId", "strategy").cookie(cookie))
                .andExpect(view().name("strategy/strategyLog/default/index"));
        mvc.perform(post(BASE + "/queryList.do").param("page", "1").param("rows", "10").param("imei", "T8600").cookie(cookie))
                .andExpect(jsonPath("$.total").value(2));
        mvc.perform(post(BASE + "/queryList.do").param("page", "1").param("rows", "10").param("cardId", "card02").cookie(cookie))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].imei").value("T860000000000002"));

        String id = idOf("T860000000000001");
        mvc.perform(get(BASE + "/toAddStrategy.do").param("id", id).cookie(cookie))
                .andExpect(model().attributeExists("entity"));
        mvc.perform(post(BASE + "/addStrategy.do").param("name", "T放行安卓")
                .param("infoList[0].type", "TERMINAL_TYPE").param("infoList[0].operator", "=").param("infoList[0].strategy", "ANDROID")
                .param("infoList[1].type", "OS_VERSION").param("infoList[1].operator", "=").param("infoList[1].strategy", "9.0")
                .cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("0"));
        assertEquals("TERMINAL_TYPE=ANDROID and OS_VERSION=9.0 ", jdbc.queryForObject(
                "select STRATEGY from T_ZZ_STRATEGY_MAIN where NAME = 'T放行安卓' and STATE = '1' and TYPE = '1'", String.class));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("select count(*) from T_ZZ_STRATEGY_INFO i, T_ZZ_STRATEGY_MAIN m"
                + " where i.STRATEGY_MAIN_ID = m.ID and m.NAME = 'T放行安卓'", Integer.class));
        // a strategy needs a name
        mvc.perform(post(BASE + "/addStrategy.do").param("infoList[0].type", "TERMINAL_TYPE").param("infoList[0].operator", "=")
                .param("infoList[0].strategy", "IOS").cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("1"));

        mvc.perform(get(BASE + "/toAddWhiteList.do").param("id", id).param("type", "2").cookie(cookie))
                .andExpect(view().name("strategy/log/default/addWhiteList")).andExpect(model().attribute("type", "2"));

        mvc.perform(post(BASE + "/delete.do").param("id", id).cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("0"));
        mvc.perform(post(BASE + "/delete.do").param("id", id).cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("1"));
        mvc.perform(post(BASE + "/clear.do").cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("0"));
        assertTrue(jdbc.queryForList("select ID from T_ZZ_STRATEGY_LOG").isEmpty());
    }
}
