/*
 * Reply of the login and bill extension interfaces: a Result for the outcome, the encrypted bill
 * string, its validity in minutes and the allowed login type. Every constructor creates the
 * Result, so it is never null unless replaced through the setter.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 登录（及票据延期）接口的返回：结果、加密后的票据、票据有效时长（分钟）、允许的登录方式
 */
public class LoginRst {

    private Result result;

    private String billStr;

    private String effectivetime;

    private String loginType;

    public LoginRst() {
        this.result = new Result();
    }

    public LoginRst(String flag, String message) {
        this.result = new Result(flag, message);
    }

    public LoginRst(String flag, String message, String id) {
        this.result = new Result(flag, message, id);
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Writes into the existing Result instead of replacing it, so an id already set on it is kept.
     */
    public void setResult(String flag, String message) {
        this.result.setFlag(flag);
        this.result.setMessage(message);
    }

    public String getBillStr() {
        return billStr;
    }

    public void setBillStr(String billStr) {
        this.billStr = billStr;
    }

    public String getEffectivetime() {
        return effectivetime;
    }

    public void setEffectivetime(String effectivetime) {
        this.effectivetime = effectivetime;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
