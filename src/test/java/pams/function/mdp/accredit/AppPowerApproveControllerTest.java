/*
 * Roaming requests are created on the platform's apply endpoint, which answers with the new id.
 * They are then handled through the console controller, in a session opened at menu mdp01. list
 * with state 0 returns pending requests. audit with state 1 approves a request and with state 2
 * refuses it. cancelPower moves an approved request to state 3.
 */
package pams.function.mdp.accredit;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Test;

import pams.function.MdpWebTest;

/**
 * App roaming requests: listed, approved or refused once, and cancelled only when approved.
 */
public class AppPowerApproveControllerTest extends MdpWebTest {

    private static final String PATH = "/accredit/appPowerApproveController/";

    @Test
    public void listsAuditsAndCancelsRoamingRequests() throws Exception {
        // Each apply call returns the id that the later audit and cancel calls need.
        String first = platformForm("/uas/empower/appRoamController/apply.do", "appId=a1&appName=警务通&personId=p1&personName=张三").getString("id");
        String second = platformForm("/uas/empower/appRoamController/apply.do", "appId=a2&appName=移动办公&personId=p2&personName=李四").getString("id");
        open(PATH + "index.do", "mdp01", "mdp/accredit/default/index");

        // Both requests are pending, listed in the order applied, so the second row is the second
        // app.
        mvc.perform(on(post(PATH + "list.do").param("page", "1").param("rows", "20").param("state", "0")))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[1].appName").value("移动办公"));
        mvc.perform(on(post(PATH + "audit.do").param("id", first).param("state", "1").param("auditOpinion", "同意")))
                .andExpect(jsonPath("$.flag").value("0"));
        mvc.perform(on(post(PATH + "audit.do").param("id", second).param("state", "2")))
                .andExpect(jsonPath("$.flag").value("0"));
        // After one approval and one refusal, nothing is left in state 0.
        mvc.perform(on(post(PATH + "list.do").param("page", "1").param("rows", "20").param("state", "0")))
                .andExpect(jsonPath("$.total").value(0));
        mvc.perform(on(post(PATH + "cancelPower.do").param("id", first)))
                .andExpect(jsonPath("$.flag").value("0"));
        // The cancelled request is now listed under state 3.
        mvc.perform(on(post(PATH + "list.do").param("page", "1").param("rows", "20").param("state", "3")))
                .andExpect(jsonPath("$.rows[0].id").value(first));
    }

    @Test
    public void refusesASecondAuditAndCancellingARefusedRequest() throws Exception {
        // appName and personName are left out, and apply still returns an id.
        String id = platformForm("/uas/empower/appRoamController/apply.do", "appId=a3&personId=p3").getString("id");
        open(PATH + "index.do", "mdp01", "mdp/accredit/default/index");
        mvc.perform(on(post(PATH + "audit.do").param("id", id).param("state", "2")))
                .andExpect(jsonPath("$.flag").value("0"));
        // A second audit of the same request answers flag 1 with the already-approved message,
        // even though the first audit was a refusal.
        mvc.perform(on(post(PATH + "audit.do").param("id", id).param("state", "1")))
                .andExpect(jsonPath("$.flag").value("1"))
                .andExpect(jsonPath("$.message").value("申请已审批"));
        // Cancelling the refused request also answers flag 1.
        mvc.perform(on(post(PATH + "cancelPower.do").param("id", id)))
                .andExpect(jsonPath("$.flag").value("1"));
    }
}
