/*
 * Checks the portal's pending-review figures against a local mobile-platform server started on a
 * free port, with the MDP_SERVER_URL setting pointed at it for the test. Two apps created there
 * make the yydsh figure 2. The kfzdsh, zydsh and aqkdsh figures need only be numbers, and yysjdsh
 * and zysqdsh must be 0.
 */
package com.ralvalor.pams.portals;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.sso.util.HttpRequestUtil;

import org.junit.Test;

import standin.mdp.MobilePlatformStandIn;

/**
 * The portal's figures of what waits for review; the apps waiting on the mobile platform (its
 * stand-in on this machine).
 */
public class ProtalsIndexControllerTest extends WebTest {

    @Test
    public void answersEachFigureAndZeroForTheOnesThatCannotBeHad() throws Exception {
        int port = freePort();
        MobilePlatformStandIn platform = MobilePlatformStandIn.start(port);
        // The saved URL is read before the try so that the finally can put it back, letting later
        // tests see the setting as it was.
        String mdpUrl = jdbc.queryForObject("select VALUE from T_SYSTEM_CONFIG where CODE = 'MDP_SERVER_URL'", String.class);
        try {
            jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = 'MDP_SERVER_URL'", "http://localhost:" + port + "/mdp");
            for (String app : new String[]{"T执法", "T巡逻"}) {
                // Each app is created over plain HTTP on the local server, so the figure read
                // below counts exactly these two.
                new HttpRequestUtil().post("http://localhost:" + port + "/mdp/appManagerControl/createApp.do", "appName=" + app);
            }
            mvc.perform(get("/protals/portalsindexcontroller/getDbsj.do").cookie(cookie))
                    .andExpect(jsonPath("$.yydsh").value(2))
                    .andExpect(jsonPath("$.kfzdsh").isNumber())
                    .andExpect(jsonPath("$.zydsh").isNumber())
                    .andExpect(jsonPath("$.aqkdsh").isNumber())
                    .andExpect(jsonPath("$.yysjdsh").value(0))
                    .andExpect(jsonPath("$.zysqdsh").value(0));
        } finally {
            // The server is stopped and the setting restored even when an expectation fails.
            platform.stop();
            jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = 'MDP_SERVER_URL'", mdpUrl);
        }
    }
}
