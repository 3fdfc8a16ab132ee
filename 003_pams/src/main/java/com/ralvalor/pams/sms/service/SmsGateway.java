/*
 * Wraps the gateway's two form-POST endpoints, /send and /receive, under the base URL from the
 * smsGatewayUrl setting, and parses their JSON replies with fastjson. Both threads build one per
 * round, and construction fails when the setting is blank, which the callers' outer catch logs.
 * post opens and closes a new HTTP client on every call, with five-second connect and read
 * timeouts, and turns any non-200 status into an IOException carrying the body.
 */
package com.ralvalor.pams.sms.service;

import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

/**
 * 短信网关的 HTTP 接口（地址为系统配置 smsGatewayUrl）：
 * send（mobile、content、port）发一条短信，返回 {"code":"0","msgId":...}，code 非 "0" 时 message 为原因；
 * receive 取回网关收到的回复，返回 [{"mobile","content","port","time"}]。
 */
class SmsGateway {

	private static final int TIMEOUT = 5000;

	private final String url;

	SmsGateway(SystemConfigPbService scps) {
		String gatewayUrl = scps.getValueByCode("smsGatewayUrl");
		if (StringUtils.isBlank(gatewayUrl)) {
			throw new IllegalStateException("未配置短信网关地址smsGatewayUrl");
		}
		// Trimming and dropping one trailing slash lets post append paths that start with a slash,
		// so a base ending in /gw/ becomes /gw and then /gw/send.
		this.url = StringUtils.removeEnd(gatewayUrl.trim(), "/");
	}

	/**
	 * 读写间隔（秒），系统配置 smsInterval，未配置或有误时为10
	 */
	static int interval(SystemConfigPbService scps) {
		String value = scps.getValueByCode("smsInterval");
		try {
			// Blank gives 10, " 30 " gives 30, "0" or "-5" is raised to 1, and "abc" falls to the
			// catch and gives 10.
			return StringUtils.isBlank(value) ? 10 : Math.max(1, Integer.parseInt(value.trim()));
		} catch (NumberFormatException e) {
			return 10;
		}
	}

	static boolean isSuccess(Map<String, Object> rst) {
		// A null reply and a reply with no code both fail, since String.valueOf of a missing value
		// gives "null".
		return rst != null && "0".equals(String.valueOf(rst.get("code")));
	}

	Map<String, Object> send(String mobile, String content, String port) throws IOException {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("mobile", mobile));
		form.add(new BasicNameValuePair("content", content));
		// A null port is sent as an empty field.
		form.add(new BasicNameValuePair("port", port == null ? "" : port));
		return JSON.parseObject(post("/send", form), new TypeReference<Map<String, Object>>() { });
	}

	List<Map<String, Object>> receive() throws IOException {
		// The receive request carries no form fields; the body is expected to be a JSON array of
		// reply objects.
		return JSON.parseObject(post("/receive", new ArrayList<NameValuePair>()),
				new TypeReference<List<Map<String, Object>>>() { });
	}

	private String post(String path, List<NameValuePair> form) throws IOException {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		try (CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config).build()) {
			HttpPost post = new HttpPost(url + path);
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			try (CloseableHttpResponse response = client.execute(post)) {
				// The body is read before the status check so that the error message can include
				// it.
				String body = EntityUtils.toString(response.getEntity(), "UTF-8");
				if (response.getStatusLine().getStatusCode() != 200) {
					throw new IOException("短信网关返回状态" + response.getStatusLine().getStatusCode() + "：" + body);
				}
				return body;
			}
		}
	}
}
