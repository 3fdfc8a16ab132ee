package com.ralvalor.pams.scms.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 简易 CA 接口的客户端：实体认证为 {url}/certApplyRA，其余操作为 {url}/connectCA，操作类型与按位置的参数
 * （type、arg0、arg1 …）以表单 POST 送出，应答正文即结果。接口不通时返回 "-1"
 */
public class CommonDClientForSimpleCA {

    private static final Logger log = LoggerFactory.getLogger(CommonDClientForSimpleCA.class);

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 60000;

    private static final String ERR = "-1";

    /**
     * 实体认证，成功时为 授权码#参考号
     */
    public static String certApplyRA(String url, String dn, String userInfo, String devCardNo, String devPassword,
                                     String remark) {
        return post(url, "certApplyRA", "dn", dn, "userInfo", userInfo, "devCardNo", devCardNo,
                "devPassword", devPassword, "remark", remark);
    }

    /**
     * 按类型调用简易 CA，args 为该类型按位置的参数
     */
    public static String connectCA(String url, CAType type, String[] args) {
        String[] params = new String[2 + args.length * 2];
        params[0] = "type";
        params[1] = type.getMethod();
        for (int i = 0; i < args.length; i++) {
            params[2 + i * 2] = "arg" + i;
            params[3 + i * 2] = args[i];
        }
        return post(url, "connectCA", params);
    }

    /**
     * 参数为 名称, 值, 名称, 值 …；值为 null 时不送
     */
    private static String post(String url, String method, String... params) {
        if (Strings.isEmpty(url)) {
            log.error("简易CA接口地址未配置, 操作:{}", method);
            return ERR;
        }
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            String target = url.endsWith("/") ? url + method : url + "/" + method;
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                log.error("简易CA应答异常, 操作:{}, 状态:{}", method, conn.getResponseCode());
                return ERR;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
            log.error("请求简易CA异常, 操作:{}", method, e);
            return ERR;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
