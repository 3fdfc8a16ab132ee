/*
 * Holds request parameters shared by pages, with every value kept as the raw String the client
 * sent.
 */
package com.ralvalor.pams.common.bean;

/**
 * 页面请求的公共参数：菜单（menuId、parentId），分页（page 页码、rows 每页行数），返回页面 sendUrl。
 */
public class PageParam {

    // 菜单id
    private String menuId;

    // 上级菜单id
    private String parentId;

    // 页码，从1开始
    private String page;

    // 每页行数
    private String rows;

    // 返回的页面
    private String sendUrl;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * page and rows are neither parsed nor range-checked here; the code that reads them must
     * convert them and handle blank or non-numeric text.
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

    public String getSendUrl() {
        return sendUrl;
    }

    public void setSendUrl(String sendUrl) {
        this.sendUrl = sendUrl;
    }
}
