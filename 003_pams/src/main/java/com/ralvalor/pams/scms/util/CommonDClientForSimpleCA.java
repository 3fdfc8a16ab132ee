/*
 * Thin wrapper that passes alternating name and value pairs to CommonDClient.post. It has one call
 * for entity certification and one generic call for every other CA operation.
 */
package com.ralvalor.pams.scms.util;

import com.ralvalor.pams.webservice.client.CommonDClient;

/**
 * 简易 CA 接口的客户端：实体认证为 {url}/certApplyRA，其余操作为 {url}/connectCA，操作类型与按位置的参数
 * （type、arg0、arg1 …）以表单 POST 送出，应答正文即结果。接口不通时返回 "-1"
 */
public class CommonDClientForSimpleCA {

    /**
     * 实体认证，成功时为 授权码#参考号
     */
    public static String certApplyRA(String url, String dn, String userInfo, String devCardNo, String devPassword,
                                     String remark) {
        return CommonDClient.post(url, "certApplyRA", "dn", dn, "userInfo", userInfo, "devCardNo", devCardNo,
                "devPassword", devPassword, "remark", remark);
    }

    /**
     * 按类型调用简易 CA，args 为该类型按位置的参数
     */
    public static String connectCA(String url, CAType type, String[] args) {
        // Two slots for the type pair plus two per argument. For example, three args give 8
        // entries: type, method, arg0, a, arg1, b, arg2, c.
        String[] params = new String[2 + args.length * 2];
        params[0] = "type";
        params[1] = type.getMethod();
        for (int i = 0; i < args.length; i++) {
            params[2 + i * 2] = "arg" + i;
            params[3 + i * 2] = args[i];
        }
        return CommonDClient.post(url, "connectCA", params);
    }
}
