/*
 * Gives the program one data-access bean that runs entity writes, HQL, native SQL and Criteria
 * queries on the current Hibernate session, plus a few calls passed straight to JdbcTemplate.
 * Query methods funnel through private helpers. hql() renumbers ? markers and binds values. sql()
 * and named() build native queries, bind values by position or by name, and hand off to mapTo() to
 * shape the results. Paged variants bind the same parameters to a separate count statement, store
 * the total on the Page, then limit the data query.
 */
package com.ralvalor.pams.common.basedao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Entity;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;
import org.hibernate.transform.AliasToEntityMapResultTransformer;
import org.hibernate.transform.ResultTransformer;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * BaseDao 的 Hibernate 与 JdbcTemplate 实现。
 * 顺序参数以 ? 书写；分页查询先执行计数语句，再按 Page 取一页。
 */
@Repository("baseDao")
@Transactional
public class BaseDaoImpl implements BaseDao {

    /** a ? outside quotes and not already numbered */
    private static final Pattern ORDINAL = Pattern.compile("'[^']*'|\\?(?!\\d)");

    @Autowired
    private SessionFactory sessionFactory;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public Session getCurrentSession() {
        // Returns the session bound to the current transaction, so calls made within one
        // transaction share it and its first-level cache.
        return sessionFactory.getCurrentSession();
    }

    @Override
    public Object create(Object entity) {
        return getCurrentSession().save(entity);
    }

    @Override
    public void saveOrUpdate(Object entity) {
        getCurrentSession().saveOrUpdate(entity);
    }

    @Override
    public void delete(Object entity) {
        getCurrentSession().delete(entity);
    }

    @Override
    public void update(Object entity) {
        getCurrentSession().update(entity);
    }

    @Override
    public void merge(Object entity) {
        getCurrentSession().merge(entity);
    }

    @Override
    public Object createBatch(List entities) {
        // All entities are saved into one session without a flush; the returned value is only the
        // list size.
        Session session = getCurrentSession();
        for (Object entity : entities) {
            session.save(entity);
        }
        return entities.size();
    }

    @Override
    public void flushSession() {
        getCurrentSession().flush();
    }

    @Override
    public <T> T getObjectById(Class<T> clazz, Serializable id) {
        return getCurrentSession().get(clazz, id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getObjectByHQL(String hql, Object[] params) {
        // Only the first row is fetched, and the result is null when nothing matches; the
        // unchecked cast means a wrong T fails at the caller.
        return (T) first(hql(hql, params).setMaxResults(1).list());
    }

    @Override
    public Object getObjectByHQLAsCache(String hql, Object[] params) {
        return first(hql(hql, params).setCacheable(true).setMaxResults(1).list());
    }

    @Override
    public List getListByHQL(String hql, Object[] params) {
        return hql(hql, params).list();
    }

    @Override
    public List getListByHQLAsCache(String hql, Object[] params) {
        return hql(hql, params).setCacheable(true).list();
    }

    /**
     * countHql 计数（page 为空时不计数），hql 取数据
     */
    @Override
    public List getListByHQL(String countHql, String hql, Object[] params, Page page) {
        // Both statements receive the same params, so the count statement must use the same
        // placeholders in the same order.
        Query<?> query = hql(hql, params);
        if (page != null) {
            // The count must yield a single numeric value, which is read as a Number and stored as
            // an int.
            page.setTotal(((Number) hql(countHql, params).uniqueResult()).intValue());
            query.setFirstResult(page.getFirstResult()).setMaxResults(page.getRp());
        }
        return query.list();
    }

    @Override
    public List getTopListByHQL(String hql, Object[] params, int topN) {
        return hql(hql, params).setMaxResults(topN).list();
    }

    /**
     * 命名参数 name 绑定 params 列表
     */
    @Override
    public List getListByHql(String hql, List<String> params, String name) {
        // No ? renumbering happens here: hql must contain the named parameter :name, which is
        // bound to the whole list, as in an IN clause.
        return getCurrentSession().createQuery(hql).setParameterList(name, params).list();
    }

    @Override
    public Object getObjectByCriteria(DetachedCriteria detachedCriteria) {
        return first(detachedCriteria.getExecutableCriteria(getCurrentSession()).setMaxResults(1).list());
    }

    @Override
    public List getListByCriteria(DetachedCriteria detachedCriteria, String orderby, Page page) {
        Criteria criteria = detachedCriteria.getExecutableCriteria(getCurrentSession());
        if (page != null) {
            // Counting reuses the same Criteria with a rowCount projection; for example, 37
            // matches set the total to 37.
            page.setTotal(((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).intValue());
            // Clearing the projection and restoring ROOT_ENTITY turns the Criteria back into an
            // entity query; otherwise list() would return the count again.
            criteria.setProjection(null).setResultTransformer(Criteria.ROOT_ENTITY);
            criteria.setFirstResult(page.getFirstResult()).setMaxResults(page.getRp());
        }
        if (StringUtils.isNotBlank(orderby)) {
            // orderby is a comma list such as "name desc, code", which yields desc(name) then
            // asc(code); a missing second word, or any word other than desc, means ascending.
            for (String item : orderby.trim().split("\\s*,\\s*")) {
                String[] parts = item.trim().split("\\s+");
                criteria.addOrder(parts.length > 1 && "desc".equalsIgnoreCase(parts[1])
                        ? Order.desc(parts[0]) : Order.asc(parts[0]));
            }
        }
        return criteria.list();
    }

    /**
     * 单列时返回该值，多列时返回 Object[]；整数按 Oracle NUMBER 返回 BigDecimal
     */
    @Override
    public Object getObjectBySQL(String sql, Object[] params) {
        // Only the first row is kept; with one column it is the bare value, with several columns
        // an Object[].
        Object value = first(sql(sql, params, null).setMaxResults(1).list());
        // For example, Long 5 becomes BigDecimal 5, while Short, Double and other types pass
        // through unchanged.
        if (value instanceof Long || value instanceof Integer || value instanceof BigInteger) {
            return new BigDecimal(value.toString());
        }
        return value;
    }

    /**
     * countSql 计数（page 为空时不计数），sql 取数据并映射为 clazz
     */
    @Override
    public List getListBySQL(String countSql, String sql, Object[] params, Page page, Class<?> clazz) {
        // The count query gets no class (null), so its single column stays a Number.
        NativeQuery<?> query = sql(sql, params, clazz);
        if (page != null) {
            page.setTotal(((Number) sql(countSql, params, null).uniqueResult()).intValue());
            query.setFirstResult(page.getFirstResult()).setMaxResults(page.getRp());
        }
        return query.list();
    }

    @Override
    public List getListBySQL(String countSql, String sql, Object[] params, Page page, Class<?> clazz,
            List<String> names) {
        // Same flow as the positional version, but both statements bind by name; names.get(i)
        // names params[i], so names needs at least as many entries as params.
        NativeQuery<?> query = named(getCurrentSession().createNativeQuery(sql), params, names, clazz);
        if (page != null) {
            page.setTotal(((Number) named(getCurrentSession().createNativeQuery(countSql), params, names, null)
                    .uniqueResult()).intValue());
            query.setFirstResult(page.getFirstResult()).setMaxResults(page.getRp());
        }
        return query.list();
    }

    /**
     * names 为命名参数名，与 params 一一对应
     */
    @Override
    public List getListBySQL(String sql, Object[] params, Class<?> clazz, List<String> names) {
        return named(getCurrentSession().createNativeQuery(sql), params, names, clazz).list();
    }

    @Override
    public List getListBySQL(String sql, Object[] params, Class<?> clazz) {
        return sql(sql, params, clazz).list();
    }

    @Override
    public Object updateBySql(String sql, Object[] params) {
        // The affected row count comes back as an Integer boxed into Object.
        return sql(sql, params, null).executeUpdate();
    }

    @Override
    public Object updateBySql(String sql, Object[] params, List<String> names) {
        return named(getCurrentSession().createNativeQuery(sql), params, names, null).executeUpdate();
    }

    @Override
    public String getSingleValue(String sql) {
        // Takes the first column of the first row as text; the result is null when there is no row
        // or the value is null.
        Object value = first(sql(sql, null, null).setMaxResults(1).list());
        return value == null ? null : value.toString();
    }

    @Override
    public Object jdbcTemplateExcute(CallableStatementCreator csc, CallableStatementCallback<?> cscb)
            throws DataAccessException {
        // Goes through JdbcTemplate rather than the session, so changes still pending in the
        // session reach the database only after flushSession.
        return jdbcTemplate.execute(csc, cscb);
    }

    @Override
    public List<Map<String, Object>> jdbcTemplateQureyForList(String sql) throws RuntimeException {
        return jdbcTemplate.queryForList(sql);
    }

    @Override
    public List excuteProcedure(String sql) {
        return getCurrentSession().createNativeQuery(sql).list();
    }

    @Override
    public <T> T queryForObject(String sql, Class<T> requiredType, Object... args) {
        // JdbcTemplate.queryForObject expects exactly one row and throws when it gets none or more
        // than one.
        return jdbcTemplate.queryForObject(sql, requiredType, args);
    }

    /**
     * 每列一个 Map：列名 name、类型名 type
     */
    @Override
    public List<Map<String, String>> getColumnInfo(String sql) {
        // The extractor reads only ResultSetMetaData and ignores the rows, but the statement
        // itself still runs in full.
        return jdbcTemplate.query(sql, rs -> {
            ResultSetMetaData meta = rs.getMetaData();
            List<Map<String, String>> columns = new ArrayList<>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                Map<String, String> column = new HashMap<>();
                // Uses the label rather than the name, so a column alias is what gets reported.
                column.put("name", meta.getColumnLabel(i));
                column.put("type", meta.getColumnTypeName(i));
                columns.add(column);
            }
            return columns;
        });
    }

    /**
     * Returns null for an empty list, which looks the same as a first row whose value is null.
     */
    private static Object first(List<?> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * HQL 的 ? 顺序参数编号为 ?1、?2 …
     */
    private Query<?> hql(String hql, Object[] params) {
        // Quoted literals match first and are copied back unchanged, so a ? inside quotes is not a
        // parameter; each other bare ? gets the next number. For example, "a = ? and b = '?' and c
        // = ?" becomes "a = ?1 and b = '?' and c = ?2", and an existing ?3 is left alone because
        // of the lookahead.
        StringBuffer numbered = new StringBuffer();
        Matcher matcher = ORDINAL.matcher(hql);
        int position = 0;
        while (matcher.find()) {
            String token = matcher.group();
            // quoteReplacement keeps any $ or \ in a copied literal from being read as a group
            // reference.
            matcher.appendReplacement(numbered, Matcher.quoteReplacement(
                    token.startsWith("'") ? token : "?" + (++position)));
        }
        matcher.appendTail(numbered);
        Query<?> query = getCurrentSession().createQuery(numbered.toString());
        bind(query, params);
        return query;
    }

    private NativeQuery<?> sql(String sql, Object[] params, Class<?> clazz) {
        // Native SQL is used exactly as written; its ? markers are bound by position.
        NativeQuery<?> query = getCurrentSession().createNativeQuery(sql);
        bind(query, params);
        return mapTo(query, clazz);
    }

    private static void bind(Query<?> query, Object[] params) {
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                // Positions start at 1, so params[0] fills the first placeholder; a null params
                // binds nothing.
                query.setParameter(i + 1, params[i]);
            }
        }
    }

    private NativeQuery<?> named(NativeQuery<?> query, Object[] params, List<String> names, Class<?> clazz) {
        for (int i = 0; params != null && i < params.length; i++) {
            // Collections and arrays bind as lists, so one name can expand into an IN list (for
            // example, ids [a, b] for :ids); any other value binds singly.
            if (params[i] instanceof Collection) {
                query.setParameterList(names.get(i), (Collection<?>) params[i]);
            } else if (params[i] instanceof Object[]) {
                query.setParameterList(names.get(i), (Object[]) params[i]);
            } else {
                query.setParameter(names.get(i), params[i]);
            }
        }
        return mapTo(query, clazz);
    }

    /**
     * 实体类按映射取出；Map 以列名为键；其他类按列名（不分大小写、忽略下划线）填入同名属性
     */
    private static NativeQuery<?> mapTo(NativeQuery<?> query, Class<?> clazz) {
        // With no class, rows come back as Hibernate gives them: a bare value or an Object[] per
        // row.
        if (clazz == null) {
            return query;
        }
        // The order of these checks matters: an @Entity class uses its mapping, so the select must
        // return that table's columns; a Map type gets maps keyed by alias; any other class goes
        // through ColumnsToBean.
        if (clazz.isAnnotationPresent(Entity.class)) {
            return query.addEntity(clazz);
        }
        if (Map.class.isAssignableFrom(clazz)) {
            query.setResultTransformer(AliasToEntityMapResultTransformer.INSTANCE);
            return query;
        }
        query.setResultTransformer(new ColumnsToBean(clazz));
        return query;
    }

    /**
     * Builds one bean per row by matching each column alias to a writable property through a
     * normalized key; columns with no match are ignored.
     */
    private static class ColumnsToBean implements ResultTransformer {

        private final Class<?> clazz;

        /**
         * Maps each normalized key to the real property name, built once per transformer from
         * properties that have a setter; when two properties share a key, the later one wins.
         */
        private final Map<String, String> properties = new LinkedHashMap<>();

        ColumnsToBean(Class<?> clazz) {
            this.clazz = clazz;
            for (PropertyDescriptor pd : new BeanWrapperImpl(clazz).getPropertyDescriptors()) {
                if (pd.getWriteMethod() != null) {
                    properties.put(key(pd.getName()), pd.getName());
                }
            }
        }

        private static String key(String name) {
            // Drops underscores and lowercases, so the column ORDER_FIELD and the property
            // orderField both become orderfield.
            return StringUtils.remove(name, '_').toLowerCase();
        }

        @Override
        public Object transformTuple(Object[] tuple, String[] aliases) {
            // A fresh instance is made for each row through the class's no-argument constructor.
            BeanWrapper bean = new BeanWrapperImpl(clazz);
            for (int i = 0; i < aliases.length; i++) {
                String property = properties.get(key(aliases[i]));
                // Null column values are skipped, which leaves the property at its default.
                if (property != null && tuple[i] != null) {
                    Class<?> type = bean.getPropertyType(property);
                    // A String property receives toString(), so a numeric 12 becomes "12"; other
                    // types rely on BeanWrapper's conversion.
                    bean.setPropertyValue(property, type == String.class ? tuple[i].toString() : tuple[i]);
                }
            }
            return bean.getWrappedInstance();
        }

        @Override
        public List transformList(List collection) {
            // The rows are already beans after transformTuple, so the list is returned as it is.
            return collection;
        }
    }
}
