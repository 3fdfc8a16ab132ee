package com.ralvalor.pams.common.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 公共工具类：JSON转换、响应输出、主键生成
 */
public class Util {

    private static final Logger log = LoggerFactory.getLogger(Util.class);

    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * 对象转JSON串，失败时返回空串
     */
    public static String toJsonStr(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (IOException e) {
            log.error("对象转JSON失败", e);
            return "";
        }
    }

    /**
     * 以UTF-8输出JSON
     */
    public static void writeUtf8JSON(HttpServletResponse response, String json) {
        response.setContentType("application/json;charset=UTF-8");
        try {
            PrintWriter writer = response.getWriter();
            writer.write(json);
            writer.flush();
        } catch (IOException e) {
            log.error("输出响应失败", e);
        }
    }

    /**
     * 32位无横线的UUID
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
