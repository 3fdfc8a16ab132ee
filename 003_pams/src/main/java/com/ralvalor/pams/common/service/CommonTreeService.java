package com.ralvalor.pams.common.service;

import com.ralvalor.pams.bims.bean.QueryGroupBean;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.scms.bean.FlowUser;

import java.util.List;
import java.util.Map;

/**
 * Builds tree nodes for selection widgets. Each list element is a map for one node. The checkedIds
 * format differs per method. getDepJson, getDepJsonZT, getGroupList and getDepsJsonByName take
 * comma-separated ids. queryGroupListForSelect takes a JSON array of {"groupId":"employeeId"}.
 * getPersonTypeList takes [{"typeId":"employeeId"}]. getDepAndPersonJson takes a JSON array. Pass
 * the format the chosen method documents. getChildDep uses depMap to decide whether a node has
 * sub-nodes, so depMap must hold the departments under rootDep. Otherwise nodes can come back
 * without their children. getPersonJson and getPersonJsonZT name the parameter chekedIds; it plays
 * the same role. The methods marked 专题数据权限控制版本 are the variants with data-permission control.
 */
public interface CommonTreeService {

    /**
     * 获取部门树
     * @param rootFlag 输入一级部门的ID
     * @return
     */
    List<Map<String,Object>> getChild(String rootFlag);
    
    /**获取部门树
     * @param rootFlag
     * @return
     */
    List<Map<String, Object>> getChild2(String rootFlag);
    
    /**获取部门树人员树，部门和人员互赖
     * @param rootFlag
     * @param checkedIds 格式   :depId,depId2,depId3...
     * @return
     */
    List<Map<String,Object>> getDepJson(String rootFlag,String checkedIds);

    /**获取部门树人员树，部门和人员互赖
     * @param rootFlag
     * @param checkedIds 格式   :depId,depId2,depId3...
     * @return
     */
    List<Map<String,Object>> getDepJsonZT(String rootFlag,String checkedIds);
    
    /**获取部门树人员树Json对象
     * @param rootDeps
     * @param checkedIds
     * @return
     */
    List<Map<String, Object>> getParentDepJson(String[] rootDeps, String checkedIds);

    /**
     * @Title:getParentDepPersonJson
     * 
     * @param rootFlag
     * @param checkedIds
     * @return
     */
    List<Map<String,Object>> getParentDepPersonJson(String rootFlag, String checkedIds);
    
    /**
     * @Title: getChildDep
     * @Description: 传递参数
     * @param rootDep 此时所有节点都为获取的父节点
     * @param depMap  在判断获取的节点是否拥有下属节点的时候需要的部门Map
     * @return List<Map<String,Object>>
     */
    List<Map<String,Object>> getChildDep(Map<String,Object> rootDep,Map<String,Department> depMap);

    /**
     * 获取群组列表树，可以标记默认勾选的人员
     * @Title: queryGroupListForSelect 
     * @param rootFlag
     * @param queryGroupBean
     * @param checkedIds 格式 [{"groupId":"employeeId"}]
     * @return List<Map<String,Object>>
     */
    List<Map<String, Object>> queryGroupListForSelect(String rootFlag,QueryGroupBean queryGroupBean,String checkedIds);

    /**
     * 获取群组列表树，可以标记默认勾选的人员
     * @Title: getGroupList 
     * @param rootFlag
     * @param queryGroupBean
     * @param checkedIds 格式  :groupId,groupId2,groupId3...
     * @return List<Map<String,Object>>
     */
    List<Map<String, Object>> getGroupList(String rootFlag,QueryGroupBean queryGroupBean,String checkedIds);
    
    /**
     * Same parameter list as getGroupList.
     */
    List<Map<String, Object>> getGroupListZT(String rootFlag,QueryGroupBean queryGroupBean,String checkedIds);
    
    /**
     * @Title: getPersonTypeList
     * @Description: 获取人员类型树，可以标记默认勾选的人员类型
     * @param rootFlag
     * @param checkedIds 格式  :[{"typeId":"employeeId"}] 
     * @return List<Map<String,Object>>
     */
    List<Map<String, Object>> getPersonTypeList(String rootFlag,String checkedIds);

    /**
     * Same parameter list as getPersonTypeList.
     */
    List<Map<String, Object>> getPersonTypeListZT(String rootFlag,String checkedIds);
    
    /**根据部门或人员名称动态获取部门和人员树
     * @param rootFlag
     * @param name
     * @param checkedIds 格式:   depId,depId2,depId3...
     * @return
     */
    List<Map<String,Object>> getDepsJsonByName(String rootFlag,String name,String checkedIds);

    /**获取部门树，可选人员
     * @param rootFlag  跟节点
     * @param deptName 支持模糊查询
     * @param personName 支持模糊查询
     * @param checkedIds  默认选中节点，传json数组
     * @return
     */
    List<Map<String, Object>> getDepAndPersonJson(String rootFlag, String deptName, String personName, String checkedIds);
    //专题数据权限控制版本
    List<Map<String, Object>> getDepAndPersonJsonZT(String rootFlag, String deptName, String employee,String checkedIds);

    /**
     * @param rootFlag  跟节点
     * @param deptName 部门名
     * @param employeeName
     * @param checkedIds  默认选中节点，传json数组
     * @param roleId   角色数据权限id
     * @param onlyUnit  是否只显示单位
     * @return
     */
    List<Map<String, Object>> getDepAndPersonJsonZT(String rootFlag,String deptName,String employeeName,String checkedIds,String roleId,boolean onlyUnit);

    /**
     *
     * @Title:showWorkflowUserPage
     * @Description: 审批选人树json
     * @param flowUser
     * @return
     */
    List<Map<String,Object>> showWorkflowUserPage(FlowUser flowUser);
    /**
     * @param depId
     * @param employeeName
     * @param brn
     * @param checkedIds
     * @return
     */
    List<Map<String, Object>> getPersonsJsonByName(String depId, String employeeName, String brn,String checkedIds);

    /**
     * 根据员工编码获取员工信息
     * @param depId
     * @param code
     * @param name
     * @param checkedIds
     * @return
     */
    List<Map<String, Object>> getPersonsJsonByCode(String depId, String code, String name,String checkedIds);
    /**
     *  根据员工工号或姓名查询员工信息
     * @param depId
     * @param employeeNameOrCode
     * @param brn
     * @param checkedIds
     * @return
     */
    List<Map<String, Object>> getPersonsJsonByCodeOrName(String depId, String employeeNameOrCode, String brn,String checkedIds);
    /**
     * 根据联系人选中联系人信息或者部门信息,json格式 personid or deptid
     * @param rootId
     * @param brn
     * @param roleId
     * @param chekedIds
     * @return
     */
    List<Map<String,Object>> getPersonJson(final String rootId, final String brn, final String roleId, final String chekedIds);
    
    //专题数据权限控制版本
    List<Map<String,Object>> getPersonJsonZT(final String rootId, final String brn, final String roleId, final String chekedIds);

    /**
     * 获取系统角色列表
     * @param rootFlag
     * @param checkedIds
     * @return
     */
    List<Map<String,Object>> getSysRoleList(final String rootFlag,String checkedIds);
    /**
     * 获取终端角色列表
     * @param rootFlag
     * @param checkedIds
     * @return
     */
    List<Map<String,Object>> getTerminalRoleList(final String rootFlag,String checkedIds);

    /**
     * 获取业务报表id，名称，简介
     * @return
     */
    List<Map<String,Object>> getBusinessReports();

    /**
     * 获取报表的-id，名称，type，strbol
     * @return
     */
    List<Map<String,Object>> getReportFiles();

    /**
     * 根据common_type表查询code_code同时获取code_name
     * @param codeType 编码类型
     * @param codeCode 编码
     * @return codeName  编码名称
     */
    String getCommonCodeByCodeUnderType(String codeType, String codeCode);
}
