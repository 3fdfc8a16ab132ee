/*
 * Filter for startTimerReports. Both fields are optional and a blank one adds no restriction, so
 * an empty bean, or a null one, selects every timer.
 */
package com.ralvalor.pams.rptms.bean;

/**
 * 定时报表的查询条件：定时器ID、状态（PamsConst.TIMER_STATE_RUN / TIMER_STATE_STOP），为空时不限
 */
public class QueryReportTimerBean {

    private String id;

    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
