/*
 * Serves a GET health probe that checks the database connection and, when the cluster switch is
 * on, the Redis connection, then writes the results as UTF-8 JSON. The handler loads connection
 * settings from the file named by the datasource.properties system property and passes the same
 * Properties to dbCheck and optionally redisCheck. Each check turns a CheckResult into a
 * CheckDataBean with status 1 or 2 and, on failure, tips chosen by the failure state. Any
 * exception in this work sets the overall flag to 2 with the exception message.
 */
package com.ralvalor.pams.sso.control;

import com.ralvalor.agreement.config.SystemConfig;
import com.ralvalor.healthcheck.bean.CheckResult;
import com.ralvalor.healthcheck.bean.ServerCheckInfo;
import com.ralvalor.healthcheck.handler.DBCheckHandler;
import com.ralvalor.healthcheck.handler.RedisCheckHandler;
import com.ralvalor.pams.common.util.Util;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * @title: 数据库、redis检测控制类
 */
@RequestMapping("/sys/health")
@Controller
public class CheckController {

    private static final Logger log = LoggerFactory.getLogger(CheckController.class);

    /**
     * 健康检测接口，该平台对接口内容进行一定的封装
     *
     * @param is_check 为"1"时不执行检测
     * @param response
     */
    @RequestMapping(value = "/check.do", method = RequestMethod.GET)
    public void check(String is_check, HttpServletResponse response) {
        // The start and end debug messages are logged even when the check is skipped.
        if (log.isDebugEnabled()) {
            log.debug("检测服务开始......");
        }
        // Any value other than "1", including null when the parameter is absent, runs the checks;
        // with "1" this method writes nothing to the response.
        if (!"1".equals(is_check)) {
            //返回数据封装
            ServerCheckInfo serverCheckInfo = new ServerCheckInfo();
            //检测结果集
            List<ServerCheckInfo.CheckDataBean> list = new ArrayList<>();

            //开始检测时间
            long startTime = System.currentTimeMillis();
            // One try covers the file load and both checks, so a failure in any step gives flag 2;
            // the reported duration, in milliseconds, also spans all of them (start 1000, end 1350
            // gives 350).
            try {
                final Properties properties = new Properties();
                // If the system property is unset, the null path makes the stream constructor
                // throw, which is caught below; try-with-resources closes the file once loaded.
                try (FileInputStream in = new FileInputStream(System.getProperty("datasource.properties"))) {
                    properties.load(in);
                }
                // 数据库检测
                ServerCheckInfo.CheckDataBean dbCheckInfo = dbCheck(properties);
                // The database result is added before Redis is checked, so if redisCheck throws,
                // the JSON still carries the database entry.
                list.add(dbCheckInfo);
                // redis检测
                if ("1".equals(SystemConfig.getInstance().getString("cluster.switch"))) {
                    // Redis is checked only when cluster.switch is exactly "1"; otherwise data
                    // holds the single database entry.
                    ServerCheckInfo.CheckDataBean redisCheckInfo = redisCheck(properties);
                    list.add(redisCheckInfo);
                }
                //检测成功
                serverCheckInfo.setFlag("1");
                // Flag 1 means only that no exception occurred; each entry's checkStatus tells
                // whether its connection succeeded.
                serverCheckInfo.setMessage("success");
            } catch (Exception e) {
                log.error("检测接口出错：{}", e.getMessage(), e);
                //检测失败
                serverCheckInfo.setFlag("2");
                serverCheckInfo.setMessage(e.getMessage());
            }
            //结束检测时间
            long endTime = System.currentTimeMillis();

            //系统编码，指明是哪个系统
            serverCheckInfo.setSystem("pams");
            //检测总时长
            serverCheckInfo.setDuration(endTime - startTime);
            //检测到的数据
            serverCheckInfo.setData(list);
            //响应客户端
            Util.writeUtf8JSON(response, Util.toJsonStr(serverCheckInfo));
        }
        if (log.isDebugEnabled()) {
            log.debug("检测服务结束......");
        }
    }

    /**
     * Reads db.url, db.username and db.password, runs an Oracle connection check and fills a bean
     * with a fixed title and type, the URL as address, and the measured duration; status is 1 when
     * the result flag is "1", else 2 with the error message and tips.
     */
    private ServerCheckInfo.CheckDataBean dbCheck(Properties properties) {
        ServerCheckInfo.CheckDataBean dbCheckInfo = new ServerCheckInfo.CheckDataBean();
        //数据库检测
        String dbUrl = properties.getProperty("db.url");
        String dbUser = properties.getProperty("db.username");
        String dbPassword = properties.getProperty("db.password");
        // 调用DBCheckHandler工具类完成数据库连接检测
        CheckResult checkResult = DBCheckHandler.connCheck(dbUrl, dbUser, dbPassword, DBCheckHandler.DBType.ORACLE);
        //检测标题
        dbCheckInfo.setCheckTitle("pams数据库");
        //检测类型
        dbCheckInfo.setCheckType("oracle");
        //检测地址
        dbCheckInfo.setAddress(dbUrl);
        //配置文件名
        dbCheckInfo.setConfigName("datasource.properties");
        //连接时长
        dbCheckInfo.setDuration(checkResult.getDuration());
        //检测结果
        if (checkResult.getFlag().equals("1")) {
            //检测成功
            dbCheckInfo.setCheckStatus(1);
        } else {
            dbCheckInfo.setErrorMsg(checkResult.getMsg());
            dbCheckInfo.setCheckStatus(2);
            List<String> tips = new ArrayList<>();
            // DBURL_ERROR gives one tip about the URL, TELNET_FAIL gives four about address,
            // database state, network and firewall, and any other state gives two about
            // credentials and the connection limit.
            switch (checkResult.getState()) {
                case DBURL_ERROR:
                    // Tips name the runtime file path from the system property, while configName
                    // holds the fixed file name.
                    tips.add("1. 请排查pams服务中" + System.getProperty("datasource.properties")
                            + "配置文件中数据库URL正确性");
                    break;
                case TELNET_FAIL:
                    tips.add("1. 请排查pams服务中" + System.getProperty("datasource.properties") + "配置文件中IP和端口是否正确。");
                    // The whole JDBC URL is embedded in this tip, not a parsed host.
                    tips.add("2. 排查" + dbUrl + "机器oracle数据库是否正常运行。");
                    tips.add("3. 排查pams到oracle服务网络是否可通。");
                    tips.add("4. 排查oracle所在服务器该端口是否处于防火墙拦截状态。");
                    break;
                default:
                    tips.add("1. 请排查pams服务中" + System.getProperty("datasource.properties") + "配置文件中用户名、密码是否正确");
                    tips.add("2. 排查oracle数据库服务器是否已达到最大连接数");
                    break;
            }
            dbCheckInfo.setTips(tips);
        }
        return dbCheckInfo;
    }

    /**
     * Reads redis.host, redis.port and redis.pass, runs the connection check, and maps the result
     * to status 1 or 2 with state-specific tips.
     */
    private ServerCheckInfo.CheckDataBean redisCheck(Properties properties) {
        ServerCheckInfo.CheckDataBean redisCheckInfo = new ServerCheckInfo.CheckDataBean();
        String redisIp = properties.getProperty("redis.host");
        String redisPort = properties.getProperty("redis.port");
        String redisPass = properties.getProperty("redis.pass");
        // 调用RedisCheckHandler工具类，完成redis连接检测。
        // 读取配置文件datasource.properties中的redisIp、redisPort和redisPass等参数作为连接参数。
        // 如果检测包含redis密码则调用connCheck(redisIp, Integer.parseInt(redisPort), redisPass)方法，
        // 否则调用connCheck(redisIp, Integer.parseInt(redisPort))方法，返回检测结果
        CheckResult checkResult;
        // A null, empty or whitespace-only password selects the overload without one; a missing or
        // non-numeric port makes parseInt throw, which reaches the catch in check and gives flag
        // 2.
        if (StringUtils.isBlank(redisPass)) {
            checkResult = RedisCheckHandler.connCheck(redisIp, Integer.parseInt(redisPort));
        } else {
            checkResult = RedisCheckHandler.connCheck(redisIp, Integer.parseInt(redisPort), redisPass);
        }
        // 将检测返回的CheckResult数据拷贝到ServerCheckInfo.CheckDataBean中
        BeanUtils.copyProperties(checkResult,redisCheckInfo);
        // Unlike dbCheck, the other bean fields come only from properties copied by matching name;
        // configName is set after the copy, so any same-named value copied from CheckResult is
        // replaced.
        redisCheckInfo.setConfigName("datasource.properties");
        // 判断检测结果，成功则状态设为1，否则设为2，并根据检测结果填写提示
        if (checkResult.getFlag().equals("1")) {
            redisCheckInfo.setCheckStatus(1);
        } else {
            List<String> tips = new ArrayList<>();
            redisCheckInfo.setErrorMsg(checkResult.getMsg());
            redisCheckInfo.setCheckStatus(2);
            // TELNET_FAIL gives four tips, IP_ERROR and PORT_ERROR one each, and any other state
            // two about the password and the connection limit.
            switch (checkResult.getState()) {
                case TELNET_FAIL:
                    tips.add("1. 排查pams服务中" + System.getProperty("datasource.properties") + "配置文件中IP和端口是否正确。");
                    tips.add("2. 排查redis服务是否正常运行。");
                    tips.add("3. 排查pams系统到redis服务的网络是否可通。");
                    tips.add("4. 排查pams所在服务器该端口是否处于防火墙拦截状态。");
                    break;
                case IP_ERROR:
                    tips.add("1. 连接的redis服务IP有误，请修改");
                    break;
                case PORT_ERROR:
                    tips.add("1. 连接的redis服务Port有误，请修改");
                    break;
                default:
                    tips.add("1. 排查redis配置文件中密码是否正确。");
                    tips.add("2. 排查redis服务是否已达到最大连接数。");
                    break;
            }
            redisCheckInfo.setTips(tips);
        }
        return redisCheckInfo;
    }
}
