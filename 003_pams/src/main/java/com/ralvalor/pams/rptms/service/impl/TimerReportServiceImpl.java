/*
 * Schedules and runs timed reports. startTimerReports loads the ReportTimer rows that match an
 * optional id and state. It turns each into a cron expression with toCron and registers a
 * TimerReportJob with QuartzUtil under the timer id. A timer that fails is logged and skipped, so
 * the rest still start. When the job fires, runTimerReport loads the timer and its ReportModule
 * and binds the timer's condition values to the report SQL's named parameters. It writes the rows
 * as an HTML table to a time-stamped file, then records the run time and file on the timer.
 */
package com.ralvalor.pams.rptms.service.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.commonconst.PamsConst;
import com.ralvalor.pams.common.util.QuartzUtil;
import com.ralvalor.pams.rptms.bean.QueryReportTemplateBean;
import com.ralvalor.pams.rptms.bean.QueryReportTimerBean;
import com.ralvalor.pams.rptms.entity.ReportModule;
import com.ralvalor.pams.rptms.entity.ReportTimer;
import com.ralvalor.pams.rptms.job.TimerReportJob;
import com.ralvalor.pams.rptms.service.TimerReportService;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.quartz.CronExpression;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 定时报表
 */
@Service
public class TimerReportServiceImpl implements TimerReportService {

    private static final Logger log = LoggerFactory.getLogger(TimerReportServiceImpl.class);

    /**
     * 报表语句中的命名参数 :CODE
     */
    private static final Pattern NAMED_PARAM = Pattern.compile("'[^']*'|:(\\w+)");

    /**
     * This path is relative to the application root. It is used when the configured location is
     * blank.
     */
    private static final String DEFAULT_LOCATION = "report/timer";

    @Autowired
    private BaseDao baseDao;

    @Autowired
    private SystemConfigPbService scps;

    @SuppressWarnings("unchecked")
    @Override
    public int startTimerReports(QueryReportTimerBean queryBean) {
        // The '1=1' lets each optional filter be appended with 'and'.
        StringBuilder hql = new StringBuilder("from ReportTimer where 1=1");
        List<Object> params = new ArrayList<Object>();
        if (queryBean != null && StringUtils.isNotBlank(queryBean.getId())) {
            hql.append(" and id = ?");
            params.add(queryBean.getId());
        }
        if (queryBean != null && StringUtils.isNotBlank(queryBean.getState())) {
            hql.append(" and state = ?");
            params.add(queryBean.getState());
        }
        List<ReportTimer> timers = (List<ReportTimer>) baseDao.getListByHQL(hql.toString(), params.toArray());
        int started = 0;
        for (ReportTimer timer : timers) {
            try {
                String cron = toCron(timer);
                // Carries the timer id to TimerReportJob, which reads it back under the same key.
                Map<String, Object> data = Collections.<String, Object>singletonMap(TimerReportJob.TIMER_ID, timer.getId());
                // A timer with no start time starts now. toCron applies the same null rule, so the
                // cron fields and the start date agree.
                Date start = timer.getStartTime() == null ? new Date() : timer.getStartTime();
                QuartzUtil.startCronJob(timer.getId(), start, TimerReportJob.class, cron, data);
                log.info("定时报表{}（{}）已启动：{}", timer.getName(), timer.getId(), cron);
                started++;
            } catch (Exception e) {
                // Only the message is logged, without the stack trace, and the loop goes on. The
                // returned count leaves this timer out.
                log.error("定时报表" + timer.getName() + "（" + timer.getId() + "）启动失败：" + e.getMessage());
            }
        }
        return started;
    }

    /**
     * 定时器的 CRON 表达式：周期执行时由开始时间的时刻得出
     */
    private static String toCron(ReportTimer timer) {
        // A cron timer uses its stored expression unchanged once Quartz accepts it, and its cycle
        // is ignored.
        if (PamsConst.TIMER_TYPE_CRON.equals(timer.getType())) {
            if (!CronExpression.isValidExpression(timer.getCron())) {
                throw new IllegalArgumentException("CRON表达式有误：" + timer.getCron());
            }
            return timer.getCron();
        }
        if (!PamsConst.TIMER_TYPE_CYCLE.equals(timer.getType())) {
            throw new IllegalArgumentException("定时器类型有误：" + timer.getType());
        }
        // The Calendar uses the default time zone, so the hour fields follow the server clock.
        Calendar cal = Calendar.getInstance();
        cal.setTime(timer.getStartTime() == null ? new Date() : timer.getStartTime());
        int second = cal.get(Calendar.SECOND);
        int minute = cal.get(Calendar.MINUTE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String cycle = timer.getExecuteCycle();
        if (PamsConst.EXECUTE_CYCLE_HOUR.equals(cycle)) {
            // Example: a start at 09:30:15 gives '15 30 * * * ?', which fires at minute 30, second
            // 15 of every hour.
            return second + " " + minute + " * * * ?";
        }
        if (PamsConst.EXECUTE_CYCLE_DAY.equals(cycle)) {
            // For the same start, '15 30 9 * * ?' fires every day at 09:30:15.
            return second + " " + minute + " " + hour + " * * ?";
        }
        if (PamsConst.EXECUTE_CYCLE_WEEK.equals(cycle)) {
            // Calendar numbers Sunday 1 through Saturday 7, as Quartz does. A Wednesday start at
            // 09:30:15 gives '15 30 9 ? * 4'.
            return second + " " + minute + " " + hour + " ? * " + cal.get(Calendar.DAY_OF_WEEK);
        }
        if (PamsConst.EXECUTE_CYCLE_MONTH.equals(cycle)) {
            // A start on the 15th at 09:30:15 gives '15 30 9 15 * ?'.
            return second + " " + minute + " " + hour + " " + cal.get(Calendar.DAY_OF_MONTH) + " * ?";
        }
        // An unknown or null cycle is rejected. startTimerReports catches the exception and skips
        // the timer.
        throw new IllegalArgumentException("执行周期有误：" + cycle);
    }

    @SuppressWarnings("unchecked")
    @Override
    @Transactional
    public String runTimerReport(String timerId) throws Exception {
        // A blank id or a missing row fails the job with a message that names the id.
        ReportTimer timer = StringUtils.isBlank(timerId) ? null : baseDao.getObjectById(ReportTimer.class, timerId);
        if (timer == null) {
            throw new RuntimeException("定时报表不存在：" + timerId);
        }
        ReportModule report = StringUtils.isBlank(timer.getReportId()) ? null
                : baseDao.getObjectById(ReportModule.class, timer.getReportId());
        // A report without SQL is handled the same way as a missing report.
        if (report == null || StringUtils.isBlank(report.getReportSql())) {
            throw new RuntimeException("定时报表" + timer.getName() + "的报表不存在");
        }
        // Values are keyed by parameter name. If a name appears twice, the later value wins.
        Map<String, String> values = parseConditions(timer.getConditions());
        List<String> names = new ArrayList<String>();
        // The pattern matches either a whole single-quoted literal or a :name. A literal leaves
        // group 1 null and is skipped, so a ':x' inside quotes is not taken as a parameter.
        Matcher matcher = NAMED_PARAM.matcher(report.getReportSql());
        while (matcher.find()) {
            String name = matcher.group(1);
            // Each name is kept once, in order of first appearance, so ':A ... :B ... :A' gives
            // [A, B].
            if (name != null && !names.contains(name)) {
                // Every parameter the SQL uses needs a value. Extra values on the timer are
                // ignored.
                if (!values.containsKey(name)) {
                    throw new RuntimeException("定时报表" + timer.getName() + "缺少条件" + name + "的值");
                }
                names.add(name);
            }
        }
        // params and names line up by index: params[i] holds the value for names[i].
        Object[] params = new Object[names.size()];
        for (int i = 0; i < names.size(); i++) {
            params[i] = values.get(names.get(i));
        }
        List<Map<String, Object>> rows = (List<Map<String, Object>>) baseDao.getListBySQL(report.getReportSql(),
                params, Map.class, names);

        // One timestamp serves as both the file-name suffix and lastRunTime, so the two always
        // agree.
        Date now = new Date();
        // Example: with the setting blank and ROOT_PATH null, the file goes to
        // ./report/timer/<timer id>_<yyyyMMddHHmmss> plus the HTML suffix.
        String location = StringUtils.defaultIfBlank(scps.getValueByCode(PamsConst.SAVE_LOCATION), DEFAULT_LOCATION);
        // Until ROOT_PATH is set, the directory is resolved against the working directory.
        File dir = new File(StringUtils.defaultString(QueryReportTemplateBean.ROOT_PATH, "."), location);
        File file = new File(dir, timer.getId() + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(now)
                + "." + PamsConst.JASPER_FILE_SUBFFIX_HTML);
        // commons-io creates any missing parent directories before it writes the file.
        FileUtils.writeStringToFile(file, toHtml(report.getName(), rows), StandardCharsets.UTF_8);

        // The timer is updated only after the file is written. If the write fails, lastRunTime and
        // lastFile keep their earlier values.
        timer.setLastRunTime(now);
        timer.setLastFile(file.getPath());
        baseDao.update(timer);
        return file.getPath();
    }

    /**
     * "A=1#B=2" 解析为 {A=1, B=2}
     */
    private static Map<String, String> parseConditions(String conditions) {
        // Entries keep the order in which they appear in the condition string.
        Map<String, String> values = new LinkedHashMap<String, String>();
        // Null or blank input gives an empty map, so a report that uses parameters then fails in
        // runTimerReport.
        if (StringUtils.isNotBlank(conditions)) {
            // String.split reads its argument as a regular expression, so the separator constant
            // is treated as a pattern.
            for (String pair : conditions.split(PamsConst.CONDITION_SPLIT_1)) {
                int at = pair.indexOf(PamsConst.CONDITION_SPLIT_2);
                // at > 0 drops pairs with no separator and pairs with an empty name. The name is
                // trimmed but the value is kept exactly, so 'A = 1' maps A to ' 1'. Only the first
                // separator splits, so 'B=x=y' maps B to 'x=y'.
                if (at > 0) {
                    values.put(pair.substring(0, at).trim(), pair.substring(at + 1));
                }
            }
        }
        return values;
    }

    /**
     * Builds a UTF-8 HTML page with one bordered table: a header row from the first row's keys,
     * then one row per result. All text is escaped for HTML.
     */
    private static String toHtml(String title, List<Map<String, Object>> rows) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>")
                .append(StringEscapeUtils.escapeHtml4(title)).append("</title></head><body><table border=\"1\">");
        // With no rows the table is empty and has no header, because column names come only from
        // the data.
        if (!rows.isEmpty()) {
            html.append("<tr>");
            // Headers come only from the first row, so cells line up only if every row's map lists
            // its columns in the same order.
            for (String column : rows.get(0).keySet()) {
                html.append("<th>").append(StringEscapeUtils.escapeHtml4(column)).append("</th>");
            }
            html.append("</tr>");
        }
        for (Map<String, Object> row : rows) {
            html.append("<tr>");
            for (Object value : row.values()) {
                // A null cell becomes an empty cell, so each row keeps its full column count.
                html.append("<td>").append(value == null ? "" : StringEscapeUtils.escapeHtml4(value.toString()))
                        .append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }
}
