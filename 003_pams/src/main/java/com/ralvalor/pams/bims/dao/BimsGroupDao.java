/*
 * Defines persistence for groups and their membership change records. Single groups are read by id
 * and lists through native SQL that the caller supplies, either paged or not, and change records
 * are saved as a batch.
 */
package com.ralvalor.pams.bims.dao;

import com.ralvalor.pams.bims.entity.BimsGroup;
import com.ralvalor.pams.bims.entity.GroupMemberSyn;
import com.ralvalor.pams.common.util.Page;

import java.util.List;

/**
 * 类组dao：类组的增改查与成员变化记录的保存。
 */
public interface BimsGroupDao {

    /**
     * 新增类组，返回id
     */
    String addGroup(BimsGroup group);

    void updateGroup(BimsGroup group);

    BimsGroup queryGroupById(String groupId);

    /**
     * 原生 SQL 分页查询类组，countSql 计数（page 为空时不计数）
     */
    List<BimsGroup> queryGroupListBySql(String countSql, String sql, Object[] params, Page page);

    /**
     * 原生 SQL 查询类组，不分页
     */
    List<BimsGroup> queryGroupListBySql(String sql, Object[] params);

    /**
     * 保存类组成员变化记录
     */
    void addGroupMemberSyn(List<GroupMemberSyn> groupMemberSynList);
}
