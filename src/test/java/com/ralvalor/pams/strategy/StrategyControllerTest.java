package com.ralvalor.pams.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.strategy.bean.StrategyMainBean;
import com.ralvalor.pams.strategy.entity.StrategyMain;
import com.ralvalor.pams.strategy.service.StrategyMainService;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Main strategies and their details, as the strategy page and the access check use them.
 */
public class StrategyControllerTest extends WebTest {

    private static final String BASE = "/strategy/StrategyController";

    @Autowired
    private StrategyMainService strategyMainService;

    private Cookie cookie;

    @Before
    public void logIn() throws Exception {
        cookie = login();
    }

    @After
    public void tearDown() {
        jdbc.update("delete from T_ZZ_STRATEGY_INFO where STRATEGY_MAIN_ID in (select ID from T_ZZ_STRATEGY_MAIN where NAME like 'T策略%')");
        jdbc.update("delete from T_ZZ_STRATEGY_MAIN where NAME like 'T策略%'");
    }

    private String idOf(String name) {
        return jdbc.queryForObject("select ID from T_ZZ_STRATEGY_MAIN where NAME = ?", String.class, name);
    }

    @Test
    public void addsListsEditsDetailsSwitchesAndDeletesMainStrategies() throws Exception {
        mvc.perform(get(BASE + "/index.do").param("menuId", "strategy01").param("parentId", "strategy").cookie(cookie))
                .andExpect(view().name("strategy/strategy/default/index"));
        for (String name : new String[]{"T策略安卓", "T策略苹果"}) {
            mvc.perform(post(BASE + "/addMain.do").param("name", name).param("type", "2").param("state", "0").cookie(cookie))
                    .andExpect(jsonPath("$.rtnCode").value("0"));
        }
        mvc.perform(post(BASE + "/addMain.do").param("name", " ").cookie(cookie))
                .andExpect(jsonPath("$.rtnCode").value("1"));
        // a new strategy is always an enabled white list, whatever the form sent
        mvc.perform(post(BASE + "/queryList.do").param("page", "1").param("rows", "10").param("name", "T策略").cookie(cookie))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[0].type").value("1"))
                .andExpect(jsonPath("$.rows[1].state").value("1"));
        mvc.perform(post(BASE + "/queryList.do").param("rows", "10").cookie(cookie)).andExpect(content().string("{}"));

        String id = idOf("T策略安卓");
        StrategyMain main = (StrategyMain) mvc.perform(get(BASE + "/toEditMain.do").param("id", id).cookie(cookie))
                .andReturn().getModelAndView().getModel().get("main");
        assertEquals("T策略安卓", main.getName());
        mvc.perform(post(BASE + "/editMain.do").param("id", id).param("name", "T策略安卓终端").cookie(cookie))
                .andExpect(jsonPath("$.rtnCode").value("0"));
        mvc.perform(post(BASE + "/addStrategyInfo.do").param("id", id)
                .param("infoList[0].strategyMainId", id).param("infoList[0].type", "TERMINAL_TYPE")
                .param("infoList[0].operator", "=").param("infoList[0].strategy", "ANDROID")
                .param("infoList[1].strategyMainId", id).param("infoList[1].type", "CARD_TYPE")
                .param("infoList[1].operator", "<>").param("infoList[1].strategy", "2").cookie(cookie))
                .andExpect(jsonPath("$.rtnCode").value("0"));
        assertEquals("TERMINAL_TYPE=ANDROID and CARD_TYPE<>2 ",
                jdbc.queryForObject("select STRATEGY from T_ZZ_STRATEGY_MAIN where ID = ?", String.class, id));
        mvc.perform(get(BASE + "/queryStrategyList.do").param("id", id).cookie(cookie)).andExpect(jsonPath("$.total").value(2));
        // an empty detail list is refused and keeps the details
        mvc.perform(post(BASE + "/addStrategyInfo.do").param("id", id).cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("1"));
        mvc.perform(get(BASE + "/queryStrategyList.do").param("id", id).cookie(cookie)).andExpect(jsonPath("$.total").value(2));

        mvc.perform(post(BASE + "/changeState.do").param("id", id).param("state", "0").cookie(cookie))
                .andExpect(jsonPath("$.rtnCode").value("0"));
        mvc.perform(post(BASE + "/queryList.do").param("page", "1").param("rows", "10").param("name", "T策略").param("state", "0").cookie(cookie))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].name").value("T策略安卓终端"));

        mvc.perform(post(BASE + "/delete.do").param("id", id).cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("0"));
        mvc.perform(post(BASE + "/delete.do").param("id", id).cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("1"));
        assertEquals(Integer.valueOf(0), jdbc.queryForObject(
                "select count(*) from T_ZZ_STRATEGY_INFO where STRATEGY_MAIN_ID = ?", Integer.class, id));
    }

    @Test
    public void theAccessCheckFindsEnabledStrategiesByTheirConditions() throws Exception {
        mvc.perform(post(BASE + "/addMain.do").param("name", "T策略安卓").cookie(cookie));
        mvc.perform(post(BASE + "/addMain.do").param("name", "T策略苹果").cookie(cookie));
        String android = idOf("T策略安卓");
        String ios = idOf("T策略苹果");
        jdbc.update("update T_ZZ_STRATEGY_MAIN set STRATEGY = 'TERMINAL_TYPE=ANDROID and CARD_TYPE=1 ' where ID = ?", android);
        jdbc.update("update T_ZZ_STRATEGY_MAIN set STRATEGY = 'TERMINAL_TYPE=IOS ' where ID = ?", ios);

        // an ANDROID terminal with card type 1: the release terms match the first strategy, the
        // second holds an intercepted term (TERMINAL_TYPE<>ANDROID would be IOS's own condition)
        StrategyMainBean query = new StrategyMainBean();
        query.setState("1");
        query.setReleaseStrategyList(Arrays.asList("TERMINAL_TYPE=ANDROID", "CARD_TYPE=1"));
        query.setInterceptStrategyList(Arrays.asList("TERMINAL_TYPE<>ANDROID", "CARD_TYPE<>1"));
        List<StrategyMain> list = strategyMainService.queryList(query, null);
        assertTrue(list.stream().anyMatch(m -> m.getId().equals(android)));

        query.setReleaseStrategyList(Arrays.asList("TERMINAL_TYPE=IOS"));
        query.setInterceptStrategyList(Arrays.asList("TERMINAL_TYPE<>IOS"));
        list = strategyMainService.queryList(query, null);
        assertTrue(list.stream().anyMatch(m -> m.getId().equals(ios)));

        mvc.perform(post(BASE + "/changeState.do").param("id", ios).param("state", "0").cookie(cookie));
        list = strategyMainService.queryList(query, null);
        assertTrue(list.stream().noneMatch(m -> m.getId().equals(ios)));
    }
}
