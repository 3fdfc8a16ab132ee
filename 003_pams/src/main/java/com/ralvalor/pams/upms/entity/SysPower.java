/*
 * Maps system menu rows read-only, plus a transient children map that is not persisted and is set
 * from outside. getChildrenList turns that map into a sorted list.
 */
package com.ralvalor.pams.upms.entity;

import com.ralvalor.pams.login.util.FuncComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 系统菜单（功能权限）：顶级菜单的上级ID为 "0"；link 为菜单模块的地址（如 /bims/DepManageControler/），
 * link_page 为模块首页的视图
 */
@Entity
@Table(name = "T_UPMS_SYSPOWER")
public class SysPower implements Serializable {

    @Id
    @Column(name = "ID")
    private String id;

    @Column(name = "PARENT_ID")
    private String parent_id;

    @Column(name = "NAME")
    private String name;

    @Column(name = "LINK")
    private String link;

    @Column(name = "LINK_PAGE")
    private String link_page;

    /**
     * This is a boxed Long, so a row with no ORDER_FIELD value loads as null.
     */
    @Column(name = "ORDER_FIELD")
    private Long orderField;

    /** 下级菜单，登录时由 Operator 组装 */
    @Transient
    private Map<String, SysPower> children;

    public String getId() {
        return id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getLink_page() {
        return link_page;
    }

    public Long getOrderField() {
        return orderField;
    }

    public Map<String, SysPower> getChildren() {
        return children;
    }

    public void setChildren(Map<String, SysPower> children) {
        this.children = children;
    }

    /**
     * 下级菜单按顺序排列，没有时为空列表
     */
    public List<SysPower> getChildrenList() {
        // Copies the values into a new list, so sorting never touches the map and callers may
        // modify the result. Null children give an empty list.
        List<SysPower> list = children == null ? new ArrayList<SysPower>() : new ArrayList<>(children.values());
        // The order is whatever FuncComparator decides, not the map's insertion order.
        Collections.sort(list, new FuncComparator());
        return list;
    }
}
