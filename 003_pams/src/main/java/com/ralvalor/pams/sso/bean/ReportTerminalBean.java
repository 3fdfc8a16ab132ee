/*
 * One reported terminal identity: the report record's id, which is the same id a ReportErrorResult
 * carries when that record fails, the person id, and the security card number, IMEI and IMSI.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 上报的终端标识：上报记录ID、人员ID、安全卡硬件编号、IMEI、IMSI
 */
public class ReportTerminalBean {

    private String id;

    private String personId;

    private String cardNo;

    private String imei;

    private String imsi;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }
}
