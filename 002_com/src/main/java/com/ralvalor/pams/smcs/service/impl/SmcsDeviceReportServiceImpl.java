/*
 * Reports security-card Device rows to central management incrementally. doReport sets the switch,
 * timestamp and save settings and passes them to the inherited doReport(ReportInfo). Devices are
 * never treated as deleted. formatReportList turns each Device into a string map of identifiers,
 * states and hardware fields. Each date field is formatted as "yyyy-MM-dd HH:mm:ss" and left out
 * when it is null.
 */
package com.ralvalor.pams.smcs.service.impl;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.smcs.bean.ReportInfo;
import com.ralvalor.pams.smcs.bean.SmcsTypeEnum;
import com.ralvalor.pams.smcs.dao.SmcsDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Package: com.ralvalor.pams.smcs.service.impl
 * @ClassName: SmcsDeviceReportServiceImpl
 * @Description: 集中上报安全卡服务实现类
 */
@Service
public class SmcsDeviceReportServiceImpl extends SmcsAbstactReportServiceImpl<Device> {

    @Autowired
    private SmcsDao smcsDao;

    private static final Logger log = LoggerFactory.getLogger(SmcsAbstactReportServiceImpl.class);

    @Override
    public List<Device> queryAscReportList(Long lastUpdateTime, Integer batchSize) {
        // lastUpdateTime and batchSize are passed to the DAO unchanged.
        return smcsDao.queryAscDeviceList(lastUpdateTime, batchSize);
    }

    @Override
    protected long getObjectUpdateTime(Device device) {
        // The device timestamp acts as the row's update time.
        return device.getTimestamp();
    }

    @Override
    protected boolean isDeleteObject(Device device) {
        // Always false, so no deletion map or delete URL is ever needed for devices.
        return false;
    }

    @Override
    protected Map<String, String> formatDeleteReportMap(Device reportDevice) {
        // Never used for a real deletion, because isDeleteObject is always false.
        return null;
    }



    @Override
    protected List<Map<String, String>> formatReportList(List<Device> reportList) throws Exception {
        List<Map<String, String>> formatList = new ArrayList<Map<String, String>>();
        for (Device device : reportList) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("deviceId", device.getId());
            map.put("userId", device.getPersonId());
            map.put("name", device.getName());
            map.put("state", device.getState());
            map.put("type", device.getType());
            // "isUse" carries the device flag value as it stands.
            map.put("isUse", device.getFlag());
            // Each optional date key (applyDate, openDate, examineDate, revocationDate, pauseDate,
            // writeCardDate, bindingDate) is omitted when its date is null, instead of being sent
            // empty.
            if (device.getApplyDate() != null) {
                map.put("applyDate", Util.getDate("yyyy-MM-dd HH:mm:ss", device.getApplyDate()));
            }
            if (device.getOpenDate() != null) {
                map.put("openDate", Util.getDate("yyyy-MM-dd HH:mm:ss", device.getOpenDate()));
            }
            if (device.getExamineDate() != null) {
                map.put("examineDate", Util.getDate("yyyy-MM-dd HH:mm:ss", device.getExamineDate()));
            }
            if (device.getRevocationDate() != null) {
                map.put("revocationDate", Util.getDate("yyyy-MM-dd HH:mm:ss", device.getRevocationDate()));
            }
            if (device.getPauseDate() != null) {
                map.put("pauseDate", Util.getDate("yyyy-MM-dd HH:mm:ss", device.getPauseDate()));
            }
            map.put("sn", device.getSn());
            map.put("hardNo", device.getHardNo());
            map.put("iccid", device.getIccid());
            map.put("algType", device.getAlgType());
            // The certificate is always reported as an empty string; no device field is read for
            // it.
            map.put("certificate", "");
            if (device.getWriteCardDate() != null) {
                map.put("writeCardDate", Util.getDate("yyyy-MM-dd HH:mm:ss", device.getWriteCardDate()));
            }
            map.put("imsi", device.getImsi());
            map.put("imei", device.getImei());
            map.put("lockState", device.getLockState());
            map.put("bindingState", device.getBindingState());
            if (device.getBindingDate() != null) {
                map.put("bindingDate", Util.getDate("yyyy-MM-dd HH:mm:ss", device.getBindingDate()));
            }
            map.put("commType", device.getCommType());
            // "time" is the moment of formatting, not a device property.
            map.put("time", Util.getDate("yyyy-MM-dd HH:mm:ss"));
            formatList.add(map);
        }
        return formatList;
    }

    @Override
    public void doReport() throws Exception {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setSwitchCode("SMCS_DEVICE_SWITCH");// 安全卡上报开关编码
        // No delete URL is set, matching isDeleteObject always being false.
        reportInfo.setTimestampCode("SMCS_DEVICE_TIMESTAMP");
        reportInfo.setSaveUrl("/api/public/person/device/save");
        reportInfo.setSmcsTypeEnum(SmcsTypeEnum.smcsDevice);
        log.debug("增量向集中管控上报安全卡线程开始。reportInfo:{}", JSON.toJSONString(reportInfo));
        // 上报安全卡
        super.doReport(reportInfo);
    }
}
