/*
 * Maps rows of the V_MDP_AND_POLICE view, which lists development-platform users and police
 * officers together so that one lookup covers both. @Immutable makes Hibernate skip updates for
 * loaded instances, so the setters change only the in-memory object and nothing set through them
 * reaches the view. The service uses this type for lookups and uniqueness checks. Its IDs are the
 * same person IDs used by MDPPerson and by the role link rows.
 */
package com.ralvalor.pams.syn.entity;

import org.hibernate.annotations.Immutable;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 开发平台用户与警员的合集（视图 V_MDP_AND_POLICE，只读）：警员的用户类型为 2（公安）、审核状态为 3（管理员已审批），
 * 是否删除取人员的 FLAG
 */
@Entity
@Immutable
@Table(name = "V_MDP_AND_POLICE")
public class MDPAndPolice implements Serializable {

    /**
     * Fixed so Java serialization does not derive a version from the class shape.
     */
    private static final long serialVersionUID = 1L;

    // 人员id
    @Id
    @Column(name = "ID")
    private String id;

    // 用户名（警号）
    @Column(name = "CODE")
    private String code;

    // 姓名
    @Column(name = "NAME")
    private String name;

    // 身份证号
    @Column(name = "IDENTIFIER")
    private String identifier;

    // 手机号
    @Column(name = "MOBILE")
    private String mobile;

    // 用户类型：0 个人，1 单位，2 公安
    @Column(name = "PERSON_TYPE")
    private String personType;

    // 所属单位id
    @Column(name = "DEP_ID")
    private String depId;

    // 所属单位名称
    @Column(name = "DEP_NAME")
    private String depName;

    // 厂商名称（单位用户），警员为空
    @Column(name = "VENDORS_NAME")
    private String vendorsName;

    // 审核状态
    @Column(name = "VERIFY_STATE")
    private String verifyState;

    // 1 启用，0 禁用
    @Column(name = "IS_ENABLE")
    private String isEnable;

    // 0 未删除，1 删除
    @Column(name = "IF_DELETE")
    private String ifDelete;

    /**
     * checkUsed compares this with an MDPPerson id, so a match on a person's own row is not
     * treated as a clash.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Service lookups compare this upper-cased, so codes that differ only in case count as the
     * same user name.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getVendorsName() {
        return vendorsName;
    }

    public void setVendorsName(String vendorsName) {
        this.vendorsName = vendorsName;
    }

    public String getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(String verifyState) {
        this.verifyState = verifyState;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * Lookups by identifier or code keep only rows holding the not-deleted constant;
     * getMDPAndPoliceById does not filter on it.
     */
    public String getIfDelete() {
        return ifDelete;
    }

    public void setIfDelete(String ifDelete) {
        this.ifDelete = ifDelete;
    }
}
