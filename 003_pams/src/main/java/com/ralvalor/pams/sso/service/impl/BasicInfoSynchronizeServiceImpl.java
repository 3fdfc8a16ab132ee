/*
 * Serves paged, incremental synchronization of persons, departments, devices, groups and group
 * members to an outside caller, and can also move a person to another department. basicInfoSyn
 * checks the paging and timestamp parameters and builds a Page whose size is capped by the
 * configured "syninfo_pagesize". It then picks one query method by the type code. Each query
 * method loads entities through the injected services or DAOs and copies them field by field into
 * Syn* transfer beans. The query service fills the page total, which becomes the result count. The
 * update time of the last returned item becomes the result time. The class keeps no state of its
 * own beyond the injected collaborators and the logger.
 */
package com.ralvalor.pams.sso.service.impl;

import com.ralvalor.pams.bims.bean.QueryGroupBean;
import com.ralvalor.pams.bims.bean.QueryGroupMemberSynBean;
import com.ralvalor.pams.bims.dao.MobileDao;
import com.ralvalor.pams.bims.dao.PersonDao;
import com.ralvalor.pams.bims.dao.PersonExtraDao;
import com.ralvalor.pams.bims.entity.BimsGroup;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.GroupMemberSyn;
import com.ralvalor.pams.bims.entity.GroupMemberSyn2;
import com.ralvalor.pams.bims.entity.MobileJoin;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.entity.PersonExtra;
import com.ralvalor.pams.bims.entity.PersonJoin;
import com.ralvalor.pams.bims.service.DepManageService;
import com.ralvalor.pams.bims.service.GroupManageService;
import com.ralvalor.pams.bims.service.GroupMemberSynManageService;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.PinYin4j;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.bean.DeviceBean;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.sso.bean.SynDepartment;
import com.ralvalor.pams.sso.bean.SynDepartmentV3;
import com.ralvalor.pams.sso.bean.SynDevice;
import com.ralvalor.pams.sso.bean.SynDeviceDblCert;
import com.ralvalor.pams.sso.bean.SynDeviceV2;
import com.ralvalor.pams.sso.bean.SynGroup;
import com.ralvalor.pams.sso.bean.SynGroupMemberSyn;
import com.ralvalor.pams.sso.bean.SynPerson;
import com.ralvalor.pams.sso.bean.SynPersonV2;
import com.ralvalor.pams.sso.bean.SynPersonV3;
import com.ralvalor.pams.sso.bean.SynPersonV4;
import com.ralvalor.pams.sso.bean.SynPersonV5;
import com.ralvalor.pams.sso.bean.SynPersonpwd;
import com.ralvalor.pams.sso.bean.SynQueryParam;
import com.ralvalor.pams.sso.bean.SynRst;
import com.ralvalor.pams.sso.service.BasicInfoSynchronizeService;
import com.ralvalor.pams.sso.util.ArrayUtil;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Spring registers this as a singleton bean by default, and every collaborator is field-injected.
 * Any call to a setter at the end of the class therefore changes behaviour for all later callers.
 */
@Service
public class BasicInfoSynchronizeServiceImpl implements BasicInfoSynchronizeService {

    /**
     * Supplies the Person and PersonJoin pages for every person sync variant, and performs the
     * department move in updatePersonDep.
     */
    @Autowired
    private UserManageService userManageService;

    /**
     * Supplies the department pages for the department variants, and looks departments up by id or
     * code for updatePersonDep.
     */
    @Autowired
    private DepManageService depManageService;

    @Autowired
    private GroupManageService groupManageService;

    /**
     * Queried once per person in the V3 and V4 person mappings to fill extraColumns.
     */
    @Autowired
    private PersonExtraDao personExtraDao;

    @Autowired
    private GroupMemberSynManageService groupMemberSynManageService;

    /**
     * Read on every basicInfoSyn call for "syninfo_pagesize", the upper bound on rows per page.
     */
    @Autowired
    private SystemConfigPbService systemConfigService;

    /**
     * Resolves the message keys placed in every SynRst result, whether success or failure.
     */
    @Autowired
    private ResourceBundleMessageSource message;

    @Autowired
    private DeviceService deviceService;

    /**
     * Queried once per device in the V2 device mapping, and used in updatePersonDep to check that
     * the person exists.
     */
    @Autowired
    private PersonDao personDao;

    /**
     * Runs the hand-built SQL that bulk-loads mobiles for the V5 person mapping.
     */
    @Autowired
    private MobileDao mobileDao;

    private static Logger log = LoggerFactory.getLogger(BasicInfoSynchronizeServiceImpl.class);

    /**
     * Result code "1" means rejected and "0" means success. A rejected call carries only a message
     * and the time, never a list or count. For example, pageNo "2", pageSize "50", config "200",
     * lastTime "0" and type "1" give page 2 of 50 departments. If that page is not empty, the time
     * is the last department's update time.
     */
    @Override
    public SynRst basicInfoSyn(SynQueryParam synQueryParam, String type) {
        log.debug("同步入口:" + Util.toJsonStr(synQueryParam) + " type:" + type);
        SynRst synRst = new SynRst();
        // Must return before any getter is called on the parameter. Only in this case is the
        // result time left unset.
        if (synQueryParam == null) {
            log.error("同步失败，参数错误");
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror"));
            return synRst;
        }
        String lastTime = synQueryParam.getLastTime();
        String endLastTime = synQueryParam.getEndLastTime();
        String pageNo = synQueryParam.getPageNo();
        String pageSize = synQueryParam.getPageSize();
        // This is the default result time, the current server time. A branch overwrites it only
        // when its page is not empty, so an empty page or an error result reports the server clock
        // instead.
        synRst.setTime(new Date().getTime());
        int i_pageNo = 0;
        int i_pageSize = 0;
        try {
            // Integer.parseInt throws NumberFormatException for a null as well as a non-numeric
            // string, so a missing pageNo also fails here. The error message echoes the raw value.
            i_pageNo = Integer.parseInt(pageNo);
        } catch (NumberFormatException e) {
            log.error("同步失败，页码有误，最小为1", e);
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror.pageno")
                    + ":" + pageNo);
            return synRst;
        }
        // Zero and negative page numbers are clamped instead of rejected. For example, "0" and
        // "-3" both become page 1.
        if (i_pageNo < 1) {
            i_pageNo = 1;
        }
        try {
            // An unparseable or missing pageSize is only logged and leaves 0, which the check
            // below then rejects.
            i_pageSize = Integer.parseInt(pageSize);
        } catch (NumberFormatException e) {
            log.error(e.getMessage(), e);
        }

        int i_configPageSize = 0;
        String configPageSize = systemConfigService.getValueByCode("syninfo_pagesize");
        try {
            // An unparseable config value leaves the cap at 0. Then any positive request size is
            // cut to 0 and rejected. For example, a request of 50 with config "abc" gives 0 and
            // the call fails.
            i_configPageSize = Integer.parseInt(configPageSize);
        } catch (NumberFormatException e) {
            log.error(e.getMessage(), e);
        }
        // The configured value is an upper bound only. For example, a request of 500 with config
        // 200 gives 200, while a request of 30 stays 30.
        if (i_pageSize > i_configPageSize) {
            i_pageSize = i_configPageSize;
        }
        // Rejects a missing, zero or negative request size, and also a cap of zero.
        if (i_pageSize < 1) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror.pagesize"));
            log.error("同步失败，每页数量配置有误");
            return synRst;
        }
        // The Page object carries the page number and rows per page into the query service, and
        // carries the total row count back out.
        Page page = new Page();
        page.setPage(i_pageNo);
        page.setRp(i_pageSize);
        long l_lastTime = 0;
        long l_endLastTime = 0;
        try {
            // lastTime is mandatory and must parse as a long. A null also fails here. The query
            // methods still receive the original synQueryParam, so this parse acts as a format
            // check.
            l_lastTime = Long.parseLong(lastTime);
        } catch (NumberFormatException e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror.updatetime") + ":"
                    + lastTime);
            log.error("同步失败，更新时间戳非数字格式：" + lastTime, e);
            return synRst;
        }
        // endLastTime is optional. A blank or non-numeric value falls back to 0 without an error
        // or a log entry.
        if (StringUtils.isNotBlank(endLastTime)) {
            try {
                l_endLastTime = Long.parseLong(endLastTime);
            } catch (NumberFormatException e) {
                l_endLastTime = 0;
            }
        }
        /**
         * 0：同步人员
         * 1：同步部门
         * 2：同步设备
         */
        if ("0".equals(type)) {
            // Every branch follows the same order: query first, then read page.getTotal(), then
            // take the last item's time. The total is only known after the query has filled the
            // Page. Type "0" is the basic person list, with no password and no leader level.
            List<SynPerson> list = querySynPerson(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                // The list comes back in whatever order the service returns it. This value is the
                // newest update time only if that order is ascending by update time.
                synRst.setTime(list.get(list.size() - 1).getN_last_update_time());
            }
        } else if ("00".equals(type)) {
            // Type "00" is the basic person list plus the password field.
            List<SynPersonpwd> list = querySynPersonpwd(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getN_last_update_time());
            }
        } else if ("1".equals(type)) {
            // Type "1" is departments with basic fields only, with no parent code and no display
            // flag.
            List<SynDepartment> list = querySynDep(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getN_last_update_time());
            }
        } else if ("12".equals(type)) {
            // Type "12" adds the display flag and the parent department's code to the basic
            // department fields.
            List<SynDepartment> list = querySynDepV2(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getN_last_update_time());
            }
        } else if ("13".equals(type)) {
            // Type "13" is the "12" shape plus treeCode and treeId.
            List<SynDepartmentV3> list = querySynDepV3(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getN_last_update_time());
            }
        } else if ("2".equals(type)) {
            // Type "2" is devices built from Device entities, with a single serial number and
            // certificate.
            List<SynDevice> list = querySynDevice(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getN_last_update_time());
            }
        } else if ("4".equals(type)) {
            // Type "4" is devices built from DeviceBean, adding sn2 and certificate2.
            List<SynDeviceDblCert> list = querySynDeviceDblCert(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getN_last_update_time());
            }
        }  else if ("41".equals(type)) {
            // Type "41" is the "4" shape plus the owning person's identifier and code, found with
            // one extra lookup per device.
            List<SynDeviceV2> list = querySynDeviceDblCertV2(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getN_last_update_time());
            }
        } else if ("02".equals(type)) {
            // Type "02" is the full person shape, including password, leader level and display
            // flag.
            List<SynPersonV2> list = querySynPersonV2(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getN_last_update_time());
            }
        } else if ("03".equals(type)) {
            // Type "03" is "02" plus extraColumns, found with one extra lookup per person.
            List<SynPersonV3> list = querySynPersonV3(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getN_last_update_time());
            }
        } else if ("04".equals(type)) {
            // Type "04" is "03" plus personal mobile, multimedia mobile and job ids.
            List<SynPersonV4> list = querySynPersonV4(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getN_last_update_time());
            }
        } else if ("05".equals(type)) {
            // Type "05" is the same shape as "04", but built from a joined query with a single
            // bulk mobile lookup instead of per-person lookups.
            List<SynPersonV5> list = querySynPersonV5(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getN_last_update_time());
            }
        } else if ("5".equals(type)) {
            //同步群组信息
            List<SynGroup> list = queryGroup(synQueryParam, page);
            // Group and group-member beans expose their time through getLastUpdateTime, not
            // getN_last_update_time.
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getLastUpdateTime());
            }
        } else if ("6".equals(type)) {
            //同步群组成员中间表
            List<SynGroupMemberSyn> list = queryGroupMemberSyn(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getLastUpdateTime());
            }
        } else if ("61".equals(type)) {
            //同步群组成员中间表
            List<SynGroupMemberSyn> list = queryGroupMemberSynV2(synQueryParam, page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getLastUpdateTime());
            }
        } else {
            // An unknown or null type is rejected without a log entry. This happens only after the
            // paging and time parameters have passed validation, so bad paging is reported first.
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror.datatype"));
            return synRst;
        }

        // Reached only through one of the known type branches, even when their page is empty.
        synRst.setResult("0", MessageManager.getProMessage(message, "syn.basicinfosynservice.success"));
        log.debug("同步出口:" + Util.toJsonStr(synRst));
        return synRst;
    }

    /**
     * One personDao lookup runs per device, so a page of N devices costs N extra queries.
     * getLastUpdateTime() must not be null, because longValue() is called on it directly.
     */
    private List<SynDeviceV2> querySynDeviceDblCertV2(SynQueryParam synQueryParam, Page page) {
        List<DeviceBean> list = deviceService.querySynDeviceBeanList(synQueryParam, page);
        List<SynDeviceV2> synList = new ArrayList();
        for (DeviceBean device : list) {
            SynDeviceV2 synDevice = new SynDeviceV2();
            synDevice.setId(device.getId());
            // The device's ICCID is sent under the name card_id.
            synDevice.setCard_id(device.getIccid());
            synDevice.setName(device.getName());
            synDevice.setFlag(device.getFlag());
            synDevice.setState(device.getState());
            synDevice.setType(device.getType());
            synDevice.setImei(device.getImei());
            synDevice.setImsi(device.getImsi());
            synDevice.setLock_state(device.getLockState());
            synDevice.setExamine_date(device.getExamineDate());
            synDevice.setOpen_date(device.getOpenDate());
            synDevice.setPause_date(device.getPauseDate());
            synDevice.setRevocation_date(device.getRevocationDate());
            synDevice.setWrite_card_date(device.getWriteCardDate());
            synDevice.setSn(device.getSn());
            synDevice.setAlg_type(device.getAlgType());
            synDevice.setCertificate(device.getCertificate());
            synDevice.setMobile(device.getMobileStr());
            synDevice.setPerson_id(device.getPersonId());
            synDevice.setN_last_update_time(device.getLastUpdateTime().longValue());
            // The flag is "1" only when revokeFlag is exactly "1". Null or any other value gives
            // "0".
            synDevice.setDelete_flag("1".equals(device.getRevokeFlag()) ? "1" : "0");
            synDevice.setUseType(device.getUseType());
            synDevice.setSn2(device.getSn2());
            synDevice.setCertificate2(device.getCertificate2());
            Person person = personDao.queryPersonById(device.getPersonId());
            // When the person is not found, identifier and code are simply left unset and the
            // device is still returned.
            if (person != null) {
                synDevice.setIdentifier(person.getIdentifier());
                synDevice.setCode(person.getCode());
            }
            synList.add(synDevice);
        }
        return synList;
    }

    /**
     * The same department query as type "1", with the display flag and parent code added.
     */
    private List<SynDepartment> querySynDepV2(SynQueryParam synQueryParam, Page page) {
        List<Department> list = depManageService.querySynDepList(synQueryParam, page);
        List<SynDepartment> synlist = new ArrayList<>();
        for (Department dep : list) {
            SynDepartment synDep = new SynDepartment();
            synDep.setId(dep.getId());
            synDep.setName(dep.getName());
            synDep.setCode(dep.getCode());
            synDep.setContact(dep.getLinkman());
            synDep.setPhone(dep.getPhone());
            synDep.setGrage(dep.getLevel());
            synDep.setParent_id(dep.getParentID());
            // Numeric fields are sent as strings. For example, orderField 7 becomes "7" and count
            // 12 becomes "12".
            synDep.setSeq(Long.toString(dep.getOrderField()));
            synDep.setDep_abb(dep.getNameAbbr());
            synDep.setNote(dep.getNote());
            synDep.setAmount(Integer.toString(dep.getCount()));
            synDep.setN_last_update_time(Long.toString(dep.getTimestamp()));
            // The entity flag is passed through as the delete flag without translation, unlike the
            // device mappings.
            synDep.setDelete_flag(dep.getFlag());
            synDep.setDisplay_flag(dep.getDisplayState());
            //同步父级单位信息
            Department parentDep = dep.getParentDep();
            // A department without a loaded parent, such as a root department, keeps parent_code
            // null.
            if (parentDep != null) {
                synDep.setParent_code(parentDep.getCode());
            }
            synlist.add(synDep);
        }
        return synlist;
    }

    /**
     * Identical to querySynDepV2 except that it builds SynDepartmentV3 and adds the tree code and
     * tree id.
     */
    private List<SynDepartmentV3> querySynDepV3(SynQueryParam synQueryParam, Page page) {
        List<Department> list = depManageService.querySynDepList(synQueryParam, page);
        List<SynDepartmentV3> synlist = new ArrayList<>();
        for (Department dep : list) {
            SynDepartmentV3 synDep = new SynDepartmentV3();
            synDep.setId(dep.getId());
            synDep.setName(dep.getName());
            synDep.setCode(dep.getCode());
            synDep.setContact(dep.getLinkman());
            synDep.setPhone(dep.getPhone());
            synDep.setGrage(dep.getLevel());
            synDep.setParent_id(dep.getParentID());
            synDep.setSeq(Long.toString(dep.getOrderField()));
            synDep.setDep_abb(dep.getNameAbbr());
            synDep.setNote(dep.getNote());
            synDep.setAmount(Integer.toString(dep.getCount()));
            synDep.setN_last_update_time(Long.toString(dep.getTimestamp()));
            synDep.setDelete_flag(dep.getFlag());
            synDep.setDisplay_flag(dep.getDisplayState());
            Department parentDep = dep.getParentDep();
            if (parentDep != null) {
                synDep.setParent_code(parentDep.getCode());
            }
            synDep.setTreeCode(dep.getTreeCode());
            synDep.setTreeId(dep.getTreeId());
            synlist.add(synDep);
        }
        return synlist;
    }

    /**
     * Filters by the raw lastTime string and the optional group id. The Page is passed through so
     * that the service can fill its total.
     */
    private List<SynGroupMemberSyn> queryGroupMemberSyn(SynQueryParam synQueryParam, Page page) {
        QueryGroupMemberSynBean queryBean = new QueryGroupMemberSynBean();
        queryBean.setLastUpdateTime(synQueryParam.getLastTime());
        queryBean.setGroupId(synQueryParam.getGroupId());
        List<GroupMemberSyn> list = groupMemberSynManageService.queryList(queryBean, page);
        return setGroupMemberSynList(list);
    }

    /**
     * The same filter as queryGroupMemberSyn, read through queryList2 into GroupMemberSyn2 rows.
     */
    private List<SynGroupMemberSyn> queryGroupMemberSynV2(SynQueryParam synQueryParam, Page page) {
        QueryGroupMemberSynBean queryBean = new QueryGroupMemberSynBean();
        queryBean.setLastUpdateTime(synQueryParam.getLastTime());
        queryBean.setGroupId(synQueryParam.getGroupId());
        List<GroupMemberSyn2> list = groupMemberSynManageService.queryList2(queryBean, page);
        return setGroupMemberSynList2(list);
    }


    /**
     * Only lastTime filters groups here. The group id in synQueryParam is not used for this type.
     */
    private List<SynGroup> queryGroup(SynQueryParam synQueryParam, Page page) {
        QueryGroupBean queryGroupBean = new QueryGroupBean();
        queryGroupBean.setLastUpdateTime(synQueryParam.getLastTime());
        List<BimsGroup> list = groupManageService.queryGroup(queryGroupBean, page);
        List<SynGroup> result = setGroupList(list);
        return result;
    }

    private List<SynGroup> setGroupList(List<BimsGroup> list) {
        // A null or empty source gives a fresh mutable list rather than null, so the caller's list
        // check never sees null.
        if (CollectionUtils.isEmpty(list)) {
            return new ArrayList<>();
        }
        List<SynGroup> result = new ArrayList<>();
        SynGroup synGroup = null;
        for (BimsGroup bimsGroup : list) {
            synGroup = new SynGroup();
            synGroup.setDepId(bimsGroup.getDepId());
            synGroup.setId(bimsGroup.getId());
            synGroup.setFlag(bimsGroup.getFlag());
            synGroup.setName(bimsGroup.getName());
            synGroup.setNote(bimsGroup.getNote());
            synGroup.setOrderField(bimsGroup.getOrderField());
            synGroup.setType(bimsGroup.getType());
            synGroup.setLastUpdateTime(bimsGroup.getTimestamp());
            // createDate must not be null. It is sent as epoch milliseconds.
            synGroup.setCreateDate(bimsGroup.getCreateDate().getTime());
            synGroup.setCreatorId(bimsGroup.getCreatorID());
            result.add(synGroup);
        }
        return result;
    }


    /**
     * Uses the same null-or-empty guard as setGroupList, so it never returns null.
     */
    private List<SynGroupMemberSyn> setGroupMemberSynList(List<GroupMemberSyn> list) {
        if (CollectionUtils.isEmpty(list)) {
            return new ArrayList<>();
        }
        List<SynGroupMemberSyn> result = new ArrayList<>();
        SynGroupMemberSyn synGroupMemberSyn = null;
        for (GroupMemberSyn groupMemberSyn : list) {
            synGroupMemberSyn = new SynGroupMemberSyn();
            // Copies every readable property whose name and type match a writable one on the
            // target. The entity's timestamp has a different name, so it is set explicitly on the
            // next line.
            BeanUtils.copyProperties(groupMemberSyn, synGroupMemberSyn);
            synGroupMemberSyn.setLastUpdateTime(groupMemberSyn.getTimestamp());
            result.add(synGroupMemberSyn);
        }
        return result;
    }

    private List<SynGroupMemberSyn> setGroupMemberSynList2(List<GroupMemberSyn2> list) {
        if (CollectionUtils.isEmpty(list)) {
            return new ArrayList<>();
        }
        List<SynGroupMemberSyn> result = new ArrayList<>();
        SynGroupMemberSyn synGroupMemberSyn = null;
        for (GroupMemberSyn2 groupMemberSyn : list) {
            synGroupMemberSyn = new SynGroupMemberSyn();
            BeanUtils.copyProperties(groupMemberSyn, synGroupMemberSyn);
            BigDecimal time = groupMemberSyn.getTime();
            // A null time becomes 0, and longValue() drops any fraction. For example, 12.7 becomes
            // 12.
            synGroupMemberSyn.setLastUpdateTime(time == null ? 0 : time.longValue());
            result.add(synGroupMemberSyn);
        }
        return result;
    }

    private List<SynPersonV2> querySynPersonV2(SynQueryParam synQueryParam, Page page) {
        List<Person> list = userManageService.querySynPersonList(synQueryParam, page);
        return setPersonList(list);
    }

    private List<SynPersonV3> querySynPersonV3(SynQueryParam synQueryParam, Page page) {
        List<Person> list = userManageService.querySynPersonList(synQueryParam, page);
        return setPersonListV3(list);
    }

    private List<SynPersonV4> querySynPersonV4(SynQueryParam synQueryParam, Page page) {
        List<Person> list = userManageService.querySynPersonList(synQueryParam, page);
        return setPersonListV4(list);
    }

    /**
     * Runs three steps in order: load the joined person page, collect its ids, then fetch all of
     * their mobiles in one query. The ids must come from this page so that the mobile map matches
     * the persons being mapped.
     */
    private List<SynPersonV5> querySynPersonV5(SynQueryParam synQueryParam, Page page) {
        List<PersonJoin> list = userManageService.querySynPersonListJoin(synQueryParam, page);
        List<String> personIdList = extractPersonIdFromPersonJoinList(list);
        Map<String,String> mobileMap = queryMobileListByPersonIdList(personIdList);
        return setPersonListV5(list,mobileMap);
    }

    /**
     * Returns an empty immutable map when there are no ids, when splitting yields nothing or when
     * no mobile rows exist. Otherwise it returns person id mapped to a comma-joined mobile string.
     */
    private Map<String,String> queryMobileListByPersonIdList(List<String> personIdList){
        if (CollectionUtils.isEmpty(personIdList)) {
            return Collections.emptyMap();
        }
        // Splits the ids into chunks of at most 700 and gives each chunk its own IN list. For
        // example, 1500 ids give chunks of 700, 700 and 100.
        List<List<String>> listList = ArrayUtil.splitList(personIdList, 700);
        if (CollectionUtils.isEmpty(listList)) {
            return Collections.emptyMap();
        }
        // The quoted aliases keep their exact case so the rows map onto MobileJoin's id, mobile
        // and personId properties.
        String selectSqlString = "select id as \"id\",mobile as \"mobile\",person_id as \"personId\" from T_BIMS_MOBILE " ;
        StringBuilder whereBuilder = new StringBuilder("where ");
        if (listList.size()>1) {
            // Every chunk except the last is appended followed by "or". The last chunk is appended
            // afterwards without it, so the clause never ends in a dangling "or". A single chunk
            // skips this loop.
            for (int i = 0; i < listList.size()-1; i++){
                whereBuilder.append(" person_id in (" + ArrayUtil.listToString(listList.get(i))+ ") or ");
            }
        }
        // With three chunks, the clause reads "where person_id in (...) or person_id in (...) or
        // person_id in (...)".
        whereBuilder.append(" person_id in (" + ArrayUtil.listToString(listList.get(listList.size()-1))+ ") ");
        List<MobileJoin> mobileList = mobileDao.queryListBySql(selectSqlString+whereBuilder.toString(), null);
        if (CollectionUtils.isEmpty(mobileList)) {
            return Collections.emptyMap();
        }
        Map<String,String> resultMap = new HashMap<>(mobileList.size());
        for (MobileJoin mobileJoin : mobileList) {
            String personId = mobileJoin.getPersonId();
            // Multiple rows for one person are joined with commas in query order. For example,
            // rows (p1,"a") and (p1,"b") give "a,b". Persons with no rows are absent from the map.
            if (resultMap.containsKey(personId)) {
                resultMap.put(personId,resultMap.get(personId)+","+mobileJoin.getMobile());
            } else {
                resultMap.put(personId,mobileJoin.getMobile());
            }
        }
        return resultMap;
    }

    /**
     * Keeps the list order and any duplicate ids. An empty or null input gives an empty immutable
     * list.
     */
    private List<String> extractPersonIdFromPersonJoinList(List<PersonJoin> list){
        if (CollectionUtils.isEmpty(list)) {
            return Collections.emptyList();
        }
        List<String> resultList = new ArrayList<>(list.size());
        for (PersonJoin personJoin : list) {
            resultList.add(personJoin.getId());
        }

        return resultList;

    }


    /**
     * person.getDepartment() must not be null for any person, because its code is read directly.
     */
    private List<SynPersonV2> setPersonList(List<Person> list) {
        List<SynPersonV2> synlist = new ArrayList<>();
        for (Person person : list) {
            SynPersonV2 synPerson2 = new SynPersonV2();
            synPerson2.setId(person.getId());
            synPerson2.setName(person.getName());
            // This copies the Person's mobile list field as it stands, not the joined lookup used
            // for V5.
            synPerson2.setMobile(person.getMobiledList());
            synPerson2.setComm_type(person.getCommType());
            synPerson2.setSmobile(person.getsMobile());
            synPerson2.setCode(person.getCode());
            synPerson2.setIdentifier(person.getIdentifier());
            synPerson2.setDep_code(person.getDepartment().getCode());
            synPerson2.setDep_id(person.getDepId());
            synPerson2.setGrade(person.getGrade());
            synPerson2.setPosition(person.getPosition());
            synPerson2.setSeq(Long.toString(person.getOrderField()));
            synPerson2.setNote(person.getNote());
            synPerson2.setN_last_update_time(Long.toString(person.getTimestamp()));
            synPerson2.setDelete_flag(person.getFlag());
            synPerson2.setSex(person.getSex());
            synPerson2.setPolice(person.getPolice());
            synPerson2.setOffice_phone(person.getOfficePhone());
            String nbs = null;
            try {
                // The stored brief spelling wins. Only when it is blank is one derived from the
                // name through PinYin4j.
                nbs = person.getNameBriefSpell();

                if (StringUtils.isBlank(nbs)) {
                    nbs = PinYin4j.getNameSimplicityWithPolyphone(person
                            .getName());
                }
            } catch (Exception e) {
                // A failure is logged with the person's id and name, then rethrown unchecked. This
                // aborts the whole page rather than skipping one person.
                log.error(person.getId() + ":" + person.getName(), e);
                throw new RuntimeException(e);
            }
            synPerson2.setLeaderLevel(person.getLeaderLevel());
            synPerson2.setName_brief_spell(nbs);
            synPerson2.setPersonType(person.getPersonType());
            synPerson2.setJxFlag(person.getJxFlag());
            synPerson2.setDisplay_flag(person.getDisplayState());
            // The password is included in every person shape except the basic "0" list.
            synPerson2.setPassword(person.getPassword());
            synlist.add(synPerson2);
        }
        return synlist;
    }


    /**
     * The same mapping as setPersonList, plus an extra-data lookup for each person.
     */
    private List<SynPersonV3> setPersonListV3(List<Person> list) {
        List<SynPersonV3> synlist = new ArrayList<>();
        for (Person person : list) {
            SynPersonV3 synPersonV3 = new SynPersonV3();
            synPersonV3.setId(person.getId());
            synPersonV3.setName(person.getName());
            synPersonV3.setMobile(person.getMobiledList());
            synPersonV3.setComm_type(person.getCommType());
            synPersonV3.setSmobile(person.getsMobile());
            synPersonV3.setCode(person.getCode());
            synPersonV3.setIdentifier(person.getIdentifier());
            synPersonV3.setDep_code(person.getDepartment().getCode());
            synPersonV3.setDep_id(person.getDepId());
            synPersonV3.setGrade(person.getGrade());
            synPersonV3.setPosition(person.getPosition());
            synPersonV3.setSeq(Long.toString(person.getOrderField()));
            synPersonV3.setNote(person.getNote());
            synPersonV3.setN_last_update_time(Long.toString(person.getTimestamp()));
            synPersonV3.setDelete_flag(person.getFlag());
            synPersonV3.setSex(person.getSex());
            synPersonV3.setPolice(person.getPolice());
            synPersonV3.setOffice_phone(person.getOfficePhone());
            String nbs = null;
            try {
                nbs = person.getNameBriefSpell();

                if (StringUtils.isBlank(nbs)) {
                    nbs = PinYin4j.getNameSimplicityWithPolyphone(person
                            .getName());
                }
            } catch (Exception e) {
                log.error(person.getId() + ":" + person.getName(), e);
                throw new RuntimeException(e);
            }
            synPersonV3.setLeaderLevel(person.getLeaderLevel());
            synPersonV3.setName_brief_spell(nbs);
            synPersonV3.setPersonType(person.getPersonType());
            synPersonV3.setJxFlag(person.getJxFlag());
            synPersonV3.setDisplay_flag(person.getDisplayState());
            synPersonV3.setPassword(person.getPassword());

            PersonExtra extra = personExtraDao.getPersonExtraByPersonId(person.getId());
            // A person with no extra record gets an empty string rather than null.
            synPersonV3.setExtraColumns(extra == null ? "" : extra.getData());

            synlist.add(synPersonV3);
        }
        return synlist;
    }


    /**
     * The same mapping as setPersonListV3, plus personal mobile, multimedia mobile and job ids.
     */
    private List<SynPersonV4> setPersonListV4(List<Person> list) {
        List<SynPersonV4> synlist = new ArrayList<>();
        for (Person person : list) {
            SynPersonV4 synPersonV4 = new SynPersonV4();
            synPersonV4.setId(person.getId());
            synPersonV4.setName(person.getName());
            synPersonV4.setMobile(person.getMobiledList());
            synPersonV4.setComm_type(person.getCommType());
            synPersonV4.setSmobile(person.getsMobile());
            synPersonV4.setCode(person.getCode());
            synPersonV4.setIdentifier(person.getIdentifier());
            synPersonV4.setDep_code(person.getDepartment().getCode());
            synPersonV4.setDep_id(person.getDepId());
            synPersonV4.setGrade(person.getGrade());
            synPersonV4.setPosition(person.getPosition());
            synPersonV4.setSeq(Long.toString(person.getOrderField()));
            synPersonV4.setNote(person.getNote());
            synPersonV4.setN_last_update_time(Long.toString(person.getTimestamp()));
            synPersonV4.setDelete_flag(person.getFlag());
            synPersonV4.setSex(person.getSex());
            synPersonV4.setPolice(person.getPolice());
            synPersonV4.setOffice_phone(person.getOfficePhone());
            String nbs = null;
            try {
                nbs = person.getNameBriefSpell();

                if (StringUtils.isBlank(nbs)) {
                    nbs = PinYin4j.getNameSimplicityWithPolyphone(person
                            .getName());
                }
            } catch (Exception e) {
                log.error(person.getId() + ":" + person.getName(), e);
                throw new RuntimeException(e);
            }
            synPersonV4.setLeaderLevel(person.getLeaderLevel());
            synPersonV4.setName_brief_spell(nbs);
            synPersonV4.setPersonType(person.getPersonType());
            synPersonV4.setJxFlag(person.getJxFlag());
            synPersonV4.setDisplay_flag(person.getDisplayState());
            synPersonV4.setPassword(person.getPassword());

            PersonExtra extra = personExtraDao.getPersonExtraByPersonId(person.getId());
            synPersonV4.setExtraColumns(extra == null ? "" : extra.getData());
            synPersonV4.setMobilePersonal(person.getMobilePersonal());
            synPersonV4.setMobileMultimediaMessage(person.getMobileMultimediaMessage());
            synPersonV4.setJobIds(person.getJobIds());

            synlist.add(synPersonV4);
        }
        return synlist;
    }

    /**
     * The department code comes straight from the join row, so no Department object is needed.
     * Order field and timestamp are passed as given, without the Long.toString conversion used for
     * Person.
     */
    private List<SynPersonV5> setPersonListV5(List<PersonJoin> list,Map<String,String> mobileMap) {
        List<SynPersonV5> synlist = new ArrayList<>();
        for (PersonJoin person : list) {
            SynPersonV5 synPersonV5 = new SynPersonV5();
            synPersonV5.setId(person.getId());
            synPersonV5.setName(person.getName());
            // Persons with no mobile rows get null here, because the map has no entry for them.
            synPersonV5.setMobile(mobileMap.get(person.getId()));
            synPersonV5.setComm_type(person.getCommType());
            synPersonV5.setSmobile(person.getsMobile());
            synPersonV5.setCode(person.getCode());
            synPersonV5.setIdentifier(person.getIdentifier());
            synPersonV5.setDep_code(person.getDepCode());
            synPersonV5.setDep_id(person.getDepId());
            synPersonV5.setGrade(person.getGrade());
            synPersonV5.setPosition(person.getPosition());
            synPersonV5.setSeq(person.getOrderField());
            synPersonV5.setNote(person.getNote());
            synPersonV5.setN_last_update_time(person.getTimestamp());
            synPersonV5.setDelete_flag(person.getFlag());
            synPersonV5.setSex(person.getSex());
            synPersonV5.setPolice(person.getPolice());
            synPersonV5.setOffice_phone(person.getOfficePhone());
            String nbs = null;
            try {
                nbs = person.getNameBriefSpell();

                if (StringUtils.isBlank(nbs)) {
                    nbs = PinYin4j.getNameSimplicityWithPolyphone(person
                            .getName());
                }
            } catch (Exception e) {
                log.error(person.getId() + ":" + person.getName(), e);
                throw new RuntimeException(e);
            }
            synPersonV5.setLeaderLevel(person.getLeaderLevel());
            synPersonV5.setName_brief_spell(nbs);
            synPersonV5.setPersonType(person.getPersonType());
            synPersonV5.setJxFlag(person.getJxFlag());
            synPersonV5.setDisplay_flag(person.getDisplayState());
            synPersonV5.setPassword(person.getPassword());
            // Extra columns come from the join row, so no per-person lookup is needed here.
            synPersonV5.setExtraColumns(person.getExtraColumns());
            synPersonV5.setMobilePersonal(person.getMobilePersonal());
            synPersonV5.setMobileMultimediaMessage(person.getMobileMultimediaMessage());
            synPersonV5.setJobIds(person.getJobIds());

            synlist.add(synPersonV5);
        }
        return synlist;
    }

    /**
     * Loads Person rows through the same service query as the "00", "02", "03" and "04" types.
     */
    private List<SynPerson> querySynPerson(SynQueryParam synQueryParam, Page page) {
        List<Person> list = userManageService.querySynPersonList(synQueryParam, page);
        return setPersongList(list);
    }

    /**
     * Uses the service's querySynPersonListWithoutFuJing variant, then applies the same basic
     * mapping.
     */
    private List<SynPerson> querySynPersonWithoutFujing(SynQueryParam synQueryParam, Page page) {
        List<Person> list = userManageService.querySynPersonListWithoutFuJing(synQueryParam, page);
        return setPersongList(list);
    }

    /**
     * Builds the smallest person shape: no password, no leader level and no extra data. The
     * department must be loaded on every person.
     */
    private List<SynPerson> setPersongList(List<Person> list) {
        List<SynPerson> synlist = new ArrayList<>();
        for (Person person : list) {
            SynPerson synPerson = new SynPerson();
            synPerson.setId(person.getId());
            synPerson.setName(person.getName());
            synPerson.setMobile(person.getMobiledList());
            synPerson.setComm_type(person.getCommType());
            synPerson.setSmobile(person.getsMobile());
            synPerson.setCode(person.getCode());
            synPerson.setIdentifier(person.getIdentifier());
            synPerson.setDep_code(person.getDepartment().getCode());
            synPerson.setDep_id(person.getDepId());
            synPerson.setGrade(person.getGrade());
            synPerson.setPosition(person.getPosition());
            synPerson.setSeq(Long.toString(person.getOrderField()));
            synPerson.setNote(person.getNote());
            synPerson.setN_last_update_time(Long.toString(person.getTimestamp()));
            synPerson.setDelete_flag(person.getFlag());
            synPerson.setSex(person.getSex());
            synPerson.setPolice(person.getPolice());
            synPerson.setOffice_phone(person.getOfficePhone());
            String nbs = null;
            try {
                nbs = person.getNameBriefSpell();

                if (StringUtils.isBlank(nbs)) {
                    nbs = PinYin4j.getNameSimplicityWithPolyphone(person
                            .getName());
                }
            } catch (Exception e) {
                log.error(person.getId() + ":" + person.getName(), e);
                throw new RuntimeException(e);
            }
            synPerson.setName_brief_spell(nbs);
            synPerson.setPersonType(person.getPersonType());
            synPerson.setJxFlag(person.getJxFlag());
            synPerson.setDisplay_flag(person.getDisplayState());
            synlist.add(synPerson);
        }
        return synlist;
    }

    /**
     * Uses the WithoutFuJing service query, then builds the password-bearing basic shape.
     */
    private List<SynPersonpwd> querySynPersonpwdWithoutFujing(SynQueryParam synQueryParam, Page page) {
        List<Person> list = userManageService.querySynPersonListWithoutFuJing(synQueryParam, page);
        return setPersonpwdList(list);
    }

    private List<SynPersonpwd> querySynPersonpwd(SynQueryParam synQueryParam, Page page) {
        List<Person> list = userManageService.querySynPersonList(synQueryParam, page);
        return setPersonpwdList(list);
    }

    /**
     * Unlike the other person mappings, pinyin exceptions propagate unwrapped and unlogged. This
     * shape carries no display flag and no leader level.
     */
    private List<SynPersonpwd> setPersonpwdList(List<Person> list) {
        List<SynPersonpwd> synlist = new ArrayList<>();
        for (Person person : list) {
            SynPersonpwd synPerson = new SynPersonpwd();
            synPerson.setId(person.getId());
            synPerson.setName(person.getName());
            synPerson.setMobile(person.getMobiledList());
            synPerson.setComm_type(person.getCommType());
            synPerson.setSmobile(person.getsMobile());
            synPerson.setCode(person.getCode());
            synPerson.setIdentifier(person.getIdentifier());
            synPerson.setDep_code(person.getDepartment().getCode());
            synPerson.setDep_id(person.getDepId());
            synPerson.setGrade(person.getGrade());
            synPerson.setPosition(person.getPosition());
            synPerson.setSeq(Long.toString(person.getOrderField()));
            synPerson.setNote(person.getNote());
            synPerson.setN_last_update_time(Long.toString(person.getTimestamp()));
            synPerson.setDelete_flag(person.getFlag());
            synPerson.setSex(person.getSex());
            synPerson.setPolice(person.getPolice());
            synPerson.setOffice_phone(person.getOfficePhone());
            String nbs = person.getNameBriefSpell();
            if (StringUtils.isBlank(nbs)) {
                nbs = PinYin4j.getNameSimplicityWithPolyphone(person.getName());
            }
            synPerson.setName_brief_spell(nbs);
            synPerson.setPersonType(person.getPersonType());
            synPerson.setPassword(person.getPassword());
            synPerson.setJxFlag(person.getJxFlag());
            synlist.add(synPerson);
        }
        return synlist;
    }

    /**
     * Builds the basic department shape used by type "1", with no parent code or display flag.
     */
    public List<SynDepartment> querySynDep(SynQueryParam synQueryParam, Page page) {
        List<Department> list = depManageService.querySynDepList(synQueryParam, page);
        List<SynDepartment> synlist = new ArrayList<>();
        for (Department dep : list) {
            SynDepartment synDep = new SynDepartment();
            synDep.setId(dep.getId());
            synDep.setName(dep.getName());
            synDep.setCode(dep.getCode());
            synDep.setContact(dep.getLinkman());
            synDep.setPhone(dep.getPhone());
            synDep.setGrage(dep.getLevel());
            synDep.setParent_id(dep.getParentID());
            synDep.setSeq(Long.toString(dep.getOrderField()));
            synDep.setDep_abb(dep.getNameAbbr());
            synDep.setNote(dep.getNote());
            synDep.setAmount(Integer.toString(dep.getCount()));
            synDep.setN_last_update_time(Long.toString(dep.getTimestamp()));
            synDep.setDelete_flag(dep.getFlag());
            synlist.add(synDep);
        }
        return synlist;
    }

    /**
     * This overload takes a numeric lastTime and a root department id instead of a SynQueryParam.
     * It yields the same basic shape as the other querySynDep.
     */
    @Override
    public List<SynDepartment> querySynDep(long lastTime, String rootDepId, Page page) {
        List<Department> list = depManageService.querySynDepList(lastTime, rootDepId, page);
        List<SynDepartment> synlist = new ArrayList<>();
        for (Department dep : list) {
            SynDepartment synDep = new SynDepartment();
            synDep.setId(dep.getId());
            synDep.setName(dep.getName());
            synDep.setCode(dep.getCode());
            synDep.setContact(dep.getLinkman());
            synDep.setPhone(dep.getPhone());
            synDep.setGrage(dep.getLevel());
            synDep.setParent_id(dep.getParentID());
            synDep.setSeq(Long.toString(dep.getOrderField()));
            synDep.setDep_abb(dep.getNameAbbr());
            synDep.setNote(dep.getNote());
            synDep.setAmount(Integer.toString(dep.getCount()));
            synDep.setN_last_update_time(Long.toString(dep.getTimestamp()));
            synDep.setDelete_flag(dep.getFlag());
            synlist.add(synDep);
        }
        return synlist;
    }

    /**
     * Runs in one transaction. Each failure throws an unchecked exception, which Spring rolls back
     * by default.
     */
    @Override
    @Transactional
    public void updatePersonDep(String personId, String depId, String depCode) {
        Person person = personDao.queryPersonById(personId);
        if (person == null) {
            throw new RuntimeException("更新单位失败，该人员不存在");
        }
        Department department;
        // A non-blank depId takes precedence, and depCode is used only when depId is blank. For
        // example, depId "" with depCode "X" looks the department up by code "X".
        if (StringUtils.isNotBlank(depId)) {
            department = depManageService.queryDepById(depId);
        } else {
            department = depManageService.getDepartmentByCode(depCode);
        }
        if (department == null) {
            throw new RuntimeException("更新单位失败，调入的单位不存在");
        }
        // This runs only after both the person and the target department have been found.
        userManageService.updateUserDepForIcms(personId, department);
    }

    /**
     * Devices come from Device entities here. The mobile is read from a nested object, and the
     * timestamp is copied without conversion.
     */
    public List<SynDevice> querySynDevice(SynQueryParam synQueryParam, Page page) {
        List<Device> list = deviceService.querySynDeviceList(synQueryParam, page);
        List<SynDevice> synList = new ArrayList<>();
        for (Device device : list) {
            SynDevice synDevice = new SynDevice();
            synDevice.setId(device.getId());
            synDevice.setCard_id(device.getIccid());
            synDevice.setName(device.getName());
            synDevice.setFlag(device.getFlag());
            synDevice.setState(device.getState());
            synDevice.setType(device.getType());
            synDevice.setImei(device.getImei());
            synDevice.setImsi(device.getImsi());
            synDevice.setLock_state(device.getLockState());
            synDevice.setExamine_date(device.getExamineDate());
            synDevice.setOpen_date(device.getOpenDate());
            synDevice.setPause_date(device.getPauseDate());
            synDevice.setRevocation_date(device.getRevocationDate());
            synDevice.setWrite_card_date(device.getWriteCardDate());
            synDevice.setSn(device.getSn());
            synDevice.setAlg_type(device.getAlgType());
            synDevice.setCertificate(device.getCertificate());
            // The nested mobile object may be missing, in which case mobile stays unset.
            if (null != device.getMobile()) {
                synDevice.setMobile(device.getMobile().getMobile());
            }
            synDevice.setPerson_id(device.getPersonId());
            synDevice.setN_last_update_time(device.getTimestamp());
            synDevice.setDelete_flag("1".equals(device.getRevokeFlag()) ? "1" : "0");
            synDevice.setUseType(device.getUseType());
            synList.add(synDevice);
        }
        return synList;
    }

    /**
     * The same mapping as querySynDeviceDblCertV2, without the per-device person lookup.
     */
    public List<SynDeviceDblCert> querySynDeviceDblCert(SynQueryParam synQueryParam, Page page) {
        List<DeviceBean> list = deviceService.querySynDeviceBeanList(synQueryParam, page);
        List<SynDeviceDblCert> synList = new ArrayList();
        for (DeviceBean device : list) {
            SynDeviceDblCert synDevice = new SynDeviceDblCert();
            synDevice.setId(device.getId());
            synDevice.setCard_id(device.getIccid());
            synDevice.setName(device.getName());
            synDevice.setFlag(device.getFlag());
            synDevice.setState(device.getState());
            synDevice.setType(device.getType());
            synDevice.setImei(device.getImei());
            synDevice.setImsi(device.getImsi());
            synDevice.setLock_state(device.getLockState());
            synDevice.setExamine_date(device.getExamineDate());
            synDevice.setOpen_date(device.getOpenDate());
            synDevice.setPause_date(device.getPauseDate());
            synDevice.setRevocation_date(device.getRevocationDate());
            synDevice.setWrite_card_date(device.getWriteCardDate());
            synDevice.setSn(device.getSn());
            synDevice.setAlg_type(device.getAlgType());
            synDevice.setCertificate(device.getCertificate());
            synDevice.setMobile(device.getMobileStr());
            synDevice.setPerson_id(device.getPersonId());
            // As in the V2 device mapping, getLastUpdateTime() must not be null.
            synDevice.setN_last_update_time(device.getLastUpdateTime().longValue());
            synDevice.setDelete_flag("1".equals(device.getRevokeFlag()) ? "1" : "0");
            synDevice.setUseType(device.getUseType());
            synDevice.setSn2(device.getSn2());
            synDevice.setCertificate2(device.getCertificate2());
            synList.add(synDevice);
        }
        return synList;

    }

    /**
     * Accessors for three of the injected collaborators. Replacing one through a setter affects
     * every later call on this shared bean.
     */
    public UserManageService getUserManageService() {
        return userManageService;
    }

    public void setUserManageService(UserManageService userManageService) {
        this.userManageService = userManageService;
    }

    public DepManageService getDepManageService() {
        return depManageService;
    }

    public void setDepManageService(DepManageService depManageService) {
        this.depManageService = depManageService;
    }

    public SystemConfigPbService getSystemConfigService() {
        return systemConfigService;
    }

    public void setSystemConfigService(SystemConfigPbService systemConfigService) {
        this.systemConfigService = systemConfigService;
    }

}
