/*
 * Implements DeviceWorkflowDao over BaseDao. Single-record writes and reads pass straight through.
 * The list queries reuse one SELECT and FROM, so each returns TaskListBean rows with the same
 * columns, newest application first. Deleting a holder's applications clears the link table before
 * the workflow table. Approval records are read with HQL on the entity.
 */
package com.ralvalor.pams.scms.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.bean.TaskListBean;
import com.ralvalor.pams.scms.bean.TaskListQueryForm;
import com.ralvalor.pams.scms.dao.DeviceWorkflowDao;
import com.ralvalor.pams.scms.entity.ApproveRecordBean;
import com.ralvalor.pams.scms.entity.DeviceWorkflow;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class DeviceWorkflowDaoImpl implements DeviceWorkflowDao {

	/**
	 * 申请与持卡人，列名即 TaskListBean 的属性名
	 */
	private static final String SELECT = "select w.id, w.process_instance_id, p.name, p.code, d.name as dep_name, p.person_type,"
			+ " w.create_date, w.creator_name";
	/**
	 * Left joins keep an application even when its applicant or department row is missing; the
	 * person and department columns are then null.
	 */
	private static final String FROM = " from t_device_workflow w left join t_person p on w.apply_user_id = p.id"
			+ " left join t_department d on p.dep_id = d.id";

	@Autowired
	private BaseDao baseDao;

	@Override
	public void saveDeviceWorkflow(DeviceWorkflow deviceWorkflow) {
		baseDao.create(deviceWorkflow);
	}

	@Override
	public void updateDeviceWorkflow(DeviceWorkflow deviceWorkflow) {
		baseDao.update(deviceWorkflow);
	}

	@Override
	public DeviceWorkflow getDeviceWorkflowByID(String id) {
		return baseDao.getObjectById(DeviceWorkflow.class, id);
	}

	@Override
	public void deleteDeviceWorkflow(String personId) {
		// Link rows are deleted first because the subquery finds them through t_device_workflow.
		// Deleting the workflows first would leave those link rows unreachable by this statement.
		baseDao.updateBySql("delete from t_device_workflow_device where workflow_id in"
				+ " (select id from t_device_workflow where apply_user_id = ?)", new Object[] { personId });
		baseDao.updateBySql("delete from t_device_workflow where apply_user_id = ?", new Object[] { personId });
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<TaskListBean> queryDeviceWorkflow(TaskListQueryForm form, List<String> processInstanceIds, Page page) {
		// The named parameter :ids is bound to the whole list. The same where clause feeds both
		// the count query and the page query, so the total matches the rows paged.
		String where = " where w.process_instance_id in (:ids)";
		return (List<TaskListBean>) baseDao.getListBySQL("select count(*)" + FROM + where,
				SELECT + FROM + where + " order by w.create_date desc", new Object[] { processInstanceIds }, page,
				TaskListBean.class, Collections.singletonList("ids"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<TaskListBean> queryDeviceWorkflow(String[] ids) {
		// Arrays.asList turns the array into a list for the in binding. A null array throws before
		// any query runs.
		return (List<TaskListBean>) baseDao.getListBySQL(SELECT + FROM + " where w.id in (:ids) order by w.create_date desc",
				new Object[] { Arrays.asList(ids) }, TaskListBean.class, Collections.singletonList("ids"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<TaskListBean> queryDeviceWorkflowByDeviceId(String deviceId) {
		// Uses a positional parameter, so no list of parameter names is passed.
		return (List<TaskListBean>) baseDao.getListBySQL(SELECT + FROM
				+ " where w.id in (select workflow_id from t_device_workflow_device where device_id = ?)"
				+ " order by w.create_date desc", new Object[] { deviceId }, TaskListBean.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ApproveRecordBean> getApproveRecord(String processInstanceId, String taskDefinitionId) {
		// HQL names entity properties rather than table columns, and the newest approval comes
		// first.
		return (List<ApproveRecordBean>) baseDao.getListByHQL(
				"from ApproveRecordBean where processInstanceId = ? and taskDefinitionId = ? order by approveDate desc",
				new Object[] { processInstanceId, taskDefinitionId });
	}
}
