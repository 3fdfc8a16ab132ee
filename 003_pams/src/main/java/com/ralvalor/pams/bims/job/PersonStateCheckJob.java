/*
 * A Quartz job that fetches UserManageService from the Spring context on each run and asks it to
 * move people to units by their state. @DisallowConcurrentExecution keeps runs of this job from
 * overlapping. A failure is logged with its stack trace and rethrown as JobExecutionException so
 * that Quartz sees the run failed.
 */
package com.ralvalor.pams.bims.job;

import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.BeanUtils;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时按人员状态把人员调到对应的单位（UserManageService.changePersonDepByState）
 */
@DisallowConcurrentExecution
public class PersonStateCheckJob implements Job {

    private static final Logger log = LoggerFactory.getLogger(PersonStateCheckJob.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            BeanUtils.getBean(UserManageService.class).changePersonDepByState();
            log.debug("按人员状态调动单位完成");
        } catch (Exception e) {
            log.error("按人员状态调动单位失败：" + e.getMessage(), e);
            throw new JobExecutionException(e);
        }
    }
}
