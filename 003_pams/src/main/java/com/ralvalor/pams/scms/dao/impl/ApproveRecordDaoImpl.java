/*
 * Stores approval records by handing each one to the shared BaseDao create call.
 */
package com.ralvalor.pams.scms.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.scms.dao.ApproveRecordDao;
import com.ralvalor.pams.scms.entity.ApproveRecordBean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ApproveRecordDaoImpl implements ApproveRecordDao {

	@Autowired
	private BaseDao baseDao;

	@Override
	public void addApproveRecord(ApproveRecordBean approveRecord) {
		// No checks or defaults are applied here. The id comes from the entity's uuid generator on
		// insert.
		baseDao.create(approveRecord);
	}
}
