/*
 * Pulls changed third-party departments, people and cards page by page, upserts them into the
 * mirror tables, and then maps the unrelated or changed rows onto local records through the
 * management services. Each step starts from the cursor in its latest sync record and appends a
 * new record when it finishes. The mapping depends on order: a person needs its department's local
 * id and a card needs its owner's local id, so a row whose dependency is still unmapped waits for
 * a later run. Deletions that a local service refuses are retried the same way.
 */
package com.ralvalor.pams.synthirdcomm.service.impl;

import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.DepManageService;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.service.DeviceService;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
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

    @Autowired
    private DepManageService depService;

    @Autowired
    private UserManageService userService;

    @Autowired
    private DeviceService deviceService;

    /**
     * Runs under one transaction annotation that covers the page loop, the relate pass and the
     * record save.
     */
    @Override
    @Transactional
    public int synDepartment() {
        // The cursor is a millisecond string, "0" when no record exists yet. The same cursor is
        // sent for every page while only the page index advances.
        String last = lastUpdateTime(TYPE_DEPARTMENT);
        long max = 0;
        int count = 0;
        List<ThirdDepartmentC> changed = new ArrayList<>();
        // 每页至多 1000 条，取到空页为止
        for (int page = 0; ; page++) {
            List<ThirdDepartmentBean> list = jitaDao.queryDepartment(last, page);
            // A null or empty page ends the pull, and there is no other limit on the number of
            // pages.
            if (list == null || list.isEmpty()) {
                break;
            }
            for (ThirdDepartmentBean bean : list) {
                // The third-party id is the match key, so a department pulled twice updates one
                // mirror row instead of adding another.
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
                // Only a row that already has a local department is pushed from here. New or
                // unmapped rows are picked up by the unrelated query below.
                if (entity.getDepId() != null) {
                    changed.add(entity);
                }
                // For example, rows stamped 3000, 7000 and 5000 leave max at 7000.
                max = Math.max(max, bean.getLastUpdateTimeDate().getTime());
                count++;
            }
        }
        // Unrelated rows come first, in time order, followed by the changed mapped rows. relate
        // writes the resulting mapping back onto each row.
        List<ThirdDepartmentC> rows = synDao.getUnRelationThirdDep();
        rows.addAll(changed);
        for (ThirdDepartmentC row : rows) {
            relate(row);
        }
        // When no rows were pulled, max would still be 0, the same value as a first run, so the
        // old cursor is kept instead.
        saveRecord(TYPE_DEPARTMENT, count == 0 ? last : String.valueOf(max), count);
        return count;
    }

    /**
     * Follows the same flow as the department step. New people are placed through departments'
     * local ids, so this step must come after the department step.
     */
    @Override
    @Transactional
    public int synPerson() {
        String last = lastUpdateTime(TYPE_PERSON);
        long max = 0;
        int count = 0;
        List<ThirdPersonC> changed = new ArrayList<>();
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
                if (entity.getPersonId() != null) {
                    changed.add(entity);
                }
                max = Math.max(max, bean.getLastUpdateTimeDate().getTime());
                count++;
            }
        }
        List<ThirdPersonC> rows = synDao.getUnRelationThirdPerson();
        rows.addAll(changed);
        for (ThirdPersonC row : rows) {
            relate(row);
        }
        saveRecord(TYPE_PERSON, count == 0 ? last : String.valueOf(max), count);
        return count;
    }

    /**
     * Follows the same upsert, relate and record flow for cards. A card needs its owner's local
     * person, so this step comes last.
     */
    @Override
    @Transactional
    public int synDevice() {
        String last = lastUpdateTime(TYPE_DEVICE);
        long max = 0;
        int count = 0;
        List<ThirdDeviceC> changed = new ArrayList<>();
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
                if (entity.getDeviceId() != null) {
                    changed.add(entity);
                }
                max = Math.max(max, bean.getLastUpdateTimeDate().getTime());
                count++;
            }
        }
        List<ThirdDeviceC> rows = synDao.getUnRelationThirdDevice();
        rows.addAll(changed);
        for (ThirdDeviceC row : rows) {
            relate(row);
        }
        // 人员、部门的删除在其安全卡、人员之后才办得了：部门、人员同步时删不了的，在此再办一次
        for (ThirdPersonC row : synDao.getUnRelationThirdPerson()) {
            relate(row);
        }
        for (ThirdDepartmentC row : synDao.getUnRelationThirdDep()) {
            relate(row);
        }
        saveRecord(TYPE_DEVICE, count == 0 ? last : String.valueOf(max), count);
        return count;
    }

    /**
     * 对应本系统的部门：已对应的按 id，未对应的按编码取现有部门，没有时新建在上级编码所对应的部门下（无则根单位）；
     * 已删除的按部门管理的删除办理，删不了的不记对应，下次再办
     */
    private void relate(ThirdDepartmentC row) {
        // A mapped row is loaded by its local id. An unmapped row tries to adopt an existing local
        // department with the same code, and null means none exists.
        Department dep = row.getDepId() == null ? depService.getDepartmentByCode(row.getCode())
                : depService.queryDepById(row.getDepId());
        // For a deleted row with no local department, the method returns and leaves the mirror row
        // untouched.
        if ("1".equals(row.getFlag())) {
            if (dep == null) {
                return;
            }
            // The department service decides whether deletion is allowed. When it is not, depId is
            // cleared so the row is listed as unrelated and retried.
            boolean deleted = depService.isCanDelete(dep.getId());
            if (deleted) {
                depService.deleteDepById(dep.getId());
            }
            row.setDepId(deleted ? dep.getId() : null);
        } else {
            // The parent is found through the mirror row with the parent code. When that row is
            // missing or unmapped, the root unit is used.
            Department parent = depOf(synDao.getThirdDepByThirdCode(row.getParentCode()));
            boolean isNew = dep == null;
            if (isNew) {
                dep = new Department();
                dep.setDepType("dept");
            }
            // Computed before the parent is assigned, so it compares against the existing parent.
            // Only the update call receives it.
            boolean moved = !parent.getId().equals(dep.getParentID());
            dep.setName(row.getName());
            dep.setCode(row.getCode());
            dep.setParentDep(parent);
            // The level is one below the parent's and kept as text, so parent level "2" gives "3".
            // The parent's level must be a whole number, or parseInt throws.
            dep.setLevel(Integer.parseInt(parent.getLevel()) + 1 + "");
            if (isNew) {
                depService.addDep(dep);
            } else {
                // The paths are rebuilt only for an existing department, from the parent's path
                // plus this department's id or code and a dash. For example, parent tree id "a-b-"
                // and id "c" give "a-b-c-".
                dep.setTreeId(parent.getTreeId() + dep.getId() + "-");
                dep.setTreeCode(parent.getTreeCode() + dep.getCode() + "-");
                depService.updateDep(dep, moved);
            }
            row.setDepId(dep.getId());
        }
        // Persists the mapping, or its clearing, in every branch except the early return.
        synDao.updateThirdDepartment(row);
    }

    /** 第三方部门所对应的本系统部门，未对应（或无第三方部门）时为根单位 */
    private Department depOf(ThirdDepartmentC third) {
        // Serves both parent departments and people's departments, so anything unmapped lands
        // under the root unit instead of failing.
        return third == null || third.getDepId() == null ? depService.queryTopDep() : depService.queryDepById(third.getDepId());
    }

    /**
     * 对应本系统的人员：已对应的按 id，未对应的按身份证号取现有人员，没有时新建在其第三方部门所对应的部门（无则根单位）；
     * 已删除的按人员管理的删除办理，删不了的不记对应，下次再办
     */
    private void relate(ThirdPersonC row) {
        // The ID number is upper-cased for the lookup only, so a lower-case letter still matches a
        // stored upper-case one.
        Person person = row.getPersonId() == null ? userService.getUserByIdentifer(StringUtils.upperCase(row.getIdentifier()))
                : userService.queryPersonById(row.getPersonId());
        if ("1".equals(row.getFlag())) {
            if (person == null) {
                return;
            }
            // When the user service refuses the deletion, personId becomes null. The row then
            // counts as unrelated, and the end-of-card-sync pass or a later run tries again.
            boolean deleted = userService.checkdelete(person.getId());
            if (deleted) {
                userService.delete(person.getId());
            }
            row.setPersonId(deleted ? person.getId() : null);
        } else {
            Department dep = depOf(synDao.getThirdDepByThirdId(row.getThirdDepId()));
            boolean isNew = person == null;
            if (isNew) {
                person = new Person();
            }
            person.setName(row.getName());
            person.setCode(row.getCode());
            person.setIdentifier(row.getIdentifier());
            person.setSex(row.getSex());
            person.setPolice(row.getPolice());
            person.setPosition(row.getPosition());
            person.setOfficePhone(row.getOfficePhone());
            person.setMobile(row.getMobile());
            // A null or unparseable sort becomes 999: "12" gives 12, and "x" gives 999.
            person.setOrderField(NumberUtils.toLong(row.getSort(), 999L));
            person.setPersonType(row.getPersonType());
            person.setCommType(row.getCommType());
            person.setDepartment(dep);
            person.setDepCode(dep.getCode());
            if (isNew) {
                userService.addUser(person);
            } else {
                userService.updateUser(person);
            }
            row.setPersonId(person.getId());
        }
        synDao.updateThirdPerson(row);
    }

    /**
     * 对应本系统的安全卡：已对应的按 id，未对应的按卡号取现有安全卡，没有时新建给其第三方人员所对应的人员（人员未对应时下次再办），
     * 状态即第三方的（3 已写卡，4 暂停）；已删除的按安全卡的删除（注销）办理
     */
    private void relate(ThirdDeviceC row) {
        // A mapped row loads its card by local id. An unmapped row tries to adopt an existing card
        // with the same card number.
        Device device = row.getDeviceId() == null ? deviceService.getByCardNO(row.getCardNo())
                : deviceService.get(row.getDeviceId());
        // Unlike people and departments, a card is removed with no refusal check, and the mapping
        // below is still set.
        if ("1".equals(row.getFlag())) {
            if (device == null) {
                return;
            }
            deviceService.delete(device);
        } else {
            // The owner must already be mapped. Otherwise the method returns without touching the
            // row, which keeps its current mapping for a later run.
            ThirdPersonC third = synDao.getThirdPersonByThirdId(row.getThirdPersonId());
            if (third == null || third.getPersonId() == null) {
                return;
            }
            // New cards start with flag "1" and lock state "0", while an adopted or mapped card
            // keeps its own values for these.
            if (device == null) {
                device = new Device();
                device.setFlag("1");
                device.setLockState("0");
            }
            // One switch picks the whole certificate set. With an SM2 signing serial, all four SM2
            // fields and type "2" are used; otherwise the RSA fields and type "1" are used. For
            // example, an empty SM2 serial with the RSA serial set yields the RSA pair.
            boolean sm2 = StringUtils.isNotEmpty(row.getSnSignCertSM2());
            device.setPersonId(third.getPersonId());
            device.setHardNo(row.getCardNo());
            device.setType(row.getCardType());
            device.setState(row.getFlag());
            device.setAlgType(sm2 ? "2" : "1");
            device.setSn(sm2 ? row.getSnSignCertSM2() : row.getSnSignCertRSA());
            device.setSn2(sm2 ? row.getSnEncCertSM2() : row.getSnEncCertRSA());
            device.setCertificate(sm2 ? row.getCertentitySignSM2() : row.getCertentitySignRSA());
            device.setCertificate2(sm2 ? row.getCertentityEncSM2() : row.getCertentityEncRSA());
            // A card with no id is saved as new, which also covers a card built above. Its id is
            // read back afterwards for the mapping.
            if (device.getId() == null) {
                deviceService.save(device);
            } else {
                deviceService.update(device);
            }
        }
        // This also runs for deletions, so the row keeps pointing at the removed card.
        row.setDeviceId(device.getId());
        synDao.updateThirdDevice(row);
    }

    /**
     * 上次同步到的第三方时间（毫秒），未同步过为 "0"；不是数字时 JitaDao 从头取
     */
    private String lastUpdateTime(String type) {
        // Only the latest record matters, and with none yet the cursor starts at "0".
        ThirdSynRecordC record = synDao.getLastSynRecord(type);
        return record == null ? "0" : record.getLastUpdateTime();
    }

    /**
     * 记录本次同步：同步到的时间为取到的数据中最晚的，没取到数据时不变
     */
    private void saveRecord(String type, String lastUpdateTime, int count) {
        // A new record is appended on every call, even when nothing was pulled, so the log shows
        // each run.
        ThirdSynRecordC record = new ThirdSynRecordC();
        record.setType(type);
        record.setLastUpdateTime(lastUpdateTime);
        record.setSynCount(count);
        record.setCreateDate(new Date());
        synDao.saveThirdSynRecord(record);
        log.info("第三方数据同步 {}：{} 条，同步到 {}", type, count, lastUpdateTime);
    }
}
