package com.ralvalor.pams.bims.service;

import com.ralvalor.pams.bims.bean.QueryGroupMemberSynBean;
import com.ralvalor.pams.bims.entity.GroupMemberSyn;
import com.ralvalor.pams.bims.entity.GroupMemberSyn2;
import com.ralvalor.pams.common.util.Page;

import java.util.List;

/**
 * Title:GroupMemberSynManageService<br>
 * Description: 对外同步接口,类似flex中实体对象<br>
 */
public interface GroupMemberSynManageService {

	/**
	 * 查询所有数据
	 * @param queryBean
	 * @param page
	 * @return
	 */
	List<GroupMemberSyn> queryList(QueryGroupMemberSynBean queryBean,Page page);

	/**
	 * 查询所有数据
	 * @param queryBean
	 * @param page
	 * @return
	 */
	List<GroupMemberSyn2> queryList2(QueryGroupMemberSynBean queryBean, Page page);
}
