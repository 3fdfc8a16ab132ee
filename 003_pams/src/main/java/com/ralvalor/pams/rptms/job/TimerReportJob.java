/*
 * Quartz job that runs one scheduled report. It reads the timer id from the merged job data,
 * obtains the TimerReportService bean and calls runTimerReport. Failures are logged with their
 * stack trace and rethrown as JobExecutionException, so Quartz sees the run as failed.
 */
package com.ralvalor.pams.rptms.job;

import com.ralvalor.pams.common.util.BeanUtils;
import com.ralvalor.pams.rptms.service.TimerReportService;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 执行一个定时报表，定时器ID在任务数据的 timerId 中
 */
public class TimerReportJob implements Job {

    /**
     * startTimerReports puts the timer id in the job data under this key.
     */
    public static final String TIMER_ID = "timerId";

    private static final Logger log = LoggerFactory.getLogger(TimerReportJob.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        String timerId = context.getMergedJobDataMap().getString(TIMER_ID);
        try {
            // The service is looked up on every run rather than held in a field.
            String file = BeanUtils.getBean(TimerReportService.class).runTimerReport(timerId);
            log.info("定时报表{}已生成：{}", timerId, file);
        } catch (Exception e) {
            log.error("定时报表" + timerId + "执行失败：" + e.getMessage(), e);
            throw new JobExecutionException(e);
        }
    }
}
