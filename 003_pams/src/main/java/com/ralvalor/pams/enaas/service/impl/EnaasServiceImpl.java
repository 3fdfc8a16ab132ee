/*
 * Sends one JSON POST to the identity service for each of the three notices. Each public method
 * builds a parameter map with deviceParam; approvePersonInfoV2 also adds the card holder's person
 * fields. post then sends the map to the configured base URL plus the method name and maps the
 * JSON reply into an EnaasResponse. Transport and parse errors inside the request block come back
 * as flag "0" rather than as exceptions, so callers must check the flag.
 */
package com.ralvalor.pams.enaas.service.impl;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.enaas.bean.EnaasResponse;
import com.ralvalor.pams.enaas.service.EnaasService;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 以 JSON 报文调用身份认证服务：地址为系统配置 enaas_url，系统号为 enaas_sysid；
 * 服务不可达或应答无法解析时 flag 为 "0"，desc 为原因
 */
@Service
public class EnaasServiceImpl implements EnaasService {

    private static final Logger log = LoggerFactory.getLogger(EnaasServiceImpl.class);

    /**
     * Used as both the connect timeout and the socket (read inactivity) timeout, so a silent
     * service holds the caller about 10 s at each stage.
     */
    private static final int TIMEOUT = 10000;

    @Autowired
    private SystemConfigPbService systemConfigPbService;

    @Autowired
    private UserManageService userManageService;

    @Override
    public EnaasResponse approvePersonInfoV2(Device device) {
        Map<String, Object> param = deviceParam(device);
        // When no person is found, the name, identifier, code and depCode keys are simply left out
        // and the request is still sent.
        Person person = userManageService.queryPersonById(device.getPersonId());
        if (person != null) {
            param.put("name", person.getName());
            param.put("identifier", person.getIdentifier());
            param.put("code", person.getCode());
            param.put("depCode", person.getDepCode());
        }
        return post("approvePersonInfo", param);
    }

    @Override
    public EnaasResponse cardNotify(Device device) {
        return post("cardNotify", deviceParam(device));
    }

    @Override
    public EnaasResponse personDeleteNotify(Device device) {
        return post("personDeleteNotify", deviceParam(device));
    }

    /**
     * Builds the fields shared by all three calls. sysId is read from system config on every call.
     * mobile is null when the device has no mobile entity.
     */
    private Map<String, Object> deviceParam(Device device) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("sysId", systemConfigPbService.getValueByCode("enaas_sysid"));
        param.put("userId", device.getEnaasUserId());
        param.put("cardType", device.getType());
        param.put("cardNo", device.getHardNo());
        param.put("mobile", device.getMobile() != null ? device.getMobile().getMobile() : null);
        return param;
    }

    private EnaasResponse post(String method, Map<String, Object> param) {
        EnaasResponse rst = new EnaasResponse();
        // The method name becomes the last path segment: with enaas_url set to X, a card notice
        // goes to X/cardNotify.
        String url = systemConfigPbService.getValueByCode("enaas_url") + "/" + method;
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
        HttpPost post = new HttpPost(url);
        post.setConfig(config);
        post.setEntity(new StringEntity(Util.toJsonStr(param), ContentType.APPLICATION_JSON));
        // A fresh client is created per call, and try-with-resources closes the response and then
        // the client, even on failure.
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            String body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            log.debug("身份认证服务 {} 应答：{}", method, body);
            // A null parse result is reported as unparseable; if readValue throws instead, the
            // catch below reports the exception message.
            Map<?, ?> answer = Util.readValue(body, Map.class);
            if (answer == null) {
                rst.setFlag("0");
                rst.setDesc("身份认证服务应答无法解析");
            } else {
                // A missing flag becomes "0", so callers treat it as failure. Non-string values go
                // through toString, so a numeric 1 becomes "1". A missing desc becomes an empty
                // string.
                rst.setFlag(answer.get("flag") == null ? "0" : answer.get("flag").toString());
                rst.setDesc(answer.get("desc") == null ? "" : answer.get("desc").toString());
            }
        } catch (Exception e) {
            // The full URL and stack trace go to the log, while desc carries only the exception
            // message, which may print as "null".
            log.error("调用身份认证服务 " + url + " 失败", e);
            rst.setFlag("0");
            rst.setDesc("身份认证服务调用失败：" + e.getMessage());
        }
        return rst;
    }
}
