/*
 * Builds SQL for address-book sync and runs it through the shared BaseDao. The helpers timeWhere
 * and idWhere append filters and push their bind values into one list in the same order. Because
 * of this, the count query and the page query of each paged read share the same conditions and
 * parameters. Rules and person images go through Hibernate entity calls and HQL instead.
 */
package pams.function.jingxin.addressbook.dao.impl;

import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pams.function.jingxin.addressbook.bean.SynPersonBean;
import pams.function.jingxin.addressbook.bean.SynQueryParamBean;
import pams.function.jingxin.addressbook.bean.SyncPersonBean;
import pams.function.jingxin.addressbook.dao.AddressBookSynchronizeDao;
import pams.function.jingxin.addressbook.entity.PersonImage;
import pams.function.jingxin.addressbook.entity.Rule;

@Repository
public class AddressBookSynchronizeDaoImpl implements AddressBookSynchronizeDao {

    @Autowired
    private BaseDao baseDao;

    /** 人员同步的列，别名为 SynPersonBean 的属性 */
    private static final String PERSON_COLUMNS = "p.ID \"id\", p.NAME \"name\", p.MOBILE \"mobile\", p.COMM_TYPE \"comm_type\","
            + " p.SMOBILE \"smobile\", p.CODE \"code\", p.IDENTIFIER \"identifier\", d.CODE \"dep_code\", p.DEP_ID \"dep_id\","
            + " p.GRADE \"grade\", p.POSITION \"position\", p.NOTE \"note\", p.FLAG \"delete_flag\", p.SEX \"sex\","
            + " p.POLICE \"police\", p.OFFICE_PHONE \"office_phone\", p.NAME_BRIEF_SPELL \"name_brief_spell\","
            + " p.PERSON_TYPE \"personType\", p.JX_FLAG \"jxFlag\", p.DISPLAY_STATE \"display_flag\","
            + " p.N_LAST_UPDATE_TIME \"updateTime\", p.ORDER_FIELD \"orderField\"";

    @Override
    public List<BigDecimal> getPersonMaxUpdateTime(SynQueryParamBean param) {
        // The table name comes from a fixed pair of literals, never from the parameter text.
        String table = "1".equals(param.getType()) ? "T_DEPARTMENT" : "T_PERSON";
        List<Object> values = new ArrayList<Object>();
        // "where 1=1" lets every optional filter start with " and". Example: startTime "1000"
        // appends " and t.N_LAST_UPDATE_TIME > ?" and binds 1000.
        String sql = "select max(t.N_LAST_UPDATE_TIME) from " + table + " t where 1=1" + timeWhere("t", param, values);
        return baseDao.getListBySQL(sql, values.toArray(), null);
    }

    @Override
    public List<Department> getListByDep(SynQueryParamBean param, Page page) {
        List<Object> values = new ArrayList<Object>();
        // timeWhere runs before idWhere, matching the placeholder order, so the bind values line
        // up with their placeholders.
        String where = " from T_DEPARTMENT d where 1=1" + timeWhere("d", param, values) + idWhere("d", param, values);
        // Ordering by update time and then by ID gives a stable order, so rows with equal
        // timestamps do not shift between pages.
        return baseDao.getListBySQL("select count(*)" + where, "select d.*" + where + " order by d.N_LAST_UPDATE_TIME asc, d.ID",
                values.toArray(), page, Department.class);
    }

    @Override
    public List<SyncPersonBean> syncPersonList(SynQueryParamBean param, Page page) {
        // The extra columns are appended after the shared list, and their aliases match the
        // SyncPersonBean properties.
        return queryPerson(PERSON_COLUMNS + ", p.MOBILE_PERSONAL \"mobilePersonal\", p.MOBILE_MULTIMEDIA_MESSAGE \"mobileMultimediaMessage\"",
                param, page, SyncPersonBean.class);
    }

    @Override
    public List<SynPersonBean> getListByPerson(SynQueryParamBean param, Page page) {
        return queryPerson(PERSON_COLUMNS, param, page, SynPersonBean.class);
    }

    /**
     * clazz chooses the bean each row is mapped into. The left join keeps people whose department
     * row is missing, with a null dep_code.
     */
    private List queryPerson(String columns, SynQueryParamBean param, Page page, Class<?> clazz) {
        List<Object> values = new ArrayList<Object>();
        String where = " from T_PERSON p left join T_DEPARTMENT d on p.DEP_ID = d.ID where 1=1"
                + timeWhere("p", param, values) + idWhere("p", param, values);
        return baseDao.getListBySQL("select count(*)" + where, "select " + columns + where + " order by p.N_LAST_UPDATE_TIME asc, p.ID",
                values.toArray(), page, clazz);
    }

    /**
     * 更新时间戳的条件：开始、结束时间都不含；不是数字的时间按 0 取，由服务层的检查回答
     */
    private static String timeWhere(String alias, SynQueryParamBean param, List<Object> values) {
        // Example: startTime "1000", endTime "2000" and alias p give " and p.N_LAST_UPDATE_TIME >
        // ? and p.N_LAST_UPDATE_TIME < ?" with values [1000, 2000]. Blank bounds add nothing.
        String where = "";
        if (StringUtils.isNotBlank(param.getStartTime())) {
            where += " and " + alias + ".N_LAST_UPDATE_TIME > ?";
            values.add(NumberUtils.toLong(param.getStartTime()));
        }
        if (StringUtils.isNotBlank(param.getEndTime())) {
            where += " and " + alias + ".N_LAST_UPDATE_TIME < ?";
            values.add(NumberUtils.toLong(param.getEndTime()));
        }
        return where;
    }

    private static String idWhere(String alias, SynQueryParamBean param, List<Object> values) {
        String where = "";
        // The id and code filters combine with AND, so both must match when both are given.
        if (StringUtils.isNotBlank(param.getId())) {
            where += " and " + alias + ".ID = ?";
            values.add(param.getId());
        }
        if (StringUtils.isNotBlank(param.getCode())) {
            where += " and " + alias + ".CODE = ?";
            values.add(param.getCode());
        }
        return where;
    }

    @Override
    public List<String> getAddressBookCheck(SynQueryParamBean param) {
        List<Object> values = new ArrayList<Object>();
        // The counts include only rows with FLAG '0', while the max timestamp spans both tables
        // regardless of FLAG. Selecting from dual makes this a single row.
        String sql = "select (select count(*) from T_PERSON where FLAG = '0'), (select count(*) from T_DEPARTMENT where FLAG = '0'),"
                + " (select max(t.N_LAST_UPDATE_TIME) from (select N_LAST_UPDATE_TIME from T_PERSON"
                + " union all select N_LAST_UPDATE_TIME from T_DEPARTMENT) t where 1=1" + timeWhere("t", param, values) + ") from dual";
        // The three scalar subqueries come back as one Object[] row, in the order person count,
        // department count, max timestamp.
        Object[] row = (Object[]) baseDao.getObjectBySQL(sql, values.toArray());
        List<String> list = new ArrayList<String>();
        for (Object value : row) {
            // Numbers become their toString form and a null max stays null, so callers get null
            // when no timestamp passes the filter.
            list.add(value == null ? null : value.toString());
        }
        return list;
    }

    @Override
    public void updatePersonTime(SynQueryParamBean param) {
        // The new timestamp is the application server's clock in milliseconds. An id that matches
        // no row changes nothing.
        baseDao.updateBySql("update T_PERSON set N_LAST_UPDATE_TIME = ? where ID = ?",
                new Object[]{System.currentTimeMillis(), param.getId()});
    }

    @Override
    public Rule getRule(String id) {
        return baseDao.getObjectById(Rule.class, id);
    }

    @Override
    public void updateRule(Rule rule) {
        baseDao.update(rule);
    }

    @Override
    public void addRule(Rule rule) {
        baseDao.create(rule);
    }

    @Override
    public List<Rule> queryRuleListBySql(String hql, Object... values) {
        // The values bind to the hql placeholders in order.
        return baseDao.getListByHQL(hql, values);
    }

    @Override
    public List<PersonImage> getPersonImage(String personId) {
        // This HQL filters on the PersonImage entity's personId property, not on the PERSON_ID
        // column name.
        return baseDao.getListByHQL("from PersonImage where personId = ?", new Object[]{personId});
    }

    @Override
    public void updatePersonImage(PersonImage personImage) {
        baseDao.update(personImage);
    }

    @Override
    public void addPersonImage(PersonImage personImage) {
        baseDao.create(personImage);
    }
}
