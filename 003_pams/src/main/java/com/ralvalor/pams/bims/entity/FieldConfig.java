/*
 * Holds one configurable person-form field as a JPA entity. Hibernate fills the key on insert, and
 * each other property maps one column through a plain getter and setter with no checks. The type
 * and display flags are String columns, so their codes such as "0" are text, not numbers. seq is a
 * boxed Integer and can therefore be null.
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
 * 人员表单字段的配置（T_BIMS_FIELD_CONFIG）：type 0 为人员的固有字段，1 为自定义字段（值存 T_PERSON_EXTRA）；
 * displayStateList、displayStateDetail 为 0 时在列表、详情中显示。
 */
@Entity
@Table(name = "T_BIMS_FIELD_CONFIG")
public class FieldConfig implements Serializable {

    /**
     * Kept constant so serialized copies still read back after compatible changes such as added
     * fields; changing a field's type would break them.
     */
    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    // 显示名称
    @Column(name = "NAME")
    private String name;

    // 字段名
    @Column(name = "FIELD_NAME")
    private String fieldName;

    // 顺序
    @Column(name = "SEQ")
    private Integer seq;

    // 0固有字段，1自定义字段
    @Column(name = "TYPE")
    private String type;

    // 列表中显示：0显示
    @Column(name = "DISPLAY_STATE_LIST")
    private String displayStateList;

    // 详情中显示：0显示
    @Column(name = "DISPLAY_STATE_DETAIL")
    private String displayStateDetail;

    // 能否编辑：0能
    @Column(name = "CAN_EDIT")
    private String canEdit;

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

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Null when SEQ is empty because the field is a boxed Integer; unboxing it, for example in a
     * numeric sort, would then throw a NullPointerException.
     */
    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    /**
     * Returns the raw code from TYPE; the setter accepts any string, so values outside the two
     * documented codes pass through unchanged.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayStateList() {
        return displayStateList;
    }

    public void setDisplayStateList(String displayStateList) {
        this.displayStateList = displayStateList;
    }

    public String getDisplayStateDetail() {
        return displayStateDetail;
    }

    public void setDisplayStateDetail(String displayStateDetail) {
        this.displayStateDetail = displayStateDetail;
    }

    public String getCanEdit() {
        return canEdit;
    }

    /**
     * Stored as given, like the display flags; no check here limits which string reaches CAN_EDIT.
     */
    public void setCanEdit(String canEdit) {
        this.canEdit = canEdit;
    }
}
