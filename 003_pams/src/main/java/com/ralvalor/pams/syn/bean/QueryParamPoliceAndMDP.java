/*
 * Carries the inputs of every PersonMDPService call in one flat bean, and each operation reads
 * only the fields it needs. The query methods read the filters and paging, add and update read
 * person and roleIds, and delete and the password calls read personId and the passwords. Every
 * value is a String. The queries treat null and blank alike as absent, so an empty filter never
 * narrows a result.
 */
package com.ralvalor.pams.syn.bean;

import com.ralvalor.pams.syn.entity.MDPPerson;

/**
 * 开发平台接口的参数：查询条件、分页（pageNo 从 1 起）、密码、新增或修改的用户（person.xxx）及其角色
 */
public class QueryParamPoliceAndMDP {

    // 人员id
    private String personId;

    // 身份证号或用户名
    private String identifier;

    // 用户名
    private String userName;

    // 姓名（模糊）
    private String name;

    // 用户类型
    private String personType;

    // 审核状态
    private String verifyState;

    // 是否启用
    private String isEnable;

    // 是否删除
    private String ifDelete;

    // 所属单位id
    private String depId;

    // 管辖单位id，逗号分隔
    private String controlDep;

    // 原密码
    private String oldPassword;

    // 新密码
    private String newPassword;

    // 角色id，逗号分隔
    private String roleIds;

    // 页码
    private String pageNo;

    // 每页条数
    private String pageSize;

    // 新增或修改的用户
    private MDPPerson person;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * Matched case-insensitively against both the identifier and the code column, so one value
     * finds a person by either.
     */
    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Wrapped in % on both sides, so "li" matches any name that contains li.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(String verifyState) {
        this.verifyState = verifyState;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public String getIfDelete() {
        return ifDelete;
    }

    public void setIfDelete(String ifDelete) {
        this.ifDelete = ifDelete;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    /**
     * queryMDP splits this on commas and trims each part into an IN list: "d1, d2" becomes depId
     * in (?,?) bound to d1 and d2.
     */
    public String getControlDep() {
        return controlDep;
    }

    public void setControlDep(String controlDep) {
        this.controlDep = controlDep;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * In updateMDPPerson, null keeps the current roles, while an empty string deletes them and
     * adds none; "r1, ,r2" saves r1 and r2.
     */
    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    /**
     * Both paging values stay strings until Page receives them; queryMDPAndPolice replaces blanks
     * with page 1 and Page.DEFAULT_PAGE_SIZE.
     */
    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public MDPPerson getPerson() {
        return person;
    }

    public void setPerson(MDPPerson person) {
        this.person = person;
    }
}
