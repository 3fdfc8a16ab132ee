package pams.function;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.sso.util.HttpRequestUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import standin.mdp.MobilePlatformStandIn;

/**
 * The console's mobile-platform pages against the platform's stand-in, which listens where the
 * seed settings (MDP_SERVER_URL, UAS_SERVER_URL, prs_url) point; a session opened at a menu's
 * module page, as the console's controllers keep the operator per session.
 */
public abstract class MdpWebTest extends WebTest {

    protected static final String PLATFORM = "http://localhost:18087";

    private static MobilePlatformStandIn platform;

    protected MockHttpSession session;

    private javax.servlet.http.Cookie cookie;

    @BeforeClass
    public static void startPlatform() throws Exception {
        platform = MobilePlatformStandIn.start(18087);
    }

    @AfterClass
    public static void stopPlatform() {
        platform.stop();
    }

    @After
    public void dropOperateLogs() {
        jdbc.update("delete from T_LOGMS_USEROPERATELOG where OPERATE_CODE like 'mdp%'");
    }

    /** logs in and opens the module page of the menu in a new session */
    protected void open(String path, String menuId, String page) throws Exception {
        cookie = login();
        session = new MockHttpSession();
        mvc.perform(on(get(path).param("menuId", menuId).param("parentId", "mdp")))
                .andExpect(view().name(page));
    }

    /** the request in the session, with the operator's cookie */
    protected MockHttpServletRequestBuilder on(MockHttpServletRequestBuilder request) {
        return request.session(session).cookie(cookie);
    }

    /** a call of the mobile side to the stand-in, JSON in and out */
    protected static JSONObject platform(String path, String json) throws Exception {
        return JSONObject.parseObject(new HttpRequestUtil().postJson(PLATFORM + path, json));
    }

    /** a form call of the mobile side to the stand-in */
    protected static JSONObject platformForm(String path, String form) throws Exception {
        return JSONObject.parseObject(java.net.URLDecoder.decode(new HttpRequestUtil().post(PLATFORM + path, form), "utf-8"));
    }
}
