/*
 * Persists one mirrored third-party person per row: the profile fields copied onto the local
 * person, the person's third-party department id and a deletion flag. The sync service rewrites
 * these fields on every pull and sets personId once the person is matched by ID number or created.
 * Security-card rows wait for that personId before they can be related.
 */
package com.ralvalor.pams.synthirdcomm.entity;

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
 * 从第三方系统同步来的人员（T_THIRD_PERSON），按第三方id一行；PERSON_ID 为对应的本系统人员，未对应时为空
 */
@Entity
@Table(name = "T_THIRD_PERSON")
public class ThirdPersonC implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 第三方人员id
    @Column(name = "THIRD_ID")
    private String thirdId;

    // 姓名
    @Column(name = "NAME")
    private String name;

    // 警号
    @Column(name = "CODE")
    private String code;

    // 身份证号
    @Column(name = "IDENTIFIER")
    private String identifier;

    // 第三方部门id
    @Column(name = "THIRD_DEP_ID")
    private String thirdDepId;

    // 警种
    @Column(name = "POLICE")
    private String police;

    // 职务
    @Column(name = "POSITION")
    private String position;

    // 办公电话
    @Column(name = "OFFICE_PHONE")
    private String officePhone;

    // 手机号
    @Column(name = "MOBILE")
    private String mobile;

    // 性别
    @Column(name = "SEX")
    private String sex;

    // 排序
    @Column(name = "SORT")
    private String sort;

    // 0 现有，1 已删除
    @Column(name = "FLAG")
    private String flag;

    // 人员类型
    @Column(name = "PERSON_TYPE")
    private String personType;

    // 通信运营商
    @Column(name = "COMM_TYPE")
    private String commType;

    // 对应的本系统人员id
    @Column(name = "PERSON_ID")
    private String personId;

    // 第三方的创建或删除时间
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LAST_UPDATE_TIME")
    private Date timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    /**
     * Upper-cased only for the lookup of an existing local person, and copied to the person
     * exactly as received.
     */
    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Matched against ThirdDepartmentC.thirdId. If that department has no local match, the person
     * goes under the root unit.
     */
    public String getThirdDepId() {
        return thirdDepId;
    }

    public void setThirdDepId(String thirdDepId) {
        this.thirdDepId = thirdDepId;
    }

    public String getPolice() {
        return police;
    }

    public void setPolice(String police) {
        this.police = police;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Kept as text, and the service turns it into the local person's order field.
     */
    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Only "1" makes the service delete the local person. Other values keep the person or create
     * one.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getCommType() {
        return commType;
    }

    public void setCommType(String commType) {
        this.commType = commType;
    }

    /**
     * Stays null while a deletion is refused, so the row is listed as unrelated. It is then
     * retried by the pass at the end of the card sync and by later runs.
     */
    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * Maps to the LAST_UPDATE_TIME column, and its millisecond value feeds the sync cursor.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
