/*
 * Maps role rows read-only through three getters. isDefault has no getter, yet SysRoleServiceImpl
 * queries it by property name in HQL, so renaming the field breaks that query.
 */
package com.ralvalor.pams.upms.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 角色：TYPE 为 "2" 的是终端角色，其余为系统角色；IS_DEFAULT 为 "1" 的角色新增人员时默认授予
 */
@Entity
@Table(name = "T_UPMS_SYSROLE")
public class Role implements Serializable {

    @Id
    @Column(name = "ID")
    private String id;

    @Column(name = "NAME")
    private String name;

    @Column(name = "TYPE")
    private String type;

    @Column(name = "IS_DEFAULT")
    private String isDefault;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
