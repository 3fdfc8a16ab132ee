/*
 * Parses a reply with fastjson and unwraps it in one step, turning anything but code 200 into a
 * RuntimeException.
 */
package pams.function.sbma.common.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 资源服务接口的应答：code 为 200 时成功，data 为结果，否则 message 为失败原因
 */
public class RestfulResult {

    /** 成功 */
    public static final int SUCCESS = 200;

    /**
     * 检查应答的 code，成功时返回其 data，失败时抛出带 message 的异常
     */
    public static JSONObject checkCodeAndGetData(String result) {
        JSONObject jsonObject = JSONObject.parseObject(result);
        // When parsing yields null, the raw text becomes the message; a missing code reads as 0
        // and so fails.
        if (jsonObject == null || jsonObject.getIntValue("code") != SUCCESS) {
            String message = jsonObject == null ? result : jsonObject.getString("message");
            throw new RuntimeException("资源服务返回失败：" + message);
        }
        return jsonObject.getJSONObject("data");
    }
}
