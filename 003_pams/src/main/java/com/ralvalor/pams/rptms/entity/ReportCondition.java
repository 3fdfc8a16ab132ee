/*
 * Maps one report condition in T_RPTMS_CONDITION: a parameter that report SQL refers to by its
 * code, how the page shows it, and where its choices come from. ConditionManagerServiceImpl fills
 * it from a ConditionBean and checks it. The service sets createTime itself on insert, and the
 * uuid generator assigns the id. Spring's BeanUtils.copyProperties copies between this entity and
 * the bean through the getters and setters, so a field without a matching pair would not be
 * copied.
 */
package com.ralvalor.pams.rptms.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 报表条件：CODE 为报表语句中的参数名（:CODE），TYPE 为页面控件（PamsConst.CONDITION_TYPE_*），
 * VALUE_TYPE 为取值方式（normal 直接取值，sql 由 DATA 中的语句查出可选值）
 */
@Entity
@Table(name = "T_RPTMS_CONDITION")
public class ReportCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The length of 32 fits the hexadecimal string that Hibernate's uuid strategy produces.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 名称
    @Column(name = "NAME")
    private String name;

    // 参数名，唯一
    @Column(name = "CODE")
    private String code;

    // 控件类型
    @Column(name = "TYPE")
    private String type;

    // 取值方式
    @Column(name = "VALUE_TYPE")
    private String valueType;

    // 可选值：JSON 或查询语句
    @Column(name = "DATA")
    private String data;

    // 默认值
    @Column(name = "DEFAULT_VALUE")
    private String defaultValue;

    /**
     * The note is free text and is copied to and from the form like the other fields.
     */
    @Column(name = "NOTE")
    private String note;

    // 创建人ID
    @Column(name = "CREATOR_ID")
    private String creatorId;

    /**
     * The service sets this field on insert. Edits exclude it from copying, so it keeps its first
     * value.
     */
    @Column(name = "CREATE_TIME")
    private Date createTime;

    public String getId() {
        return id;
    }

    /**
     * On add, the service does not copy id from the bean, so a value set here on a new condition
     * never reaches the stored row.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Before saving, the service trims the code and checks it for uniqueness against other rows
     * using the trimmed value.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValueType() {
        return valueType;
    }

    /**
     * During the service's checks a blank value becomes the normal type. Any value other than
     * normal or sql is rejected there.
     */
    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /**
     * Depending on valueType, this holds either JSON choices or a query. Nothing in this class
     * checks that the two agree.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
