package com.ralvalor.pams.rptms;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.rptms.bean.ConditionBean;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Report conditions: the parameters that reports name.
 */
public class ConditionManagerControlerTest extends WebTest {

    private static final String BASE = "/rptms/conditionmanager";

    private Cookie cookie;

    @Before
    public void logIn() throws Exception {
        cookie = login();
    }

    @After
    public void tearDown() {
        jdbc.update("delete from T_RPTMS_CONDITION where CODE like 't%'");
    }

    private String idOf(String code) {
        return jdbc.queryForObject("select ID from T_RPTMS_CONDITION where CODE = ?", String.class, code);
    }

    @Test
    public void addsListsEditsAndDeletesConditions() throws Exception {
        mvc.perform(get(BASE + "/index.do").param("menuId", "syms03").param("parentId", "syms").cookie(cookie))
                .andExpect(view().name("rptms/conditionmanager/default/index"));
        mvc.perform(post(BASE + "/addCondition.do").param("name", "T开始日期").param("code", "tStartDate").param("type", "4")
                .param("creatorId", "someone").cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("0"));
        mvc.perform(post(BASE + "/addCondition.do").param("name", "T人员类型").param("code", "tPersonType").param("type", "2")
                .param("valueType", "sql").param("data", "select CODE, NAME from T_COMMONCODE").cookie(cookie))
                .andExpect(jsonPath("$.rtnCode").value("0"));
        // the parameter name is unique, and the value type is normal or sql
        mvc.perform(post(BASE + "/addCondition.do").param("name", "T重复").param("code", "tStartDate").param("type", "1").cookie(cookie))
                .andExpect(jsonPath("$.rtnCode").value("1"));
        mvc.perform(post(BASE + "/addCondition.do").param("name", "T取值").param("code", "tOther").param("type", "1")
                .param("valueType", "js").cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("1"));

        mvc.perform(post(BASE + "/queryConditionList.do").param("page", "1").param("rows", "10").param("queryKey", "T").cookie(cookie))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[?(@.code == 'tStartDate')].creatorId").value("0"))
                .andExpect(jsonPath("$.rows[?(@.code == 'tStartDate')].valueType").value("normal"));
        mvc.perform(get(BASE + "/autoSelectConditon.do").param("q", "tPerson").cookie(cookie))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].name").value("T人员类型"));

        String id = idOf("tStartDate");
        ConditionBean data = (ConditionBean) mvc.perform(get(BASE + "/toEditConditon.do").param("conditionId", id)
                .param("sendUrl", "rptms/conditionmanager/default/editCondition").cookie(cookie))
                .andExpect(view().name("rptms/conditionmanager/default/editCondition"))
                .andReturn().getModelAndView().getModel().get("data");
        assertEquals("tStartDate", data.getCode());
        mvc.perform(get(BASE + "/toEditConditon.do").param("conditionId", id).param("sendUrl", "redirect:/x").cookie(cookie))
                .andExpect(view().name("error/error"));
        mvc.perform(post(BASE + "/editCondition.do").param("id", id).param("name", "T起始日期").param("code", "tStartDate")
                .param("type", "4").cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("0"));
        mvc.perform(post(BASE + "/editCondition.do").param("id", id).param("name", "T起始日期").param("code", "tPersonType")
                .param("type", "4").cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("1"));

        mvc.perform(post(BASE + "/delCondition.do").param("id", id + "," + idOf("tPersonType")).cookie(cookie))
                .andExpect(jsonPath("$.rtnCode").value("0"));
        mvc.perform(post(BASE + "/delCondition.do").param("id", id).cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("1"));
    }
}
