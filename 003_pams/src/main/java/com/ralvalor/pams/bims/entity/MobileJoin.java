/*
 * Flat holder for one phone number and its owner's id, with no association to Person, so filling
 * it loads nothing else. Each property is set separately by name; any that is never set stays
 * null.
 */
package com.ralvalor.pams.bims.entity;

/**
 * 人员手机号，由原生 SQL 按列别名填入（非实体）。见 BasicInfoSynchronizeServiceImpl。
 */
public class MobileJoin {

    // 手机号记录id
    private String id;

    // 手机号
    private String mobile;

    // 人员id
    private String personId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
