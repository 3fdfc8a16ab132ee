/*
 * Holds the SMS search filters. SmsDaoImpl.query applies each non-blank filter: the phone number
 * matches by substring, and the flag and police number match exactly.
 */
package com.ralvalor.pams.sms.bean;

/**
 * 短信查询条件：手机号（包含）、发送标志、发送人警号、生成时间的起止日期（yyyy-MM-dd）
 */
public class QueryForm {

    private String sjh;

    private String fsbz;

    private String jh;

    /**
     * Both dates must be yyyy-MM-dd, or the search throws IllegalArgumentException.
     */
    private String startDate;

    private String endDate;

    public String getSjh() {
        return sjh;
    }

    public void setSjh(String sjh) {
        this.sjh = sjh;
    }

    public String getFsbz() {
        return fsbz;
    }

    public void setFsbz(String fsbz) {
        this.fsbz = fsbz;
    }

    public String getJh() {
        return jh;
    }

    public void setJh(String jh) {
        this.jh = jh;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
