package com.ralvalor.pams.bims.service;

import com.ralvalor.pams.bims.bean.QueryGroupBean;
import com.ralvalor.pams.bims.entity.BimsGroup;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.util.Page;

import java.util.List;

/**
 * Group management: creating, editing and deleting groups, listing them with or without paging,
 * and maintaining their member lists.
 */
public interface GroupManageService {

    /**
     * 新建组
     *
     * @param bimsGroup BimsGroup
     * @return String
     */
    String addGroup(BimsGroup bimsGroup);

    /**
     * 删除组通过组ID
     *
     * @param groupId String
     */
    void deleteGroupById(String groupId);

    /**
     * 更新组
     *
     * @param bimsGroup BimsGroup
     */
    void updateGroup(BimsGroup bimsGroup);

    /**
     * 编辑组
     *
     * @param bimsGroup BimsGroup
     */
    void updateGroupForEdit(BimsGroup bimsGroup);

    /**
     * 根据组ID获取组
     *
     * @param groupId String
     * @return BimsGroup
     */
    BimsGroup queryGroupByID(String groupId);

    /**
     * 查询组成员
     *
     * @param groupId String
     * @return List<Person>
     */
    List<Person> queryGroupMember(String groupId);

    /**
     * 获取组列表
     *
     * @param queryGroupBean QueryGroupBean
     * @param select         String
     * @param page           Page
     * @return List<BimsGroup>
     */
    List<BimsGroup> queryGroupList(QueryGroupBean queryGroupBean, String select, Page page);

    /**
     * 获取组列表
     *
     * @param queryGroupBean QueryGroupBean
     * @return
     */
    List<BimsGroup> queryGroupList(QueryGroupBean queryGroupBean);

    /**
     * 更新组成员
     *
     * @param groupId    String
     * @param personList String
     */
    void updateGroupMember(String groupId, String personList[]);

    /**
     * 判断人员是否是组成员
     *
     * @param personId String
     * @param groupId  String
     */
    boolean judgeIsGroupMember(String personId, String groupId);

    /**
     * 判断组是否有人员
     *
     * @param groupId String
     * @return boolean
     */
    boolean judgeIsGroupHavePersons(String groupId);

    /**
     * A paged group query. It differs from queryGroupList in that it takes no select string.
     */
    List<BimsGroup> queryGroup(QueryGroupBean queryGroupBean, Page page);
}
