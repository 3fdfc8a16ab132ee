/*
 * Holds the terminal-reporting settings, filled through setters, and two static mappings from
 * local codes to the values the report expects. The static methods need no instance, and both
 * return an empty string for a null or unlisted code.
 */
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

    /**
     * 上报的终端类型：手机中使用的卡（SIM、TF、TEE）为 1，USBKey 为 2，视频加密卡为 3，其他为空
     */
    public static String getTerminalType(String cardType) {
        // Card types 1, 3, 5 and 6 all map to "1", 2 maps to "2" and 4 maps to "3". For example,
        // "6" gives "1" and "7" gives "".
        if ("1".equals(cardType) || "3".equals(cardType) || "5".equals(cardType) || "6".equals(cardType)) {
            return "1";
        }
        if ("2".equals(cardType)) {
            return "2";
        }
        if ("4".equals(cardType)) {
            return "3";
        }
        return "";
    }

    /**
     * 终端外联网络：运营商 1 移动、2 联通、3 电信
     */
    public static String getTerminalOutLink(String commType) {
        // Because the constant is the receiver of equals, a null commType falls through to ""
        // instead of throwing.
        if ("1".equals(commType)) {
            return "移动";
        }
        if ("2".equals(commType)) {
            return "联通";
        }
        if ("3".equals(commType)) {
            return "电信";
        }
        return "";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTrSwitch() {
        return trSwitch;
    }

    public void setTrSwitch(String trSwitch) {
        this.trSwitch = trSwitch;
    }

    public String getMmcode() {
        return mmcode;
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
