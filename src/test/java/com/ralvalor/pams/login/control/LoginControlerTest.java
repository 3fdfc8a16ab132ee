package com.ralvalor.pams.login.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.common.token.TokenFactory;
import com.ralvalor.pams.login.entity.Operator;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The console's way in, through the filters as web.xml chains them.
 */
public class LoginControlerTest extends WebTest {

    @Autowired
    private TokenFactory tokenFactory;

    @After
    public void tearDown() {
        jdbc.update("update T_PERSON set LOGIN_ERROR_TIMES = 0 where CODE = 'admin'");
    }

    @Test
    public void logsInWithTheOperatorsMenus() throws Exception {
        Cookie cookie = login();
        Operator operator = tokenFactory.getOperator().get(cookie.getValue());
        assertEquals("admin", operator.getPerson().getCode());
        assertEquals("bims", operator.getTopFunctions().get(0).getId());
        assertEquals("/bims/DepManageControler/", operator.getTopMenu().get("bims").getChildren().get("bims01").getLink());
    }

    @Test
    public void refusesAWrongPasswordAndAnEmptyField() throws Exception {
        mvc.perform(post(LOGIN).param("userName", "admin").param("password", "wrong"))
                .andExpect(view().name("login/login"))
                .andExpect(model().attribute("errMsg", "用户名或密码错误"))
                .andExpect(cookie().doesNotExist("operator"));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                "select LOGIN_ERROR_TIMES from T_PERSON where CODE = 'admin'", Integer.class));
        mvc.perform(post(LOGIN).param("userName", "admin").param("password", ""))
                .andExpect(model().attribute("errMsg", "请输入用户名和密码"));
    }

    @Test
    public void logoutDropsTheTokenAndTheNextPageAsksForTheLogin() throws Exception {
        Cookie cookie = login();
        mvc.perform(get("/login/loginControler/loginOut.do").cookie(cookie))
                .andExpect(redirectedUrl("login.do"))
                .andExpect(cookie().maxAge("operator", 0));
        assertNull(tokenFactory.getOperator().get(cookie.getValue()));
        mvc.perform(get("/bims/DepManageControler/index.do").cookie(cookie))
                .andExpect(redirectedUrl("/pams" + LOGIN));
    }

    @Test
    public void rolePowerFiltersLetsTheMenusModulesThroughOnly() throws Exception {
        Cookie cookie = login();
        assertNotNull(cookie);
        mvc.perform(get("/bims/DepManageControler/index.do").cookie(cookie)).andExpect(status().isOk());
        mvc.perform(get("/smcs/report/index.do").cookie(cookie)).andExpect(redirectedUrl("/pams/view/error/noPower.html"));
    }
}
