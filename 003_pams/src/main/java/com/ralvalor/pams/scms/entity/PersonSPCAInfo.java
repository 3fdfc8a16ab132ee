/*
 * Maps one row of T_PERSON_SPCA_INFO onto a JPA entity holding a person's SPCA registration:
 * codes, a user identifier, user information, a DN and an approval state. All fields are plain
 * columns read and written through simple accessors with no logic.
 */
package com.ralvalor.pams.scms.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 人员在简易 CA 的实体认证：每人一条，userId 为签发证书时送给简易 CA 的用户标识
 */
@Entity
@Table(name = "T_PERSON_SPCA_INFO")
public class PersonSPCAInfo implements Serializable {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    /**
     * Plain id with no association; the mapping does not force one row per person, so callers must
     * keep that rule.
     */
    @Column(name = "PERSON_ID")
    private String personId;

    @Column(name = "AUTH_CODE")
    private String authCode;

    @Column(name = "REF_CODE")
    private String refCode;

    /**
     * Stored as sent, with no check here of its format or uniqueness.
     */
    @Column(name = "USER_ID")
    private String userId;

    /**
     * A free-form string; its layout is fixed by the code that writes it.
     */
    @Column(name = "USER_INFO")
    private String userInfo;

    /**
     * Kept as a single string; nothing here parses or validates it.
     */
    @Column(name = "DN")
    private String dn;

    /**
     * 0 待审批，1 已审批
     */
    @Column(name = "STATE")
    private String state;

    /**
     * Set by the caller; the entity does not fill it on save.
     */
    @Column(name = "CREATE_TIME")
    private Date createTime;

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

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getState() {
        return state;
    }

    /**
     * A string code; only "0" and "1" are documented, and null matches neither.
     */
    public void setState(String state) {
        this.state = state;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
