/*
 * Adds a second certificate and its serial number to the single-certificate card record, both as
 * plain strings.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 同步接口输出的安全卡信息（双证书）：另含第二张证书及其序列号
 */
public class SynDeviceDblCert extends SynDevice {

    private String sn2;

    private String certificate2;

    public String getSn2() {
        return sn2;
    }

    public void setSn2(String sn2) {
        this.sn2 = sn2;
    }

    public String getCertificate2() {
        return certificate2;
    }

    public void setCertificate2(String certificate2) {
        this.certificate2 = certificate2;
    }
}
