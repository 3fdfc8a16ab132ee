/*
 * Persists one pre-entered officer, kept apart from the person table until approved. The service
 * creates each entry with approvalState '0' and no personId, and allows edits only while it is
 * still '0'. Approval with '1' fills personId with the id of the person it creates, while '2'
 * leaves personId empty. approvalState is a String column, so comparisons must use the string
 * codes, not numbers.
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

import org.hibernate.annotations.GenericGenerator;

/**
 * 预录入警员（T_BIMS_PERSON_TMP）：先录入，经审批通过后成为人员（T_PERSON），personId 为生成的人员。
 * approvalState：0待审批，1通过，2不通过。
 */
@Entity
@Table(name = "T_BIMS_PERSON_TMP")
public class PersonTmp implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    // 姓名
    @Column(name = "NAME")
    private String name;

    // 账号（警号）
    @Column(name = "CODE")
    private String code;

    // 身份证号
    @Column(name = "IDENTIFIER")
    private String identifier;

    // 性别
    @Column(name = "SEX")
    private String sex;

    // 所在单位id
    @Column(name = "DEP_ID")
    private String depId;

    // 警种
    @Column(name = "POLICE")
    private String police;

    // 职位
    @Column(name = "POSITION")
    private String position;

    // 手机号
    @Column(name = "MOBILE")
    private String mobile;

    // 备注
    @Column(name = "NOTE")
    private String note;

    // 附件（文件路径或文件服务上的id）
    @Column(name = "ENCLOSURE")
    private String enclosure;

    // 审批状态：0待审批，1通过，2不通过
    @Column(name = "APPROVAL_STATE")
    private String approvalState;

    // 审批意见
    @Column(name = "APPROVAL_NOTE")
    private String approvalNote;

    // 审批通过后生成的人员id
    @Column(name = "PERSON_ID")
    private String personId;

    // 录入人id
    @Column(name = "CREATOR_ID")
    private String creatorId;

    // 录入时间
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    private Date createTime;

    // 审批时间
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "APPROVAL_TIME")
    private Date approvalTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Stores the value as given. The service's check step trims and upper-cases it before save or
     * update, so stored identifiers and query parameters are upper-case.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDepId() {
        return depId;
    }

    /**
     * Must name an existing department. The service rejects blank or unknown ids on save and
     * update, and approval looks the department up again to copy its code onto the new person.
     */
    public void setDepId(String depId) {
        this.depId = depId;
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

    public String getMobile() {
        return mobile;
    }

    /**
     * May hold several numbers separated by commas. On approval, '111,222' becomes two Mobile rows
     * of the new person, and a blank value gives none.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(String enclosure) {
        this.enclosure = enclosure;
    }

    public String getApprovalState() {
        return approvalState;
    }

    /**
     * The service's approve sets '1' or '2' here only while the current value is '0', and it
     * refuses any other requested value.
     */
    public void setApprovalState(String approvalState) {
        this.approvalState = approvalState;
    }

    public String getApprovalNote() {
        return approvalNote;
    }

    public void setApprovalNote(String approvalNote) {
        this.approvalNote = approvalNote;
    }

    public String getPersonId() {
        return personId;
    }

    /**
     * Filled from addUser's returned id when approval passes. save clears it, so a new entry never
     * points at a person.
     */
    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * save overwrites this with the current time, so a caller-supplied value is not kept on
     * insert.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getApprovalTime() {
        return approvalTime;
    }

    public void setApprovalTime(Date approvalTime) {
        this.approvalTime = approvalTime;
    }
}
