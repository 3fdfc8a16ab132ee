/*
 * Extends Person with the extra inputs and outputs of a person query: department name and level,
 * paging values, group, job and role ids, filter strings, display names for type, state,
 * communication mode and grade, and a list of extra columns. All values are plain strings except
 * that list, and nothing here parses or validates them. The department-name, group, role and job
 * accessors override Person's, so every call to them lands on the fields declared here, even
 * through a Person reference. isContain starts as the text "true" rather than null.
 */
package com.ralvalor.pams.bims.bean;

import com.ralvalor.pams.bims.entity.Person;

import java.util.List;

public class QueryPersonBean extends Person {

	/**
	 * Fixed serial id; changing it breaks reading back instances serialized with the current
	 * value.
	 */
	private static final long serialVersionUID = -1166784321158984587L;
	
	//部门名称
	private String depName;
	
	//人员id
	private String personId;
	
	//部门层级
	private String depLevel;
	
	//终端登录时间
	private String loginTime;

    //当前页
	private String page;

    //显示条数
	private String rows;
	
	//分组id
	private String groupIds;
	
	//岗位id
	private String jobIds;
	
	//角色id
	private String roleIds;
	
	//警种
	private String controlpolice;
	
	//地市
	private String controldept;
	
	//不能删除的手机号
	private String canNotDelMobiles;
	
	//是否包含子部门
	private String isContain = "true";
	
	// 人员类型名称
	
	private String personTypeName;
	
	// 人员状态名称
	private String personStateName;
	
	// 通信模式名称
	private String commTypeName;
	
	// 等级名称
	private String gradeName;
	
	//额外字段(导入或导出时用到)
	private List<PersonExtraColumnBean> personExtraColumns;
	
	//人员姓名0或人员编号1
	private String nameOrCode;
	
	public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getCommTypeName() {
        return commTypeName;
    }

    public void setCommTypeName(String commTypeName) {
        this.commTypeName = commTypeName;
    }

    public String getPersonStateName() {
        return personStateName;
    }

    public void setPersonStateName(String personStateName) {
        this.personStateName = personStateName;
    }

    public String getPersonTypeName() {
        return personTypeName;
    }

    public void setPersonTypeName(String personTypeName) {
        this.personTypeName = personTypeName;
    }

    public String getIsContain() {
		return isContain;
	}

	public void setIsContain(String isContain) {
		this.isContain = isContain;
	}

	/**
	 * The page number is kept as text; a caller has to convert it and deal with null or
	 * non-numeric values itself.
	 */
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * The page size is text in the same way, with no default, so it is null until set.
	 */
	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public String getDepLevel() {
		return depLevel;
	}

	public void setDepLevel(String depLevel) {
		this.depLevel = depLevel;
	}

	/**
	 * This getter and setter pair replaces Person's, so the department name lives in this class's
	 * own field.
	 */
	@Override
	public String getDepName() {
		return depName;
	}

	@Override
	public void setDepName(String depName) {
		this.depName = depName;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	/**
	 * Replaces Person's accessors, so group ids set on this bean are held here; the same holds for
	 * role ids and job ids below.
	 */
	@Override
	public String getGroupIds() {
		return groupIds;
	}

	@Override
	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}
	
	@Override
	public String getRoleIds() {
		return roleIds;
	}

	@Override
	public void setRoleIds(String roleIds) {
		this.roleIds = roleIds;
	}

	public String getControlpolice() {
		return controlpolice;
	}

	public void setControlpolice(String controlpolice) {
		this.controlpolice = controlpolice;
	}

	public String getControldept() {
		return controldept;
	}

	public void setControldept(String controldept) {
		this.controldept = controldept;
	}

	public String getCanNotDelMobiles() {
		return canNotDelMobiles;
	}

	public void setCanNotDelMobiles(String canNotDelMobiles) {
		this.canNotDelMobiles = canNotDelMobiles;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * bean; null until set.
	 */
	public List<PersonExtraColumnBean> getPersonExtraColumns() {
		return personExtraColumns;
	}

	public void setPersonExtraColumns(List<PersonExtraColumnBean> personExtraColumns) {
		this.personExtraColumns = personExtraColumns;
	}

	public String getNameOrCode() {
		return nameOrCode;
	}

	public void setNameOrCode(String nameOrCode) {
		this.nameOrCode = nameOrCode;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	@Override
	public String getJobIds() {
		return jobIds;
	}

	@Override
	public void setJobIds(String jobIds) {
		this.jobIds = jobIds;
	}

	
}
