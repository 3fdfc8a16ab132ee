package com.ralvalor.pams.bims.control;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * The video platform's look-ups of the opened video cards, by card number and by police code.
 */
public class VedioControllerTest extends BimsWebTest {

    @Override
    public void removeRows() {
        jdbc.update("delete from T_DEVICE where ID = 'T9V1'");
        super.removeRows();
    }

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
        assertEquals(path, mvc.perform(post(path)).andReturn().getResponse().getForwardedUrl());

        MockMvc direct = MockMvcBuilders.webAppContextSetup(context).build();
        JSONObject byCard = ask(direct, "getVedioDeviceIdByCardId.do", "{\"cardId\":\"T9TF01\"}");
        assertEquals("6321270000000000T9V1", byCard.getString("deviceID"));
        assertEquals("根单位", byCard.getString("department"));
        assertEquals("1", byCard.getString("flag"));
        JSONObject byCode = ask(direct, "getVedioDeviceIdByCode.do", "{\"code\":\"T9501\"}");
        assertEquals("测试张", byCode.getString("name"));
        JSONObject all = ask(direct, "getVedioDevicesInfo.do", "{\"latestTimestamp\":4,\"pageNum\":1,\"pageSize\":10}");
        assertEquals("T9501", all.getJSONArray("rows").getJSONObject(0).getString("code"));
        assertEquals("未找到对应记录信息！", ask(direct, "getVedioDeviceIdByCardId.do", "{\"cardId\":\"none\"}").getString("info"));
        assertEquals("查询条件错误，请检查！", ask(direct, "getVedioDeviceIdByCode.do", "{\"name\":\"x\"}").getString("info"));
    }
}
