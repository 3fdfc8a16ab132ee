package com.ralvalor.pams.common.basedao;

import com.ralvalor.pams.common.util.Page;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;

/**
 * Data-access contract covering Hibernate sessions, HQL, criteria, native SQL and JdbcTemplate
 * calls.
 */
public interface BaseDao {

    /**
     * 保存一个实体
     *
     * @param entity
     */
    Object create(Object entity);

    /**
     * 保存或者更新一个实体
     *
     * @param entity
     */
    void saveOrUpdate(Object entity);

    /**
     * Removes the given persistent entity.
     */
    void delete(Object entity);

    /**
     * Updates an entity that is already persistent.
     */
    void update(Object entity);

    /**
     * 通过HQL 查询实体,params为顺序参数
     *
     * @param hql
     * @param params
     * @return
     */
    <T> T getObjectByHQL(String hql, Object[] params);

    /**
     * Same as getObjectByHQL, but may answer from the query cache.
     */
    Object getObjectByHQLAsCache(String hql, Object[] params);

    /**
     * Loads by entity class and primary key.
     */
    <T> T getObjectById(Class<T> clazz, Serializable id);
    /**
     * 通过HQL 查询结果列表,params为顺序参数,page可为空
     *
     * @param hql
     * @param params
     * @param page
     * @return
     */
    List getListByHQL(String hql, String orderby, Object[] params, Page page);

    /**
     * Overload with no ordering and no paging. The params order must match the order of the ?
     * placeholders.
     */
    List getListByHQL(String hql, Object[] params);

    /**
     * 通过hibernate查询条件查询实体
     *
     * @param detachedCriteria
     * @return
     */
    Object getObjectByCriteria(DetachedCriteria detachedCriteria);

    /**
     * 通过hibernate查询条件查询结果列表，page可为空
     *
     * @param detachedCriteria
     * @param page
     * @return
     */
    List getListByCriteria(DetachedCriteria detachedCriteria, String orderby, Page page);

    /**
     * 通过SQL查询实体,params为顺序参数<br>
     * 返回对象为Map
     *
     * @param sql
     * @param params
     * @return
     */
    Object getObjectBySQL(String sql, Object[] params);

    /**
     * 通过SQL查询结果列表,params为顺序参数,page可为空<br>
     * 返回对象为T的实体
     *
     * @param sql
     * @param params 顺序参数
     * @param page   分页
     * @param clazz  实体类
     * @return
     */
    List getListBySQL(String sql, String orderBy, Object[] params, Page page, Class<?> clazz);

    /**
     * Paged variant. The list names the entity properties the result columns map to.
     */
    List getListBySQL(String sql, String orderBy, Object[] params, Page page, Class<?> clazz, List<String> list);

    /**
     * 通过SQL查询结果列表,params为顺序参数<br>
     * 返回结果为指定对象
     *
     * @param sql
     * @param params 顺序参数
     * @param clazz  实体类
     * @param list   实体类属性
     * @return
     */
    List getListBySQL(String sql, Object[] params, Class<?> clazz, List<String> list);

    /**
     * Maps rows to clazz without an explicit property list.
     */
    List getListBySQL(String sql, Object[] params, Class<?> clazz);

    /**
     * 通过SQL更新VO
     *
     * @param sql
     * @param params
     * @return
     */
    Object updateBySql(String sql, Object[] params);

    /**
     * 通过SQL更新VO
     *
     * @param sql
     * @param params
     * @param list   要更新的字段
     * @return
     */
    Object updateBySql(String sql, Object[] params, List<String> list);

    /**
     * 更新操作
     *
     * @param entity
     */
    void merge(Object entity);

    /**
     * 查询出按HQL条件排序的TOP N条数据
     *
     * @param hql
     * @param params
     * @param topN   查询记录的数量
     * @return
     */
    List getTopListByHQL(String hql, Object[] params, int topN);

    /**
     * 从缓存中查询列表
     *
     * @param hql
     * @param params
     * @return
     */
    List getListByHQLAsCache(String hql, Object[] params);

    /**
     * 获取单个字段的值
     *
     * @param sql
     * @return
     */
    String getSingleValue(String sql);

    /**
     * 描述：执行JDBC的一般操作，针对返回的状态标记，游标，更新操作和错误值
     *
     * @param csc   JDBC执行时的初始化操作
     * @param cscb  JDBC执行时的主要方法体
     * @return
     * @throws DataAccessException
     */
    Object jdbcTemplateExcute(CallableStatementCreator csc,
                              CallableStatementCallback<?> cscb) throws DataAccessException;

    /**
     * 描述：查询，返回list结果
     *
     * @param sql
     * @return
     * @throws RuntimeException
     */
    List<Map<String, Object>> jdbcTemplateQureyForList(String sql)
            throws RuntimeException;

    /**
     * 描述：执行存储过程
     *
     * @param sql
     * @return
     */
    List excuteProcedure(String sql);

    <T> T queryForObject(String sql, Class<T> requiredType,
                         Object... args);

    /**
     * Writes pending session changes to the database before the transaction ends.
     */
    void flushSession();

    /**
     * Persists every entity in the list in one call.
     */
    Object createBatch(List entities);

    /**
     * Returns column metadata for the given query, one map per column.
     */
    List<Map<String, String>> getColumnInfo(String sql);

    Session getCurrentSession();

    /**
     * Unlike getListByHQL, parameters come as a list of strings, and there is no paging.
     */
    List getListByHql(String sql, List<String> params, String orderBy);
}
