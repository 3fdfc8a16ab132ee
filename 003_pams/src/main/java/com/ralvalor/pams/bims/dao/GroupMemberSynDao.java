/*
 * Declares paged queries over group member change records filtered by a QueryGroupMemberSynBean.
 * The two methods read the same records but map them to different result types, GroupMemberSyn and
 * GroupMemberSyn2.
 */
package com.ralvalor.pams.bims.dao;

import com.ralvalor.pams.bims.bean.QueryGroupMemberSynBean;
import com.ralvalor.pams.bims.entity.GroupMemberSyn;
import com.ralvalor.pams.bims.entity.GroupMemberSyn2;
import com.ralvalor.pams.common.util.Page;

import java.util.List;

public interface GroupMemberSynDao {
		    
	
    /**
     * 查询同步群组成员变化记录
     * @param queryGroupMemberSynBean
     * @param page
     * @return
     */
    public List<GroupMemberSyn> queryList(
            QueryGroupMemberSynBean queryGroupMemberSynBean,  Page page);

    /**
     * 查詢用於設備同步的成員變化記錄
     * @param bean
     * @param page
     * @return
     */
    public List<GroupMemberSyn2> queryList2(QueryGroupMemberSynBean bean, Page page);
}
