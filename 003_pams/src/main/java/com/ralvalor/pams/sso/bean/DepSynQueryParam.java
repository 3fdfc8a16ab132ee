/*
 * Paging and incremental parameters for department sync, all carried as strings. lastTime is the
 * millisecond update time from the previous sync, and pageNo with pageSize select one page of the
 * departments returned.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 单位同步（扩展）的参数：同步的根单位ID、上次同步的最后更新时间（毫秒）、页码、每页数量
 */
public class DepSynQueryParam {

    private String rootDepId;

    /**
     * Milliseconds as text, matching the n_last_update_time string that SynDepartment carries.
     */
    private String lastTime;

    private String pageNo;

    private String pageSize;

    public String getRootDepId() {
        return rootDepId;
    }

    public void setRootDepId(String rootDepId) {
        this.rootDepId = rootDepId;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
