/*
 * Carries one row of a person-sync query that reads T_PERSON together with department code and
 * extra-info JSON. Every field is a String, even values that are numbers in the database, so the
 * query must turn them into text before the row is filled. The class has no JPA annotations and
 * does not implement Serializable. Plain setters let a result mapper assign each aliased column by
 * property name, so column aliases and these property names must stay in step.
 */
package com.ralvalor.pams.bims.entity;

/**
 * 人员同步查询结果：T_PERSON 关联部门编码与扩展信息，由原生 SQL 按列别名填入（非实体）。
 * 见 UserManageServiceImpl.querySynPersonListJoin。
 */
public class PersonJoin {

    // 人员id
    private String id;

    // 姓名
    private String name;

    // 性别
    private String sex;

    // 通信模式
    private String commType;

    // 短号
    private String sMobile;

    // 账号
    private String code;

    // 身份证号
    private String identifier;

    // 部门编码（关联 T_DEPARTMENT）
    private String depCode;

    // 部门id
    private String depId;

    // 等级
    private String grade;

    // 职位
    private String position;

    // 排序（to_char 后的文本）
    private String orderField;

    // 备注
    private String note;

    // 最后更新时间（to_char 后的毫秒文本）
    private String timestamp;

    // 删除标记
    private String flag;

    // 警种
    private String police;

    // 办公电话
    private String officePhone;

    // 姓名简拼
    private String nameBriefSpell;

    // 显示状态
    private String displayState;

    // 人员类型
    private String personType;

    // 警信标记
    private String jxFlag;

    // 领导级别
    private String leaderLevel;

    // 密码
    private String password;

    // 扩展信息 JSON（关联 T_PERSON_EXTRA）
    private String extraColumns;

    // 私人手机号
    private String mobilePersonal;

    // 彩信手机号
    private String mobileMultimediaMessage;

    // 岗位id
    private String jobIds;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCommType() {
        return commType;
    }

    public void setCommType(String commType) {
        this.commType = commType;
    }

    /**
     * Named getsMobile and setsMobile to match the bean property sMobile. Under java.beans rules,
     * getSMobile would instead define the property SMobile, because a name whose first two letters
     * are capitals is not decapitalized, and alias-based mapping would no longer line up.
     */
    public String getsMobile() {
        return sMobile;
    }

    public void setsMobile(String sMobile) {
        this.sMobile = sMobile;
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

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getDepCode() {
        return depCode;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
    }

    /**
     * Both depId and depCode are carried, so a consumer can identify the department either way
     * without a further lookup.
     */
    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * The value is text, so sorting on it is lexical: '10' comes before '9'. Parse it to a number
     * first if numeric order matters.
     */
    public String getOrderField() {
        return orderField;
    }

    public void setOrderField(String orderField) {
        this.orderField = orderField;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the millisecond text unparsed. Callers that need a number must parse it and handle
     * null or non-numeric values themselves.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * A text flag, not a boolean, so callers compare it as a string.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPolice() {
        return police;
    }

    public void setPolice(String police) {
        this.police = police;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getNameBriefSpell() {
        return nameBriefSpell;
    }

    public void setNameBriefSpell(String nameBriefSpell) {
        this.nameBriefSpell = nameBriefSpell;
    }

    public String getDisplayState() {
        return displayState;
    }

    public void setDisplayState(String displayState) {
        this.displayState = displayState;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getJxFlag() {
        return jxFlag;
    }

    public void setJxFlag(String jxFlag) {
        this.jxFlag = jxFlag;
    }

    public String getLeaderLevel() {
        return leaderLevel;
    }

    public void setLeaderLevel(String leaderLevel) {
        this.leaderLevel = leaderLevel;
    }

    /**
     * Returned exactly as selected; this bean applies no hashing or masking of its own.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the raw JSON unparsed; turning it into column objects is left to the caller.
     */
    public String getExtraColumns() {
        return extraColumns;
    }

    public void setExtraColumns(String extraColumns) {
        this.extraColumns = extraColumns;
    }

    public String getMobilePersonal() {
        return mobilePersonal;
    }

    public void setMobilePersonal(String mobilePersonal) {
        this.mobilePersonal = mobilePersonal;
    }

    public String getMobileMultimediaMessage() {
        return mobileMultimediaMessage;
    }

    public void setMobileMultimediaMessage(String mobileMultimediaMessage) {
        this.mobileMultimediaMessage = mobileMultimediaMessage;
    }

    public String getJobIds() {
        return jobIds;
    }

    public void setJobIds(String jobIds) {
        this.jobIds = jobIds;
    }
}
