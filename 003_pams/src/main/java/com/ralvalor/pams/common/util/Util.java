package com.ralvalor.pams.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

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
     * 过滤器配置（safe_filters.properties）中 key 的值，按逗号分为数组
     */
    public String[] getProFile(String key) {
        Properties properties = new Properties();
        try (InputStream in = Util.class.getResourceAsStream("/safe_filters.properties")) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("safe_filters.properties 读取失败", e);
        }
        return StringUtils.split(properties.getProperty(key, ""), ',');
    }

    /**
     * url 是否含有过滤器配置 key 中的某个地址
     */
    public boolean checkFilterUrl(String url, String key) {
        for (String part : getProFile(key)) {
            if (url.contains(part.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 客户端IP：经代理时取 X-Forwarded-For 的第一个地址
     */
    public static String getRemortIP(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNotBlank(forwarded)) {
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }

    /**
     * 是否为空（null 或空白串）
     */
    public static boolean varCheckEmp(String value) {
        return StringUtils.isBlank(value);
    }

    /**
     * 32位无横线的UUID
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
