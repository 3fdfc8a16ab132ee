/*
 * Extends the Device entity with three extra properties: a mobile string, lastUpdateTime and
 * ROWNUM_. Each has only a getter and a setter and no logic.
 */
package com.ralvalor.pams.scms.bean;

import com.ralvalor.pams.scms.entity.Device;

import java.math.BigDecimal;

public class DeviceBean extends Device {

    private String mobileStr;
    /**
     * BigDecimal rather than a primitive, so it can be null when no value is set.
     */
    private BigDecimal lastUpdateTime;
    private BigDecimal ROWNUM_;

    public String getMobileStr() {
        return mobileStr;
    }

    public void setMobileStr(String mobileStr) {
        this.mobileStr = mobileStr;
    }

    public BigDecimal getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(BigDecimal lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public BigDecimal getROWNUM_() {
        return ROWNUM_;
    }

    public void setROWNUM_(BigDecimal ROWNUM_) {
        this.ROWNUM_ = ROWNUM_;
    }

}
