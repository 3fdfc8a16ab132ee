/*
 * Holds one page of a mobile platform list. total counts every matching row, while data holds only
 * the current page, so total can exceed data's size. The three fields are set separately, and
 * nothing keeps them consistent.
 */
package pams.function.mdp.app.bean;

import java.util.List;

/**
 * 移动平台分页列表的应答
 */
public class PageBeanList {

    /** 总条数 */
    private int total;
    /** 当前页数据 */
    private List<Object> data;
    /** 给前端表格的JSON */
    private String resultJson;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }

    public String getResultJson() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }
}
