/*
 * Hands every dictionary query to the injected BaseDao, using HQL for entity lookups and native
 * Oracle SQL for paging and tree work. Entries form a tree: a child's pCode refers to its parent,
 * the type column holds the parent id, and top-level entries have a null type. Status 1 marks an
 * active entry and status 0 a disabled one. Most lookups return only active entries, while the
 * DictManage variants also return disabled ones.
 */
package com.ralvalor.pams.syms.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.syms.dao.CommonCodeDao;
import com.ralvalor.pams.syms.entity.CommonCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CommonCodeDaoImpl implements CommonCodeDao {

    @Autowired
    private BaseDao baseDao;

    @Override
    public CommonCode save(CommonCode commonCode) {
        // Returns the same instance it was given, after BaseDao has stored it.
        baseDao.create(commonCode);
        return commonCode;
    }

    @Override
    public void update(CommonCode commonCode) {
        baseDao.update(commonCode);
    }

    @Override
    public void delete(CommonCode commonCode) {
        baseDao.delete(commonCode);
    }

    @Override
    public CommonCode get(Serializable id) {
        return (CommonCode) baseDao.getObjectById(CommonCode.class, id);
    }

    @Override
    public CommonCode getByTypeAndCode(String type, String code) {
        // A non-blank type is the parent's code, and both parent a and child b must be active. So
        // type "SEX" with code "1" gives the active child coded "1" under the active entry coded
        // "SEX". A blank type searches top-level entries only.
        if (StringUtils.isNotBlank(type)) {
            String select = "select b from CommonCode a,CommonCode b where  a.code=? and b.code=? and a.id=b.pCode.id and a.status =1 and b.status =1";
            String[] values = new String[]{type, code};
            return (CommonCode) baseDao.getObjectByHQLAsCache(select, values);
        } else {
            String select = "from CommonCode where type is null and code=? and status =1";
            String[] values = new String[]{code};
            return (CommonCode) baseDao.getObjectByHQLAsCache(select, values);

        }
    }

    @Override
    public CommonCode getByCodeUnderType(String code, String pcode, String type) {
        // Matches a three-level chain by code: c (coded type) is the parent of b (coded pcode),
        // which is the parent of a (coded code). All three must be active, and a is returned.
        String hql = "select a from CommonCode a, CommonCode b, CommonCode c where a.code = ? and b.code = ? and c.code = ? and a.pCode.id = b.id and b.pCode.id = c.id and a.status = 1 and b.status = 1 and c.status = 1";
        return (CommonCode) baseDao.getObjectByHQLAsCache(hql, new Object[]{code, pcode, type});
    }

    @Override 
    public CommonCode getByTypeAndName(String type, String name) {
        if (StringUtils.isNotBlank(type)) {
            String select = "select b from CommonCode a,CommonCode b where a.code=? and  b.name=? and a.id=b.pCode.id and a.status =1 and b.status =1";
            String[] values = new String[]{type, name};
            return (CommonCode) baseDao.getObjectByHQLAsCache(select, values);
        } else {
            String select = "from CommonCode where type is null and name=? and status =1";
            String[] values = new String[]{name};
            return (CommonCode) baseDao.getObjectByHQLAsCache(select, values);

        }
    }

    @Override
    public List<CommonCode> queryByType(String type) {
        // A blank type lists the active top-level entries; otherwise it lists the active children
        // of the active entry whose code equals type. Both are ordered by orderField.
        if (StringUtils.isBlank(type)) {
            return (List<CommonCode>) baseDao.getListByHQLAsCache("from CommonCode where type is null and status =1 order by orderField", null);
        } else {
            return (List<CommonCode>) baseDao.getListByHQLAsCache("select b from CommonCode a,CommonCode b where a.code=? and a.status =1 and b.status=1 and a.id=b.pCode.id order by b.orderField", new String[]{type});
        }
    }

    @Override
    public List<CommonCode> queryCodeByType(String type) {
        // Selects the same rows as queryByType, but sorts them by name in Chinese pinyin order
        // through Oracle's NLSSORT instead of by orderField.
        if (StringUtils.isBlank(type))
            return (List<CommonCode>) baseDao.getListByHQLAsCache("from CommonCode where type is null and status =1 order by nlssort(name, 'NLS_SORT=SCHINESE_PINYIN_M')", null);
        else
            return (List<CommonCode>) baseDao.getListByHQLAsCache("select b from CommonCode a,CommonCode b where a.code=? and a.status =1 and b.status=1 and a.id=b.pCode.id order by nlssort(b.name, 'NLS_SORT=SCHINESE_PINYIN_M')", new String[]{type});
    }

    @Override
    public List<CommonCode> queryByTypeId(String id) {
        // Unlike queryByType, the argument here is the parent's id, and it is compared directly
        // with the type column.
        if (StringUtils.isBlank(id)) {
            return (List<CommonCode>) baseDao.getListByHQLAsCache("from CommonCode where type is  null and status =1 order by orderField", null);
        } else {
            return (List<CommonCode>) baseDao.getListByHQLAsCache("from CommonCode where type=? and status =1  order by orderField", new String[]{id});
        }
    }

    public BaseDao getBaseDao() {
        return baseDao;
    }

    public void setBaseDao(BaseDao baseDao) {
        this.baseDao = baseDao;
    }

    @Override
    public void deleteByType(String type) {
        // This native SQL matches only the type column, so it removes only the direct children of
        // that id; their own children stay in the table.
        baseDao.updateBySql("delete t_commoncode where type=?", new String[]{type});
    }

    @Override
    public List<CommonCode> queryByName(CommonCode commonCode, Page page) {
        StringBuilder selectb = new StringBuilder();

        List<String> list = new ArrayList<String>();
        // The count query and the row query share this from-and-where text, so one parameter list
        // serves both.
        selectb.append("from t_commoncode a where 1=1 and type is null and status =1 ");
        if (StringUtils.isNotBlank(commonCode.getName())) {
            selectb.append(" and  a.name like ? ");
            list.add("%" + StringUtils.trim(commonCode.getName()) + "%");
        }
        String selectCount = "select count(*) " + selectb.toString();
        String select = "select  a.* " + selectb.toString() + " ";
        return (List<CommonCode>) baseDao.getListBySQL(selectCount, select, list.toArray(), page, CommonCode.class);
    }

    @Override
    public void updDictStatus(CommonCode code) throws Exception {
        List<String> list = new ArrayList<String>();
        // CONNECT BY PRIOR T.ID = T.TYPE steps from each row to the rows whose type is its id. The
        // subquery therefore gathers the start row and all of its descendants, and the update sets
        // the status on each of them.
        StringBuffer sb = new StringBuffer("update t_commoncode a set a.STATUS=? WHERE A.ID IN (SELECT T.ID  FROM T_COMMONCODE T where 1=1 ");
        if (StringUtils.isNotBlank(code.getStatus())) {
            list.add(code.getStatus());
        }
        // Without an id no START WITH clause is added, so the subquery matches every row.
        if (StringUtils.isNotBlank(code.getId())) {
            sb.append("  START WITH T.ID = ? CONNECT BY PRIOR T.ID = T.TYPE");
            list.add(code.getId());
        }
        sb.append(" )");
        String[] values = list.toArray(new String[0]);
        baseDao.updateBySql(sb.toString(), values);
    }

    @Override
    public boolean queryExistDisableParentType(CommonCode code) throws Exception {
        List<CommonCode> listCode = null;
        // Walks upward from the given row, since t.id = prior t.type moves to the parent. Because
        // status = 0 sits in CONNECT BY, a parent joins the walk only if it is disabled, and the
        // where clause drops the start row. The result is true exactly when the direct parent has
        // status 0.
        String selSql = "SELECT t.*  FROM T_COMMONCODE t where t.id <> ? start with t.id = ? connect by t.id = prior t.type and t.status = 0";
        listCode = (List<CommonCode>) baseDao.getListBySQL(selSql.toString(), new String[]{code.getId(), code.getId()}, CommonCode.class);
        if (listCode != null && listCode.size() > 0)
            return true;
        return false;
    }

    @Override
    public List<CommonCode> queryByNameDictManage(CommonCode commonCode, Page page) {
        StringBuilder selectb = new StringBuilder();

        List<String> list = new ArrayList<String>();
        // Same as queryByName but without the status filter, so disabled top-level entries are
        // listed too.
        selectb.append("from t_commoncode a where 1=1 and type is null ");
        if (StringUtils.isNotBlank(commonCode.getName())) {
            selectb.append(" and  a.name like ? ");
            list.add("%" + StringUtils.trim(commonCode.getName()) + "%");
        }
        String selectCount = "select count(*) " + selectb.toString();
        String select = "select  a.* " + selectb.toString() + " ";
        return (List<CommonCode>) baseDao.getListBySQL(selectCount, select, list.toArray(), page, CommonCode.class);
    }

    @Override
    public List<CommonCode> queryByTypeIdDictManage(String id) {
        if (StringUtils.isBlank(id)) {
            return (List<CommonCode>) baseDao.getListByHQLAsCache("from CommonCode where type is  null  order by orderField", null);
        } else {
            return (List<CommonCode>) baseDao.getListByHQLAsCache("from CommonCode where type=?  order by orderField", new String[]{id});
        }
    }

    @Override
    public boolean queryExistDisableParentTypeBatch(String ids) {
        List<CommonCode> listCode = null;
        // A null or empty ids string yields no tokens, so the method returns false before any
        // query runs.
        String[] idArr = StringUtils.split(ids, ",");
        if (idArr == null || idArr.length == 0)
            return false;
        // Here status = 0 is in WHERE, not in CONNECT BY. The walk therefore climbs every ancestor
        // of each listed id and keeps any disabled row, including the listed rows themselves. For
        // three ids, repeat builds "?,?,?".
        String selSql = "SELECT t.*  FROM T_COMMONCODE t where t.status = 0 start with t.id in( " + StringUtils.repeat("?", ",", idArr.length) + " ) connect by t.id = prior t.type ";
        listCode = (List<CommonCode>) baseDao.getListBySQL(selSql.toString(), idArr, CommonCode.class);
        if (listCode != null && listCode.size() > 0)
            return true;
        return false;
    }

    @Override
    public void updDictStatusBatch(String ids, String status) {
        List<String> list = new ArrayList<String>();
        StringBuffer sb = new StringBuffer("update t_commoncode a set a.STATUS=? WHERE A.ID IN (SELECT T.ID  FROM T_COMMONCODE T where 1=1 ");
        if (StringUtils.isNotBlank(status)) {
            list.add(status);
        }
        if (StringUtils.isNotBlank(ids)) {
            String[] idArr = StringUtils.split(ids, ",");
            // Each id gets its own placeholder after the status placeholder, and addAll appends
            // the ids in the same order, so "a,b" binds status, a, b.
            sb.append("  START WITH T.ID in( " + StringUtils.repeat("?", ",", idArr.length) + " )CONNECT BY PRIOR T.ID = T.TYPE");
            Collections.addAll(list, idArr);
        }
        sb.append(" )");
        String[] values = list.toArray(new String[0]);
        baseDao.updateBySql(sb.toString(), values);
    }

    @Override
    public List<?> getListBySqlDynamic(String selectCount, String selectSql, String[] values, Page page, List listKeys,
                                       String className) throws Exception {
        // Class.forName loads the result class by name, so an unknown name fails with
        // ClassNotFoundException. A blank name passes null as the class.
        if (StringUtils.isNotBlank(className))
            return baseDao.getListBySQL(selectCount, selectSql, values, page, Class.forName(className), listKeys);
        return baseDao.getListBySQL(selectCount, selectSql, values, page, null, listKeys);
    }

    /**
     * 根据增值模块code和任意code任意父子两级关系及上层字典关系查询唯一对应的childCode
     */
    @Override
    public CommonCode getByPCodeAndCIDInScopeCode(String pcode, String cid, String scope) {

        // Finds child b coded cid under parent a coded pcode, and also requires pcode to be the
        // code of some child of an entry coded scope. It checks no status and uses getObjectByHQL.
        String hql = "select b from CommonCode a, CommonCode b where a.id = b.pCode.id and a.code = ? and b.code = ?" +
                " and a.code in (select bb.code from  CommonCode aa, CommonCode bb where aa.code = ? and aa.id = bb.pCode.id)";

        Object objectByHQL = baseDao.getObjectByHQL(hql, new Object[]{pcode, cid, scope});

        return (CommonCode) objectByHQL;
    }
}
