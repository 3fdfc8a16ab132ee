/*
 * A generic request envelope whose rows already hold typed data, with key, action and paging
 * alongside. Request.fill sets key, action and rows but never page or pageSize, so those two stay
 * null unless a caller sets them.
 */
package com.ralvalor.pams.common.data;

/**
 * 请求数据：接口标识、动作、分页参数和一个对象的数据
 */
public class RequestDataObject<T> {

    private String action;

    private String key;

    private Integer page;

    private Integer pageSize;

    private T rows;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public T getRows() {
        return rows;
    }

    public void setRows(T rows) {
        this.rows = rows;
    }
}
