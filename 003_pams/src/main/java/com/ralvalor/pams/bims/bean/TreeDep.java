/*
 * Represents one unit of the tree as flat data. Nodes carry no child list, so the tree shape
 * exists only through the parentId links between nodes.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 单位树的节点，由原生 SQL（id, code, parent_id, name, flag, order_field）按列名填入。
 */
public class TreeDep {

    // 单位id
    private String id;

    // 单位编码
    private String code;

    // 上级单位id
    private String parentId;

    // 单位名称
    private String name;

    // 删除标记
    private String flag;

    // 排序（文本）
    private String orderField;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Text here, unlike Department's long. Sorted as strings, "10" comes before "9", so it must be
     * parsed to get numeric order.
     */
    public String getOrderField() {
        return orderField;
    }

    public void setOrderField(String orderField) {
        this.orderField = orderField;
    }
}
