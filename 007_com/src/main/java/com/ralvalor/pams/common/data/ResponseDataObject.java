/*
 * The typed counterpart of ResponseBean: total, page and pageSize are Integer and rows has the
 * generic type, so the data needs no second parse; ResponseDataList fixes rows to a List. The
 * Integer fields are null when unset, so unboxing one without a null check throws a
 * NullPointerException.
 */
package com.ralvalor.pams.common.data;

/**
 * 响应数据：结果码、信息、分页信息和一个对象的数据
 */
public class ResponseDataObject<T> {

    private String code;

    private String msg;

    private Integer total;

    private Integer page;

    private Integer pageSize;

    private T rows;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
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
