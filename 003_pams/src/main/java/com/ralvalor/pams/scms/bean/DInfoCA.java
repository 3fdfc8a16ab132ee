/*
 * Extends DInfo with four certificate-authority settings held as plain properties: the
 * simplified-CA switch, the single-certificate switch, the review switch and a renewal-check day
 * threshold. None of them is read anywhere in this class.
 */
package com.ralvalor.pams.scms.bean;

public class DInfoCA extends DInfo {

    private String isUseSimpleCA;  //是否使用简化的CA
    private String isUserSingleCert;  //是否使用单证书申请
    private String isNeedVerify;  //是否需要审核
    /**
     * An int, so it reads 0 until setValidityBeforeLimitDays is called.
     */
    private int validityBeforeLimitDays;  //证书剩余有效期多少天之内需要续期验证

    /**
     * Passes the first eleven arguments straight to DInfo and keeps only isUseSimpleCA.
     * isUserSingleCert and isNeedVerify stay null, and validityBeforeLimitDays stays 0, until
     * their setters run.
     */
    public DInfoCA(String url, String password, String devCardNo, String devPassword, String gateCardNO, String algType,
                   String isSM2, String type, String isImsi, String getGWCertSwitch, String isWritePersonInfo, String isUseSimpleCA) {
        super(url, password, devCardNo, devPassword, gateCardNO, algType, isSM2, type, isImsi, getGWCertSwitch, isWritePersonInfo);
        this.isUseSimpleCA = isUseSimpleCA;
    }

    public String getIsUseSimpleCA() {
        return isUseSimpleCA;
    }

    public void setIsUseSimpleCA(String isUseSimpleCA) {
        this.isUseSimpleCA = isUseSimpleCA;
    }

    public String getIsUserSingleCert() {
        return isUserSingleCert;
    }

    public void setIsUserSingleCert(String isUserSingleCert) {
        this.isUserSingleCert = isUserSingleCert;
    }

    public String getIsNeedVerify() {
        return isNeedVerify;
    }

    public void setIsNeedVerify(String isNeedVerify) {
        this.isNeedVerify = isNeedVerify;
    }

    public int getValidityBeforeLimitDays() {
        return validityBeforeLimitDays;
    }

    public void setValidityBeforeLimitDays(int validityBeforeLimitDays) {
        this.validityBeforeLimitDays = validityBeforeLimitDays;
    }
}
