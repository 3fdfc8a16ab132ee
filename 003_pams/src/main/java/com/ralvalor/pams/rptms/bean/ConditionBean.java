/*
 * Adds a free-text search key to the report condition fields. One object then serves as both the
 * edit form and the search filter in ConditionManagerServiceImpl.
 */
package com.ralvalor.pams.rptms.bean;

import com.ralvalor.pams.rptms.entity.ReportCondition;

/**
 * 报表条件的表单与查询条件：条件的各项，以及按名称或参数名查找的关键字
 */
public class ConditionBean extends ReportCondition {

    private static final long serialVersionUID = 1L;

    /**
     * 名称或参数名包含的文字
     */
    private String queryKey;

    public String getQueryKey() {
        return queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }
}
