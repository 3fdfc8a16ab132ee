/*
 * Adds the holder's identifier and code as strings to the double-certificate card record it
 * extends.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 同步接口输出的安全卡信息 V2：双证书之外另含持卡人的身份证号与编号
 */
public class SynDeviceV2 extends SynDeviceDblCert {

    private String identifier;

    private String code;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
