/*
 * The error object of a JSON-RPC reply; code is a primitive int, so a reply without a code parses
 * as 0, and message is whatever text the platform sent.
 */
package com.ralvalor.pams.sso.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 接入平台接口应答中的错误：错误码与信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppQueryError {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
