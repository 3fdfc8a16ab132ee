/*
 * Stores a snapshot of a person's fields taken before an edit, one row per change, keyed by a
 * generated 32-character id. editDate comes from Hibernate's @CreationTimestamp at insert, so it
 * reflects save time rather than when the snapshot object was built. Several fields, such as
 * mobile, orderField and editorId, have setters but no getters. Accessors can read back only id,
 * code, name, identifier, depName, departmnetId and editDate.
 */
package com.ralvalor.pams.bims.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.GenericGenerator;

/**
 * 人员修改记录（T_PERSON_UPDATED）：修改前的人员信息。
 * 经 Person.personUpdatedList 级联保存。
 */
@Entity
@Table(name = "T_PERSON_UPDATED")
public class PersonUpdated implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 被修改人员id
    @Column(name = "PERSON_ID")
    private String personId;

    // 账号
    @Column(name = "CODE")
    private String code;

    // 姓名
    @Column(name = "NAME")
    private String name;

    // 身份证号
    @Column(name = "IDENTIFIER")
    private String identifier;

    // 部门名称
    @Column(name = "DEP_NAME")
    private String depName;

    // 部门编码
    @Column(name = "DEP_CODE")
    private String depCode;

    // 部门id
    @Column(name = "DEPARTMNET_ID")
    private String departmnetId;

    // 手机号
    @Column(name = "MOBILE")
    private String mobile;

    // 排序
    @Column(name = "ORDER_FIELD")
    private long orderField;

    // 职位
    @Column(name = "POSITION")
    private String position;

    // 职位（手工输入）
    @Column(name = "POSITION_INPUT")
    private String positionInput;

    // 性别
    @Column(name = "SEX")
    private String sex;

    // 人员类型
    @Column(name = "PERSON_TYPE")
    private String personType;

    // 彩信手机号
    @Column(name = "MOBILE_MULTIMEDIA_MESSAGE")
    private String mobileMultimediaMessage;

    // 私人手机号
    @Column(name = "MOBILE_PERSONAL")
    private String mobilePersonal;

    // 修改人id
    @Column(name = "EDITOR_ID")
    private String editorId;

    // 修改时间，保存时填入
    @CreationTimestamp
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "EDIT_DATE")
    private Date editDate;

    public String getId() {
        return id;
    }

    /**
     * Links the snapshot to the edited person by a plain id column, not by an association declared
     * in this class.
     */
    public void setPersonId(String personId) {
        this.personId = personId;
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

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
    }

    public String getDepartmnetId() {
        return departmnetId;
    }

    /**
     * The department id is kept alongside depName and depCode, so the snapshot keeps the name and
     * code that were set even if the department changes later.
     */
    public void setDepartmnetId(String departmnetId) {
        this.departmnetId = departmnetId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * A primitive long, so an order that is never set is stored as 0, not null.
     */
    public void setOrderField(long orderField) {
        this.orderField = orderField;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Separate from position, so one snapshot can keep both the chosen value and the hand-typed
     * one.
     */
    public void setPositionInput(String positionInput) {
        this.positionInput = positionInput;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public void setMobileMultimediaMessage(String mobileMultimediaMessage) {
        this.mobileMultimediaMessage = mobileMultimediaMessage;
    }

    public void setMobilePersonal(String mobilePersonal) {
        this.mobilePersonal = mobilePersonal;
    }

    /**
     * Nothing in this entity fills the editor, so callers must set it before saving.
     */
    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public Date getEditDate() {
        return editDate;
    }
}
