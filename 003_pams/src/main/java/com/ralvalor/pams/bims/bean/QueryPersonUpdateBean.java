/*
 * Represents one row of the person change-history list. It joins the change record's id and time
 * with the person's account, name, ID number and department name.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 人员修改记录列表的一行。
 */
public class QueryPersonUpdateBean {

    // 修改记录id
    private String id;

    // 账号
    private String code;

    // 姓名
    private String name;

    // 身份证号
    private String identifier;

    // 部门名称
    private String depName;

    // 修改时间（yyyy-MM-dd HH:mm）
    private String editTime;

    /**
     * Identifies the change record, not the person it changed.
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

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    /**
     * Preformatted text with minute precision. In that fixed-width format it sorts correctly as a
     * string, but it must be parsed before it can be compared as a time.
     */
    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }
}
