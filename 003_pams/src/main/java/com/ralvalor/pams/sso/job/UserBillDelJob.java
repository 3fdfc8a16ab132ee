/*
 * Quartz job that asks SingleSignOnService to delete outdated bills, logs how many rows were
 * removed, and reports any failure to Quartz.
 */
package com.ralvalor.pams.sso.job;

import com.ralvalor.pams.common.util.BeanUtils;
import com.ralvalor.pams.sso.service.SingleSignOnService;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时删除已失效（用户已退出）的单点登录票据
 */
public class UserBillDelJob implements Job {

    private static final Logger log = LoggerFactory.getLogger(UserBillDelJob.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            // The service is looked up through BeanUtils on every run because this job class has
            // no injected fields.
            int count = BeanUtils.getBean(SingleSignOnService.class).deleteOutdatedBill();
            log.info("删除已失效的票据：" + count + "条");
        } catch (Exception e) {
            log.error("删除已失效的票据失败：" + e.getMessage(), e);
            // The error is logged first, then wrapped in JobExecutionException so Quartz sees the
            // run as failed.
            throw new JobExecutionException(e);
        }
    }
}
