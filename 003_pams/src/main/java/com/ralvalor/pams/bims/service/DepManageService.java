package com.ralvalor.pams.bims.service;

import com.ralvalor.pams.bims.bean.ImpDepExcelBean;
import com.ralvalor.pams.bims.bean.QueryDepBean;
import com.ralvalor.pams.bims.bean.TreeDep;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.report.bean.QueryForm;
import com.ralvalor.pams.scms.entity.WorkFlowControlDept;
import com.ralvalor.pams.sso.bean.SynQueryParam;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.multipart.MultipartFile;

/**
 * Department management: creating units (addDept also sets up a super administrator), deleting
 * them after the isCanDelete check, code lookups and uniqueness checks, tree and parent-path
 * queries, and approval-control membership checks per person. The interface also covers sync
 * queries by last sync time and admin department, and tree-code and level updates that cascade to
 * child units.
 */
public interface DepManageService {

    /**
     * 新建单位
     *
     * @param dep Department
     * @return String
     */
    String addDep(Department dep);

    /**
     * 新建单位同时创建单位超级管理员
     *
     * @param dep Department
     * @return String
     */
    String addDept(Department dep);

    /**
     * 删除单位
     *
     * @param depId String
     */
    void deleteDepById(String depId);

    /**
     * 更新单位、更新超级管理员、更新民警信息
     *
     * @param dep   Department
     * @param bEdit boolean
     */
    void updateDep(Department dep, boolean bEdit);

    /**
     * 更新单个单位
     */
    void updateSingleDep(Department dep, boolean bEdit);

    /**
     * 按照单位ID查询单位
     *
     * @param depId String
     * @return Department
     */
    Department queryDepById(String depId);

    /**
     * 查找顶级节点（即总队节点）
     *
     * @return Department
     */
    Department queryTopDep();

    /**
     * 按照code查询单位
     */
    public Department getDepartmentByCode(String code);

    /**
     * 获取单位列表
     *
     * @param queryDepBean QueryDepBean
     * @param select       String
     * @param page         Page
     * @return List<Department>
     */
    List<Department> queryDepList(QueryDepBean queryDepBean, String select, Page page);

    /**
     * 获取单位code列表
     *
     * @return List<Department>
     */
    List<Department> queryDepCodeList();

    /**
     * 获取父节点下所有子节点
     *
     * @param parentId String
     * @return List<Department>
     */
    List<Department> queryChildDepListByParentId(String parentId);

    /**
     * 分页查询出符合条件的数据对象
     *
     * @param queryForm 查询条件
     * @param page      分页数据
     * @return List<Department> 数据对象集合
     */
    List<Department> queryChildDepListByParentId(QueryForm queryForm, Page page);

    /**
     * 导入部门信息数据
     *
     * @param file                上传的文件数据流
     * @param depSet              根据一级编码分类的Module集合
     * @param parentDepList       保存一级编码的集合
     * @param over2TwoCodeDepList 保存一二级编码的集合
     * @param over3CodeDepList    保存三级及二级编码的集合
     * @param errMap              错误信息集合
     * @param parentCode          上级部门编号
     * @param request             HttpServletRequest
     */
    @SuppressWarnings("rawtypes")
    void importDep(MultipartFile file, Set<ImpDepExcelBean> depSet,
            List<ImpDepExcelBean> parentDepList,
            List<ImpDepExcelBean> over2TwoCodeDepList,
            List<ImpDepExcelBean> over3CodeDepList,
            Map errMap, String parentCode, HttpServletRequest request)
            throws Exception;

    /**
     * 判断当前部门是否可以删除 (步骤：查是否有终端，是否正在导入，是否正在换单位，是否有人员)
     *
     * @return boolean 0：可以删除, 1：不可以删除
     */
    boolean isCanDelete(String departmentId);

    /**
     * 判断单位代码是否重复
     *
     * @return 0:不重复，1:重复
     */
    boolean checkDepCode(String depCode);

    /**
     * 获取完整路径
     *
     * @param depId String
     * @return List<Department>
     */
    List<Department> getAllDepartments(String depId);

    /**
     * 获取某一节点下的树
     *
     * @param depId String
     * @return List<TreeDep>
     */
    List<TreeDep> getTreeDep(String depId);

    /**
     * 获取某一节点及其父节点
     *
     * @param depId String
     * @return List<Department>
     */
    List<Department> getHLDep(String depId);

    /**
     * 查询人员是否有该节点的权限
     */
    boolean queryControlDeptByPerson(String personId, String depId);

    /**
     * 查询部门是否为控制部门树里的父级部门
     */
    boolean judgeDepIsControlDep(String personId, String depId);

    /**
     * 查询部门是否为控制部门树里的子级节点
     */
    boolean judgeDepIsChildDep(String personId, String depId);

    /**
     * 当部门变更时同时删除审批控制表
     */
    void deleteWorkFlowControlDept(String depId);

    /**
     * 当部门变更时同时增加审批控制表
     */
    void addWorkFlowControlDept(WorkFlowControlDept workFlowControlDept);

    /**
     * 在同步时获取单位数据（步骤：管理员下所有的单位，包括子单位）
     *
     * @param synQueryParam
     * @return
     */
    List<Department> querySynDepList(SynQueryParam synQueryParam, Page page);

    /**
     * 在同步时获取单位数据（步骤：管理员下所有的单位，包括子单位）
     *
     * @param lastTime 上次同步成功的时间
     * @param adminDepId 管理员所在单位ID
     * @param page 分页信息
     * @return
     */
    List<Department> querySynDepList(long lastTime, String adminDepId, Page page);

    /**
     * 修改单位层级
     *
     * @param dep
     */
    void updateDepLevel(Department dep);

    /**
     * 通过单位code修改子节点TreeCode
     *
     * @param dep
     */
    void updateChildDepTreeCode(Department dep);
}
