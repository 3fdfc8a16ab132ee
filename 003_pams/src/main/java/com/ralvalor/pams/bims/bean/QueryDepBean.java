/*
 * Used both to receive unit-list filters and paging from a request and to return each matching
 * unit as a row. Filter-only fields such as isContain, page and rows mean nothing in output rows,
 * and display fields such as linkman and phone are not filters. Everything except orderField is
 * text, so numeric use needs parsing.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 单位列表的查询条件（name、code、id、isContain、page、rows），也作列表的一行返回。
 */
public class QueryDepBean {

    // 单位id；查询时为所选单位
    private String id;

    // 单位名称
    private String name;

    // 单位编码
    private String code;

    // 单位简称
    private String nameAbbr;

    // 备注
    private String note;

    // 排序
    private long orderField;

    // 联系人
    private String linkman;

    // 联系电话
    private String phone;

    // 显示状态
    private String displayState;

    // 含 "true" 时查所选单位及全部下级单位，否则只查它和直属下级
    private String isContain;

    // 页码
    private String page;

    // 每页行数
    private String rows;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNameAbbr() {
        return nameAbbr;
    }

    public void setNameAbbr(String nameAbbr) {
        this.nameAbbr = nameAbbr;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * A primitive long, so a row without a value reads as 0 instead of null.
     */
    public long getOrderField() {
        return orderField;
    }

    public void setOrderField(long orderField) {
        this.orderField = orderField;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDisplayState() {
        return displayState;
    }

    public void setDisplayState(String displayState) {
        this.displayState = displayState;
    }

    public String getIsContain() {
        return isContain;
    }

    public void setIsContain(String isContain) {
        this.isContain = isContain;
    }

    /**
     * Page and rows are text. Code that pages with them has to parse them and decide how to handle
     * null or non-numeric input.
     */
    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }
}
