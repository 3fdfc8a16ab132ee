/*
 * Calls CommonTreeController's JSON endpoints through the web setup that BimsWebTest provides.
 * Before each test it seeds two departments under ROOT, where the second is a child of the first
 * and has DISPLAY_STATE '0', plus one person in each and a group holding the first person. The
 * tree helper runs a request and parses the reply as a JSON array. The tests then check node ids,
 * texts, states and checked flags. Further tests check which tree paths the filters forward
 * without a login, and how the choice dialog is built from an items string.
 */
package com.ralvalor.pams.common.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.bims.control.BimsWebTest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.web.servlet.ModelAndView;

/**
 * The trees and lists the console's pages ask for: codes, departments, persons, groups, roles.
 */
public class CommonTreeControllerTest extends BimsWebTest {

    private static final String TREE = "/common/CommonTreeController/";

    @Before
    public void departmentsAndPersons() {
        // T9D1 hangs under ROOT, so opening T9D1 should yield T9D2 and the person T9P1.
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, ORDER_FIELD) values ('T9D1', ?, '991', '测试甲', '0', 2, 1)", ROOT);
        // T9D2 and T9P2 carry DISPLAY_STATE '0'. These are the rows the ZT variants are expected
        // to drop.
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, ORDER_FIELD, DISPLAY_STATE) values ('T9D2', 'T9D1', '992', '测试乙', '0', 3, 2, '0')");
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, DEP_ID, DEP_CODE, POLICE, FLAG) values ('T9P1', '测试张', 'T9401', 'T9D1', '991', '01', '0')");
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, DEP_ID, DEP_CODE, POLICE, FLAG, DISPLAY_STATE) values ('T9P2', '测试李', 'T9402', 'T9D2', '992', '02', '0', '0')");
        jdbc.update("insert into T_BIMS_GROUP (ID, NAME, DEP_ID, FLAG, MANAGE_FLAG, ORDER_FIELD) values ('T9G', '测试组', 'T9D1', '0', '1', 1)");
        // This membership is why the group comes back checked for T9P1, and why T9P1 is the node
        // listed under T9G.
        jdbc.update("insert into T_BIMS_GROUP_PERSON (GROUP_ID, PERSON_ID) values ('T9G', 'T9P1')");
    }

    /**
     * call and text come from BimsWebTest; every endpoint used with this helper answers with a
     * JSON list.
     */
    private JSONArray tree(String path, String... params) throws Exception {
        return JSONArray.parseArray(text(call(TREE + path, params)));
    }

    @Test
    public void answersDepartmentsPersonsGroupsAndCodes() throws Exception {
        JSONArray roots = tree("getDepJson.do");
        assertEquals(ROOT, roots.getJSONObject(0).getString("id"));
        assertEquals("closed", roots.getJSONObject(0).getString("state"));
        // With an id, the answer holds that department's children; T9D1's only child department is
        // T9D2.
        JSONObject first = tree("getDepJson.do", "id", "T9D1").getJSONObject(0);
        assertEquals("测试乙", first.getString("text"));
        // (the no-login trees answer past the filters: direct)
        assertEquals("[]", direct.perform(call(TREE + "getDepJsonZT.do", "id", "T9D1")).andReturn().getResponse().getContentAsString());

        // a department opens to its children and its persons; the ZT tree leaves the hidden out
        JSONArray opened = tree("getDepAndPersonJson.do", "id", "T9D1");
        // Two nodes come back: the child department first, then T9P1, whose attributes.type marks
        // it as a person.
        assertEquals(2, opened.size());
        assertEquals("person", opened.getJSONObject(1).getJSONObject("attributes").getString("type"));
        assertEquals(1, tree("getDepAndPersonJsonZT.do", "id", "T9D1").size());
        // The path to T9D2 comes back nested from the top. Two levels down the first branch is the
        // requested department, flagged checked.
        JSONArray path = tree("getParentDepJson.do", "ids", "T9D2");
        JSONObject down = path.getJSONObject(0).getJSONArray("children").getJSONObject(0);
        assertTrue(down.getJSONArray("children").getJSONObject(0).getBooleanValue("checked"));

        // Both seeded persons match the name, and limit 1 keeps only the first, the one coded
        // T9401.
        assertEquals("T9401", tree("getPersonsJsonByName.do", "q", "测试", "limit", "1").getJSONObject(0).getString("code"));
        // Both seeded codes start with T940, so both persons match.
        assertEquals(2, tree("getPersonsJsonByCodeOrName.do", "q", "T940", "limit", "5").size());
        assertEquals(1, tree("getPersonJsonZT.do", "name", "测试", "maxNum", "5").size());
        assertEquals("测试甲", tree("getDepsJsonByName.do", "q", "测试甲", "limit", "5").getJSONObject(0).getString("name"));

        // personId decides which groups come back checked; T9P1 belongs to T9G.
        JSONObject group = tree("queryGroupListForSelect.do", "personId", "T9P1").getJSONObject(0);
        assertEquals("测试组", group.getString("text"));
        assertTrue(group.getBooleanValue("checked"));
        assertEquals("T9P1", tree("queryGroupListForTree.do", "id", "T9G").getJSONObject(0).getString("id"));

        assertEquals("男", tree("getChild.do", "type", "sex").getJSONObject(0).getString("text"));
        // A single value is answered as a JSON string, hence the quotes around the text.
        assertEquals("\"女\"", text(call(TREE + "getCommonCodeValueByCodeUnderType.do", "type", "sex", "code", "2")));
        // The first role listed comes back checked for person '0'.
        JSONObject role = tree("getSysRoleList.do", "personId", "0").getJSONObject(0);
        assertEquals("系统管理员", role.getString("text"));
        assertTrue(role.getBooleanValue("checked"));
    }

    @Test
    public void theTreesOfOtherSystemsNeedNoLogin() throws Exception {
        // the filters hand them on to their handler, which MockMvc does not follow: direct answers
        for (String path : new String[]{"getDepJson2.do", "getDepJsonZT.do", "getDepAndPersonJsonNoLoginZT.do"}) {
            // Without a login, these paths are forwarded to themselves instead of being redirected
            // to the login page.
            assertEquals(TREE + path, mvc.perform(post(TREE + path)).andReturn().getResponse().getForwardedUrl());
            // direct runs the handler itself; with personId '0', each of these trees answers with
            // ROOT as its first node.
            String answer = direct.perform(post(TREE + path).param("personId", "0")).andReturn().getResponse().getContentAsString();
            assertEquals(path, ROOT, JSONArray.parseArray(answer).getJSONObject(0).getString("id"));
        }
        // A tree outside that set still sends a caller without a login to the login page under the
        // /pams context.
        assertEquals("/pams" + LOGIN, mvc.perform(post(TREE + "getDepJson.do")).andReturn().getResponse().getRedirectedUrl());
    }

    @Test
    public void showsTheChoiceDialogWithOneDefault() throws Exception {
        // Three choices arrive, with the first and third tagged default; the asserts expect only
        // the first to keep the flag. type becomes the model's boxId.
        ModelAndView page = mvc.perform(call("/commonhelpercontroller/eayuiHelperController/toChooseDialog.do",
                "items", "1:男:default;2:女;3:未知:default", "type", "sex")).andReturn().getModelAndView();
        assertEquals("common/easyui/choose", page.getViewName());
        assertEquals("sex", page.getModel().get("boxId"));
        List<Map<String, Object>> choices = (List<Map<String, Object>>) page.getModel().get("choices");
        assertEquals(Arrays.asList(true, false, false), Arrays.asList(choices.get(0).get("default"),
                choices.get(1).get("default"), choices.get(2).get("default")));
    }
}
