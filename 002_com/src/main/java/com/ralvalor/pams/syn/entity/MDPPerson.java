/*
 * JPA entity for a developer-platform user account. Its key is a 32-character value that
 * Hibernate's uuid generator fills when the row is first saved, so a new object leaves id null.
 * The type, approval state, enabled and deleted flags are all string columns holding digit codes,
 * so they must be compared as text, e.g. "1".equals(isEnable). The creation and update times map
 * to TIMESTAMP columns, so the time of day is kept.
 */
package com.ralvalor.pams.syn.entity;

import org.hibernate.annotations.GenericGenerator;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 开发平台用户（T_MDP_PERSON）：个人、单位或公安用户，注册后经单位、管理员审批；删除为逻辑删除（IF_DELETE '1'）
 */
@Entity
@Table(name = "T_MDP_PERSON")
public class MDPPerson implements Serializable {

    /**
     * Fixed so that serialized copies stay readable by builds that keep the same fields.
     */
    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 用户名
    @Column(name = "CODE")
    private String code;

    // 姓名
    @Column(name = "NAME")
    private String name;

    // 身份证号
    @Column(name = "IDENTIFIER")
    private String identifier;

    // 密码（Md5PwdEncoder 编码）
    @Column(name = "PASSWORD")
    private String password;

    // 手机号
    @Column(name = "MOBILE")
    private String mobile;

    // 邮箱
    @Column(name = "EMAIL")
    private String email;

    // 用户类型：0 个人，1 单位，2 公安
    @Column(name = "PERSON_TYPE")
    private String personType;

    // 所属单位id
    @Column(name = "DEP_ID")
    private String depId;

    // 厂商名称（单位用户）
    @Column(name = "VENDORS_NAME")
    private String vendorsName;

    // 审核状态：0 待审批，1 单位已审批，2 单位已拒绝，3 管理员已审批，4 管理员已拒绝
    @Column(name = "VERIFY_STATE")
    private String verifyState;

    // 1 启用，0 禁用
    @Column(name = "IS_ENABLE")
    private String isEnable;

    // 0 未删除，1 删除
    @Column(name = "IF_DELETE")
    private String ifDelete;

    // 创建时间
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    private Date createTime;

    // 修改时间
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    private Date updateTime;

    /**
     * Null on an unsaved instance, since the generator assigns the id only on save.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getPassword() {
        return password;
    }

    /**
     * Stores the value as given; the entity does no encoding, so that must happen before this
     * call.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPersonType() {
        return personType;
    }

    /**
     * Accepts any string; no check limits it to the three type codes.
     */
    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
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

    /**
     * Nothing here enforces the order of states, so a caller could move 0 straight to 3 or back
     * again.
     */
    public void setVerifyState(String verifyState) {
        this.verifyState = verifyState;
    }

    public String getIsEnable() {
        return isEnable;
    }

    /**
     * Disabling is separate from deletion: a row may be disabled yet not deleted, and the reverse.
     */
    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public String getIfDelete() {
        return ifDelete;
    }

    /**
     * Setting "1" keeps the row in the table, so reads that should skip deleted users must filter
     * on this column.
     */
    public void setIfDelete(String ifDelete) {
        this.ifDelete = ifDelete;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * No annotation fills this time on save, so the caller sets it; the Date is kept by reference.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Likewise set by the caller on each change; the mapping does not refresh it.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
