package com.ralvalor.pams.synthirdcomm.service.impl;

import com.ralvalor.pams.synthirdcomm.bean.ThirdDepartmentBean;
import com.ralvalor.pams.synthirdcomm.bean.ThirdDeviceBean;
import com.ralvalor.pams.synthirdcomm.bean.ThirdPersonBean;
import com.ralvalor.pams.synthirdcomm.dao.SynDao;
import com.ralvalor.pams.synthirdcomm.dao.impl.JitaDao;
import com.ralvalor.pams.synthirdcomm.entity.ThirdDepartmentC;
import com.ralvalor.pams.synthirdcomm.entity.ThirdDeviceC;
import com.ralvalor.pams.synthirdcomm.entity.ThirdPersonC;
import com.ralvalor.pams.synthirdcomm.entity.ThirdSynRecordC;
import com.ralvalor.pams.synthirdcomm.service.SynThirdService;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SynThirdServiceImpl implements SynThirdService {

    private static final Logger log = LoggerFactory.getLogger(SynThirdServiceImpl.class);

    @Autowired
    private JitaDao jitaDao;

    @Autowired
    private SynDao synDao;

    @Override
    @Transactional
    public int synDepartment() {
        String last = lastUpdateTime(TYPE_DEPARTMENT);
        long max = 0;
        int count = 0;
        // 每页至多 1000 条，取到空页为止
        for (int page = 0; ; page++) {
            List<ThirdDepartmentBean> list = jitaDao.queryDepartment(last, page);
            if (list == null || list.isEmpty()) {
                break;
            }
            for (ThirdDepartmentBean bean : list) {
                ThirdDepartmentC entity = synDao.getThirdDepByThirdId(bean.getThirdId());
                boolean isNew = entity == null;
                if (isNew) {
                    entity = new ThirdDepartmentC();
                    entity.setThirdId(bean.getThirdId());
                }
                entity.setName(bean.getName());
                entity.setCode(bean.getCode());
                entity.setParentCode(bean.getParentCode());
                entity.setThirdParentId(bean.getThirdParentId());
                entity.setFlag(bean.getFlag());
                entity.setLastUpdateTime(bean.getLastUpdateTimeDate());
                if (isNew) {
                    synDao.saveThirdDepartment(entity);
                } else {
                    synDao.updateThirdDepartment(entity);
                }
                max = Math.max(max, bean.getLastUpdateTimeDate().getTime());
                count++;
            }
        }
        saveRecord(TYPE_DEPARTMENT, count == 0 ? last : String.valueOf(max), count);
        return count;
    }

    @Override
    @Transactional
    public int synPerson() {
        String last = lastUpdateTime(TYPE_PERSON);
        long max = 0;
        int count = 0;
        for (int page = 0; ; page++) {
            List<ThirdPersonBean> list = jitaDao.queryPerson(last, page);
            if (list == null || list.isEmpty()) {
                break;
            }
            for (ThirdPersonBean bean : list) {
                ThirdPersonC entity = synDao.getThirdPersonByThirdId(bean.getThirdId());
                boolean isNew = entity == null;
                if (isNew) {
                    entity = new ThirdPersonC();
                    entity.setThirdId(bean.getThirdId());
                }
                entity.setName(bean.getName());
                entity.setCode(bean.getCode());
                entity.setIdentifier(bean.getIdentifier());
                entity.setThirdDepId(bean.getDepid());
                entity.setPolice(bean.getPolice());
                entity.setPosition(bean.getPosition());
                entity.setOfficePhone(bean.getOfficephone());
                entity.setMobile(bean.getMobile());
                entity.setSex(bean.getSex());
                entity.setSort(bean.getSort());
                entity.setFlag(bean.getFlag());
                entity.setPersonType(bean.getPersonType());
                entity.setCommType(bean.getCommType());
                entity.setTimestamp(bean.getLastUpdateTimeDate());
                if (isNew) {
                    synDao.saveThirdPerson(entity);
                } else {
                    synDao.updateThirdPerson(entity);
                }
                max = Math.max(max, bean.getLastUpdateTimeDate().getTime());
                count++;
            }
        }
        saveRecord(TYPE_PERSON, count == 0 ? last : String.valueOf(max), count);
        return count;
    }

    @Override
    @Transactional
    public int synDevice() {
        String last = lastUpdateTime(TYPE_DEVICE);
        long max = 0;
        int count = 0;
        for (int page = 0; ; page++) {
            List<ThirdDeviceBean> list = jitaDao.queryDevice(last, page);
            if (list == null || list.isEmpty()) {
                break;
            }
            for (ThirdDeviceBean bean : list) {
                ThirdDeviceC entity = synDao.getThirdDeviceByThirdId(bean.getThirdId());
                boolean isNew = entity == null;
                if (isNew) {
                    entity = new ThirdDeviceC();
                    entity.setThirdId(bean.getThirdId());
                }
                entity.setThirdPersonId(bean.getPersonId());
                entity.setCardNo(bean.getCardNo());
                entity.setSnSignCertRSA(bean.getSnSignCertRSA());
                entity.setSnEncCertRSA(bean.getSnEncCertRSA());
                entity.setCertentitySignRSA(bean.getCertentitySignRSA());
                entity.setCertentityEncRSA(bean.getCertentityEncRSA());
                entity.setSnSignCertSM2(bean.getSnSignCertSM2());
                entity.setSnEncCertSM2(bean.getSnEncCertSM2());
                entity.setCertentitySignSM2(bean.getCertentitySignSM2());
                entity.setCertentityEncSM2(bean.getCertentityEncSM2());
                entity.setFlag(bean.getFlag());
                entity.setCertType(bean.getCertType());
                entity.setCardType(bean.getCardType());
                entity.setTimestamp(bean.getLastUpdateTimeDate());
                if (isNew) {
                    synDao.saveThirdDevice(entity);
                } else {
                    synDao.updateThirdDevice(entity);
                }
                max = Math.max(max, bean.getLastUpdateTimeDate().getTime());
                count++;
            }
        }
        saveRecord(TYPE_DEVICE, count == 0 ? last : String.valueOf(max), count);
        return count;
    }

    /**
     * 上次同步到的第三方时间（毫秒），未同步过为 "0"；不是数字时 JitaDao 从头取
     */
    private String lastUpdateTime(String type) {
        ThirdSynRecordC record = synDao.getLastSynRecord(type);
        return record == null ? "0" : record.getLastUpdateTime();
    }

    /**
     * 记录本次同步：同步到的时间为取到的数据中最晚的，没取到数据时不变
     */
    private void saveRecord(String type, String lastUpdateTime, int count) {
        ThirdSynRecordC record = new ThirdSynRecordC();
        record.setType(type);
        record.setLastUpdateTime(lastUpdateTime);
        record.setSynCount(count);
        record.setCreateDate(new Date());
        synDao.saveThirdSynRecord(record);
        log.info("第三方数据同步 {}：{} 条，同步到 {}", type, count, lastUpdateTime);
    }
}
