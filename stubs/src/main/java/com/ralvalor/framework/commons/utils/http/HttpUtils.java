/*
 * Stand-in for the maker's HTTP helper library, which can't be had here: builds one POST request
 * (a JSON body, a connect timeout) and runs it through Apache httpclient, answering with the
 * status code and the body.
 */
package com.ralvalor.framework.commons.utils.http;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    private final String url;
    private int connectTimeout = -1;
    private String json;

    private HttpUtils(String url) {
        this.url = url;
    }

    /** A POST request to the url. */
    public static HttpUtils post(String url) {
        return new HttpUtils(url);
    }

    /** Connect timeout in milliseconds. */
    public HttpUtils setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /** The body: the object as JSON (application/json, UTF-8). */
    public HttpUtils addJson(Object body) {
        this.json = JSON.toJSONString(body);
        return this;
    }

    /** Sends the request; a failed connection is an UncheckedIOException. */
    public ResponseWrap execute() {
        HttpPost post = new HttpPost(url);
        post.setConfig(RequestConfig.custom().setConnectTimeout(connectTimeout).build());
        if (json != null) {
            post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        }
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            HttpEntity entity = response.getEntity();
            String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
            return new ResponseWrap(response.getStatusLine().getStatusCode(), body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
