/*
 * Maps one node of the T_COMMONCODE code tree and reaches its parent node through a join on the
 * same TYPE column that holds the parent's ID.
 */
package com.ralvalor.pams.syms.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 公共代码：以 TYPE（上级代码的ID）组成的树，顶级代码的 TYPE 为空
 */
@Entity
@Table(name = "T_COMMONCODE")
public class CommonCode implements Serializable {

    /**
     * The ID is not generated here, so whoever creates a code must set it.
     */
    @Id
    @Column(name = "ID")
    private String id;

    @Column(name = "CODE")
    private String code;

    @Column(name = "NAME")
    private String name;

    @Column(name = "TYPE")
    private String type;

    /**
     * Shares the TYPE column with type and is neither inserted nor updated. Only the type string
     * decides the stored parent, so setting pCode alone changes nothing in the database.
     */
    @ManyToOne
    @JoinColumn(name = "TYPE", insertable = false, updatable = false)
    private CommonCode pCode;

    @Column(name = "STATUS")
    private String status;

    @Column(name = "ORDER_FIELD")
    private Long orderField;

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

    public CommonCode getpCode() {
        return pCode;
    }

    public void setpCode(CommonCode pCode) {
        this.pCode = pCode;
    }

    public String getStatus() {
        return status;
    }
}
