/*
 * Extends the certificate entity CertAir with the holder's person and department fields and a
 * display name for the certificate's state. Each object then carries everything one row of a list
 * or detail view shows. The added fields are plain properties with no persistence mapping declared
 * in this class.
 */
package com.ralvalor.pams.scms.bean;

import com.ralvalor.pams.scms.entity.CertAir;

/**
 * 证书记录连同持有人与其机构，供审核列表与详情页显示
 */
public class CertAirExt extends CertAir {

    /**
     * The holder and department fields start null until something fills them. Everything from
     * CertAir is inherited unchanged.
     */
    private String personName;

    private String personCode;

    private String identityNo;

    private String depCode;

    private String depName;

    /**
     * 证书状态的名称
     */
    private String stateName;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonCode() {
        return personCode;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getDepCode() {
        return depCode;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
