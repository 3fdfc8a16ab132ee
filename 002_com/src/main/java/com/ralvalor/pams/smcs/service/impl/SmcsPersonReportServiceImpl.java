/*
 * Reports persons to central management incrementally, including deletions. doReport sets the
 * switch, timestamp, save and delete settings and passes them to the inherited
 * doReport(ReportInfo). Rows whose flag is "1" count as deleted, and formatDeleteReportMap builds
 * a map with only userId for them. Other rows are formatted into full maps. In those maps the sex
 * is normalized to "1" or "2", the police code is turned into its name through CommonCodeService,
 * and both dates come from the row timestamp.
 */
package com.ralvalor.pams.smcs.service.impl;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.smcs.bean.ReportInfo;
import com.ralvalor.pams.smcs.bean.SmcsTypeEnum;
import com.ralvalor.pams.smcs.dao.SmcsDao;
import com.ralvalor.pams.syms.service.CommonCodeService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Package: com.ralvalor.pams.smcs.service.impl
 * @ClassName: SmcsPersonReportServiceImpl
 * @Description: 集中上报人员信息服务实现类
 */
@Service
public class SmcsPersonReportServiceImpl extends SmcsAbstactReportServiceImpl<Person> {

    @Autowired
    private SmcsDao smcsDao;

    /**
     * Turns a person's police code into its display name under code type "2012".
     */
    @Autowired
    private CommonCodeService commonCodeService;

    private static final Logger log = LoggerFactory.getLogger(SmcsPersonReportServiceImpl.class);

    @Override
    public List<Person> queryAscReportList(Long lastUpdateTime, Integer batchSize) {
        // lastUpdateTime and batchSize are passed to the DAO unchanged.
        return smcsDao.queryAscPersonList(lastUpdateTime, batchSize);
    }

    @Override
    protected long getObjectUpdateTime(Person person) {
        // The person timestamp acts as the row's update time.
        return person.getTimestamp();
    }

    @Override
    protected boolean isDeleteObject(Person person) {
        // Only the exact string "1" marks a deletion; a null flag counts as not deleted.
        return "1".equals(person.getFlag());
    }

    @Override
    protected List<Map<String, String>> formatReportList(List<Person> reportList) throws Exception {
        List<Map<String, String>> formatList = new ArrayList<Map<String, String>>();
        for (Person person : reportList) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("orgId", person.getDepId());
            map.put("userId", person.getId());
            map.put("userName", person.getName());
            // A null or empty sex value also falls into the "2" case.
            map.put("sex", "1".equals(person.getSex()) ? "1" : "2"); // 性别：1 按 1 上报，其余按 2 上报
            map.put("officePhone", person.getOfficePhone());
            map.put("mobile", person.getMobile());
            map.put("type", person.getPersonType());
            map.put("cardNo", person.getIdentifier());
            map.put("policeId", person.getCode());
            // 警种编码转换为警种名称
            String police = person.getPolice();
            // The name lookup runs once per person, so a batch of N persons makes N service calls.
            map.put("classification", commonCodeService.getCodeNameByCode(police,"2012"));
            // updateTime and createTime are both built from the same timestamp, so they are always
            // equal.
            Date date = new Date(person.getTimestamp());
            map.put("updateTime", Util.getDate("yyyy-MM-dd HH:mm:ss", date));
            map.put("createTime", Util.getDate("yyyy-MM-dd HH:mm:ss", date));
            map.put("time", Util.getDate("yyyy-MM-dd HH:mm:ss"));
            formatList.add(map);
        }
        return formatList;
    }

    @Override
    protected Map<String, String> formatDeleteReportMap(Person reportPerson) {
        // A null person or a blank id gives null instead of a map with an empty userId.
        if (reportPerson == null || StringUtils.isBlank(reportPerson.getId())) {
            return null;
        }
        Map<String, String> deleteReportMap = new HashMap<String, String>();
        deleteReportMap.put("userId", new String(reportPerson.getId()));
        return deleteReportMap;
    }

    @Override
    public void doReport() throws Exception {
        ReportInfo reportInfo = new ReportInfo();
        // This switch code is the same string the department report uses, while the timestamp code
        // is specific to persons.
        reportInfo.setSwitchCode("SMCS_DEPARTMENT_PERSON_SWITCH");
        reportInfo.setTimestampCode("SMCS_PERSON_TIMESTAMP");
        reportInfo.setSaveUrl("/api/public/person/save");
        reportInfo.setDeleteUrl("/api/public/person/delete");
        reportInfo.setSmcsTypeEnum(SmcsTypeEnum.smcsPerson);
        log.debug("增量向集中管控上报人员线程开始。reportInfo:{}", JSON.toJSONString(reportInfo));
        // 上报人员
        super.doReport(reportInfo);
    }
}
