package com.ralvalor.pams.bims.dao;

import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.entity.WorkFlowControlDept;

import java.util.List;

public interface DepartmentDao {
    /**
     * 新增部门
     * @param department
     */
    String addDepartment(Department department);
    
    /**
     * 删除部门
     * 
     * @param department
     */
    void deleteDepartment(Department department);
    
    /**
     * 更新部门
     * @param department
     */
    void updateDepartment(Department department);
    
    /**
     * 根据部门id获取对应的部门
     * @param departmentId
     * @return
     */
    Department queryDepartmentById(String departmentId);
    
    /**
     * 根据hql条件获取
     * @param strHql
     * @param paramList
     * @return
     */
    Department queryDepartmentByHql(String strHql, String[] paramList);
    
    /**
     * 获取所有部门列表
     * @param isContainDeleted
     * @return
     */
    List<Department> queryAllDepartmentList(boolean isContainDeleted);
    
    /**
     * The count query and the data query take the same positional parameters, which are applied in
     * array order.
     */
    List<Department> queryDepartmentListBySql(String selectCountHql,String selectHql,Object[] param,Page page);
    
    /**
     * Removes every control-department row for the given person.
     */
    void deleteWorkFlowControlDept(String personId);
    
    /**
     * At least one of depId and personId should be non-empty. When both are empty the result is
     * null, not an empty list.
     */
    List<WorkFlowControlDept> getWorkFlowControlDept(String depId, String personId);
    
    void addWorkFlowControlDept(WorkFlowControlDept wfcd);
    
    /**
     * Removes every control-department row for the given department.
     */
    void deleteWorkFlowControlDeptByDepId(String depId);
    /** 
    * @Title: getLevel2Dep 
    * @Description: 获取所有第二级别的部门
    *  
    */
    List<Department> getLevel2Dep();
    /**
    * @Title: topDep 
    * @Description: 获取顶级机构
    */ 
    Department topDep();
}
