/*
 * Uploads records of one report type to the SMCS service in batches and moves a stored timestamp
 * forward after each batch. doReport(ReportInfo) puts the settings in the reportInfo field, which
 * every later step reads, checks a config switch, then loops: read the last timestamp, ask the
 * subclass for newer records in ascending order, post deletions and then saves with a cached
 * token, and persist the last record's update time. Subclasses supply the query, the delete test,
 * the update time and both payload formats. The token cache is built in afterPropertiesSet, which
 * must have run before any batch is sent.
 */
package com.ralvalor.pams.smcs.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.ralvalor.pams.smcs.bean.ReportInfo;
import com.ralvalor.pams.smcs.bean.SmcsResult;
import com.ralvalor.pams.smcs.service.SmcsReportService;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.entity.SystemConfig;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public abstract class SmcsAbstactReportServiceImpl<T> implements InitializingBean, SmcsReportService {
    /**
     * Set by each doReport call and read by the switch check, the timestamp lookup and both POSTs;
     * a later call on the same instance replaces it.
     */
    protected ReportInfo reportInfo;

    /**
     * Holds the login token under the single key SMCS_TOKEN and stays null until
     * afterPropertiesSet runs.
     */
    protected LoadingCache<String, String> cache;

    @Autowired
    private SystemConfigService systemConfigService; 
    
    private static final Logger log = LoggerFactory.getLogger(SmcsAbstactReportServiceImpl.class);

    /**
     * @description : 容器初始化完成时执行，创建25分钟过期的token缓存
     */
    @Override
    public void afterPropertiesSet() {
        // An entry expires 25 minutes after it is loaded, so the next get after that logs in
        // again; a failed login surfaces from cache.get as an exception and fails that batch
        // attempt.
        this.cache = CacheBuilder.newBuilder()
                .expireAfterWrite(25, TimeUnit.MINUTES)
                .build(new CacheLoader<String, String>() {
                    @Override
                    public String load(String cacheKey) throws Exception {
                        // The key is ignored, and each load performs a fresh login.
                        return getSmcsToken();
                    }
                });
    }
    
    
    /**
     * @description : 根据lastUpdateTime和batchSize分批次按更新时间升序查询上报对象的结果List
     * @param lastUpdateTime
     * @param batchSize
     * @return : java.util.List<T>
     */
    protected abstract List<T> queryAscReportList(Long lastUpdateTime,Integer batchSize);
    
    /**
     * @description : 获取对象的更新时间
     * @param reportObject
     * @return : long
     */
    protected abstract long getObjectUpdateTime(T reportObject);

    /**
     * @description : 判断上报对象是否为删除对象，即更新url判断
     * @param reportObject
     * @return : boolean
     */
    protected abstract boolean isDeleteObject(T reportObject);

    /**
     * Reads the resume point from the config entry named by timestampCode; a missing or empty
     * value means starting from 0, so every record with a later time is queried.
     */
    protected Long getLastUpdateTime() {
        String timestamp = systemConfigService.getValueByCode(reportInfo.getTimestampCode());
        log.debug("获取到的{}的时间戳为:{}。smcsType:"+reportInfo.getSmcsTypeEnum().getName(), reportInfo.getTimestampCode(),timestamp);
        if (StringUtils.isEmpty(timestamp)) {
            log.error("未获取到{}的时间戳，默认取0。smcsType:"+reportInfo.getSmcsTypeEnum().getName(), reportInfo.getTimestampCode());
            return 0L;
        }
        // A value that is not a decimal long throws NumberFormatException, which ends doReport.
        return new Long(timestamp);
    }

    protected void doReport(ReportInfo reportInfo) throws Exception {
        if (reportInfo == null) {
            log.error("reportInfo为null");
            throw new Exception("reportInfo为null");
        }
        this.reportInfo = reportInfo;

        // With the switch off nothing is queried and the stored timestamp stays unchanged.
        if (!checkReportSwitch()) {
            log.debug("{}上报开关未开启", this.reportInfo.getSwitchCode());
            return;
        }

        // Caps one run at 10000 batches; with the default batch size of 500 that is at most
        // 5,000,000 records before the loop stops and logs an error.
        int cycleIndex = 0;
        do {
            // The timestamp is read again on each pass, so the next query only moves past this
            // batch because reportOneBatch saved the batch's last update time.
            Long lastUpdateTime = getLastUpdateTime();
            log.debug("第" + (cycleIndex + 1) + "次更新的时间戳lastUpdateTime:{}。smcsType:"+reportInfo.getSmcsTypeEnum().getName(), lastUpdateTime );
            List<T> reportList = queryAscReportList(lastUpdateTime, reportInfo.getBatchSize());
            // An empty or null list is the normal end of a run.
            if (CollectionUtils.isEmpty(reportList)) {
                log.debug("上报记录已全部增量更新完。smcsType:"+reportInfo.getSmcsTypeEnum().getName());
                return;
            }

            log.debug("本次上报的记录数：{}，" +
                    " smcsType:{}",reportList.size(), reportInfo.getSmcsTypeEnum().getName());

            //目前上报有重复上报和断点上报的机制，可能存在中间上报失败的批次，除了日志记录，暂无其它处理
            reportTwice(reportList);

        } while (++cycleIndex < 10000);

        // Reached only when all 10000 passes returned records; whatever is left is picked up by
        // the next run from the saved timestamp.
        log.error("本次增量更新，已上报了10000批次。强制中断。smcsType:"+reportInfo.getSmcsTypeEnum().getName());
    }

    /**
     * @description : 检查当前上报开关是否为打开状态
     * @return : boolean
     */
    protected boolean checkReportSwitch() {
        String switchCode = systemConfigService.getValueByCode(reportInfo.getSwitchCode());
        log.debug("{}上报开关的值为：{}", reportInfo.getSwitchCode(), switchCode);
        // Only the exact lowercase value on opens the switch; null, empty or any other value keeps
        // it closed.
        if ("on".equals(switchCode)) {
            return true;
        }
        return false;
    }

    /**
     * @description : 获取集中管控token
     * @return : java.lang.String
     */
    public String getSmcsToken() throws Exception {
        // Base URL, user name and password are all read from system config on every login.
        String url = systemConfigService.getValueByCode("SMCS_URL") + "/api/public/login";
        String username = systemConfigService.getValueByCode("SMCS_USERNAME");
        String password = systemConfigService.getValueByCode("SMCS_PASSWORD");
        log.debug("获取token的url:" + url + "username: {}", username);

        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type","application/json;charset=UTF-8");
        Map<String,String> paramMap =new HashMap<>();
        paramMap.put("username",username);
        paramMap.put("password",password);
        String param= JSON.toJSONString(paramMap);
        String response = httpRequestUtil.post(url, param, header);
        log.debug("获取token的返回结果为, response:{}", response);
        SmcsResult smcsResult = JSON.parseObject(response, SmcsResult.class);
        // A code of "0" marks failure; any other code, including a missing one, counts as success
        // and the result is returned as the token.
        if ("0".equals(smcsResult.getCode())) {
            log.error("获取票据token失败:{}", smcsResult.getMessage());
            throw new Exception("获取票据token失败,"+smcsResult.getMessage());
        }
        return smcsResult.getResult();
    }

    /**
     * @description : 异常两次上报
     * @param reportList
     * @return : void
     */
    protected void reportTwice(List<T> reportList) throws Exception {
        // One retry only: if the second attempt also throws, the exception leaves doReport and
        // ends the run with the timestamp at its last saved value. The batch is resent whole, so a
        // delete call that succeeded before a save failed is sent again.
        try {
            reportOneBatch(reportList);
        } catch (Exception e) {
            //如果第一次失败，进行重试
            log.error("首次上报本批次记录失败，将进行第二次上报重试。失败原因：{}。smcsType:"+reportInfo.getSmcsTypeEnum().getName(),e.getMessage());
            reportOneBatch(reportList);
        }
    }

    /**
     * @description : 用集中管控限定的字段格式来获取上报列表
     * @param reportList
     * @return : java.util.List<?>
     */
    protected abstract List<?> formatReportList(List<T> reportList) throws Exception;
    
    /**
     * @description : 获取待删除的集中管控上报列表
     * @param reportList
     * @return : java.util.List<java.util.Map<java.lang.String,java.lang.String>>
     */
    private List<Map<String, String>> formatDeleteReportList(List<T> reportList) {
        // Always returns a list, empty for null or empty input; records whose delete map is null
        // or empty are dropped, so the result can be empty even when the input is not.
        List<Map<String, String>> deleteReportList = new ArrayList<>();
        if (CollectionUtils.isEmpty(reportList)) {
            return deleteReportList;
        }
        for (T reportT : reportList) {
            Map<String, String> deleteReportMap = formatDeleteReportMap(reportT);
            if (CollectionUtils.isEmpty(deleteReportMap)) {
                continue;
            }
            deleteReportList.add(deleteReportMap);
        }
        return deleteReportList;
    }
    
    /**
     * @description : 从待删除的DTO获取待删除上报数据的Map，
     * @param reportObject
     * @return : java.util.Map<java.lang.String,java.lang.String>
     */
    protected abstract Map<String, String> formatDeleteReportMap(T reportObject);

    /**
     * @description : 单次上报接口
     * @param reportList
     * @return : void
     */
    private void reportOneBatch(List<T> reportList) throws Exception {
        // Splits the batch by isDeleteObject while keeping each part in query order.
        List<T> saveReportList = new ArrayList<>();
        List<T> deleteReportList = new ArrayList<>();
        for (T t : reportList) {
            if (isDeleteObject(t))
                deleteReportList.add(t);
            else
                saveReportList.add(t);
        }
        // The token is fetched once per attempt, before either POST, and both calls send it in the
        // token header.
        String smcsToken = cache.get("SMCS_TOKEN");
        //待删除的更新在更新上报之前
        if (!CollectionUtils.isEmpty(deleteReportList)) {
            // deleteUrl is a path appended to the SMCS_URL config value.
            String deleteUrl = systemConfigService.getValueByCode("SMCS_URL") + reportInfo.getDeleteUrl();
            log.debug("待删除的上报url:{}", deleteUrl);

            List<Map<String, String>> formatDeleteReportList = formatDeleteReportList(deleteReportList);
            // When every delete map came out empty no delete call is made, yet the batch still
            // counts as done and its timestamp is saved below.
            if (!CollectionUtils.isEmpty(formatDeleteReportList)) {
                Map<String,String> header=new HashMap<>();
                header.put("token",smcsToken);
                header.put("Content-Type","application/json;charset=UTF-8");
                HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
                String formatDeleteReportListJson = JSON.toJSONString(formatDeleteReportList);
                log.debug("开始向集中管控上报待删除的记录");
                String response=httpRequestUtil.post(deleteUrl,formatDeleteReportListJson,header);
                log.debug("待删除的集中管控上报返回结果：{}",response);
                SmcsResult smcsResult = JSON.parseObject(response, SmcsResult.class);
                if ("0".equals(smcsResult.getCode())) {
                    log.error("待删除的集中管控上报失败:{}。smcsType:"+reportInfo.getSmcsTypeEnum().getName(), smcsResult.getMessage());
                    throw new Exception("待删除的集中管控上报失败,"+smcsResult.getMessage());
                }
            }
        }

        //更新的上报
        if (!CollectionUtils.isEmpty(saveReportList)) {
            String saveUrl = systemConfigService.getValueByCode("SMCS_URL") + reportInfo.getSaveUrl();
            log.debug("上报url:{}", saveUrl);

            // Built by the subclass; an exception here counts as a failed attempt, after any
            // delete call has already gone out.
            List<?> formatSaveReportList = formatReportList(saveReportList);
            //httpClient发送json格式参数
            Map<String,String> header=new HashMap<>();
            header.put("token",smcsToken);
            header.put("Content-Type","application/json;charset=UTF-8");
            HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
            String formatSaveReportListJson = JSON.toJSONString(formatSaveReportList);
            log.debug("开始向集中管控上报待更新的记录");
            String response=httpRequestUtil.post(saveUrl,formatSaveReportListJson,header);
            log.debug("待更新的集中管控上报返回结果：{}",response);
            SmcsResult smcsResult = JSON.parseObject(response, SmcsResult.class);
            // Same rule as the login: only code "0" is treated as a failure.
            if ("0".equals(smcsResult.getCode())) {
                log.error("待更新的集中管控上报失败:{}", smcsResult.getMessage());
                throw new Exception("待更新的集中管控上报失败,"+smcsResult.getMessage());
            }
        }

        //每次上报完毕将列表中的最大更新时间更新到时间戳数据库中
        long maxUpdateTime = getObjectUpdateTime(reportList.get(reportList.size() - 1));
        log.debug("本次更新记录中最大时间戳为{}。 switchCode:"+reportInfo.getSwitchCode(), maxUpdateTime);
        // The value from the last element is the batch's largest update time only because
        // queryAscReportList returns rows in ascending order; it is saved only after every POST
        // above succeeded, so a failed batch is queried again from the old timestamp.
        if (!StringUtils.isEmpty(reportInfo.getTimestampCode())) {
            SystemConfig systemConfig = systemConfigService.getByCode(reportInfo.getTimestampCode());
            systemConfig.setValue(Long.toString(maxUpdateTime));
            systemConfigService.update(systemConfig);
            log.debug("时间戳{}数据库持久化成功：{}。smcsType:"+reportInfo.getSmcsTypeEnum().getName(), reportInfo.getTimestampCode(), maxUpdateTime);
        }
    }
}
