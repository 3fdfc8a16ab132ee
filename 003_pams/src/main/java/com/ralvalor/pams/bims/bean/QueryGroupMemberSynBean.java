/*
 * Selects one group's membership change records newer than a given time. The time is epoch
 * milliseconds stored as text, so it must be parsed before any numeric comparison.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 类组成员变化记录的查询条件。
 */
public class QueryGroupMemberSynBean {

    // 类组id
    private String groupId;

    // 只查此时间（毫秒）之后的记录
    private String lastUpdateTime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
