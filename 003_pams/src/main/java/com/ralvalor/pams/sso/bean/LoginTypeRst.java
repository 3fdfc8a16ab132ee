/*
 * Reply for the login type query: a flag and message for the outcome plus the loginType value,
 * held directly in this class rather than inside a Result as in LoginRst.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 获取登录方式接口的返回
 */
public class LoginTypeRst {

    private String flag;

    private String message;

    private String loginType;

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

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
