/*
 * Represents one person in the organization tree as flat data, placed under a unit by depId rather
 * than by nesting. orderField is a primitive long, unlike TreeDep's text, so it can never be null
 * and an unset value reads as 0.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 人员树节点，由原生 SQL（id,name,dep_id,code,person_type,mobile,flag,order_field）按列名填入。
 */
public class TreePerson {

    // 人员id
    private String id;

    // 姓名
    private String name;

    // 部门id
    private String depId;

    // 账号
    private String code;

    // 人员类型
    private String personType;

    // 手机号
    private String mobile;

    // 删除标记
    private String flag;

    // 排序
    private long orderField;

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
     * Matches the id of the unit node this person hangs under.
     */
    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public long getOrderField() {
        return orderField;
    }

    public void setOrderField(long orderField) {
        this.orderField = orderField;
    }
}
