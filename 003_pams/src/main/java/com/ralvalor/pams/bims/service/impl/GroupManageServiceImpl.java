/*
 * Manages groups and their membership on top of BimsGroupDao, using a flag column as a soft
 * delete: addGroup sets "0" and deleteGroupById sets "1". The list queries build a select
 * statement and a count statement side by side, plus one list of parameters whose order must match
 * the "?" placeholders appended. updateGroupMember compares the stored person list with the
 * requested ids and records GroupMemberSyn entries, type "2" for each removal and "1" for each
 * addition. It then replaces the group's person list with the requested people. updateGroupForEdit
 * reloads the stored group, copies over the editable fields and saves it through updateGroup.
 */
package com.ralvalor.pams.bims.service.impl;

import com.ralvalor.pams.bims.bean.QueryGroupBean;
import com.ralvalor.pams.bims.dao.BimsGroupDao;
import com.ralvalor.pams.bims.dao.PersonDao;
import com.ralvalor.pams.bims.entity.BimsGroup;
import com.ralvalor.pams.bims.entity.GroupMemberSyn;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.DepManageService;
import com.ralvalor.pams.bims.service.GroupManageService;
import com.ralvalor.pams.bims.util.BimsUtil;
import com.ralvalor.pams.common.util.Page;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 类组管理Service实现类
 *
 */
@Service
public class GroupManageServiceImpl implements GroupManageService {

	@Autowired
	private BimsGroupDao groupDao;
	@Autowired
	private PersonDao personDao;
	@Autowired
	private DepManageService depManageService;


	/**
	 * 添加类组
	 */
    @Override
	@Transactional
	public String addGroup(BimsGroup group) {
    	if(StringUtils.isBlank(group.getOrderField()+"")){
    		group.setOrderField(999l);
    	}
		// New groups start active with flag "0", which is the value the paged queryGroupList
		// filters on.
		group.setFlag("0");
    	return groupDao.addGroup(group);
	}

	/**
	 * 根据类组id删除类组信息
	 */
    @Override
	@Transactional
	public void deleteGroupById(String id) {
		//查询类组信息
    	BimsGroup group=groupDao.queryGroupById(id);
		// The row is kept but flagged "1", so the flag-filtered paged query no longer returns it;
		// the timestamp is refreshed and the person list is cleared in the same update.
		group.setFlag("1");
		group.setTimestamp(System.currentTimeMillis());
		group.setPersonList(null);
		groupDao.updateGroup(group);
	}

	/**
	 * 更新类组信息
	 */
    @Override
	@Transactional
	public void updateGroup(BimsGroup group) {
		groupDao.updateGroup(group);

	}

	/**
	 * 根据groupId查询类组信息
	 */
    @Override
	public BimsGroup queryGroupByID(String groupId) {
		return groupDao.queryGroupById(groupId);
	}

	/**
	 * 查询类组中的人员
	 */
    @Override
	public List<Person> queryGroupMember(String groupId) {

    	BimsGroup group=groupDao.queryGroupById(groupId);

		// Returns the loaded group's own person list, which the membership checks below scan.
		return group.getPersonList();
	}
    @Override
	public List<BimsGroup> queryGroupList(QueryGroupBean queryGroupBean,String controlDepIds , Page page) {
		// The select and count strings receive identical conditions so that the single paramList
		// fits both.
		StringBuilder selectHql=new StringBuilder("select * from t_bims_group  bimsgroup where 1=1 ");
		StringBuilder countHql=new StringBuilder("select count(*) from t_bims_group  bimsgroup where 1=1 ");

		ArrayList<String> paramList=new ArrayList<String>();

		selectHql.append("and bimsgroup.flag = ? ");
		countHql.append("and bimsgroup.flag = ? ");
		paramList.add("0");

		if(StringUtils.isNotBlank(queryGroupBean.getName())){
			selectHql.append("and bimsgroup.name like ? ");
			countHql.append("and bimsgroup.name like ? ");
			paramList.add("%"+StringUtils.trim(queryGroupBean.getName())+"%");
		}

		if(StringUtils.isNotBlank(queryGroupBean.getType())){

			selectHql.append("and bimsgroup.type like ? ");
			countHql.append("and bimsgroup.type like ? ");
			paramList.add("%"+queryGroupBean.getType()+"%");
		
		}

		if(StringUtils.isNotBlank(queryGroupBean.getCreatorID())){

			// With a creator id, groups are matched when that person created them or when
			// MANAGE_FLAG is '1' for any creator.
			selectHql.append("and (bimsgroup.CREATOR_ID = ? or bimsgroup.MANAGE_FLAG='1') ");
			countHql.append("and (bimsgroup.CREATOR_ID = ? or bimsgroup.MANAGE_FLAG='1') ");
			paramList.add(queryGroupBean.getCreatorID());

		}

		//如果传递了需要查询的id则按照需求查询
		if(StringUtils.isNotBlank(queryGroupBean.getDepId())){
			// The child-department fragment is expected to use exactly one placeholder, filled by
			// the depId added just below.
			selectHql.append("and bimsgroup.dep_Id in ("+BimsUtil.getChildDepsSql()+")");
			countHql.append("and bimsgroup.dep_Id in ("+BimsUtil.getChildDepsSql()+")");
			paramList.add(queryGroupBean.getDepId());
		}
		else{  //按可管理的部门查询
			// With no depId, the controlDepIds string goes into the fragment itself and no
			// parameter is added.
			selectHql.append("and bimsgroup.dep_Id in ("+BimsUtil.getChildDepsSql(controlDepIds)+")");
			countHql.append("and bimsgroup.dep_Id in ("+BimsUtil.getChildDepsSql(controlDepIds)+")");
		}

		// Ordering is added only to the select; the count does not need it.
		selectHql.append(" order by order_field asc,create_date desc ");		
		return groupDao.queryGroupListBySql(countHql.toString(), selectHql.toString(),paramList.toArray(), page);
	}
    
    
    @Override
	public  List<BimsGroup>  queryGroupList(QueryGroupBean queryBean) {
		// This unpaged variant has no flag condition, so groups with any flag value can match.
		StringBuilder selectHql=new StringBuilder("select * from t_bims_group  bimsgroup where 1=1 ");
		StringBuilder countHql=new StringBuilder("select count(*) from t_bims_group  bimsgroup where 1=1 ");

		ArrayList<String> paramList=new ArrayList<String>();


		if(StringUtils.isNotBlank(queryBean.getName())){
			selectHql.append("and bimsgroup.name like ? ");
			countHql.append("and bimsgroup.name like ? ");
			paramList.add("%"+queryBean.getName()+"%");
		}


		//传递了部门id时按该部门及下级部门查询
		if(StringUtils.isNotBlank(queryBean.getDepId())){
			selectHql.append("and bimsgroup.dep_Id in ("+BimsUtil.getChildDepsSql()+")");
			countHql.append("and bimsgroup.dep_Id in ("+BimsUtil.getChildDepsSql()+")");
			paramList.add(queryBean.getDepId());
		}

		// Only the select statement and its parameters are passed here.
		return groupDao.queryGroupListBySql(selectHql.toString(),paramList.toArray());
	}
    
    @Override
	@Transactional
	public void updateGroupMember(String groupId, String[] personIds) {
		/* 查询类组信息及原有成员*/
    	BimsGroup group=groupDao.queryGroupById(groupId);
    	List<GroupMemberSyn> groupMemberSynList = new ArrayList<GroupMemberSyn>();
    	GroupMemberSyn groupMemberSyn = null;
    	List<Person> oldGroupMemberList = group.getPersonList();
    	// Removal pass: each stored member whose id is not in personIds gets a type "2" sync
    	// record.
    	for(int i=0;i<oldGroupMemberList.size();i++){
    		boolean flag = true;
    		String oldPersonId = oldGroupMemberList.get(i).getId();
    		for(int j=0;j<personIds.length;j++){
    			if(oldPersonId.equals(personIds[j])){
    				flag = false;
    				break;
    			}
    		}
			//需要删除
    		if(flag){
				groupMemberSyn = new GroupMemberSyn();
				groupMemberSyn.setGroupId(groupId);
				groupMemberSyn.setPersonId(oldPersonId);
				groupMemberSyn.setType("2");
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				groupMemberSynList.add(groupMemberSyn);
			}
		}

		// Addition pass: each non-empty id not already a member gets a type "1" record. Example:
		// stored [A,B] and personIds [B,C,""] give A as type "2" and C as type "1".
		for(int j=0;j<personIds.length;j++){//需要新增
			boolean flag = true;
    		for(int i=0;i<oldGroupMemberList.size();i++){
    			// An id repeated in personIds that is not yet a member produces one type "1"
    			// record for each occurrence.
    			if("".equals(personIds[j]) || personIds[j].equals(oldGroupMemberList.get(i).getId())){
    				flag = false;
    				break;
    			}
    		}
    		if(flag && !"".equals(personIds[j])){
				groupMemberSyn = new GroupMemberSyn();
				groupMemberSyn.setGroupId(groupId);
				groupMemberSyn.setPersonId(personIds[j]);
				groupMemberSyn.setType("1");
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				groupMemberSynList.add(groupMemberSyn);
			}
		}
		// The sync records are stored before the person list is replaced; when nothing changed, an
		// empty list is passed.
		groupDao.addGroupMemberSyn(groupMemberSynList);
		List<Person> list=new ArrayList<Person>();
		// The list is rebuilt in personIds order. Empty ids are skipped; duplicate ids are still
		// looked up and added here.
		for(String id:personIds){
			if("".equals(id)){
				continue;
			}
			Person person = personDao.queryPersonById(id);
			list.add(person);
		}

        // The new list fully replaces the old membership; it is not merged with it.
        group.setPersonList(list);
		groupDao.updateGroup(group);

	}
    
    /**
	 * 用于群组操作时,判断该用户是否为该群组成员
	 * @param groupId 群组id
	 * @param personId 个人id
	 */
    @Override
	public boolean judgeIsGroupMember(String groupId,String personId){
    	// Scans the group's person list by id, so the check costs time in proportion to the
    	// group's size.
    	List<Person> list=queryGroupMember(groupId);

		boolean isGroupMember=false;

		for(Person groupPerson : list){
			if(groupPerson.getId().equals(personId)){
				isGroupMember=true;
				break;
			}
		}
		return isGroupMember;
	}
    
    @Override
    public boolean judgeIsGroupHavePersons(String groupId){
    	List<Person> list=queryGroupMember(groupId);
    	
    	// A null or empty member list counts as having no persons.
    	if(list==null || list.size()<=0){
    		return false;
    	}
    	return true;
    }

	/**
	 * Unlike queryGroupList, this query adds neither a flag nor a department condition, so groups
	 * flagged as deleted are returned too.
	 */
	@Override
	public List<BimsGroup> queryGroup(QueryGroupBean queryBean, Page page) {
		StringBuilder selectHql=new StringBuilder("select * from t_bims_group  bimsgroup where 1=1 ");
		StringBuilder countHql=new StringBuilder("select count(*) from t_bims_group  bimsgroup where 1=1 ");

		ArrayList<String> paramList=new ArrayList<String>();

		if(StringUtils.isNotBlank(queryBean.getName())){
			selectHql.append("and bimsgroup.name like ? ");
			countHql.append("and bimsgroup.name like ? ");
			paramList.add("%"+StringUtils.trim(queryBean.getName())+"%");
		}

		if(StringUtils.isNotBlank(queryBean.getType())){

			selectHql.append("and bimsgroup.type like ? ");
			countHql.append("and bimsgroup.type like ? ");
			paramList.add("%"+queryBean.getType()+"%");

		}

		if(StringUtils.isNotBlank(queryBean.getCreatorID())){

			selectHql.append("and (bimsgroup.CREATOR_ID = ? or bimsgroup.MANAGE_FLAG='1') ");
			countHql.append("and (bimsgroup.CREATOR_ID = ? or bimsgroup.MANAGE_FLAG='1') ");
			paramList.add(queryBean.getCreatorID());

		}

		// Only groups with N_LAST_UPDATE_TIME strictly after the given value match; the value is
		// bound as a string.
		if(StringUtils.isNotBlank(queryBean.getLastUpdateTime())){
			selectHql.append(" and N_LAST_UPDATE_TIME>? ");
			countHql.append(" and N_LAST_UPDATE_TIME>? ");
			paramList.add(queryBean.getLastUpdateTime());
		}

		// Sorting by update time and then id gives the pages a fixed order even when times are
		// equal.
		selectHql.append(" order by N_LAST_UPDATE_TIME asc,id ");
		return groupDao.queryGroupListBySql(countHql.toString(), selectHql.toString(),paramList.toArray(), page);
	}

	@Override
	@Transactional
	public void updateGroupForEdit(BimsGroup group) {
		// Starts from the stored group, so its person list and flag are kept.
		BimsGroup tempGroup = queryGroupByID(group.getId());
		tempGroup.setName(group.getName());
		tempGroup.setType(group.getType());
		// The department is looked up again from the submitted depId rather than taken from the
		// submitted object.
		tempGroup.setDepartment(depManageService.queryDepById(group.getDepId()));
		tempGroup.setOrderField(group.getOrderField());
		tempGroup.setNote(group.getNote());
		tempGroup.setManageFlag(group.getManageFlag());
		tempGroup.setTimestamp(System.currentTimeMillis());
		updateGroup(tempGroup);
	}
}
