/*
 * Adds a personal mobile, a multimedia-message mobile and the job IDs to the V3 person record, all
 * three as plain strings.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 人员同步接口 V4 的人员信息：V3 之外另含个人手机号、彩信手机号、岗位
 */
public class SynPersonV4 extends SynPersonV3 {

    /**
     * 个人手机号
     */
    private String mobilePersonal;

    /**
     * 彩信手机号
     */
    private String mobileMultimediaMessage;

    /**
     * 岗位ID，多个时以逗号分隔
     */
    private String jobIds;

    public String getMobilePersonal() {
        return mobilePersonal;
    }

    public void setMobilePersonal(String mobilePersonal) {
        this.mobilePersonal = mobilePersonal;
    }

    public String getMobileMultimediaMessage() {
        return mobileMultimediaMessage;
    }

    public void setMobileMultimediaMessage(String mobileMultimediaMessage) {
        this.mobileMultimediaMessage = mobileMultimediaMessage;
    }

    /**
     * One string for all jobs, e.g. "a,b" for two; split on commas to get each ID, and an empty or
     * null value means no job.
     */
    public String getJobIds() {
        return jobIds;
    }

    public void setJobIds(String jobIds) {
        this.jobIds = jobIds;
    }
}
