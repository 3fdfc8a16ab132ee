package com.ralvalor.pams;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ralvalor.pams.common.filter.RolePowerFilters;
import com.ralvalor.pams.common.filter.SafeFilters;
import com.ralvalor.pams.common.filter.SsoFilters;

import javax.servlet.Filter;
import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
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
 * The program's two Spring contexts as web.xml starts them, and MockMvc through its filters:
 * requests go under the context path /pams, and login() signs in the seed administrator.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("003_pams/src/main/webapp")
@ContextHierarchy({
        @ContextConfiguration("classpath:applicationContext.xml"),
        @ContextConfiguration("classpath:spring-mvc.xml")})
public abstract class WebTest {

    protected static final String LOGIN = "/login/loginControler/login.do";

    @Autowired
    protected WebApplicationContext context;

    @Autowired
    @Qualifier("jdbcTemplate")
    protected JdbcTemplate jdbc;

    protected MockMvc mvc;

    @Before
    public void setUpMvc() throws Exception {
        MockFilterConfig sso = new MockFilterConfig(context.getServletContext());
        sso.addInitParameter("logoutUrl", "login.do");
        Filter[] filters = {new SsoFilters(), new SafeFilters(), new RolePowerFilters()};
        for (Filter filter : filters) {
            filter.init(filter instanceof SsoFilters ? sso : new MockFilterConfig(context.getServletContext()));
        }
        mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(filters).build();
    }

    protected static MockHttpServletRequestBuilder get(String path) {
        return MockMvcRequestBuilders.get("/pams" + path).contextPath("/pams");
    }

    protected static MockHttpServletRequestBuilder post(String path) {
        return MockMvcRequestBuilders.post("/pams" + path).contextPath("/pams");
    }

    /** the seed administrator's operator cookie */
    protected Cookie login() throws Exception {
        return mvc.perform(post(LOGIN).param("userName", "admin").param("password", "admin123"))
                .andExpect(view().name("login/main"))
                .andReturn().getResponse().getCookie("operator");
    }
}
