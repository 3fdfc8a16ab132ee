/*
 * Checks the card history list and the index pages of the card modules. The history test inserts
 * T_DEVICE_HISTORY rows directly for two persons made by person, then queries by code prefix and
 * card type. ScmsTest's @After removes those rows through PERSON_ID. This class extends ScmsTest
 * rather than CaScmsTest, so no CA server or D_URL change is involved.
 */
package com.ralvalor.pams.scms;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/**
 * The card history list, and the card modules' pages that the menus open.
 */
public class DeviceHistoryControllerTest extends ScmsTest {

    @Test
    public void listsTheCardsWrittenAgainByHolder() throws Exception {
        person("dh01", "史一", "110101198301010041", "13400000041");
        person("dh02", "史二", "110101198301010042", "13400000042");
        // scmstdh01 and scmstdh02 are the ids that person builds from dh01 and dh02. The rows
        // differ in TYPE, 1 against 3, so the cardType filter below keeps only the second.
        jdbc.update("insert into T_DEVICE_HISTORY (ID, PERSON_ID, CARD_NUMBER, TYPE, MOBILE, PATCH_DATE, OPERATOR)"
                + " values ('scmstdh1', 'scmstdh01', 'H1', '1', '13400000041', SYSDATE, 'admin')");
        jdbc.update("insert into T_DEVICE_HISTORY (ID, PERSON_ID, CARD_NUMBER, TYPE, MOBILE, PATCH_DATE, OPERATOR)"
                + " values ('scmstdh2', 'scmstdh02', 'H2', '3', '13400000042', SYSDATE, 'admin')");
        // The code prefix dh0 matches both persons, giving a total of 2.
        JSONObject all = answerObject(post("/scms/devicehistorycontroller/query.do").param("code", "dh0")
                .param("page", "1").param("rows", "10"));
        assertEquals(2, all.getIntValue("total"));
        JSONObject tf = answerObject(post("/scms/devicehistorycontroller/query.do").param("code", "dh0")
                .param("cardType", "3").param("page", "1").param("rows", "10"));
        assertEquals(1, tf.getIntValue("total"));
        // The filtered row carries the holder's name and mobile and the operator stored in the
        // history row.
        JSONObject row = tf.getJSONArray("rows").getJSONObject(0);
        assertEquals("史二", row.getString("name"));
        assertEquals("13400000042", row.getString("mobile"));
        assertEquals("admin", row.getString("operator"));
    }

    @Test
    public void theMenusOpenTheCardModulesPages() throws Exception {
        // Each entry gives the request path, the menuId sent, and the expected view name.
        String[][] modules = {
                {"/scms/devicecontroller/index.do", "scms01", "scms/manage/default/index"},
                {"/scms/deviceaddmobilecontroller/index.do", "scms02", "scms/addmobile/default/index"},
                {"/scms/applyterminalcontroller/index.do", "scms03", "scms/applyterminal/default/index"},
                {"/scms/AuthenticationController/index.do", "scms04", "scms/authentication/default/index"},
                {"/scms/devicehistorycontroller/index.do", "scms05", "scms/devicehistory/default/index"}};
        for (String[] module : modules) {
            // mvc.perform is called directly, so the login cookie is added here.
            mvc.perform(get(module[0]).param("menuId", module[1]).param("parentId", "scms").cookie(cookie))
                    .andExpect(view().name(module[2]));
        }
    }
}
