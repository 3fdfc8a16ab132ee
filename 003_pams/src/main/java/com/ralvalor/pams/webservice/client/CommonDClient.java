/*
 * Wraps each certificate-interface operation as a static method that lays out its arguments as
 * name/value pairs and hands them to post. post sends one form-encoded HTTP POST to the
 * operation's path and returns the trimmed reply body as the result. No state is shared between
 * calls beyond the constants, and every connection is opened and closed within one call. Any
 * failure before or during the exchange, including a missing URL, a timeout or a non-200 status,
 * yields "-1", which callers receive in place of a result.
 */
package com.ralvalor.pams.webservice.client;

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
 * 发证接口（-D）的客户端：每个操作以表单 POST 到 {url}/{操作名}，应答正文即结果（证书、以 # 相连的多项，
 * 或错误码）。接口不通时返回 "-1"
 */
public class CommonDClient {

    private static final Logger log = LoggerFactory.getLogger(CommonDClient.class);

    /**
     * Milliseconds: 10 seconds to connect and 60 seconds to wait for the reply.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 60000;

    /**
     * 失败的结果：请求-D接口异常
     */
    private static final String ERR = "-1";

    /**
     * 获取网关证书
     */
    public static String certQuery(String url, String version, String cardType, String gateCardNo, String algFlag,
                                   String devCardNo, String devPassword) {
        // Field names are sent exactly as written here. A null argument is left out of the form
        // entirely rather than sent empty.
        return post(url, "certQuery", "version", version, "cardType", cardType, "gateCardNo", gateCardNo,
                "algFlag", algFlag, "devCardNo", devCardNo, "devPassword", devPassword);
    }

    /**
     * 签发单证书
     */
    public static String certIssue(String url, String version, String cardType, String cardNo, String pubKey,
                                   String admin, String devCardNo, String devPassword) {
        // Differs from certQuery by sending cardNo, pubKey and admin in place of gateCardNo and
        // algFlag.
        return post(url, "certIssue", "version", version, "cardType", cardType, "cardNo", cardNo,
                "pubKey", pubKey, "admin", admin, "devCardNo", devCardNo, "devPassword", devPassword);
    }

    /**
     * 签发单证书（经实体认证系统的用户）
     */
    public static String certIssueRA(String url, String version, String cardType, String cardNo, String pubKey,
                                     String admin, String devCardNo, String devPassword, String userId, String sysId) {
        // Sends the certIssue fields followed by userId and sysId.
        return post(url, "certIssueRA", "version", version, "cardType", cardType, "cardNo", cardNo,
                "pubKey", pubKey, "admin", admin, "devCardNo", devCardNo, "devPassword", devPassword,
                "userId", userId, "sysId", sysId);
    }

    /**
     * 撤销证书
     */
    public static String certRevoke(String url, String version, String cardType, String cardNo, String admin,
                                    String devCardNo, String devPassword) {
        // Like certIssue, but without pubKey.
        return post(url, "certRevoke", "version", version, "cardType", cardType, "cardNo", cardNo,
                "admin", admin, "devCardNo", devCardNo, "devPassword", devPassword);
    }

    /**
     * 撤销证书（经实体认证系统的用户）
     */
    public static String certRevokeRA(String url, String version, String cardType, String cardNo, String admin,
                                      String devCardNo, String devPassword, String userId, String sysId) {
        // Sends the certRevoke fields followed by userId and sysId.
        return post(url, "certRevokeRA", "version", version, "cardType", cardType, "cardNo", cardNo,
                "admin", admin, "devCardNo", devCardNo, "devPassword", devPassword, "userId", userId, "sysId", sysId);
    }

    /**
     * 吉大：实体认证注册，成功时为 授权码#参考号[#用户信息编号]
     */
    public static String certApplyRAJit(String url, String version, String caAlg, String cardType, String name,
                                        String identifier, String orgCode, String userInfo, String userInfoId,
                                        String devCardNo, String devPassword) {
        // A successful reply has to be split on #. A "-1" from post means the exchange itself
        // failed.
        return post(url, "certApplyRAJit", "version", version, "caAlg", caAlg, "cardType", cardType, "name", name,
                "identifier", identifier, "orgCode", orgCode, "userInfo", userInfo, "userInfoId", userInfoId,
                "devCardNo", devCardNo, "devPassword", devPassword);
    }

    /**
     * 吉大：以授权码、参考号下载证书，成功时为 签名证书#加密证书#加密私钥
     */
    public static String certDownlaodRAJit(String url, String version, String cardType, String cardNo, String pubKey,
                                           String caAlg, String authCode, String refCode, String name,
                                           String identifier, String orgCode, String devCardNo, String devPassword) {
        // authCode and refCode are the two leading parts of the certApplyRAJit reply.
        return post(url, "certDownlaodRAJit", "version", version, "cardType", cardType, "cardNo", cardNo,
                "pubKey", pubKey, "caAlg", caAlg, "authCode", authCode, "refCode", refCode, "name", name,
                "identifier", identifier, "orgCode", orgCode, "devCardNo", devCardNo, "devPassword", devPassword);
    }

    /**
     * 吉大：撤销证书
     */
    public static String certRevokeRAJit(String url, String version, String cardType, String cardNo, String caAlg,
                                         String devCardNo, String devPassword) {
        // Unlike certRevoke, this sends caAlg and no admin.
        return post(url, "certRevokeRAJit", "version", version, "cardType", cardType, "cardNo", cardNo,
                "caAlg", caAlg, "devCardNo", devCardNo, "devPassword", devPassword);
    }

    /**
     * 格尔：注册用户，成功时为 userId#格尔用户编号
     */
    public static String certApplyRA30(String url, String version, String userInfo, String caAlg, String devCardNo,
                                       String devPassword) {
        // Only userInfo describes the user here; no card fields are sent.
        return post(url, "certApplyRA30", "version", version, "userInfo", userInfo, "caAlg", caAlg,
                "devCardNo", devCardNo, "devPassword", devPassword);
    }

    /**
     * 格尔：审核用户，通过时为 "1"
     */
    public static String reviewRA30(String url, String version, String koalId, String reviewType, String caAlg,
                                    String devCardNo, String devPassword) {
        // Sends no card fields, only koalId, reviewType and the device credentials.
        return post(url, "reviewRA30", "version", version, "koalId", koalId, "reviewType", reviewType,
                "caAlg", caAlg, "devCardNo", devCardNo, "devPassword", devPassword);
    }

    /**
     * 格尔：签发证书，成功时为 签名证书#加密证书#加密私钥
     */
    public static String certIssueRA30New(String url, String version, String cardType, String cardNo, String pubKey,
                                          String caAlg, String devCardNo, String devPassword, String koalId,
                                          String userInfo) {
        // The only issue call that sends both koalId and userInfo, appended after the device
        // credentials.
        return post(url, "certIssueRA30New", "version", version, "cardType", cardType, "cardNo", cardNo,
                "pubKey", pubKey, "caAlg", caAlg, "devCardNo", devCardNo, "devPassword", devPassword,
                "koalId", koalId, "userInfo", userInfo);
    }

    /**
     * 格尔：撤销证书
     */
    public static String certRevokeRA30(String url, String version, String cardType, String cardNo, String caAlg,
                                        String devCardNo, String devPassword, String koalId, String admin) {
        // admin is appended last, after koalId.
        return post(url, "certRevokeRA30", "version", version, "cardType", cardType, "cardNo", cardNo,
                "caAlg", caAlg, "devCardNo", devCardNo, "devPassword", devPassword, "koalId", koalId,
                "admin", admin);
    }

    /**
     * 格尔：申请延期 day 天，受理时为 "1"
     */
    public static String postponeApplyRA30(String url, String version, String caAlg, String devCardNo,
                                           String devPassword, String koalId, int day) {
        // day is turned into text with String.valueOf, so unlike the other values it is never null
        // and is always sent; for example, 30 becomes day=30.
        return post(url, "postponeApplyRA30", "version", version, "caAlg", caAlg, "devCardNo", devCardNo,
                "devPassword", devPassword, "koalId", koalId, "day", String.valueOf(day));
    }

    /**
     * 格尔：审核延期申请，通过时为 "1"
     */
    public static String postponeReviewRA30(String url, String version, String koalId, String caAlg,
                                            String devCardNo, String devPassword) {
        // Sends no card fields, only koalId, caAlg and the device credentials.
        return post(url, "postponeReviewRA30", "version", version, "koalId", koalId, "caAlg", caAlg,
                "devCardNo", devCardNo, "devPassword", devPassword);
    }

    /**
     * 格尔：下载延期后的证书
     */
    public static String postPoneCertRA30(String url, String version, String cardType, String cardNo, String caAlg,
                                          String devCardNo, String devPassword, String koalId) {
        // Carries cardType and cardNo in addition to koalId.
        return post(url, "postPoneCertRA30", "version", version, "cardType", cardType, "cardNo", cardNo,
                "caAlg", caAlg, "devCardNo", devCardNo, "devPassword", devPassword, "koalId", koalId);
    }

    /**
     * 以表单 POST 到 {url}/{method}，应答正文即结果；参数为 名称, 值, 名称, 值 …，值为 null 时不送。
     * 接口不通或应答异常时返回 "-1"
     */
    public static String post(String url, String method, String... params) {
        // A missing or blank URL returns "-1" without any network access.
        if (url == null || url.trim().isEmpty()) {
            log.error("接口地址未配置, 操作:{}", method);
            return ERR;
        }
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // Steps through name/value pairs. An odd trailing name has no value and is ignored;
            // for example, five items send at most the first two pairs.
            for (int i = 0; i + 1 < params.length; i += 2) {
                // Only null is skipped; an empty string is still sent as name=.
                if (params[i + 1] == null) {
                    continue;
                }
                // The separator goes only between emitted pairs, so a skipped first pair leaves no
                // leading &.
                if (form.length() > 0) {
                    form.append('&');
                }
                // Names go out unencoded, while values are URL-encoded as UTF-8; for example, a
                // space becomes + and # becomes %23.
                form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            // Joins with exactly one slash, e.g. bases 'svc' and 'svc/' both give 'svc/certQuery'.
            String target = url.endsWith("/") ? url + method : url + "/" + method;
            conn = (HttpURLConnection) new URL(target).openConnection();
            // A timeout throws and is turned into "-1" by the catch below.
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the output stream here sends the whole body before the response is
            // requested.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, gives "-1". The second
            // getResponseCode call reuses the status already read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                log.error("接口应答异常, {}, 状态:{}", target, conn.getResponseCode());
                return ERR;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads until read returns -1 at the end of the stream. The buffer is never empty,
                // so a count of 0 does not occur.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                // The body is decoded as UTF-8 and trimmed, so a trailing newline does not spoil
                // comparisons such as against "1".
                return new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
            // Encoding, URL, connection, timeout and I/O exceptions all end here and are logged
            // with the stack trace.
            log.error("请求接口异常, {}/{}", url, method, e);
            return ERR;
        } finally {
            // Runs on every path once the connection exists, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
