/*
 * Tests the controller for cards that wait for their mobile number. The query lists only the
 * waiting card among persons matching a code. The card page puts the device as a map into the
 * model. Adding a mobile moves the device from state 6 to 1, links a mobile record to it and
 * appends the number to the person's MOBILE. A number already held by another person is refused,
 * and the device keeps state 6. person, device, answerObject and deviceColumn come from ScmsTest.
 */
package com.ralvalor.pams.scms;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.Test;

/**
 * Cards that wait for their network mobile: the list, the card page and adding the mobile.
 */
public class AddMobileControllerTest extends ScmsTest {

    private static final String AM = "/scms/deviceaddmobilecontroller/";

    @Test
    public void listsWaitingCardsAndAddsTheirMobile() throws Exception {
        String waiting = device(person("am01", "补一", "110101198201010031", "13500000031"), "6", "1");
        device(person("am02", "补二", "110101198201010032", "13500000032"), "3", "1");
        // Code am0 matches both new persons, yet total is 1 because the device of the second is in
        // state 3, not waiting.
        JSONObject list = answerObject(post(AM + "query.do").param("code", "am0").param("page", "1").param("rows", "10"));
        assertEquals(1, list.getIntValue("total"));
        assertEquals(waiting, list.getJSONArray("rows").getJSONObject(0).getString("id"));

        Map<?, ?> device = (Map<?, ?>) mvc.perform(post(AM + "toCardInfo.do").param("id", waiting).cookie(cookie))
                .andExpect(view().name("scms/addmobile/default/cardInfo"))
                .andExpect(model().attributeExists("device"))
                .andReturn().getModelAndView().getModel().get("device");
        assertEquals("am01", device.get("code"));

        JSONObject added = answerObject(post(AM + "cardAddMobile.do").param("deviceId", waiting).param("mobile", "13599990031"));
        assertEquals("0", added.getString("rtnCode"));
        assertEquals("1", deviceColumn(waiting, "STATE"));
        // The new number is stored in T_BIMS_MOBILE and reached from the device through MOBILE_ID.
        assertEquals("13599990031", jdbc.queryForObject("select m.MOBILE from T_DEVICE d, T_BIMS_MOBILE m"
                + " where d.MOBILE_ID = m.ID and d.ID = ?", String.class, waiting));
        // The person's MOBILE keeps the old number and adds the new one after a comma.
        assertEquals("13500000031,13599990031", jdbc.queryForObject(
                "select MOBILE from T_PERSON where ID = 'scmstam01'", String.class));
    }

    @Test
    public void refusesAMobileOfAnotherPerson() throws Exception {
        String waiting = device(person("am03", "补三", "110101198201010033", "13500000033"), "6", "1");
        // The second person exists only to own 13500000034, the number then offered for the first
        // person's card.
        person("am04", "补四", "110101198201010034", "13500000034");
        JSONObject refused = answerObject(post(AM + "cardAddMobile.do").param("deviceId", waiting).param("mobile", "13500000034"));
        assertEquals("1", refused.getString("rtnCode"));
        assertEquals("操作失败：手机号重复！", refused.getString("rtnMsg"));
        assertEquals("6", deviceColumn(waiting, "STATE"));
    }
}
