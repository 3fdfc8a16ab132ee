/*
 * Implements the pre-entry workflow over BaseDao. Reads use native SQL, and writes go through the
 * entity inside Spring transactions. update and approve both load the stored row and refuse it
 * unless its state is '0', so an entry is decided once. On pass, approve checks code, identifier
 * and mobiles for clashes, re-resolves the department, builds a Person with Mobile rows, saves it
 * through UserManageService.addUser and records the new id. save and update throw on invalid
 * input, while approve reports its checks through ReturnResult.
 */
package com.ralvalor.pams.bims.service.impl;

import com.ralvalor.pams.bims.bean.PersonTmpBean;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.entity.PersonTmp;
import com.ralvalor.pams.bims.service.DepManageService;
import com.ralvalor.pams.bims.service.PersonTmpService;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.bims.util.BimsUtil;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 预录入警员：录入、修改、删除与审批。审批通过时按预录入的信息新增人员（UserManageService.addUser）。
 */
@Service
public class PersonTmpServiceImpl implements PersonTmpService {

    /** 待审批 */
    private static final String STATE_WAIT = "0";

    /** 审批通过 */
    private static final String STATE_PASS = "1";

    /** 审批不通过 */
    private static final String STATE_REJECT = "2";

    /**
     * Shared head of the list and single-row queries. The left join adds dep_name without dropping
     * entries whose department is gone, and 'where 1=1' lets every condition start with ' and'.
     */
    private static final String SELECT = "select t.*, d.name as dep_name from T_BIMS_PERSON_TMP t "
            + "left join T_DEPARTMENT d on d.id = t.dep_id where 1=1 ";

    @Autowired
    private BaseDao baseDao;

    @Autowired
    private UserManageService userManageService;

    @Autowired
    private DepManageService depManageService;

    @Autowired
    private ResourceBundleMessageSource message;

    @Override
    public List<PersonTmpBean> queryBeanList(PersonTmpBean bean, Page page) {
        // Each appended '?' and its params entry are added together, so their order matches. The
        // same where text feeds both the count and the page query.
        StringBuilder where = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
        if (StringUtils.isNotBlank(bean.getName())) {
            where.append(" and t.name like ? ");
            params.add("%" + StringUtils.trim(bean.getName()) + "%");
        }
        if (StringUtils.isNotBlank(bean.getCode())) {
            where.append(" and t.code = ? ");
            params.add(StringUtils.trim(bean.getCode()));
        }
        if (StringUtils.isNotBlank(bean.getIdentifier())) {
            where.append(" and t.identifier = ? ");
            // Upper-cased because check stores identifiers upper-case: a search for 'ab12x' finds
            // 'AB12X'.
            params.add(StringUtils.trim(bean.getIdentifier()).toUpperCase());
        }
        if (StringUtils.isNotBlank(bean.getApprovalState())) {
            where.append(" and t.approval_state = ? ");
            params.add(bean.getApprovalState());
        }
        if (StringUtils.isNotBlank(bean.getDepId())) {
            where.append(" and t.dep_id in (").append(BimsUtil.getChildDepsSql()).append(") ");
            params.add(bean.getDepId());
        }
        if (StringUtils.isNotBlank(bean.getControlDeps())) {
            where.append(" and t.dep_id in (").append(BimsUtil.getChildDepsSql(bean.getControlDeps())).append(") ");
        }
        // The count skips the department join, so the where text must not refer to d, or the count
        // query fails.
        String count = "select count(*) from T_BIMS_PERSON_TMP t where 1=1 " + where;
        // t.id breaks ties between equal create times, so rows do not shift between pages.
        String select = SELECT + where + " order by t.create_time desc, t.id";
        return (List<PersonTmpBean>) baseDao.getListBySQL(count, select, params.toArray(), page, PersonTmpBean.class);
    }

    @Override
    public PersonTmpBean getBeanById(String id) {
        List<PersonTmpBean> list = (List<PersonTmpBean>) baseDao.getListBySQL(SELECT + " and t.id = ?",
                new Object[]{id}, PersonTmpBean.class);
        // Returns null for an unknown id, unlike the private get used by the write methods, which
        // throws.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    @Transactional
    public void save(PersonTmp personTmp) throws Exception {
        check(personTmp);
        // Resetting id and the approval fields means a caller cannot preset a state or a linked
        // person; every entry starts pending with a fresh key.
        personTmp.setId(null);
        personTmp.setApprovalState(STATE_WAIT);
        personTmp.setApprovalNote(null);
        personTmp.setApprovalTime(null);
        personTmp.setPersonId(null);
        personTmp.setCreateTime(new Date());
        baseDao.create(personTmp);
    }

    @Override
    @Transactional
    public void update(PersonTmp personTmp) throws Exception {
        PersonTmp old = get(personTmp.getId());
        if (!STATE_WAIT.equals(old.getApprovalState())) {
            throw new Exception(MessageManager.getProMessage(message, "bims.persontmp.error.approved"));
        }
        // Validates the incoming values, then copies only editable fields onto the managed row, so
        // approval fields, personId, creatorId and createTime keep their stored values.
        check(personTmp);
        old.setName(personTmp.getName());
        old.setCode(personTmp.getCode());
        old.setIdentifier(personTmp.getIdentifier());
        old.setSex(personTmp.getSex());
        old.setDepId(personTmp.getDepId());
        old.setPolice(personTmp.getPolice());
        old.setPosition(personTmp.getPosition());
        old.setMobile(personTmp.getMobile());
        old.setNote(personTmp.getNote());
        old.setEnclosure(personTmp.getEnclosure());
        baseDao.update(old);
    }

    @Override
    @Transactional
    public void delete(String id) throws Exception {
        // No state check here: an entry in any state can be removed, and a person already created
        // from it stays.
        baseDao.delete(get(id));
    }

    @Override
    @Transactional
    public ReturnResult approve(PersonTmp personTmp) throws Exception {
        ReturnResult result = new ReturnResult();
        PersonTmp tmp = get(personTmp.getId());
        if (!STATE_WAIT.equals(tmp.getApprovalState())) {
            result.setRtnCode("1");
            result.setRtnMsg(MessageManager.getProMessage(message, "bims.persontmp.error.approved"));
            return result;
        }
        if (STATE_PASS.equals(personTmp.getApprovalState())) {
            // Checks run on the stored entry in order: code, identifier, mobiles, then department.
            // The first clash returns, so only one reason is reported.
            if (StringUtils.isNotBlank(tmp.getCode()) && userManageService.getUserByCode(tmp.getCode()) != null) {
                result.setRtnCode("1");
                result.setRtnMsg(MessageManager.getProMessage(message, "bims.person.error.msg.code"));
                return result;
            }
            if (StringUtils.isNotBlank(tmp.getIdentifier())
                    && userManageService.getUserByIdentifer(tmp.getIdentifier()) != null) {
                result.setRtnCode("1");
                result.setRtnMsg(MessageManager.getProMessage(message, "bims.person.error.msg.identifier"));
                return result;
            }
            // A blank value yields an empty array, where split alone would give one empty element.
            // Numbers are not trimmed, so '111, 222' yields ' 222'.
            String[] mobiles = StringUtils.isBlank(tmp.getMobile()) ? new String[0] : tmp.getMobile().split(",");
            String existMobile = userManageService.checkMobileIsExist(mobiles);
            if (existMobile != null) {
                result.setRtnCode("1");
                result.setRtnMsg(MessageManager.getProMessage(message, "bims.person.error.msg.mobile",
                        new String[]{existMobile}));
                return result;
            }
            Department dep = depManageService.queryDepById(tmp.getDepId());
            if (dep == null) {
                result.setRtnCode("1");
                result.setRtnMsg(MessageManager.getProMessage(message, "bims.persontmp.error.noDep"));
                return result;
            }
            Person person = new Person();
            person.setName(tmp.getName());
            person.setCode(tmp.getCode());
            person.setIdentifier(tmp.getIdentifier());
            person.setSex(tmp.getSex());
            person.setPolice(tmp.getPolice());
            person.setPosition(tmp.getPosition());
            person.setMobile(tmp.getMobile());
            person.setDepartment(dep);
            person.setDepCode(dep.getCode());
            person.setCreatorId(tmp.getCreatorId());
            person.setTimestamp(System.currentTimeMillis());
            List<Mobile> mobileList = new ArrayList<Mobile>();
            for (String number : mobiles) {
                Mobile mobile = new Mobile();
                mobile.setMobile(number);
                mobile.setPerson(person);
                mobileList.add(mobile);
            }
            person.setMobiledList(mobileList);
            tmp.setPersonId(userManageService.addUser(person));
        } else if (!STATE_REJECT.equals(personTmp.getApprovalState())) {
            result.setRtnCode("1");
            result.setRtnMsg(MessageManager.getProMessage(message, "bims.persontmp.error.approvalState"));
            return result;
        }
        tmp.setApprovalState(personTmp.getApprovalState());
        tmp.setApprovalNote(personTmp.getApprovalNote());
        tmp.setApprovalTime(new Date());
        baseDao.update(tmp);
        result.setRtnCode("0");
        result.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
        return result;
    }

    /**
     * A blank id skips the database and, like an unknown id, throws with the not-exist message, so
     * callers never receive null.
     */
    private PersonTmp get(String id) throws Exception {
        PersonTmp tmp = StringUtils.isBlank(id) ? null : baseDao.getObjectById(PersonTmp.class, id);
        if (tmp == null) {
            throw new Exception(MessageManager.getProMessage(message, "bims.persontmp.error.notExist"));
        }
        return tmp;
    }

    /**
     * 姓名与单位必填，身份证号存大写
     */
    private void check(PersonTmp personTmp) throws Exception {
        if (StringUtils.isBlank(personTmp.getName())) {
            throw new Exception(MessageManager.getProMessage(message, "bims.persontmp.error.noName"));
        }
        if (StringUtils.isBlank(personTmp.getDepId()) || depManageService.queryDepById(personTmp.getDepId()) == null) {
            throw new Exception(MessageManager.getProMessage(message, "bims.persontmp.error.noDep"));
        }
        // A null identifier stays null; ' ab12x ' becomes 'AB12X', and whitespace alone becomes an
        // empty string.
        if (personTmp.getIdentifier() != null) {
            personTmp.setIdentifier(StringUtils.trim(personTmp.getIdentifier()).toUpperCase());
        }
    }
}
