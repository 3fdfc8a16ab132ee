/*
 * Implements SMS data access through BaseDao, using HQL over the Sms and Person entities and
 * native SQL over the mobile and keyword tables. The search builds one where clause shared by the
 * count and list queries. Its parameters are bound in the order the conditions are appended.
 */
package com.ralvalor.pams.sms.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.sms.bean.QueryForm;
import com.ralvalor.pams.sms.dao.SmsDao;
import com.ralvalor.pams.sms.entity.Sms;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 短信Dao实现类
 */
@Repository
public class SmsDaoImpl implements SmsDao {

    @Autowired
    private BaseDao baseDao;

    @SuppressWarnings("unchecked")
    @Override
    public List<Sms> query(QueryForm form, Page page) {
        // 1=1 lets every filter begin with "and". With no filters, the clause matches all
        // messages.
        StringBuilder where = new StringBuilder(" where 1=1 ");
        List<Object> params = new ArrayList<Object>();
        // A null form means no filtering, not an error.
        if (form != null) {
            if (StringUtils.isNotBlank(form.getSjh())) {
                where.append(" and sjh like ? ");
                // The number is trimmed and matched as a substring; for example, 138 becomes
                // %138%.
                params.add("%" + form.getSjh().trim() + "%");
            }
            if (StringUtils.isNotBlank(form.getFsbz())) {
                where.append(" and fsbz = ? ");
                params.add(form.getFsbz());
            }
            if (StringUtils.isNotBlank(form.getJh())) {
                where.append(" and jh = ? ");
                params.add(form.getJh());
            }
            if (StringUtils.isNotBlank(form.getStartDate())) {
                where.append(" and scsj >= ? ");
                // The start day counts from its midnight, inclusive.
                params.add(parseDay(form.getStartDate(), 0));
            }
            if (StringUtils.isNotBlank(form.getEndDate())) {
                // 截止日期当天也在内
                where.append(" and scsj < ? ");
                // The end day D becomes scsj < midnight of D+1, so a message created at 23:59 on D
                // is included.
                params.add(parseDay(form.getEndDate(), 1));
            }
        }
        return (List<Sms>) baseDao.getListByHQL("select count(*) from Sms" + where,
                "from Sms" + where + " order by scsj desc", params.toArray(), page);
    }

    private static java.util.Date parseDay(String day, int addDays) {
        try {
            Calendar cal = Calendar.getInstance();
            // A new formatter per call avoids sharing a SimpleDateFormat across threads. Parsing
            // is lenient by default, so a day such as 02-30 rolls over instead of failing. Text
            // after the date is ignored.
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day.trim()));
            cal.add(Calendar.DAY_OF_MONTH, addDays);
            return cal.getTime();
        } catch (ParseException e) {
            // Bad dates surface as an unchecked exception, so the search fails instead of silently
            // dropping the filter.
            throw new IllegalArgumentException("日期格式应为yyyy-MM-dd：" + day, e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<String> queryPersonIdByDepId(String depId) {
        // Only persons with flag '0' directly in that department are returned; sub-departments are
        // not searched.
        return (List<String>) baseDao.getListByHQL("select p.id from Person p where p.depId = ? and p.flag = '0'",
                new Object[]{depId});
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<String> querySjhByPersonId(String personId) {
        // A null page asks BaseDao for an unpaged list. Rows without a mobile are excluded, and a
        // person may have several numbers.
        return (List<String>) baseDao.getListBySQL(
                "select MOBILE from T_BIMS_MOBILE where PERSON_ID = ? and MOBILE is not null",
                new Object[]{personId}, null);
    }

    @Override
    public void save(Sms sms) {
        baseDao.create(sms);
    }

    @Override
    public void update(Sms sms) {
        baseDao.update(sms);
    }

    @SuppressWarnings("unchecked")
    @Override
    public String[] getKeyWord() {
        List<String> list = (List<String>) baseDao.getListBySQL("select KEYWORD from T_SMS_KEYWORD", null, null);
        // The keywords come back in no defined order, with no trimming or deduplication.
        return list.toArray(new String[0]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Sms> queryWaitSend(int max) {
        // Oldest waiting messages come first, and getTopListByHQL caps the list at max. The
        // backlog is therefore taken in creation order.
        return (List<Sms>) baseDao.getTopListByHQL("from Sms where fsbz = ? order by scsj",
                new Object[]{Sms.FSBZ_WAIT}, max);
    }
}
