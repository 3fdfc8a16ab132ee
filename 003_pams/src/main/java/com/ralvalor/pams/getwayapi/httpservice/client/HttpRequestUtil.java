/*
 * Sends HTTP POST requests with a string body and returns the reply text. Every public overload
 * ends in the private post, which sets the content type, copies the optional headers, applies the
 * connect timeout and runs the request on a client created and closed per call. The reply body is
 * read as UTF-8 before the status is checked.
 */
package com.ralvalor.pams.getwayapi.httpservice.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * HTTP POST 请求工具：请求体按 UTF-8 发送，返回 UTF-8 的响应体；状态码不是 2xx 时抛出 IOException。
 * 网关的 users.getupdate 要等到有上下线消息才返回，所以读取不设超时，只限连接时间。
 */
public class HttpRequestUtil {

    /**
     * 连接超时（毫秒）
     */
    private static final int CONNECT_TIMEOUT = 10000;

    /**
     * 表单方式（application/x-www-form-urlencoded）提交，param 如 a=1&b=2，原样发送
     */
    public String post(String url, String param) throws Exception {
        // The param string is sent unchanged and is not URL-encoded here, so callers must encode
        // values themselves.
        return post(url, param, ContentType.APPLICATION_FORM_URLENCODED.withCharset(StandardCharsets.UTF_8), null);
    }

    /**
     * 带请求头提交，Content-Type 由 header 给出
     */
    public String post(String url, String param, Map<String, String> header) throws Exception {
        // The header entries are set after the form-encoded entity is attached.
        return post(url, param, ContentType.APPLICATION_FORM_URLENCODED.withCharset(StandardCharsets.UTF_8), header);
    }

    /**
     * 以 application/json 提交 JSON 串
     */
    public String postJson(String url, String json) throws Exception {
        // HttpClient's APPLICATION_JSON type carries UTF-8, so the JSON text is encoded as UTF-8.
        return post(url, json, ContentType.APPLICATION_JSON, null);
    }

    /**
     * 以 application/json 提交 JSON 串
     */
    public String httpPostJson(String url, String json) throws Exception {
        // Same as postJson; it only delegates.
        return postJson(url, json);
    }

    private String post(String url, String body, ContentType contentType, Map<String, String> header) throws IOException {
        HttpPost post = new HttpPost(url);
        // Only the connect timeout is set, and the read timeout keeps the client default for the
        // reason given above.
        post.setConfig(RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT).build());
        // A null body is sent as an empty entity, because StringEntity rejects null.
        post.setEntity(new StringEntity(body == null ? "" : body, contentType));
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                post.setHeader(entry.getKey(), entry.getValue());
            }
        }
        // The client and response are closed on both the normal return and the thrown IOException.
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            HttpEntity entity = response.getEntity();
            // A reply without an entity yields an empty string rather than null.
            String result = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
            int status = response.getStatusLine().getStatusCode();
            // Only 200 to 299 pass. For example, a 404 discards the body already read and throws
            // an IOException with message "HTTP 404 " followed by the URL.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " " + url);
            }
            return result;
        }
    }
}
