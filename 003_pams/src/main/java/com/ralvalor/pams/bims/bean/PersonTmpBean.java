/*
 * Serves two roles for pre-registered officers. As query input it carries filter values, and as
 * output it carries one list row or the content of an edit form, so any instance may have only
 * some fields set. Values are held as given, with no validation or conversion. The approval fields
 * record a pending-then-decided workflow, and personId links the record to the person it produced.
 */
package com.ralvalor.pams.bims.bean;

import java.util.Date;

/**
 * 预录入警员列表的查询条件（name、code、identifier、depId、approvalState，限于 controlDeps 管辖的单位），
 * 也作列表的一行与编辑页的内容：PersonTmp 的各字段加单位名称，由原生 SQL 按列名填入。
 */
public class PersonTmpBean {

    // 预录入id
    private String id;

    // 姓名（模糊）
    private String name;

    // 账号（警号）
    private String code;

    // 身份证号
    private String identifier;

    // 性别
    private String sex;

    // 单位id（含下级单位）
    private String depId;

    // 单位名称
    private String depName;

    // 警种
    private String police;

    // 职位
    private String position;

    // 手机号
    private String mobile;

    // 备注
    private String note;

    // 附件
    private String enclosure;

    // 审批状态：0待审批，1通过，2不通过
    private String approvalState;

    // 审批意见
    private String approvalNote;

    // 审批通过后生成的人员id
    private String personId;

    // 录入人id
    private String creatorId;

    // 录入时间
    private Date createTime;

    // 审批时间
    private Date approvalTime;

    // 管辖单位id，逗号分隔
    private String controlDeps;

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

    /**
     * Holds the account (police number), not a unit code. The unit is described by depId and
     * depName.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIdentifier() {
        return identifier;
    }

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

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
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

    /**
     * Held as the text "0", "1" or "2", so compare it with equals. Using == on strings compares
     * references and can fail even when the text matches.
     */
    public String getApprovalState() {
        return approvalState;
    }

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

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * Returns the held Date object itself. Changing the returned value changes this bean, and the
     * same applies to approvalTime.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getApprovalTime() {
        return approvalTime;
    }

    public void setApprovalTime(Date approvalTime) {
        this.approvalTime = approvalTime;
    }

    /**
     * One comma-separated string such as id1,id2, not a list. Any code that matches units against
     * it has to split on commas first.
     */
    public String getControlDeps() {
        return controlDeps;
    }

    public void setControlDeps(String controlDeps) {
        this.controlDeps = controlDeps;
    }
}
