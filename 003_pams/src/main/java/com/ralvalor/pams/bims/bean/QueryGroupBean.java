/*
 * Holds the optional filters for a group query as text. Name and type match partially, depId
 * reaches down into sub-units, and creatorID widens the match instead of narrowing it.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 类组的查询条件。
 */
public class QueryGroupBean {

    // 类组名称（模糊）
    private String name;

    // 类组类型（模糊）
    private String type;

    // 创建人id：查此人建的和所有人可管理的类组
    private String creatorID;

    // 单位id（含下级单位）
    private String depId;

    // 只查此时间（毫秒）之后更新的
    private String lastUpdateTime;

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

    public String getCreatorID() {
        return creatorID;
    }

    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    /**
     * Epoch milliseconds held as text, such as "1500". It must be parsed to a number before it can
     * be compared with a long timestamp like BimsGroup's.
     */
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
