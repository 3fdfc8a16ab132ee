/*
 * Reports departments to central management incrementally, with support for deletions. doReport
 * sets the switch, timestamp, save and delete settings and passes them to the inherited
 * doReport(ReportInfo). Rows whose flag is "1" count as deleted. formatDeleteReportMap gives them
 * a map with only orgId, while formatReportList builds the full map with name, parent, times and a
 * four-character area prefix. Each row's timestamp serves as its update time and as the source of
 * both reported dates.
 */
package com.ralvalor.pams.smcs.service.impl;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.smcs.bean.ReportInfo;
import com.ralvalor.pams.smcs.bean.SmcsTypeEnum;
import com.ralvalor.pams.smcs.dao.SmcsDao;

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
 * @ClassName: SmcsDepartmentReportServiceImpl
 * @Description: 集中上报部门信息服务实现类
 */
@Service
public class SmcsDepartmentReportServiceImpl extends SmcsAbstactReportServiceImpl<Department> {

    @Autowired
    private SmcsDao smcsDao;

    private static final Logger log = LoggerFactory.getLogger(SmcsDepartmentReportServiceImpl.class);

    @Override
    public List<Department> queryAscReportList(Long lastUpdateTime, Integer batchSize) {
       // lastUpdateTime and batchSize are passed to the DAO unchanged.
       return smcsDao.queryAscDepartmentList(lastUpdateTime, batchSize);
    }

    @Override
    protected long getObjectUpdateTime(Department department) {
        // The department timestamp acts as the row's update time.
        return department.getTimestamp();
    }

    @Override
    protected List<Map<String, String>> formatReportList(List<Department> reportList) throws Exception {
        List<Map<String, String>> formatList = new ArrayList<Map<String, String>>();
        for (Department department: reportList) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("orgId", new String(department.getId()));
            map.put("orgName", department.getName());
            // A department without a parent, such as a top-level one, gets no "parentOrgId" key at
            // all.
            if (department.getParentDep() != null) {
                map.put("parentOrgId", new String(department.getParentDep().getId()));
            }
            // updateTime and createTime are both built from the same timestamp, so they are always
            // equal.
            Date date = new Date(department.getTimestamp());
            map.put("updateTime", Util.getDate("yyyy-MM-dd HH:mm:ss", date));
            map.put("createTime", Util.getDate("yyyy-MM-dd HH:mm:ss", date));
            map.put("time", Util.getDate("yyyy-MM-dd HH:mm:ss"));
            String area = "";
            // "area" is the first four characters of the code, for example "110105" gives "1101".
            // A null code or one shorter than four characters gives an empty string.
            if (department.getCode() != null && department.getCode().length() >= 4) {
                area = department.getCode().substring(0, 4);
            }
            map.put("area", area);
            formatList.add(map);
        }
        return formatList;
    }

    @Override
    protected Map<String, String> formatDeleteReportMap(Department reportDepartment) {
        // A null department or a blank id gives null instead of a map with an empty orgId.
        if (reportDepartment == null || StringUtils.isBlank(reportDepartment.getId())) {
            return null;
        }
        Map<String, String> deleteReportMap = new HashMap<String, String>();
        deleteReportMap.put("orgId", new String(reportDepartment.getId()));
        return deleteReportMap;
    }

    @Override
    protected boolean isDeleteObject(Department department) {
        // Only the exact string "1" marks a deletion; a null flag counts as not deleted.
        return "1".equals(department.getFlag());
    }

    @Override
    public void doReport() throws Exception {
        ReportInfo reportInfo = new ReportInfo();
        // SmcsPersonReportServiceImpl uses the same switch code string.
        reportInfo.setSwitchCode("SMCS_DEPARTMENT_PERSON_SWITCH");
        reportInfo.setTimestampCode("SMCS_DEPARTMENT_TIMESTAMP");
        reportInfo.setSaveUrl("/api/public/person/org/save");
        reportInfo.setDeleteUrl("/api/public/person/org/delete");
        reportInfo.setSmcsTypeEnum(SmcsTypeEnum.smcsDepartment);
        log.debug("增量向集中管控上报部门线程开始。reportInfo:{}", JSON.toJSONString(reportInfo));
        // 增量上报部门信息
        super.doReport(reportInfo);
    }
}
