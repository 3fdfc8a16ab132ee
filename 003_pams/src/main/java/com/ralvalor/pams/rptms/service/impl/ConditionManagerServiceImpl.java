/*
 * Manages report conditions in T_RPTMS_CONDITION through BaseDao: searching with native SQL, and
 * adding, editing and deleting entities. Add and edit both call check, which sets a default value
 * type, rejects unknown types and keeps the trimmed code unique. Only then are properties copied
 * between ConditionBean and ReportCondition with Spring's BeanUtils. The write methods run in
 * transactions, so an exception partway through a multi-id delete rolls back the deletions made
 * before it.
 */
package com.ralvalor.pams.rptms.service.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.commonconst.PamsConst;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.rptms.bean.ConditionBean;
import com.ralvalor.pams.rptms.entity.ReportCondition;
import com.ralvalor.pams.rptms.service.ConditionManagerService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 报表条件管理
 */
@Service
public class ConditionManagerServiceImpl implements ConditionManagerService {

    @Autowired
    private BaseDao baseDao;

    @SuppressWarnings("unchecked")
    @Override
    public List<ConditionBean> queryConditionList(ConditionBean conditionBean, Page page) {
        // The count query and the row query share this from/where part, so their filters stay
        // identical. The '1=1' lets each filter start with 'and'.
        StringBuilder where = new StringBuilder(" from T_RPTMS_CONDITION a where 1=1 ");
        List<Object> params = new ArrayList<Object>();
        if (conditionBean != null) {
            if (StringUtils.isNotBlank(conditionBean.getQueryKey())) {
                where.append(" and (a.NAME like ? or a.CODE like ?) ");
                // The key is trimmed before it is wrapped, so '  ab ' finds names or codes that
                // contain 'ab'. Both placeholders get the same value.
                String key = "%" + conditionBean.getQueryKey().trim() + "%";
                params.add(key);
                params.add(key);
            }
            if (StringUtils.isNotBlank(conditionBean.getType())) {
                where.append(" and a.TYPE = ? ");
                params.add(conditionBean.getType());
            }
        }
        // The count query goes to BaseDao together with the row query and the page. Rows are
        // mapped onto ConditionBean and sorted by name.
        return (List<ConditionBean>) baseDao.getListBySQL("select count(a.ID)" + where,
                "select a.*" + where + " order by a.NAME", params.toArray(), page, ConditionBean.class);
    }

    @Override
    @Transactional
    public void addCondition(ConditionBean conditionBean) {
        check(conditionBean);
        ReportCondition condition = new ReportCondition();
        // id and createTime are not copied, so the generator assigns the key and the time set
        // below is not replaced by a form value. creatorId is copied from the bean.
        BeanUtils.copyProperties(conditionBean, condition, "id", "createTime");
        condition.setCreateTime(new Date());
        baseDao.create(condition);
    }

    @Override
    public ConditionBean getConditionById(String conditionId) {
        // A blank id is handled like an id with no row: both end in the same exception.
        ReportCondition condition = StringUtils.isBlank(conditionId) ? null
                : baseDao.getObjectById(ReportCondition.class, conditionId);
        if (condition == null) {
            throw new RuntimeException("报表条件不存在");
        }
        ConditionBean bean = new ConditionBean();
        // The caller gets a copy, so changing the bean does not change the loaded entity.
        BeanUtils.copyProperties(condition, bean);
        return bean;
    }

    @Override
    @Transactional
    public void editCondition(ConditionBean conditionBean) {
        // Existence is checked before validation, so an unknown id reports 'not found' even when
        // the fields are also invalid.
        ReportCondition condition = StringUtils.isBlank(conditionBean.getId()) ? null
                : baseDao.getObjectById(ReportCondition.class, conditionBean.getId());
        if (condition == null) {
            throw new RuntimeException("报表条件不存在");
        }
        // check can change the bean, by setting the default value type and trimming the code. It
        // must therefore run before the copy.
        check(conditionBean);
        // creatorId and createTime are excluded, so an edit never changes who created the row or
        // when.
        BeanUtils.copyProperties(conditionBean, condition, "id", "creatorId", "createTime");
        baseDao.update(condition);
    }

    @Override
    @Transactional
    public void delCondition(ConditionBean conditionBean) {
        if (StringUtils.isBlank(conditionBean.getId())) {
            throw new RuntimeException("未选择报表条件");
        }
        // Each id is trimmed, so 'a, b' deletes both a and b.
        for (String id : conditionBean.getId().split(",")) {
            ReportCondition condition = baseDao.getObjectById(ReportCondition.class, id.trim());
            if (condition == null) {
                throw new RuntimeException("报表条件不存在");
            }
            baseDao.delete(condition);
        }
    }

    /**
     * 必填项、取值方式与参数名唯一
     */
    private void check(ConditionBean bean) {
        // Blank here means null, empty or only whitespace.
        if (StringUtils.isBlank(bean.getName()) || StringUtils.isBlank(bean.getCode())
                || StringUtils.isBlank(bean.getType())) {
            throw new RuntimeException("条件名称、参数名、控件类型不能为空");
        }
        // A blank value type is replaced rather than rejected, so every saved row has one of the
        // two known types.
        if (StringUtils.isBlank(bean.getValueType())) {
            bean.setValueType(PamsConst.CONDITION_VALUE_TYPE_NORMAL);
        } else if (!PamsConst.CONDITION_VALUE_TYPE_NORMAL.equals(bean.getValueType())
                && !PamsConst.CONDITION_VALUE_TYPE_SQL.equals(bean.getValueType())) {
            throw new RuntimeException("取值方式有误：" + bean.getValueType());
        }
        // 新增的条件尚无ID，以 "-" 代替（空串在 Oracle 中即 NULL，比较结果不为真）
        Number count = (Number) baseDao.getObjectBySQL(
                "select count(ID) from T_RPTMS_CONDITION where CODE = ? and ID <> ?",
                new Object[]{bean.getCode().trim(), StringUtils.defaultIfBlank(bean.getId(), "-")});
        // A null result counts as no duplicate.
        if (count != null && count.intValue() > 0) {
            throw new RuntimeException("参数名已存在：" + bean.getCode());
        }
        // The code is trimmed only after the uniqueness query, which already used the trimmed
        // value, so the saved code matches the one that was compared.
        bean.setCode(bean.getCode().trim());
    }
}
