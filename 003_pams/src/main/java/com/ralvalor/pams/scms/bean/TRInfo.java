package com.ralvalor.pams.scms.bean;

/**
 * 终端上报（级联监控）配置：取自系统配置 tr_tURL、tr_switch、tr_mmpcode、tr_cardName、tr_cardVersion
 */
public class TRInfo {

    private String url;
    private String trSwitch;
    private String mmcode;
    private String cardName;
    private String cardVersion;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTrSwitch(String trSwitch) {
        this.trSwitch = trSwitch;
    }

    public void setMmcode(String mmcode) {
        this.mmcode = mmcode;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardVersion() {
        return cardVersion;
    }

    public void setCardVersion(String cardVersion) {
        this.cardVersion = cardVersion;
    }
}
