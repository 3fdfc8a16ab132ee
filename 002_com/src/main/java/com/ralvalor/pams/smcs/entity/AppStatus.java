/*
 * Holds one app's rating, review and download figures for reporting, filled field by field from
 * query columns. Every figure is a boxed Integer, so a column that was never set stays null
 * instead of reading as 0.
 */
package com.ralvalor.pams.smcs.entity;

/**
 * 应用统计（上报集中管控）：按列名填入的查询结果，分数、评价数及其排名、下载数及其排名
 */
public class AppStatus {

    /**
     * Identifies which app the figures belong to; the other fields carry no key of their own.
     */
    private String appId;

    /** 平均评分，无评价时为3 */
    private Integer score;

    /** 评价数 */
    private Integer pointsRank;

    /** 评价数排名 */
    private Integer appraiseNum;

    /** 下载数 */
    private Integer downNum;

    /** 下载数排名 */
    private Integer downRank;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Unboxing a null score to int throws NullPointerException, so callers doing arithmetic must
     * check for null first.
     */
    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getPointsRank() {
        return pointsRank;
    }

    public void setPointsRank(Integer pointsRank) {
        this.pointsRank = pointsRank;
    }

    public Integer getAppraiseNum() {
        return appraiseNum;
    }

    public void setAppraiseNum(Integer appraiseNum) {
        this.appraiseNum = appraiseNum;
    }

    public Integer getDownNum() {
        return downNum;
    }

    public void setDownNum(Integer downNum) {
        this.downNum = downNum;
    }

    public Integer getDownRank() {
        return downRank;
    }

    public void setDownRank(Integer downRank) {
        this.downRank = downRank;
    }
}
