/*
 * Request bean that Jackson fills from the IDP authentication JSON, with one String property per
 * field and plain getters and setters. Nothing here validates fields, checks which ones authMode
 * requires, or computes or checks response, so that work rests with the code that reads this bean.
 */
package com.ralvalor.pams.iam.bean;

/**
 * IDP 认证请求参数（JSON）。response 为其余参数按固定顺序以冒号拼接后，以约定的 secret 计算的 HMAC-SM3（十六进制大写）
 */
public class IdpParam {

    // 用户名（警号）
    private String uname;

    // 密码
    private String pwd;

    // 手机号
    private String mobile;

    // 验证码
    private String code;

    // 身份证号
    private String identifier;

    // 安全卡号
    private String chipId;

    // 证书序列号
    private String sn;

    // 挑战码
    private String challenge;

    // 安全卡证书对挑战码的签名（Base64）
    private String sign;

    // 认证方式：1 安全卡，2 用户名+密码，多种以逗号分隔
    private String authMode;

    // 请求的校验值
    private String response;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    /**
     * Holds the password exactly as received in the request.
     */
    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    /**
     * Returned as Base64 text; SignUtils.verifySignByKeyData takes raw bytes, so this must be
     * decoded before verification.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Returned raw, for example "1,2" when both modes are requested; splitting on commas is left
     * to the caller.
     */
    public String getAuthMode() {
        return authMode;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    /**
     * Holds only the value sent by the client; comparing it with a locally computed HMAC is left
     * to the caller.
     */
    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
