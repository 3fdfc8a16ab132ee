/*
 * Pairs one developer-platform person with one role. Since each instance holds a single roleId, a
 * person with several roles needs several instances.
 */
package com.ralvalor.pams.syn.bean;

/**
 * 开发平台用户的角色：人员id、角色id（PamsConst.MDP_ROLE_ID_*）、角色名称
 */
public class MDPPersonRoleBean {

    // 人员id
    private String personId;

    // 角色id
    private String roleId;

    // 角色名称
    private String roleName;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * Stores any string; nothing here checks it against the role constants.
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
