package com.ralvalor.pams.sso.util;

/**
 * HTTP 请求工具（与网关接口的 HttpRequestUtil 为同一实现）
 */
public class HttpRequestUtil extends com.ralvalor.pams.getwayapi.httpservice.client.HttpRequestUtil {
}
