/*
 * Single filter for the pending-task list, null when no filter is set.
 */
package com.ralvalor.pams.scms.bean;

/**
 * 待办查询条件：state 为任务名称，为空时不限
 */
public class TaskListQueryForm {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
