/*
 * Flat record for a department as handed to outside callers. It holds identity, contact details,
 * two parent ids, level, head count, a delete flag and ordering. Numeric fields are primitives, so
 * any that are not set read as 0 rather than null.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 对外提供的单位信息（getAllDepartments.do）。
 */
public class DepartmentBean {

    // 单位id
    private String id;

    // 单位编码
    private String code;

    // 单位名称
    private String name;

    // 单位简称
    private String nameAbbr;

    // 联系人
    private String linkman;

    // 联系电话
    private String phone;

    // 备注
    private String note;

    // 上级单位id
    private String parentID;

    // 第二上级单位id
    private String parentID2;

    // 单位层级
    private String level;

    // 是否直属单位
    private String isDirectDep;

    // 人数
    private int count;

    // 删除标记：0正常，1删除
    private String flag;

    // 排序
    private long orderField;

    // 最后更新时间（毫秒）
    private long timestamp;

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

    public String getNameAbbr() {
        return nameAbbr;
    }

    public void setNameAbbr(String nameAbbr) {
        this.nameAbbr = nameAbbr;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getParentID2() {
        return parentID2;
    }

    /**
     * A second, independent parent link beside parentID; either may be null.
     */
    public void setParentID2(String parentID2) {
        this.parentID2 = parentID2;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Level is text, not a number, so "10" sorts before "2" in string order.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    public String getIsDirectDep() {
        return isDirectDep;
    }

    public void setIsDirectDep(String isDirectDep) {
        this.isDirectDep = isDirectDep;
    }

    /**
     * Primitive int, so it reads 0 both when unset and when the department truly has nobody.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * A string code; use "1".equals(flag) to find deleted departments.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public long getOrderField() {
        return orderField;
    }

    /**
     * A long, so an unset order reads 0 and sorts ahead of positive values.
     */
    public void setOrderField(long orderField) {
        this.orderField = orderField;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Epoch milliseconds, e.g. 60000 is one minute past the epoch. new java.util.Date(timestamp)
     * turns it back into a date, and an unset value reads 0.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
