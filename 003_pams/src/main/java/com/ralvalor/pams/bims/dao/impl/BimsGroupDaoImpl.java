/*
 * Implements the group operations by handing each call to the injected BaseDao and casting its
 * untyped results to group types. It holds no state besides that helper.
 */
package com.ralvalor.pams.bims.dao.impl;

import com.ralvalor.pams.bims.dao.BimsGroupDao;
import com.ralvalor.pams.bims.entity.BimsGroup;
import com.ralvalor.pams.bims.entity.GroupMemberSyn;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class BimsGroupDaoImpl implements BimsGroupDao {

    @Autowired
    private BaseDao baseDao;

    @Override
    public String addGroup(BimsGroup group) {
        // The cast relies on create returning the generated uuid string that becomes BimsGroup's
        // id.
        return (String) baseDao.create(group);
    }

    @Override
    public void updateGroup(BimsGroup group) {
        baseDao.update(group);
    }

    @Override
    public BimsGroup queryGroupById(String groupId) {
        return baseDao.getObjectById(BimsGroup.class, groupId);
    }

    @Override
    public List<BimsGroup> queryGroupListBySql(String countSql, String sql, Object[] params, Page page) {
        // The unchecked cast holds because BimsGroup.class is passed in as the row type for the
        // results.
        return (List<BimsGroup>) baseDao.getListBySQL(countSql, sql, params, page, BimsGroup.class);
    }

    @Override
    public List<BimsGroup> queryGroupListBySql(String sql, Object[] params) {
        return (List<BimsGroup>) baseDao.getListBySQL(sql, params, BimsGroup.class);
    }

    @Override
    public void addGroupMemberSyn(List<GroupMemberSyn> groupMemberSynList) {
        // The whole list goes through one batch call rather than being saved item by item.
        baseDao.createBatch(groupMemberSynList);
    }
}
