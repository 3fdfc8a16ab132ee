/*
 * Plain criteria holder for picking flow users. All three ids are optional Strings that start null
 * and carry no validation.
 */
package com.ralvalor.pams.scms.bean;

/**
 * 流程用户选择页的查询条件：流程组、人员、权限
 */
public class FlowUser {

    private String groupId;
    private String personId;
    private String powerId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPowerId() {
        return powerId;
    }

    public void setPowerId(String powerId) {
        this.powerId = powerId;
    }
}
