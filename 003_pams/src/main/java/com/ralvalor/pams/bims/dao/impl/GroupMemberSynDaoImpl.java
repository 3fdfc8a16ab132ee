/*
 * Pages through rows of T_BIMS_GROUP_MEMBER_SYN with native SQL via BaseDao, optionally narrowed
 * to one group and to rows newer than a given update time. Both methods build a data query and a
 * matching count query with identical filters and one shared parameter list. They differ only in
 * the selected columns, the target type and the direction of the id tie-break.
 */
package com.ralvalor.pams.bims.dao.impl;

import com.ralvalor.pams.bims.bean.QueryGroupMemberSynBean;
import com.ralvalor.pams.bims.dao.GroupMemberSynDao;
import com.ralvalor.pams.bims.entity.GroupMemberSyn;
import com.ralvalor.pams.bims.entity.GroupMemberSyn2;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class GroupMemberSynDaoImpl implements GroupMemberSynDao {

    @Autowired
    private BaseDao baseDao;
    
    
    @Override
    public List<GroupMemberSyn> queryList(
            QueryGroupMemberSynBean queryGroupMemberSynBean, Page page) {
        // The count query must get the same where conditions in the same order as the data query,
        // because a single parameter array is passed for both.
        StringBuilder hql = new StringBuilder("select * from T_BIMS_GROUP_MEMBER_SYN  t where 1=1 ");
        StringBuilder countHql = new StringBuilder("select count(*) from T_BIMS_GROUP_MEMBER_SYN  t where 1=1 ");
        List<String> list = new ArrayList<String>();
        
        if (StringUtils.isNotBlank(queryGroupMemberSynBean.getGroupId())) {
            hql.append(" and GROUP_ID=? ");
            countHql.append(" and GROUP_ID=? ");
            list.add(queryGroupMemberSynBean.getGroupId());
        }
        
        if (StringUtils.isNotBlank(queryGroupMemberSynBean.getLastUpdateTime())) {
            // The time is bound as a string and compared with >, so rows at exactly that time are
            // left out. Example: groupId G1 and lastUpdateTime T give parameters [G1, T].
            hql.append(" and N_LAST_UPDATE_TIME>? ");
            countHql.append(" and N_LAST_UPDATE_TIME>? ");
            list.add(queryGroupMemberSynBean.getLastUpdateTime());
        }
        // Ordering is appended only to the data query; the count query needs none.
        hql.append(" order by N_LAST_UPDATE_TIME asc,id ");
        
        return (List<GroupMemberSyn>) baseDao.getListBySQL(
                countHql.toString(), hql.toString(), list.toArray(), page,
                GroupMemberSyn.class);
    }

    @Override
    public List<GroupMemberSyn2> queryList2(QueryGroupMemberSynBean queryGroupMemberSynBean, Page page) {
        // Quoted aliases keep the exact case of id, groupId, personId, time and type in the result
        // columns handed to the GroupMemberSyn2 mapping.
        StringBuilder hql = new StringBuilder("select ID as \"id\", GROUP_ID as \"groupId\", PERSON_ID as \"personId\",  N_LAST_UPDATE_TIME as \"time\", TYPE as \"type\" from T_BIMS_GROUP_MEMBER_SYN  t where 1=1 ");
        StringBuilder countHql = new StringBuilder("select count(*) from T_BIMS_GROUP_MEMBER_SYN  t where 1=1 ");
        List<String> list = new ArrayList<String>();

        if (StringUtils.isNotBlank(queryGroupMemberSynBean.getGroupId())) {
            hql.append(" and GROUP_ID=? ");
            countHql.append(" and GROUP_ID=? ");
            list.add(queryGroupMemberSynBean.getGroupId());
        }

        if (StringUtils.isNotBlank(queryGroupMemberSynBean.getLastUpdateTime())) {
            hql.append(" and N_LAST_UPDATE_TIME>? ");
            countHql.append(" and N_LAST_UPDATE_TIME>? ");
            list.add(queryGroupMemberSynBean.getLastUpdateTime());
        }

        hql.append(" order by N_LAST_UPDATE_TIME asc,id desc ");

        return (List<GroupMemberSyn2>) baseDao.getListBySQL(
                countHql.toString(), hql.toString(), list.toArray(), page,
                GroupMemberSyn2.class);
    }
    

}
