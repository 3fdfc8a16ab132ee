/*
 * Value holder for the outcome of a ticket check. Its telescoping constructors set flag and
 * message, then id, then user info.
 */
package com.ralvalor.pams.sso.checkbill.bean;

/**
 * 票据验证结果：结果标识（0 通过）、信息、人员ID、票据中的用户信息
 */
public class Result {

    private String flag;

    private String message;

    private String id;

    private UserInfo userInfo;

    /**
     * The no-argument form leaves every field null, which suits filling the object through its
     * setters.
     */
    public Result() {
    }

    public Result(String flag, String message) {
        this.flag = flag;
        this.message = message;
    }

    public Result(String flag, String message, String id) {
        this(flag, message);
        this.id = id;
    }

    /**
     * Chains through the shorter constructors, so each field is set exactly once, in order.
     */
    public Result(String flag, String message, String id, UserInfo userInfo) {
        this(flag, message, id);
        this.userInfo = userInfo;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
