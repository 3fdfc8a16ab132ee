/*
 * Maps terminal menu rows read-only: only id and the permission code have getters, and
 * UserPowerServiceImpl keys a person's menus by id. The name column is mapped but not exposed.
 */
package com.ralvalor.pams.upms.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 终端菜单（终端权限）：C_QX 为终端使用的权限码
 */
@Entity
@Table(name = "T_UPMS_GPRSMENU")
public class GprsMenu implements Serializable {

    @Id
    @Column(name = "ID")
    private String id;

    @Column(name = "NAME")
    private String name;

    @Column(name = "C_QX")
    private String c_qx;

    public String getId() {
        return id;
    }

    public String getC_qx() {
        return c_qx;
    }
}
