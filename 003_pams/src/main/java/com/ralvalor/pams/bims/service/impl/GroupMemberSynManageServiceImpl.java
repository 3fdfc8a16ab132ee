/*
 * Gives read-only, paged access to group member sync records by passing calls to
 * GroupMemberSynDao. Both methods take the same query bean and Page and differ only in the entity
 * type they return, GroupMemberSyn for queryList and GroupMemberSyn2 for queryList2.
 */
package com.ralvalor.pams.bims.service.impl;

import com.ralvalor.pams.bims.bean.QueryGroupMemberSynBean;
import com.ralvalor.pams.bims.dao.GroupMemberSynDao;
import com.ralvalor.pams.bims.entity.GroupMemberSyn;
import com.ralvalor.pams.bims.entity.GroupMemberSyn2;
import com.ralvalor.pams.bims.service.GroupMemberSynManageService;
import com.ralvalor.pams.common.util.Page;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * GroupMemberSynManageService
 * 类组成员操作实现类
 **/
@Service
public class GroupMemberSynManageServiceImpl implements GroupMemberSynManageService {

    @Autowired
    private GroupMemberSynDao groupMemberSynDao;

    @Override
    public List<GroupMemberSyn> queryList(QueryGroupMemberSynBean querBean, Page page) {
        return groupMemberSynDao.queryList(querBean, page);
    }

    @Override
    public List<GroupMemberSyn2> queryList2(QueryGroupMemberSynBean querBean, Page page) {
        return groupMemberSynDao.queryList2(querBean, page);
    }
}
