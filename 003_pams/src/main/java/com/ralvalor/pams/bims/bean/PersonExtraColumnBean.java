/*
 * One extra person field held as code, name and value; many of these are stored together as a JSON
 * array, and orderField gives their display order.
 */
package com.ralvalor.pams.bims.bean;

import java.io.Serializable;

/**
 * 人员扩展字段的一项，以 JSON 数组存入 T_PERSON_EXTRA.DATA。
 */
public class PersonExtraColumnBean implements Serializable {

    /**
     * Fixed version id, so serialized copies stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 字段编码
    private String code;

    // 字段名称
    private String name;

    // 字段值
    private String value;

    // 排序
    private int orderField;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getOrderField() {
        return orderField;
    }

    /**
     * Primitive int, so an item with no order reads 0 and comes first in ascending order.
     */
    public void setOrderField(int orderField) {
        this.orderField = orderField;
    }
}
