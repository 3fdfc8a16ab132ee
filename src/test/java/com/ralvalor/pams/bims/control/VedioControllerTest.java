/*
 * Tests the video controller's look-ups: a card's video device by card id, a person's by code, and
 * the list of opened cards since a timestamp. Direct requests go through the `direct` MockMvc,
 * while the same path through `mvc` is only forwarded. The override of removeRows deletes the test
 * devices before the inherited cleanup runs. The second test opens video through the device
 * controller and checks the list comes back newest first, excluding the given timestamp.
 */
package com.ralvalor.pams.bims.control;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The video platform's look-ups of the opened video cards, by card number and by police code, and
 * the list of those opened since a time.
 */
public class VedioControllerTest extends BimsWebTest {

    /**
     * Devices whose id starts with "T9V" are deleted first, ahead of whatever the inherited
     * cleanup removes.
     */
    @Override
    public void removeRows() {
        jdbc.update("delete from T_DEVICE where ID like 'T9V%'");
        super.removeRows();
    }

    /**
     * Posts the query condition as one JSON string parameter and parses the reply as a JSON
     * object.
     */
    private JSONObject ask(MockMvc direct, String handler, String condition) throws Exception {
        return JSON.parseObject(direct.perform(MockMvcRequestBuilders.post("/bims/vedioController/" + handler)
                .param("queryCondition", condition)).andReturn().getResponse().getContentAsString());
    }

    @Test
    public void findsTheVideoDeviceOfACardAndOfAPerson() throws Exception {
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, DEP_ID, DEP_CODE, FLAG) values ('T9P1', '测试张', 'T9501', ?, '000000', '0')", ROOT);
        jdbc.update("insert into T_DEVICE (ID, PERSON_ID, TYPE, STATE, FLAG, CARD_ID, VIDEO_OPEN_STATE, VEDIO_UPDATETIME) "
                + "values ('T9V1', 'T9P1', '3', '3', '1', 'T9TF01', '1', 5)");
        String path = "/bims/vedioController/getVedioDeviceIdByCardId.do";
        // Through mvc the request is only forwarded to the same path, so the answers below are
        // taken from direct.
        assertEquals(path, mvc.perform(post(path)).andReturn().getResponse().getForwardedUrl());

        JSONObject byCard = ask(direct, "getVedioDeviceIdByCardId.do", "{\"cardId\":\"T9TF01\"}");
        // The device id T9V1 appears at the end of the returned deviceID, after a fixed prefix.
        assertEquals("6321270000000000T9V1", byCard.getString("deviceID"));
        assertEquals("根单位", byCard.getString("department"));
        assertEquals("1", byCard.getString("flag"));
        JSONObject byCode = ask(direct, "getVedioDeviceIdByCode.do", "{\"code\":\"T9501\"}");
        assertEquals("测试张", byCode.getString("name"));
        // latestTimestamp 4 is below the stored VEDIO_UPDATETIME of 5, so the card is listed.
        JSONObject all = ask(direct, "getVedioDevicesInfo.do", "{\"latestTimestamp\":4,\"pageNum\":1,\"pageSize\":10}");
        assertEquals("T9501", all.getJSONArray("rows").getJSONObject(0).getString("code"));
        assertEquals("未找到对应记录信息！", ask(direct, "getVedioDeviceIdByCardId.do", "{\"cardId\":\"none\"}").getString("info"));
        // A condition without "code" is reported as a wrong condition rather than as no record.
        assertEquals("查询条件错误，请检查！", ask(direct, "getVedioDeviceIdByCode.do", "{\"name\":\"x\"}").getString("info"));
    }

    @Test
    public void listsTheCardsWhoseVideoWasOpenedNewestFirst() throws Exception {
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, DEP_ID, DEP_CODE, FLAG) values ('T9P2', '测试李', 'T9502', ?, '000000', '0'),"
                + " ('T9P3', '测试王', 'T9503', ?, '000000', '0')", ROOT, ROOT);
        jdbc.update("insert into T_DEVICE (ID, PERSON_ID, TYPE, STATE, FLAG, CARD_ID) values ('T9V2', 'T9P2', '3', '3', '1', 'T9TF02'),"
                + " ('T9V3', 'T9P3', '3', '3', '1', 'T9TF03')");
        // Taken one millisecond early, so both video updates fall after it.
        long before = System.currentTimeMillis() - 1;
        text(call("/scms/devicecontroller/videoState.do", "id", "T9V2", "state", "1"));
        // The pause gives the two updates different times, which fixes their order in the list.
        Thread.sleep(5);
        text(call("/scms/devicecontroller/videoState.do", "id", "T9V3", "state", "1"));
        JSONArray rows = ask(direct, "getVedioDevicesInfo.do", "{\"latestTimestamp\":" + before + ",\"pageNum\":1,\"pageSize\":10}")
                .getJSONArray("rows");
        assertEquals(2, rows.size());
        // Newest first: T9V3 was opened last, so T9503 comes before T9502.
        assertEquals("T9503", rows.getJSONObject(0).getString("code"));
        assertEquals("T9502", rows.getJSONObject(1).getString("code"));
        String later = rows.getJSONObject(0).getString("timestamp");
        // Asking from the newest timestamp itself returns nothing, so only times strictly after
        // latestTimestamp count.
        assertEquals("未找到对应记录信息！", ask(direct, "getVedioDevicesInfo.do",
                "{\"latestTimestamp\":" + later + ",\"pageNum\":1,\"pageSize\":10}").getString("info"));
    }
}
