package com.ralvalor.pams.syn.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.common.util.Md5PwdEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * The mobile platform's users through its interface: two users added (dev01 a developer, dev02 a
 * unit user), the police person mdpP1 beside them. The filters hand the interface on without a
 * login (a forward, which MockMvc does not follow), so the calls go to the handlers directly.
 */
public class PamsToMDPControlTest extends WebTest {

    private static final String BASE = "/sso/pamstomdpcontrol/";

    private String dev01;
    private String dev02;
    private MockMvc direct;

    @Before
    public void setUp() throws Exception {
        direct = MockMvcBuilders.webAppContextSetup(context).build();
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, IDENTIFIER, FLAG) values ('mdpP1', '警员丙', 'MDPPOLICE', '110101199001010033', '0')");
        dev01 = add("dev01", "开发者甲", "110101199001010044", "0", "1").getString("id");
        dev02 = add("dev02", "单位乙", "110101199001010055", "1", "1,3").getString("id");
    }

    @After
    public void tearDown() {
        jdbc.update("delete from T_MDP_PERSON_ROLE where PERSON_ID in (select ID from T_MDP_PERSON where CODE like 'dev0%')");
        jdbc.update("delete from T_MDP_PERSON where CODE like 'dev0%'");
        jdbc.update("delete from T_THIRD_KEY where ID = 'mdpK1'");
        jdbc.update("delete from T_PERSON where ID = 'mdpP1'");
    }

    @Test
    public void theFiltersLetTheInterfaceThroughWithoutALogin() throws Exception {
        mvc.perform(post(BASE + "queryMDPAndPolice.do")).andExpect(forwardedUrl(BASE + "queryMDPAndPolice.do"));
        mvc.perform(post("/pamstomdpcontrol/checkVerifyState.do")).andExpect(forwardedUrl("/pamstomdpcontrol/checkVerifyState.do"));
    }

    @Test
    public void queriesUsersAndPoliceTogether() throws Exception {
        JSONObject all = json(post(BASE + "queryMDPAndPolice.do").param("identifier", "dev01"));
        assertEquals("0", all.getJSONObject("result").getString("flag"));
        assertEquals(1, all.getIntValue("count"));
        assertEquals(dev01, all.getJSONArray("list").getJSONObject(0).getString("id"));

        JSONObject police = json(post(BASE + "queryMDPAndPolice.do").param("identifier", "mdppolice"));
        assertEquals("2", police.getJSONArray("list").getJSONObject(0).getString("personType"));

        JSONObject page = json(post(BASE + "queryMDPAndPolice.do").param("name", "乙").param("pageNo", "1").param("pageSize", "1"));
        assertEquals(1, page.getIntValue("count"));
        assertEquals("单位乙", page.getJSONArray("list").getJSONObject(0).getString("name"));

        JSONObject byId = json(post(BASE + "queryPersonById.do").param("personId", dev02));
        assertEquals("dev02", byId.getJSONArray("list").getJSONObject(0).getString("code"));

        JSONObject byName = json(post(BASE + "queryPersonByUserName.do").param("userName", "DEV02"));
        assertEquals(dev02, byName.getJSONArray("list").getJSONObject(0).getString("id"));
        assertEquals("1", json(post(BASE + "queryPersonByUserName.do")).getJSONObject("result").getString("flag"));
    }

    @Test
    public void refusesATakenUserNameOrIdentifier() throws Exception {
        JSONObject sameCode = add("DEV01", "重名", "110101199001010066", "0", null);
        assertEquals("1", sameCode.getString("flag"));
        assertEquals("用户名已存在", sameCode.getString("message"));
        assertEquals("身份证号已存在", add("dev03", "占用警员身份证", "110101199001010033", "0", null).getString("message"));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("select count(*) from T_MDP_PERSON where CODE like 'dev0%'", Integer.class));
    }

    @Test
    public void updatesAndDeletesAUser() throws Exception {
        JSONObject updated = json(post(BASE + "updateMDPPerson.do").param("person.id", dev01)
                .param("person.name", "开发者甲改").param("person.verifyState", "3").param("roleIds", "2"));
        assertEquals("0", updated.getString("flag"));
        assertEquals("开发者甲改", jdbc.queryForObject("select NAME from T_MDP_PERSON where ID = ?", String.class, dev01));
        assertEquals("dev01", jdbc.queryForObject("select CODE from T_MDP_PERSON where ID = ?", String.class, dev01));
        assertEquals("自由提供者", roles(dev01).getJSONObject(0).getString("roleName"));
        assertEquals("用户名已存在", json(post(BASE + "updateMDPPerson.do").param("person.id", dev01)
                .param("person.code", "dev02")).getString("message"));

        assertEquals("0", json(post(BASE + "deleteMDPPerson.do").param("personId", dev02)).getString("flag"));
        assertEquals(0, json(post(BASE + "queryMDPAndPolice.do").param("personId", dev02).param("ifDelete", "0")).getIntValue("count"));
        assertEquals("人员不存在", json(post(BASE + "deleteMDPPerson.do").param("personId", dev02)).getString("message"));
    }

    @Test
    public void changesPasswordsByTheUserAndByTheAdministrator() throws Exception {
        assertEquals("原密码错误", json(post(BASE + "updatePassword.do").param("personId", dev01)
                .param("oldPassword", "wrong").param("newPassword", "n1")).getString("message"));
        assertEquals("0", json(post(BASE + "updatePassword.do").param("personId", dev01)
                .param("oldPassword", "pw-dev01").param("newPassword", "n1")).getString("flag"));
        assertEquals(Md5PwdEncoder.getInstance().encodePassword("n1"),
                jdbc.queryForObject("select PASSWORD from T_MDP_PERSON where ID = ?", String.class, dev01));
        assertEquals("0", json(post(BASE + "updateMDPPasswordForAdmin.do").param("personId", dev01)
                .param("newPassword", "n2")).getString("flag"));
        assertEquals("新密码不能为空", json(post(BASE + "updateMDPPasswordForAdmin.do").param("personId", dev01))
                .getString("message"));
        assertEquals(Md5PwdEncoder.getInstance().encodePassword("n2"),
                jdbc.queryForObject("select PASSWORD from T_MDP_PERSON where ID = ?", String.class, dev01));
    }

    @Test
    public void listsRolesOfUsersAndOfOnePerson() throws Exception {
        String body = direct.perform(post(BASE + "queryMDPPersonRole.do").param("personIds", dev01, dev02))
                .andReturn().getResponse().getContentAsString();
        JSONObject byPerson = JSON.parseObject(body);
        assertEquals("开发者", byPerson.getJSONArray(dev01).getJSONObject(0).getString("roleName"));
        assertEquals(2, byPerson.getJSONArray(dev02).size());
        assertEquals(0, roles("mdpP1").size());
        assertEquals(0, roles("nobody").size());
    }

    @Test
    public void checksTheVerifyStateAndTheCardState() throws Exception {
        JSONObject byPwd = json(post("/pamstomdpcontrol/checkVerifyState.do").param("userName", "110101199001010044")
                .param("password", "pw-dev01"));
        assertEquals("0", byPwd.getString("rtnCode"));
        assertEquals("0", byPwd.getJSONObject("data").getString("verifyState"));
        assertEquals("2", byPwd.getJSONObject("data").getString("cardState"));

        jdbc.update("insert into T_THIRD_KEY (ID, PERSON_ID, CARD_ID, STATE, FLAG) values ('mdpK1', ?, 'K1', '0', '0')", dev02);
        JSONObject byId = json(post("/pamstomdpcontrol/checkVerifyState.do").param("personId", dev02));
        assertEquals("0", byId.getJSONObject("data").getString("cardState"));

        assertEquals("1", json(post("/pamstomdpcontrol/checkVerifyState.do").param("userName", "dev01")).getString("rtnCode"));
        assertEquals("1", json(post("/pamstomdpcontrol/checkVerifyState.do").param("userName", "dev01")
                .param("password", "wrong")).getString("rtnCode"));
        assertNull(json(post("/pamstomdpcontrol/checkVerifyState.do").param("userName", "dev01")
                .param("password", "wrong")).get("data"));
    }

    private JSONObject add(String code, String name, String identifier, String type, String roleIds) throws Exception {
        MockHttpServletRequestBuilder request = post(BASE + "addMDPPerson.do").param("person.code", code)
                .param("person.name", name).param("person.identifier", identifier).param("person.personType", type)
                .param("person.password", "pw-" + code);
        if (roleIds != null) {
            request.param("roleIds", roleIds);
        }
        return json(request);
    }

    private JSONArray roles(String personId) throws Exception {
        return JSON.parseArray(direct.perform(post(BASE + "queryMDPAndPoliceRole.do").param("personId", personId))
                .andReturn().getResponse().getContentAsString());
    }

    private JSONObject json(MockHttpServletRequestBuilder request) throws Exception {
        return JSON.parseObject(direct.perform(request).andReturn().getResponse().getContentAsString());
    }
}
