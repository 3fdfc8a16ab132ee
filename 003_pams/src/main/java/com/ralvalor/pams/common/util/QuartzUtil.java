/*
 * Schedules named jobs on Quartz's default scheduler from a repeating interval or a cron
 * expression. Both public methods build a trigger named after the job and hand it to schedule,
 * which replaces any job of the same name, copies jobData into a fresh JobDataMap, registers job
 * and trigger together and starts the scheduler if it is not running.
 */
package com.ralvalor.pams.common.util;

import java.util.Date;
import java.util.Map;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 定时任务工具：在 Quartz 的默认调度器上按名称启动任务。
 * 同名任务再次启动时先移除旧的，任务以 jobData 作为其 JobDataMap。
 */
public class QuartzUtil {

    /**
     * Job and trigger share the name but sit in separate groups, so one name identifies one job
     * here.
     */
    private static final String JOB_GROUP = "PAMS_JOB_GROUP";

    private static final String TRIGGER_GROUP = "PAMS_TRIGGER_GROUP";

    /**
     * 间隔单位：1 秒，2 分钟，3 小时，4 天
     */
    public static final int INTERVAL_SECOND = 1;
    public static final int INTERVAL_MINUTE = 2;
    public static final int INTERVAL_HOUR = 3;
    public static final int INTERVAL_DAY = 4;

    private QuartzUtil() {
    }

    /**
     * 自 startTime 起每隔 interval 个 intervalType 单位执行一次，不停止
     */
    public static void startSimpleJob(String jobName, Date startTime, Class<? extends Job> jobClass,
            int interval, int intervalType, Map<String, Object> jobData) throws SchedulerException {
        SimpleScheduleBuilder schedule;
        switch (intervalType) {
            case INTERVAL_SECOND:
                schedule = SimpleScheduleBuilder.repeatSecondlyForever(interval);
                break;
            case INTERVAL_MINUTE:
                schedule = SimpleScheduleBuilder.repeatMinutelyForever(interval);
                break;
            case INTERVAL_HOUR:
                schedule = SimpleScheduleBuilder.repeatHourlyForever(interval);
                break;
            case INTERVAL_DAY:
                // A day is counted as 24 hours, e.g. interval 2 gives a trigger every 48 hours.
                schedule = SimpleScheduleBuilder.repeatHourlyForever(interval * 24);
                break;
            default:
                throw new IllegalArgumentException("未知的间隔单位：" + intervalType);
        }
        Trigger trigger = TriggerBuilder.newTrigger().withIdentity(jobName, TRIGGER_GROUP)
                .startAt(startTime).withSchedule(schedule.withMisfireHandlingInstructionNextWithRemainingCount())
                .build();
        schedule(jobName, jobClass, jobData, trigger);
    }

    /**
     * 自 startTime 起按 cron 表达式执行
     */
    public static void startCronJob(String jobName, Date startTime, Class<? extends Job> jobClass,
            String cron, Map<String, Object> jobData) throws SchedulerException {
        Trigger trigger = TriggerBuilder.newTrigger().withIdentity(jobName, TRIGGER_GROUP)
                .startAt(startTime).withSchedule(CronScheduleBuilder.cronSchedule(cron)
                        .withMisfireHandlingInstructionDoNothing())
                .build();
        schedule(jobName, jobClass, jobData, trigger);
    }

    private static void schedule(String jobName, Class<? extends Job> jobClass, Map<String, Object> jobData,
            Trigger trigger) throws SchedulerException {
        Scheduler scheduler = getScheduler();
        JobKey key = JobKey.jobKey(jobName, JOB_GROUP);
        // Deleting the old job also removes its triggers, which frees the trigger key the new
        // trigger reuses.
        if (scheduler.checkExists(key)) {
            scheduler.deleteJob(key);
        }
        JobDataMap dataMap = new JobDataMap();
        if (jobData != null) {
            dataMap.putAll(jobData);
        }
        JobDetail job = JobBuilder.newJob(jobClass).withIdentity(key).usingJobData(dataMap).build();
        scheduler.scheduleJob(job, trigger);
        // The default scheduler is shared across calls, so later calls only add jobs.
        if (!scheduler.isStarted()) {
            scheduler.start();
        }
    }

    private static Scheduler getScheduler() throws SchedulerException {
        return StdSchedulerFactory.getDefaultScheduler();
    }
}
