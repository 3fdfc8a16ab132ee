/*
 * Holds the paging and cut-off values for avatar sync requests. All three are boxed types, so any
 * may be null when a request leaves it out, and each must be checked before unboxing.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 人员头像同步的请求参数：页码、每页数量与上次同步的时间戳（毫秒）。
 */
public class SyncParam {

    // 页码，从1开始
    private Integer pageNo;

    // 每页数量
    private Integer pageSize;

    // 只取此时间之后更新的
    private Long lastTime;

    /**
     * With pages counted from 1, the offset is (pageNo - 1) * pageSize. For example, page 3 with
     * size 20 skips the first 40 items.
     */
    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }
}
