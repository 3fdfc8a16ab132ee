/*
 * Carries the settings for one report type: the config codes naming its timestamp and on/off
 * switch, the batch size, the delete and save URL paths, and the type used in log messages. The
 * abstract report service reads each of these during a run, and batchSize starts at 500 unless
 * set.
 */
package com.ralvalor.pams.smcs.bean;

public class ReportInfo {
    /**产生新值的时间戳code*/
    private String timestampCode;
    /**一次更新记录数*/
    private int batchSize = 500;
    /**同步开关code*/
    private String switchCode;
    /**待删除的更新url，非待删除的情况不用设置*/
    private String deleteUrl;
    /**上报url*/
    private String saveUrl;
    /**上报对象类型枚举*/
    private SmcsTypeEnum smcsTypeEnum;

    public String getTimestampCode() {
        return timestampCode;
    }

    public void setTimestampCode(String timestampCode) {
        this.timestampCode = timestampCode;
    }

    public int getBatchSize() {
        return batchSize;
    }

    /**
     * There is no range check, so the value goes straight to the query as the row limit of each
     * batch.
     */
    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public String getSwitchCode() {
        return switchCode;
    }

    public void setSwitchCode(String switchCode) {
        this.switchCode = switchCode;
    }

    public String getDeleteUrl() {
        return deleteUrl;
    }

    public void setDeleteUrl(String deleteUrl) {
        this.deleteUrl = deleteUrl;
    }

    public String getSaveUrl() {
        return saveUrl;
    }

    public void setSaveUrl(String saveUrl) {
        this.saveUrl = saveUrl;
    }

    public SmcsTypeEnum getSmcsTypeEnum() {
        return smcsTypeEnum;
    }

    public void setSmcsTypeEnum(SmcsTypeEnum smcsTypeEnum) {
        this.smcsTypeEnum = smcsTypeEnum;
    }
}
