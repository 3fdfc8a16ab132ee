/*
 * Carries one group-membership change as a plain bean whose setters are filled by name from query
 * aliases, with no mapping or link to other entities. time is a BigDecimal, not a long, so
 * comparing it with GroupMemberSyn's long timestamp needs a conversion such as longValue().
 */
package com.ralvalor.pams.bims.entity;

import java.math.BigDecimal;

/**
 * 类组成员变化记录，由原生 SQL 按列别名填入（非实体），供设备同步。见 GroupMemberSynDaoImpl.queryList2。
 */
public class GroupMemberSyn2 {

    // 记录id
    private String id;

    // 类组id
    private String groupId;

    // 人员id
    private String personId;

    // 记录时间（毫秒）
    private BigDecimal time;

    // 变化类型：1加入，2移出
    private String type;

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
     * Null if the query gave no value for this alias; calling longValue() on it would then throw a
     * NullPointerException.
     */
    public BigDecimal getTime() {
        return time;
    }

    public void setTime(BigDecimal time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
