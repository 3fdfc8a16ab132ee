/*
 * Carries the reply of a central-control interface call as three strings. Nothing is parsed or
 * checked here, so code must be compared as text, and each field stays null until its setter runs.
 */
package com.ralvalor.pams.smcs.bean;

/**
 * 集中管控接口的返回：code 为 "0" 表示失败（message 为原因），其他为成功，result 为返回值（如登录的 token）
 */
public class SmcsResult {

    private String code;

    private String message;

    private String result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
