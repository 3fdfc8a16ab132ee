/*
 * Carries one department row read from an external system by column alias. Parent links come two
 * ways, by code and by that system's id. The flag together with lastUpdateTimeDate tells whether
 * the department still exists and when it last changed.
 */
package com.ralvalor.pams.synthirdcomm.bean;

import java.util.Date;

/**
 * 第三方系统的部门（JitaDao 按列别名填入）：flag '0' 现有，'1' 已删除
 */
public class ThirdDepartmentBean {

    // 第三方部门id
    private String thirdId;

    // 名称
    private String name;

    // 编码
    private String code;

    // 上级部门编码
    private String parentCode;

    // 第三方上级部门id
    private String thirdParentId;

    // 0 现有，1 已删除
    private String flag;

    // 创建或删除时间
    private Date lastUpdateTimeDate;

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getThirdParentId() {
        return thirdParentId;
    }

    /**
     * The parent is found by matching this value against another department bean's thirdId.
     */
    public void setThirdParentId(String thirdParentId) {
        this.thirdParentId = thirdParentId;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * A string, so test it with "0".equals(flag), not numerically; null matches neither code.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Date getLastUpdateTimeDate() {
        return lastUpdateTimeDate;
    }

    /**
     * The Date is stored by reference, so changing it later also changes this bean.
     */
    public void setLastUpdateTimeDate(Date lastUpdateTimeDate) {
        this.lastUpdateTimeDate = lastUpdateTimeDate;
    }
}
