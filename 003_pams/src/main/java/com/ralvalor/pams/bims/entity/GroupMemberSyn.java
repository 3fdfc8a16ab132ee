/*
 * Records one membership change between a group and a person as a row that others can read in time
 * order. The timestamp field is initialised when the object is constructed, so a new record
 * carries the current epoch milliseconds without any setter call. When Hibernate loads a row it
 * also constructs the object first, and then overwrites that value from N_LAST_UPDATE_TIME.
 */
package com.ralvalor.pams.bims.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 类组成员变化记录（T_BIMS_GROUP_MEMBER_SYN），供对外同步：type 1 加入类组，2 移出类组。
 * 时间戳在新建时取当时的毫秒数。
 */
@Entity
@Table(name = "T_BIMS_GROUP_MEMBER_SYN")
public class GroupMemberSyn implements Serializable {

    /**
     * Kept constant so serialized copies stay readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    // 类组id
    @Column(name = "GROUP_ID")
    private String groupId;

    // 人员id
    @Column(name = "PERSON_ID")
    private String personId;

    // 变化类型：1加入，2移出
    @Column(name = "TYPE")
    private String type;

    // 记录时间（毫秒），新建时取当时
    @Column(name = "N_LAST_UPDATE_TIME")
    private long timestamp = System.currentTimeMillis();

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
     * The code is held as a String, so the two documented values are compared as the text "1" or
     * "2".
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The current epoch milliseconds at construction, unless setTimestamp or a database load has
     * replaced it since.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Overrides the construction-time value; call it before saving to record a moment other than
     * when the object was built.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
