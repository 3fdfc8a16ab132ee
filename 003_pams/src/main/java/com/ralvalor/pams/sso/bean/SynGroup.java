/*
 * Holds one group record of the sync output: name, type, owning department ID, sort order, note,
 * flag, creator, and creation and last-update times in milliseconds. The three numeric fields are
 * primitive longs, so in JSON they appear as numbers and never as null.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 同步接口输出的分组信息
 */
public class SynGroup {

    private String id;

    private String name;

    private String type;

    private String depId;

    /**
     * Sort value as a long; a group whose order was never set reads 0, and so it sorts before any
     * positive order.
     */
    private long orderField;

    private String note;

    private String flag;

    private String creatorId;

    /**
     * 创建时间（毫秒）
     */
    private long createDate;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public long getOrderField() {
        return orderField;
    }

    public void setOrderField(long orderField) {
        this.orderField = orderField;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * Milliseconds since the epoch, e.g. 60000 is one minute after it; unset reads 0.
     */
    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
