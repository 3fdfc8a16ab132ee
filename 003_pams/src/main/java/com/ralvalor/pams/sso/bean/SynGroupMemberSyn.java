/*
 * Holds one membership change for the sync output: which person joined or left which group, and
 * when, in milliseconds.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 同步接口输出的分组成员信息
 */
public class SynGroupMemberSyn {

    private String id;

    private String groupId;

    private String personId;

    /**
     * 变化类型：1 加入，2 移出
     */
    private String type;

    /**
     * 最后更新时间（毫秒）
     */
    private long lastUpdateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    /**
     * The change type is text, so callers test for "1" or "2" as strings; any other value passes
     * through unchanged.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
