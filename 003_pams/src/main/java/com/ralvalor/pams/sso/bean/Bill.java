/*
 * A login bill pairing the user's information with its signature; the no-argument constructor lets
 * JSON binding create it, and the two-argument one builds it directly.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 登录票据：用户信息及其签名（JSON 与票据验证（checkbill）的 Bill 相同）
 */
public class Bill {

    private UserInfo userInfo;

    private String sign;

    public Bill() {
    }

    public Bill(UserInfo userInfo, String sign) {
        this.userInfo = userInfo;
        this.sign = sign;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
