/*
 * Drives the health-check endpoint through a MockMvc built over the web context, which the Spring
 * runner assembles as a parent from applicationContext.xml and a child from spring-mvc.xml. Each
 * test sends a GET to /sys/health/check.do and asserts on the JSON answer: one database entry by
 * default, a second redis entry when the cluster.switch system property is 1, and an empty body
 * when is_check=1 is sent. The property is cleared after every test so cluster mode cannot leak
 * into the next one.
 */
package com.ralvalor.pams.sso.control;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("003_pams/src/main/webapp")
@ContextHierarchy({
        @ContextConfiguration("classpath:applicationContext.xml"),
        @ContextConfiguration("classpath:spring-mvc.xml")})
public class CheckControllerTest {

    @Autowired
    private WebApplicationContext context;

    private MockMvc mvc;

    @Before
    public void setUp() {
        // Built here rather than in a field initializer, because the context field is injected
        // only after the test instance is constructed.
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
    }

    @After
    public void tearDown() {
        System.clearProperty("cluster.switch");
    }

    @Test
    public void checksTheDatabase() throws Exception {
        mvc.perform(get("/sys/health/check.do"))
                .andExpect(jsonPath("$.flag").value("1"))
                .andExpect(jsonPath("$.system").value("pams"))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].checkType").value("oracle"))
                .andExpect(jsonPath("$.data[0].address").value("jdbc:h2:mem:pams;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE"))
                .andExpect(jsonPath("$.data[0].checkStatus").value(1));
    }

    @Test
    public void clusterModeChecksRedisTooAndReportsItsFailure() throws Exception {
        // The shared context has already started by now, so this test relies on the switch being
        // read at request time.
        System.setProperty("cluster.switch", "1");
        mvc.perform(get("/sys/health/check.do"))
                .andExpect(jsonPath("$.flag").value("1"))
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[1].checkType").value("redis"))
                .andExpect(jsonPath("$.data[1].address").value("127.0.0.1:1"))
                .andExpect(jsonPath("$.data[1].checkStatus").value(2))
                .andExpect(jsonPath("$.data[1].tips.length()").value(4));
    }

    @Test
    public void isCheckOneSkipsTheChecks() throws Exception {
        // With is_check=1 the endpoint skips the checks and answers with an empty body.
        mvc.perform(get("/sys/health/check.do").param("is_check", "1"))
                .andExpect(content().string(""));
    }
}
