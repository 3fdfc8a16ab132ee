/*
 * Two-field result row with no logic: one instance per person and device identifier returned.
 */
package com.ralvalor.pams.scms.bean;

/**
 * 人员与其智能设备 ICCID：由 SQL 别名 userId、imei 填入
 */
public class PersonImei {

    private String userId;
    private String imei;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
