/*
 * Implements the service with BaseDao. Lookups use HQL over the read-only MDPAndPolice view,
 * writes use HQL over MDPPerson, and the T_MDP_PERSON_ROLE link rows use native SQL. Each query
 * method appends one clause per non-blank filter and adds its bind values in the same order, so
 * clauses and values must always change together. Write methods load the not-deleted person
 * through getMDPPerson, then check user name and identifier against everyone in the view through
 * checkUsed, then update. Passwords pass through Md5PwdEncoder before being stored or compared,
 * and failures come back as a Result with the fail flag and a message instead of being thrown.
 */
package com.ralvalor.pams.syn.service.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.commonconst.PamsConst;
import com.ralvalor.pams.common.util.Md5PwdEncoder;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.bean.Result;
import com.ralvalor.pams.sso.bean.SynRst;
import com.ralvalor.pams.syn.bean.MDPPersonRoleBean;
import com.ralvalor.pams.syn.bean.QueryParamPoliceAndMDP;
import com.ralvalor.pams.syn.entity.MDPAndPolice;
import com.ralvalor.pams.syn.entity.MDPPerson;
import com.ralvalor.pams.syn.service.PersonMDPService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each public call runs in one transaction, so a new person and its role rows commit together; by
 * Spring's default, only unchecked exceptions roll back.
 */
@Service
@Transactional
public class PersonMDPServiceImpl implements PersonMDPService {

    @Autowired
    private BaseDao baseDao;

    @Override
    public SynRst<MDPAndPolice> queryMDPAndPolice(QueryParamPoliceAndMDP param) {
        // Starting with 1=1 lets every filter append " and ..." without tracking whether it is the
        // first one.
        StringBuilder hql = new StringBuilder(" from MDPAndPolice where 1=1");
        List<Object> values = new ArrayList<Object>();
        if (StringUtils.isNotBlank(param.getPersonId())) {
            hql.append(" and id = ?");
            values.add(param.getPersonId());
        }
        if (StringUtils.isNotBlank(param.getIdentifier())) {
            // Two placeholders here, so the identifier is added twice.
            hql.append(" and (upper(identifier) = upper(?) or upper(code) = upper(?))");
            values.add(param.getIdentifier());
            values.add(param.getIdentifier());
        }
        if (StringUtils.isNotBlank(param.getUserName())) {
            hql.append(" and upper(code) = upper(?)");
            values.add(param.getUserName());
        }
        if (StringUtils.isNotBlank(param.getName())) {
            hql.append(" and name like ?");
            values.add("%" + param.getName() + "%");
        }
        if (StringUtils.isNotBlank(param.getPersonType())) {
            hql.append(" and personType = ?");
            values.add(param.getPersonType());
        }
        if (StringUtils.isNotBlank(param.getVerifyState())) {
            hql.append(" and verifyState = ?");
            values.add(param.getVerifyState());
        }
        if (StringUtils.isNotBlank(param.getIsEnable())) {
            hql.append(" and isEnable = ?");
            values.add(param.getIsEnable());
        }
        if (StringUtils.isNotBlank(param.getIfDelete())) {
            hql.append(" and ifDelete = ?");
            values.add(param.getIfDelete());
        }
        if (StringUtils.isNotBlank(param.getDepId())) {
            hql.append(" and depId = ?");
            values.add(param.getDepId());
        }
        // 页码从 1 起，缺省时取第 1 页、每页 Page.DEFAULT_PAGE_SIZE 条
        Page page = new Page(StringUtils.defaultIfBlank(param.getPageNo(), "1"),
                StringUtils.defaultIfBlank(param.getPageSize(), String.valueOf(Page.DEFAULT_PAGE_SIZE)));
        // The count query and the list query share the same where clause and values. Ordering by
        // name and then id keeps page boundaries stable when names repeat.
        List<MDPAndPolice> list = baseDao.getListByHQL("select count(*)" + hql, hql + " order by name, id",
                values.toArray(), page);
        SynRst<MDPAndPolice> synRst = new SynRst<MDPAndPolice>();
        synRst.setList(list);
        // The count is the total across all pages, read from page after the DAO call, while the
        // list holds only the requested page.
        synRst.setCount(page.getTotal());
        synRst.setResult(PamsConst.SYN_RESULT_FLAG_SUCCESS, "查询成功");
        return synRst;
    }

    @Override
    public SynRst<MDPAndPolice> queryMDPAndPoliceByUserName(QueryParamPoliceAndMDP param) {
        SynRst<MDPAndPolice> synRst = new SynRst<MDPAndPolice>();
        if (StringUtils.isBlank(param.getUserName())) {
            synRst.setResult(PamsConst.SYN_RESULT_FLAG_FAIL, "用户名为空");
            return synRst;
        }
        // Unlike the general query, this one is unpaged and skips deleted rows, so count is just
        // the list size.
        List<MDPAndPolice> list = baseDao.getListByHQL("from MDPAndPolice where upper(code) = upper(?) and ifDelete = ?",
                new Object[] { param.getUserName(), PamsConst.MDP_PERSON_IFDELETE_FALSE });
        synRst.setList(list);
        synRst.setCount(list.size());
        synRst.setResult(PamsConst.SYN_RESULT_FLAG_SUCCESS, "查询成功");
        return synRst;
    }

    @Override
    public Result addMDPPerson(QueryParamPoliceAndMDP param) {
        MDPPerson person = param.getPerson();
        if (person == null || StringUtils.isBlank(person.getCode()) || StringUtils.isBlank(person.getName())
                || StringUtils.isBlank(person.getPassword())) {
            return new Result(PamsConst.SYN_RESULT_FLAG_FAIL, "用户名、姓名和密码不能为空");
        }
        // selfId is null here, so any existing match, whoever it belongs to, blocks the insert.
        String used = checkUsed(person, null);
        if (used != null) {
            return new Result(PamsConst.SYN_RESULT_FLAG_FAIL, used);
        }
        // Any id sent by the caller is dropped. The id present after create is the one saveRoles
        // and the result use, so roles can only be saved after create.
        person.setId(null);
        person.setPassword(Md5PwdEncoder.getInstance().encodePassword(person.getPassword()));
        // A blank type, verify state or enable flag falls back to its default, but the delete flag
        // is always forced to not deleted.
        person.setPersonType(StringUtils.defaultIfBlank(person.getPersonType(), PamsConst.MDP_PERSON_PERSONTYPE_USER));
        person.setVerifyState(StringUtils.defaultIfBlank(person.getVerifyState(), PamsConst.MDP_PERSON_VERIFY_STATE_WSH));
        person.setIsEnable(StringUtils.defaultIfBlank(person.getIsEnable(), PamsConst.MDP_PERSON_ISENABLE_ENABLE));
        person.setIfDelete(PamsConst.MDP_PERSON_IFDELETE_FALSE);
        person.setCreateTime(new Date());
        person.setUpdateTime(person.getCreateTime());
        baseDao.create(person);
        saveRoles(person.getId(), param.getRoleIds());
        return new Result(PamsConst.SYN_RESULT_FLAG_SUCCESS, "添加成功", person.getId());
    }

    @Override
    public Result updateMDPPerson(QueryParamPoliceAndMDP param) {
        MDPPerson person = param.getPerson();
        if (person == null || StringUtils.isBlank(person.getId())) {
            return new Result(PamsConst.SYN_RESULT_FLAG_FAIL, "人员id为空");
        }
        MDPPerson old = getMDPPerson(person.getId());
        if (old == null) {
            return new Result(PamsConst.SYN_RESULT_FLAG_FAIL, "人员不存在");
        }
        // Passing the person's own id keeps their current user name or identifier from counting as
        // a clash, so re-saving "Abc" as "ABC" passes.
        String used = checkUsed(person, old.getId());
        if (used != null) {
            return new Result(PamsConst.SYN_RESULT_FLAG_FAIL, used);
        }
        // 只改传入的项，密码另有接口
        if (person.getCode() != null) {
            // A null field keeps the stored value, but an empty string is not null and overwrites
            // it.
            old.setCode(person.getCode());
        }
        if (person.getName() != null) {
            old.setName(person.getName());
        }
        if (person.getIdentifier() != null) {
            old.setIdentifier(person.getIdentifier());
        }
        if (person.getMobile() != null) {
            old.setMobile(person.getMobile());
        }
        if (person.getEmail() != null) {
            old.setEmail(person.getEmail());
        }
        if (person.getPersonType() != null) {
            old.setPersonType(person.getPersonType());
        }
        if (person.getDepId() != null) {
            old.setDepId(person.getDepId());
        }
        if (person.getVendorsName() != null) {
            old.setVendorsName(person.getVendorsName());
        }
        if (person.getVerifyState() != null) {
            old.setVerifyState(person.getVerifyState());
        }
        if (person.getIsEnable() != null) {
            old.setIsEnable(person.getIsEnable());
        }
        old.setUpdateTime(new Date());
        baseDao.update(old);
        // Null leaves roles alone. Any other value replaces them, first deleting every link row
        // for the person and then inserting the new set, so an empty string removes all roles.
        if (param.getRoleIds() != null) {
            baseDao.updateBySql("delete from T_MDP_PERSON_ROLE where PERSON_ID = ?", new Object[] { old.getId() });
            saveRoles(old.getId(), param.getRoleIds());
        }
        return new Result(PamsConst.SYN_RESULT_FLAG_SUCCESS, "修改成功", old.getId());
    }

    @Override
    public Result deleteMDPPerson(QueryParamPoliceAndMDP param) {
        // getMDPPerson ignores persons already deleted, so deleting twice returns the not-found
        // failure.
        MDPPerson person = getMDPPerson(param.getPersonId());
        if (person == null) {
            return new Result(PamsConst.SYN_RESULT_FLAG_FAIL, "人员不存在");
        }
        // A logical delete: the row and its role links stay, and only the flag and the update time
        // change.
        person.setIfDelete(PamsConst.MDP_PERSON_IFDELETE_TRUE);
        person.setUpdateTime(new Date());
        baseDao.update(person);
        return new Result(PamsConst.SYN_RESULT_FLAG_SUCCESS, "删除成功", person.getId());
    }

    @Override
    public Result updatePassword(QueryParamPoliceAndMDP param) {
        if (StringUtils.isBlank(param.getOldPassword()) || StringUtils.isBlank(param.getNewPassword())) {
            return new Result(PamsConst.SYN_RESULT_FLAG_FAIL, "原密码和新密码不能为空");
        }
        MDPPerson person = getMDPPerson(param.getPersonId());
        if (person == null) {
            return new Result(PamsConst.SYN_RESULT_FLAG_FAIL, "人员不存在");
        }
        Md5PwdEncoder encoder = Md5PwdEncoder.getInstance();
        // The supplied old password is encoded and compared as a string with the stored value, so
        // this works only while stored passwords come from the same encoder.
        if (!encoder.encodePassword(param.getOldPassword()).equals(person.getPassword())) {
            return new Result(PamsConst.SYN_RESULT_FLAG_FAIL, "原密码错误");
        }
        return savePassword(person, param.getNewPassword());
    }

    @Override
    public Result updateMDPPasswordForAdmin(QueryParamPoliceAndMDP param) {
        // The admin path skips the old-password check.
        if (StringUtils.isBlank(param.getNewPassword())) {
            return new Result(PamsConst.SYN_RESULT_FLAG_FAIL, "新密码不能为空");
        }
        MDPPerson person = getMDPPerson(param.getPersonId());
        if (person == null) {
            return new Result(PamsConst.SYN_RESULT_FLAG_FAIL, "人员不存在");
        }
        return savePassword(person, param.getNewPassword());
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<MDPPersonRoleBean> queryMDPPersonRole(String[] personIds) {
        // Returns an empty list early so that no query with an empty IN list is built.
        if (personIds == null || personIds.length == 0) {
            return new ArrayList<MDPPersonRoleBean>();
        }
        // The left join keeps a link row even when its role row is missing, and that row gets a
        // null ROLE_NAME.
        String sql = "select r.PERSON_ID, r.ROLE_ID, t.NAME as ROLE_NAME from T_MDP_PERSON_ROLE r"
                + " left join T_MDP_ROLE t on t.ID = r.ROLE_ID where r.PERSON_ID in (:personIds) order by r.PERSON_ID, r.ROLE_ID";
        // The id array is bound as a list to the named parameter personIds, and the rows are
        // mapped onto MDPPersonRoleBean.
        return baseDao.getListBySQL(sql, new Object[] { Arrays.asList(personIds) }, MDPPersonRoleBean.class,
                Collections.singletonList("personIds"));
    }

    @Override
    public List<MDPPersonRoleBean> queryMDPAndPoliceRole(String personId) {
        // Null, not an empty list, marks a blank or unknown id, so callers can tell it apart from
        // a person with no roles. Deleted persons still pass, because the view lookup does not
        // filter on deletion.
        if (getMDPAndPoliceById(personId) == null) {
            return null;
        }
        return queryMDPPersonRole(new String[] { personId });
    }

    @Override
    public MDPAndPolice getMDPAndPoliceById(String personId) {
        if (StringUtils.isBlank(personId)) {
            return null;
        }
        return baseDao.getObjectById(MDPAndPolice.class, personId);
    }

    @Override
    public MDPAndPolice getMDPAndPoliceByIdentifierOrCodeIgnoreCase(String value) {
        // Both placeholders take the same value, so it is tried as an identifier and as a code at
        // once; deleted rows are excluded.
        return baseDao.getObjectByHQL("from MDPAndPolice where (upper(identifier) = upper(?) or upper(code) = upper(?))"
                + " and ifDelete = ?", new Object[] { value, value, PamsConst.MDP_PERSON_IFDELETE_FALSE });
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<MDPPerson> queryMDP(QueryParamPoliceAndMDP param, Page page) {
        StringBuilder hql = new StringBuilder(" from MDPPerson where 1=1");
        List<Object> values = new ArrayList<Object>();
        if (StringUtils.isNotBlank(param.getVerifyState())) {
            hql.append(" and verifyState = ?");
            values.add(param.getVerifyState());
        }
        if (StringUtils.isNotBlank(param.getIfDelete())) {
            hql.append(" and ifDelete = ?");
            values.add(param.getIfDelete());
        }
        if (StringUtils.isNotBlank(param.getControlDep())) {
            // "d1, d2" becomes depId in (?,?) bound to the trimmed d1 and d2; a trailing comma
            // adds nothing, because split drops trailing empty strings.
            String[] deps = param.getControlDep().split(",");
            hql.append(" and depId in (");
            for (int i = 0; i < deps.length; i++) {
                hql.append(i == 0 ? "?" : ",?");
                values.add(deps[i].trim());
            }
            hql.append(")");
        }
        // Newest persons come first, and page receives the total from the count query.
        return baseDao.getListByHQL("select count(*)" + hql, hql + " order by createTime desc", values.toArray(), page);
    }

    /**
     * 未删除的开发平台用户
     */
    private MDPPerson getMDPPerson(String personId) {
        if (StringUtils.isBlank(personId)) {
            return null;
        }
        // Deleted persons are excluded, so update, delete and password changes on them report not
        // found.
        return baseDao.getObjectByHQL("from MDPPerson where id = ? and ifDelete = ?",
                new Object[] { personId, PamsConst.MDP_PERSON_IFDELETE_FALSE });
    }

    /**
     * 用户名、身份证号已被他人（开发平台用户或警员）占用时返回提示，否则返回 null
     */
    private String checkUsed(MDPPerson person, String selfId) {
        // The code is searched in both the identifier and the code columns of the view, so a user
        // name equal to someone's identity number is also refused.
        if (StringUtils.isNotBlank(person.getCode())) {
            MDPAndPolice other = getMDPAndPoliceByIdentifierOrCodeIgnoreCase(person.getCode());
            // With selfId null, equals is always false, so any match counts as a clash.
            if (other != null && !other.getId().equals(selfId)) {
                return "用户名已存在";
            }
        }
        if (StringUtils.isNotBlank(person.getIdentifier())) {
            MDPAndPolice other = getMDPAndPoliceByIdentifierOrCodeIgnoreCase(person.getIdentifier());
            if (other != null && !other.getId().equals(selfId)) {
                return "身份证号已存在";
            }
        }
        return null;
    }

    /**
     * Blank input saves nothing. Otherwise each comma-separated id is trimmed, blanks are skipped,
     * and each id gets a new link row whose key comes from Util.getUUID.
     */
    private void saveRoles(String personId, String roleIds) {
        if (StringUtils.isBlank(roleIds)) {
            return;
        }
        for (String roleId : roleIds.split(",")) {
            if (StringUtils.isNotBlank(roleId)) {
                baseDao.updateBySql("insert into T_MDP_PERSON_ROLE (ID, PERSON_ID, ROLE_ID) values (?, ?, ?)",
                        new Object[] { Util.getUUID(), personId, roleId.trim() });
            }
        }
    }

    /**
     * Shared by both password paths: it encodes the new password, sets the update time and saves.
     */
    private Result savePassword(MDPPerson person, String newPassword) {
        person.setPassword(Md5PwdEncoder.getInstance().encodePassword(newPassword));
        person.setUpdateTime(new Date());
        baseDao.update(person);
        return new Result(PamsConst.SYN_RESULT_FLAG_SUCCESS, "密码修改成功", person.getId());
    }
}
