/*
 * Maps a T_SYSTEM_CONFIG row and loads with it, as a child list, every row whose TYPE equals its
 * ID, so reading a group yields its items in one step.
 */
package com.ralvalor.pams.syms.entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * 系统配置项：顶级为配置分组（TYPE 为空），分组下的配置项 TYPE 为分组ID
 */
@Entity
@Table(name = "T_SYSTEM_CONFIG")
public class SystemConfig implements Serializable {

    // 新增的配置项由 Hibernate 生成32位主键
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    @Column(name = "CODE")
    private String code;

    @Column(name = "NAME")
    private String name;

    @Column(name = "VALUE")
    private String value;

    @Column(name = "TYPE")
    private String type;

    @Column(name = "NOTE")
    private String note;

    /**
     * Loaded eagerly with SUBSELECT, so the children of all configs loaded by one query arrive in
     * one extra query rather than one per parent; each child loads its own children the same way.
     * The join column is read-only from this side, so a child is attached only by setting its own
     * type, and the list has no setter.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "TYPE", insertable = false, updatable = false)
    @Fetch(FetchMode.SUBSELECT)
    private List<SystemConfig> cSystemConfig;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<SystemConfig> getcSystemConfig() {
        return cSystemConfig;
    }
}
