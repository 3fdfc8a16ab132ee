/*
 * Static helpers for web handlers: JSON conversion through one shared Jackson ObjectMapper, text
 * responses with a set content type, URL encoding for download names, string and date formatting,
 * client IP lookup and UUID keys. JSON and response-writing failures are logged and end as empty
 * or null results, not exceptions. Two instance methods read safe_filters.properties from the
 * classpath on each call and test a URL against its entries.
 */
package com.ralvalor.pams.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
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

    /**
     * One ObjectMapper is shared by all callers and is never reconfigured after creation.
     */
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
        write(response, "application/json;charset=UTF-8", json);
    }

    /**
     * 以UTF-8输出文本
     */
    public static void writeUtf8Text(HttpServletResponse response, String text) {
        write(response, "text/plain;charset=UTF-8", text);
    }

    /**
     * 以UTF-8输出文本，按html返回（上传表单的iframe中显示）
     */
    public static void writeUtf8Text1(HttpServletResponse response, String text) {
        write(response, "text/html;charset=UTF-8", text);
    }

    private static void write(HttpServletResponse response, String contentType, String text) {
        // The content type and charset must be set before getWriter, or the writer keeps the
        // default encoding.
        response.setContentType(contentType);
        try {
            PrintWriter writer = response.getWriter();
            writer.write(text);
            writer.flush();
        } catch (IOException e) {
            log.error("输出响应失败", e);
        }
    }

    /**
     * JSON串转对象，空串或无法解析时返回null
     */
    public static <T> T readValue(String json, Class<T> type) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            log.error("JSON转对象失败: {}", json, e);
            return null;
        }
    }

    /**
     * JSON串转带类型参数的对象，如 PageBean&lt;AppBean&gt;、ArrayList&lt;Bean&gt;
     */
    public static <T> T readValue(String json, Class<?> parametrized, Class<?>... parameterClasses) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            // constructParametricType builds a generic type, e.g. PageBean.class with
            // AppBean.class gives PageBean<AppBean>, so nested elements become beans rather than
            // maps.
            return mapper.readValue(json, mapper.getTypeFactory().constructParametricType(parametrized, parameterClasses));
        } catch (IOException e) {
            log.error("JSON转对象失败: {}", json, e);
            return null;
        }
    }

    /**
     * 文件名按UTF-8编码，用于下载的Content-Disposition
     */
    public static String toUtf8String(String value) {
        try {
            // URLEncoder encodes spaces as "+" for forms; replacing them gives percent encoding,
            // e.g. "a b.xls" becomes "a%20b.xls", while a literal plus is already %2B.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 去掉两端空白，null仍为null
     */
    public static String lrTrim(String value) {
        return value == null ? null : value.trim();
    }

    /**
     * 以逗号连接，空列表为空串
     */
    public static String listToString(List<String> list) {
        return list == null ? "" : StringUtils.join(list, ",");
    }

    /**
     * 按格式输出日期，null为空串
     */
    public static String getDate(String pattern, Date date) {
        // A new SimpleDateFormat per call, since one instance cannot be shared between threads.
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 按格式输出当前时间
     */
    public static String getDate(String pattern) {
        return getDate(pattern, new Date());
    }

    /**
     * 显示的人员名称：非警员（人员类型2）加注“(辅)”
     */
    public static String cvNameByPersonType(String name, String personType) {
        // Only the exact string "2" adds the suffix; null or any other type keeps the name.
        return "2".equals(personType) ? name + "(辅)" : name;
    }

    /**
     * 过滤器配置（safe_filters.properties）中 key 的值，按逗号分为数组
     */
    public String[] getProFile(String key) {
        Properties properties = new Properties();
        try (InputStream in = Util.class.getResourceAsStream("/safe_filters.properties")) {
            // Read as UTF-8 so Chinese values survive, unlike Properties.load on a raw stream,
            // which uses ISO-8859-1.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("safe_filters.properties 读取失败", e);
        }
        // StringUtils.split drops empty tokens, so "a,,b" gives [a, b] and an absent key gives an
        // empty array.
        return StringUtils.split(properties.getProperty(key, ""), ',');
    }

    /**
     * url 是否含有过滤器配置 key 中的某个地址
     */
    public boolean checkFilterUrl(String url, String key) {
        for (String part : getProFile(key)) {
            // Entries are trimmed, then matched as plain substrings: url "/pams/login.do" matches
            // entry "login".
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
            // The header lists client then proxies, comma separated; "client, proxy1" gives
            // "client". Without it the socket's remote address is used.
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
        // Removing the four dashes from the 36-character form leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
