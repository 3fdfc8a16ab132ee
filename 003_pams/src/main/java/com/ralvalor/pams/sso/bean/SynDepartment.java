/*
 * One department as emitted by the sync interface, where the field names, underscores included,
 * become the JSON property names unchanged. Every value is a string, including the numeric
 * n_last_update_time, amount and seq. The parent is given both as parent_id and as parent_code.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 同步接口输出的单位信息（JSON 属性名即字段名）
 */
public class SynDepartment {

    /**
     * id and code are held as separate values, matched by parent_id and parent_code respectively.
     */
    private String id;

    private String name;

    private String code;

    /**
     * 联系人
     */
    private String contact;

    private String phone;

    /**
     * 单位级别
     */
    private String grage;

    private String parent_id;

    /**
     * 上级单位的编码
     */
    private String parent_code;

    /**
     * 排序号
     */
    private String seq;

    /**
     * 单位简称
     */
    private String dep_abb;

    private String note;

    /**
     * 人数
     */
    private String amount;

    /**
     * 最后更新时间（毫秒）
     */
    private String n_last_update_time;

    /**
     * 单位的删除标记
     */
    private String delete_flag;

    /**
     * display_flag is passed through as a string; no values for it are defined in this class.
     */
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGrage() {
        return grage;
    }

    public void setGrage(String grage) {
        this.grage = grage;
    }

    /**
     * The getter and setter keep the underscore so bean-based JSON writers derive the property
     * name parent_id rather than parentId; the same holds for the other underscore fields.
     */
    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_code() {
        return parent_code;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getDep_abb() {
        return dep_abb;
    }

    public void setDep_abb(String dep_abb) {
        this.dep_abb = dep_abb;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Milliseconds as text, the same form DepSynQueryParam takes in lastTime.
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

    public String getDisplay_flag() {
        return display_flag;
    }

    public void setDisplay_flag(String display_flag) {
        this.display_flag = display_flag;
    }
}
