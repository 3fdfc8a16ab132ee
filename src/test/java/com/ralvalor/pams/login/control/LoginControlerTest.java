package com.ralvalor.pams.login.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ralvalor.pams.common.filter.RolePowerFilters;
import com.ralvalor.pams.common.filter.SafeFilters;
import com.ralvalor.pams.common.filter.SsoFilters;
import com.ralvalor.pams.common.token.TokenFactory;
import com.ralvalor.pams.login.entity.Operator;

import javax.servlet.Filter;
import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The console's way in, through the filters as web.xml chains them.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("003_pams/src/main/webapp")
@ContextHierarchy({
        @ContextConfiguration("classpath:applicationContext.xml"),
        @ContextConfiguration("classpath:spring-mvc.xml")})
public class LoginControlerTest {

    private static final String LOGIN = "/login/loginControler/login.do";

    @Autowired
    private WebApplicationContext context;

    @Autowired
    private TokenFactory tokenFactory;

    @Autowired
    private JdbcTemplate jdbc;

    private MockMvc mvc;

    @Before
    public void setUp() throws Exception {
        MockFilterConfig sso = new MockFilterConfig(context.getServletContext());
        sso.addInitParameter("logoutUrl", "login.do");
        Filter[] filters = {new SsoFilters(), new SafeFilters(), new RolePowerFilters()};
        for (Filter filter : filters) {
            filter.init(filter instanceof SsoFilters ? sso : new MockFilterConfig(context.getServletContext()));
        }
        mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(filters).build();
    }

    @After
    public void tearDown() {
        jdbc.update("update T_PERSON set LOGIN_ERROR_TIMES = 0 where CODE = 'admin'");
    }

    /** requests under the context path, as the filters expect */
    private static MockHttpServletRequestBuilder get(String path) {
        return MockMvcRequestBuilders.get("/pams" + path).contextPath("/pams");
    }

    private static MockHttpServletRequestBuilder post(String path) {
        return MockMvcRequestBuilders.post("/pams" + path).contextPath("/pams");
    }

    private Cookie login() throws Exception {
        return mvc.perform(post(LOGIN).param("userName", "admin").param("password", "admin123"))
                .andExpect(view().name("login/main"))
                .andReturn().getResponse().getCookie("operator");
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
        // no handler stands at this menu's address yet: the filters let it through to a 404
        mvc.perform(get("/bims/DepManageControler/index.do").cookie(cookie)).andExpect(status().isNotFound());
        mvc.perform(get("/smcs/report/index.do").cookie(cookie)).andExpect(redirectedUrl("/pams/view/error/noPower.html"));
    }
}
