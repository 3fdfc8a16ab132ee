/*
 * Holds one person record of the sync output; field names equal the JSON keys, mostly in
 * snake_case. Values are kept as strings, even the sort number and update time, except mobile,
 * whose type depends on the output format. SynPersonpwd adds a password, and the versioned
 * subclasses add further fields on top of these.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 同步接口输出的人员信息（JSON 属性名即字段名）
 */
public class SynPerson {

    private String id;
    private String name;
    /**
     * 手机号：格式 0 至 4 为人员的手机号记录列表（List<Mobile>），格式 5 为拼好的手机号字符串
     */
    private Object mobile;
    /**
     * comm_type, smobile, grade, position and the flag fields are opaque text here; nothing in
     * this class checks their values.
     */
    private String comm_type;
    private String smobile;
    private String code;
    private String identifier;
    private String dep_code;
    private String dep_id;
    private String grade;
    private String position;
    /**
     * 排序号
     */
    private String seq;
    private String note;
    /**
     * 最后更新时间（毫秒）
     */
    private String n_last_update_time;
    /**
     * 人员的删除标记
     */
    private String delete_flag;
    private String sex;
    private String police;
    private String office_phone;
    private String name_brief_spell;
    /**
     * personType and jxFlag break the snake_case pattern, so their JSON keys are camelCase.
     */
    private String personType;
    private String jxFlag;
    private String display_flag;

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
     * Declared Object, so a caller must test whether it holds a List or a String before using it;
     * in JSON the first appears as an array and the second as a single string.
     */
    public Object getMobile() {
        return mobile;
    }

    public void setMobile(Object mobile) {
        this.mobile = mobile;
    }

    public String getComm_type() {
        return comm_type;
    }

    public void setComm_type(String comm_type) {
        this.comm_type = comm_type;
    }

    public String getSmobile() {
        return smobile;
    }

    public void setSmobile(String smobile) {
        this.smobile = smobile;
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

    public String getDep_code() {
        return dep_code;
    }

    public void setDep_code(String dep_code) {
        this.dep_code = dep_code;
    }

    public String getDep_id() {
        return dep_id;
    }

    public void setDep_id(String dep_id) {
        this.dep_id = dep_id;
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
     * Sort number held as text, so a plain string comparison puts "10" before "9"; parse it first
     * to order persons numerically.
     */
    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * A String here, while SynDevice keeps the same key as a long, so a client reading both must
     * parse this one before comparing it with a time.
     */
    public String getN_last_update_time() {
        return n_last_update_time;
    }

    public void setN_last_update_time(String n_last_update_time) {
        this.n_last_update_time = n_last_update_time;
    }

    public String getDelete_flag() {
        return delete_flag;
    }

    public void setDelete_flag(String delete_flag) {
        this.delete_flag = delete_flag;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPolice() {
        return police;
    }

    public void setPolice(String police) {
        this.police = police;
    }

    public String getOffice_phone() {
        return office_phone;
    }

    public void setOffice_phone(String office_phone) {
        this.office_phone = office_phone;
    }

    public String getName_brief_spell() {
        return name_brief_spell;
    }

    public void setName_brief_spell(String name_brief_spell) {
        this.name_brief_spell = name_brief_spell;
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

    public String getDisplay_flag() {
        return display_flag;
    }

    public void setDisplay_flag(String display_flag) {
        this.display_flag = display_flag;
    }
}
