/*
 * Holds a parsed ticket: the user information and the Base64 signature that CheckBill checks
 * against it. Jackson builds it through the no-argument constructor and setters.
 */
package com.ralvalor.pams.sso.checkbill.bean;

public class Bill {
    private UserInfo userInfo;
    private String sign;
    public Bill(UserInfo userInfo, String sign) {
        this.userInfo = userInfo;
        this.sign = sign;
    }

    public Bill() {
    }



    public UserInfo getUserInfo() {
        return this.userInfo;
    }


    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }


    public String getSign() {
        return this.sign;
    }


    public void setSign(String sign) {
        this.sign = sign;
    }
}
