/*
 * Registers an app through the platform's createApp form, then reads it back through the autowired
 * AppManagerService and checks that its package, its type name and a modify time came through; an
 * id that matches no app must make the service throw.
 */
package pams.function.mdp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pams.function.MdpWebTest;
import pams.function.mdp.app.bean.AppBean;
import pams.function.mdp.app.service.AppManagerService;

/**
 * An app's detail from the mobile platform, as the central report reads it.
 */
public class AppManagerServiceTest extends MdpWebTest {

    @Autowired
    private AppManagerService appManagerService;

    @Test
    public void readsAnAppsDetailAndRefusesAnUnknownApp() throws Exception {
        // The new app's id is taken from the data field of the platform's answer.
        String id = platformForm("/mdp/appManagerControl/createApp.do",
                "appName=警务通&appPackage=com.police.app&appVersion=2.1&typeId=t1&appTypeName=办公&appLogoFileName=logo.png").getString("data");
        AppBean app = appManagerService.getAppManager(id);
        assertEquals("com.police.app", app.getAppPackage());
        assertEquals("办公", app.getAppTypeName());
        assertNotNull(app.getModifyTime());
        try {
            appManagerService.getAppManager("none");
            fail();
        } catch (Exception e) {
            assertEquals("查询应用详情失败：none", e.getMessage());
        }
    }
}
