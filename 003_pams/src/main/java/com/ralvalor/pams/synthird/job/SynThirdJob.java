/*
 * Runs the third-party sync as a Quartz job. It fetches the sync service bean and calls the
 * department, person and security-card steps in that order, because people are placed through
 * their department's local id and cards are issued through their owner's local id.
 */
package com.ralvalor.pams.synthird.job;

import com.ralvalor.pams.common.util.BeanUtils;
import com.ralvalor.pams.synthirdcomm.service.SynThirdService;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时从第三方系统同步部门、人员、安全卡（先部门后人员再安全卡）
 */
public class SynThirdJob implements Job {

    private static final Logger log = LoggerFactory.getLogger(SynThirdJob.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            SynThirdService service = BeanUtils.getBean(SynThirdService.class);
            int deps = service.synDepartment();
            int persons = service.synPerson();
            int devices = service.synDevice();
            log.info("第三方数据同步：部门" + deps + "条，人员" + persons + "条，安全卡" + devices + "条");
        } catch (Exception e) {
            log.error("第三方数据同步失败：" + e.getMessage(), e);
            // Quartz receives the wrapped failure, and any steps that had already returned are not
            // undone here.
            throw new JobExecutionException(e);
        }
    }
}
