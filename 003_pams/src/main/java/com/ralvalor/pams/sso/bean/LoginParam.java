/*
 * Login request parameters bound from the request by name, so each field must share its name with
 * a request parameter. loginType is 1 for user name and password or 0 for security card; imsi and
 * imei identify the terminal, and thirdId marks a third party.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 登录接口的参数（由请求参数绑定）：登录方式（1 用户名密码，0 安全卡）、用户名、密码、
 * 安全卡硬件编号、终端的 IMSI 与 IMEI、第三方标识
 */
public class LoginParam {

    private String loginType;

    private String userName;

    /**
     * The camel-case spelling passWord is the name the request parameter must use for binding.
     */
    private String passWord;

    private String cardNo;

    private String imsi;

    private String imei;

    private String thirdId;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }
}
