/*
 * Looks up the addresses a push can target for one person, each by a single parameterized SQL
 * query through the shared BaseDao: terminal IMEIs, ICCIDs of devices whose FLAG is '1', and the
 * identity number. Null values are filtered out in the SQL.
 */
package com.ralvalor.pams.tims.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.tims.dao.MsgPushDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 消息推送Dao实现类
 */
@Repository
public class MsgPushDaoImpl implements MsgPushDao {

	@Autowired
	private BaseDao baseDao;

	@SuppressWarnings("unchecked")
	@Override
	public List<String> queryToPersonImeiByPersonId(String personId) {
		// distinct collapses an IMEI that is bound to the person on more than one row.
		return (List<String>) baseDao.getListBySQL(
				"select distinct IMEI from T_PERSON_TERMINAL where PERSONID = ? and IMEI is not null",
				new Object[]{personId}, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> queryToPersonICCIDByPersonId(String personId) {
		return (List<String>) baseDao.getListBySQL(
				"select distinct ICCID from T_DEVICE where PERSON_ID = ? and FLAG = '1' and ICCID is not null",
				new Object[]{personId}, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> queryToPersonIdentifierByPersonId(String personId) {
		return (List<String>) baseDao.getListBySQL(
				"select IDENTIFIER from T_PERSON where ID = ? and IDENTIFIER is not null",
				new Object[]{personId}, null);
	}
}
