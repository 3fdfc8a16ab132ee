/*
 * Outcome of those interfaces as a flag string and a message; the two-argument constructor sets
 * both at once.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 基础信息查询、修改接口的结果：标识（0 成功）与信息
 */
public class ResResult {

    private String flag;

    private String message;

    public ResResult() {
    }

    public ResResult(String flag, String message) {
        this.flag = flag;
        this.message = message;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
