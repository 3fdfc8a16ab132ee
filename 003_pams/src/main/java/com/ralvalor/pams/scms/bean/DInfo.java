package com.ralvalor.pams.scms.bean;

/**
 * 发证接口（D）的连接配置，取自系统配置 D_URL、D_devCardNo、D_devPassword 等（按运营商、人员类型加后缀）
 */
public class DInfo {

    private String url;
    private String password;
    private String devCardNo;
    private String devPassword;
    private String gateCardNO;
    private String algType;
    private String isSM2;
    private String type;
    private String isImsi;
    private String getGWCertSwitch;
    private String isWritePersonInfo;
    private String useThirdCert;
    private String isEmpowerKey;
    private String proTag;
    private int containerid;

    /**
     * 第三方认证只用地址、设备卡号和口令
     */
    public DInfo(String url, String devCardNo, String devPassword) {
        this.url = url;
        this.devCardNo = devCardNo;
        this.devPassword = devPassword;
    }

    public DInfo(String url, String password, String devCardNo, String devPassword, String gateCardNO, String algType,
                 String isSM2, String type, String isImsi, String getGWCertSwitch, String isWritePersonInfo) {
        this.url = url;
        this.password = password;
        this.devCardNo = devCardNo;
        this.devPassword = devPassword;
        this.gateCardNO = gateCardNO;
        this.algType = algType;
        this.isSM2 = isSM2;
        this.type = type;
        this.isImsi = isImsi;
        this.getGWCertSwitch = getGWCertSwitch;
        this.isWritePersonInfo = isWritePersonInfo;
    }

    public String getUrl() {
        return url;
    }

    public String getDevCardNo() {
        return devCardNo;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public String getGateCardNO() {
        return gateCardNO;
    }

    public String getAlgType() {
        return algType;
    }

    public String getIsSM2() {
        return isSM2;
    }

    public String getType() {
        return type;
    }

    public String getIsImsi() {
        return isImsi;
    }

    public String getGetGWCertSwitch() {
        return getGWCertSwitch;
    }

    public String getIsWritePersonInfo() {
        return isWritePersonInfo;
    }

    public String getUseThirdCert() {
        return useThirdCert;
    }

    public void setUseThirdCert(String useThirdCert) {
        this.useThirdCert = useThirdCert;
    }

    public String getIsEmpowerKey() {
        return isEmpowerKey;
    }

    public void setIsEmpowerKey(String isEmpowerKey) {
        this.isEmpowerKey = isEmpowerKey;
    }

    public String getProTag() {
        return proTag;
    }

    public void setProTag(String proTag) {
        this.proTag = proTag;
    }

    public void setContainerid(int containerid) {
        this.containerid = containerid;
    }
}
