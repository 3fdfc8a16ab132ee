/*
 * Implements department persistence and the person-to-department workflow control table on top of
 * the shared BaseDao. CRUD calls pass entities straight through, and list queries build HQL
 * strings with optional filters. Workflow control rows are deleted with native SQL by person id or
 * department id. Two lookups use the fixed department id 8888888888, once as the parent and once
 * as the id itself.
 */
package com.ralvalor.pams.bims.dao.impl;

import com.ralvalor.pams.bims.dao.DepartmentDao;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.entity.WorkFlowControlDept;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class DepartmentDaoImpl implements DepartmentDao {
    @Autowired
    private BaseDao  baseDao;

    @Override
    public String addDepartment(Department department) {
       // The cast assumes the entity's generated identifier is a String; create's return value is
       // handed back as the new department's id.
       return (String) baseDao.create(department);
    }

    @Override
    public void deleteDepartment(Department department) {
       baseDao.delete(department);
    }

    @Override
    public void updateDepartment(Department department) {
        baseDao.update(department);
    }

    @Override
    public Department queryDepartmentById(String departmentId) {
        return (Department)baseDao.getObjectById(Department.class, departmentId);
    }

    @Override
    public List<Department> queryAllDepartmentList(boolean isContainDeleted) {
        String hql = " from Department ";
        // With isContainDeleted false, rows whose flag equals 1 are excluded; with true the query
        // has no where clause and returns every row.
        if(!isContainDeleted){
            hql += " where flag != 1";
        }
        return (List<Department>) baseDao.getListByHQL(hql, null);
    }

    @Override
    public List<Department> queryDepartmentListBySql(String selectCountHql, String selectHql,
            Object[] param, Page page){
        return (List<Department>) baseDao.getListBySQL(selectCountHql,selectHql, param, page, Department.class);
    }
    
    
    @Override
    public Department queryDepartmentByHql(String strHql, String[] paramList) {
        return (Department)baseDao.getObjectByHQL(strHql, paramList);
    }
    
    @Override
    public void deleteWorkFlowControlDept(String personId) {
    	baseDao.updateBySql("delete from T_WORKFLOW_PERSON_CONTROLDEP where PERSON_ID = ? ",new String[]{personId});
    }
    
    public List<WorkFlowControlDept> getWorkFlowControlDept(String depId, String personId) {
    	// When both ids are empty there is nothing to filter on, so null is returned instead of
    	// every row; callers must handle null.
    	if (Util.varCheckEmp(depId) && Util.varCheckEmp(personId)) {
    		return null;
    	}
    	StringBuffer sql = new StringBuffer();
    	List<Object> paramList = new ArrayList<Object>();
    	// The 1 = 1 base lets each optional condition start with and. Example: depId D1 and an
    	// empty personId give from WorkFlowControlDept where 1 = 1 and depId = ? with parameters
    	// [D1].
    	sql.append("from WorkFlowControlDept where 1 = 1 ");
    	if (!Util.varCheckEmp(depId)) {
    		sql.append(" and depId = ? ");
    		paramList.add(depId);
    	}
    	if (!Util.varCheckEmp(personId)) {
    		sql.append(" and personId = ? ");
    		paramList.add(personId);
    	}
    	return (List<WorkFlowControlDept>) baseDao.getListByHQL(sql.toString(), paramList.toArray());
    }
    
    public void addWorkFlowControlDept(WorkFlowControlDept wfcd) {
    	baseDao.create(wfcd);
    }
    
    public void deleteWorkFlowControlDeptByDepId(String depId) {
    	baseDao.updateBySql("delete from T_WORKFLOW_PERSON_CONTROLDEP where DEP_ID = ? ", new String[]{depId});
    }

	@Override
	public List<Department> getLevel2Dep() {
		List<Department> listByHQL = (List<Department>) baseDao.getListByHQL("from Department where parentID = '8888888888' and flag = '0' order by orderField, code asc",null);
		return listByHQL;
	}

	@Override
	public Department topDep() {
		List<Department> list = (List<Department>) baseDao.getListByHQL("from Department where id = '8888888888' and flag = '0'", null);
		// If no row has that id with flag 0, get(0) throws IndexOutOfBoundsException rather than
		// returning null.
		return list.get(0);
	}

    
}
