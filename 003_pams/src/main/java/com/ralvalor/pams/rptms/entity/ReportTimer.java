/*
 * Maps one scheduled report in T_RPTMS_REPORT_TIMER. TimerReportServiceImpl reads the type, cycle
 * or cron, and start time to build the Quartz schedule. It then reads reportId and conditions to
 * run the report. After each run it writes back lastRunTime and lastFile, the only fields with
 * setters. The id has no generator and also serves as the Quartz job name and as the prefix of
 * each generated file name.
 */
package com.ralvalor.pams.rptms.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 定时报表：按周期（TYPE 1，EXECUTE_CYCLE 1 每小时、2 每天、3 每周、4 每月，自 START_TIME 的时刻起）
 * 或按 CRON 表达式（TYPE 2）执行报表 REPORT_ID，条件值为 CONDITIONS（参数名=值，以 # 分隔）；
 * STATE 1 运行，0 停止。每次执行后记下时间与生成的文件。
 */
@Entity
@Table(name = "T_RPTMS_REPORT_TIMER")
public class ReportTimer implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "ID", length = 32)
    private String id;

    @Column(name = "NAME")
    private String name;

    @Column(name = "REPORT_ID")
    private String reportId;

    @Column(name = "TYPE")
    private String type;

    @Column(name = "EXECUTE_CYCLE")
    private String executeCycle;

    @Column(name = "CRON")
    private String cron;

    /**
     * For cycle timers the schedule uses only this value's second, minute, hour, weekday and day
     * of month. A null value means the current time, both for the cron fields and for the Quartz
     * start.
     */
    @Column(name = "START_TIME")
    private Date startTime;

    /**
     * These values go to the report query as plain strings. Every parameter the SQL uses must have
     * a value here, or the run fails.
     */
    @Column(name = "CONDITIONS")
    private String conditions;

    @Column(name = "STATE")
    private String state;

    @Column(name = "LAST_RUN_TIME")
    private Date lastRunTime;

    /**
     * Each run writes a new time-stamped file, and this field keeps only the newest path.
     */
    @Column(name = "LAST_FILE")
    private String lastFile;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReportId() {
        return reportId;
    }

    public String getType() {
        return type;
    }

    public String getExecuteCycle() {
        return executeCycle;
    }

    public String getCron() {
        return cron;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getConditions() {
        return conditions;
    }

    public String getState() {
        return state;
    }

    public Date getLastRunTime() {
        return lastRunTime;
    }

    public void setLastRunTime(Date lastRunTime) {
        this.lastRunTime = lastRunTime;
    }

    public String getLastFile() {
        return lastFile;
    }

    public void setLastFile(String lastFile) {
        this.lastFile = lastFile;
    }
}
