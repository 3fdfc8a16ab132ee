/*
 * Checks the console's login, logout and access control by sending requests through the filter
 * chain WebTest sets up. login from WebTest yields the operator cookie, whose value is the key
 * under which TokenFactory holds the logged-in Operator. The tests read menus from that Operator,
 * then open pages carrying the cookie. A wrong password raises admin's LOGIN_ERROR_TIMES, which
 * teardown sets back to zero after every test.
 */
package com.ralvalor.pams.login.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.common.token.TokenFactory;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.upms.entity.SysPower;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.web.servlet.ModelAndView;

/**
 * The console's way in, through the filters as web.xml chains them.
 */
public class LoginControlerTest extends WebTest {

    @Autowired
    private TokenFactory tokenFactory;

    @After
    public void tearDown() {
        // The wrong-password test leaves the counter at 1 in the database, so it is reset for
        // later logins.
        jdbc.update("update T_PERSON set LOGIN_ERROR_TIMES = 0 where CODE = 'admin'");
    }

    @Test
    public void logsInWithTheOperatorsMenus() throws Exception {
        Cookie cookie = login();
        // The cookie value is the key that the token factory maps to the Operator.
        Operator operator = tokenFactory.getOperator().get(cookie.getValue());
        assertEquals("admin", operator.getPerson().getCode());
        assertEquals("bims", operator.getTopFunctions().get(0).getId());
        // The top menu is keyed by module id and its children by menu id. bims01 links to a
        // controller's base path, to which pages append the action.
        assertEquals("/bims/DepManageControler/", operator.getTopMenu().get("bims").getChildren().get("bims01").getLink());
    }

    @Test
    public void refusesAWrongPasswordAndAnEmptyField() throws Exception {
        // A failed login renders the login view again with an error message and sets no operator
        // cookie.
        mvc.perform(post(LOGIN).param("userName", "admin").param("password", "wrong"))
                .andExpect(view().name("login/login"))
                .andExpect(model().attribute("errMsg", "用户名或密码错误"))
                .andExpect(cookie().doesNotExist("operator"));
        // One failure from the reset value of 0 leaves the count at 1.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                "select LOGIN_ERROR_TIMES from T_PERSON where CODE = 'admin'", Integer.class));
        // An empty password gets a different message from a wrong one.
        mvc.perform(post(LOGIN).param("userName", "admin").param("password", ""))
                .andExpect(model().attribute("errMsg", "请输入用户名和密码"));
    }

    @Test
    public void logoutDropsTheTokenAndTheNextPageAsksForTheLogin() throws Exception {
        Cookie cookie = login();
        // Logout expires the cookie with max age 0 and redirects relative to login.do.
        mvc.perform(get("/login/loginControler/loginOut.do").cookie(cookie))
                .andExpect(redirectedUrl("login.do"))
                .andExpect(cookie().maxAge("operator", 0));
        assertNull(tokenFactory.getOperator().get(cookie.getValue()));
        // The old cookie value no longer maps to an operator, so the filters redirect to the login
        // page under /pams.
        mvc.perform(get("/bims/DepManageControler/index.do").cookie(cookie))
                .andExpect(redirectedUrl("/pams" + LOGIN));
    }

    @Test
    public void rolePowerFiltersLetsTheMenusModulesThroughOnly() throws Exception {
        Cookie cookie = login();
        assertNotNull(cookie);
        mvc.perform(get("/bims/DepManageControler/index.do").cookie(cookie)).andExpect(status().isOk());
        // This module is outside admin's powers, so the request goes to the no-power page instead
        // of the handler.
        mvc.perform(get("/smcs/report/index.do").cookie(cookie)).andExpect(redirectedUrl("/pams/view/error/noPower.html"));
    }

    @Test
    public void everyMenuOfTheMainPageOpensItsPage() throws Exception {
        // the main page's own pages of the modules that have no index.do
        String main = new String(Files.readAllBytes(Paths.get("003_pams/src/main/webapp/WEB-INF/view/login/main.jsp")),
                StandardCharsets.UTF_8);
        Map<String, String> pages = new HashMap<String, String>();
        // Collects main.jsp entries written as 'menuId': 'page.do'; those menus open that page
        // instead of index.do.
        for (Matcher page = Pattern.compile("'(\\w+)': '(\\w+\\.do)'").matcher(main); page.find(); ) {
            pages.put(page.group(1), page.group(2));
        }
        Cookie cookie = login();
        Operator operator = tokenFactory.getOperator().get(cookie.getValue());
        for (SysPower top : operator.getTopFunctions()) {
            for (SysPower menu : top.getChildrenList()) {
                // A menu linked to /bims/DepManageControler/ with no entry, for example, opens
                // /bims/DepManageControler/index.do.
                String address = menu.getLink() + (pages.containsKey(menu.getId()) ? pages.get(menu.getId()) : "index.do");
                MvcResult opened = mvc.perform(get(address).cookie(cookie).param("menuId", menu.getId())
                        .param("parentId", top.getId())).andExpect(status().isOk()).andReturn();
                assertNull(address, opened.getResponse().getRedirectedUrl());
                ModelAndView page = opened.getModelAndView();
                // A page counts as opened when it answers 200, is not redirected and does not use
                // the error view. A null ModelAndView, meaning a body written directly, passes.
                assertTrue(address, page == null || !"error/error".equals(page.getViewName()));
            }
        }
        // main.jsp is expected to list exactly five such pages.
        assertEquals(5, pages.size());
    }

    @Test
    public void aSecondLoginInTheSameBrowserSeesThePersons() throws Exception {
        // One session spans both rounds, like a browser that keeps its session after logging out.
        MockHttpSession session = new MockHttpSession();
        for (int round = 0; round < 2; round++) {
            MvcResult login = mvc.perform(post(LOGIN).session(session).param("userName", "admin").param("password", "admin123"))
                    .andReturn();
            Cookie cookie = login.getResponse().getCookie("operator");
            // Keeps the session the login request ended with, so the next request and the second
            // round use it.
            session = (MockHttpSession) login.getRequest().getSession();
            // Each round, the user list must still find admin, the second time after a logout in
            // the same session.
            mvc.perform(post("/bims/UserManageControler/queryUseList.do").cookie(cookie).session(session)
                    .param("depId", "8888888888").param("isContain", "true").param("code", "admin").param("page", "1")
                    .param("rows", "10"))
                    .andExpect(jsonPath("$.rows[0].code").value("admin"));
            mvc.perform(get("/login/loginControler/loginOut.do").cookie(cookie).session(session));
        }
    }
}
