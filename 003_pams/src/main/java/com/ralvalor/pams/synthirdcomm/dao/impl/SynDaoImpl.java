/*
 * Persistence for records synchronized from a third-party source: persons, departments, devices
 * and sync-run records. Saves and updates hand the entity straight to the shared BaseDao. Lookups
 * build HQL or native SQL with positional parameters. The "unrelated" queries return records whose
 * local link column (department, person or device id) is still null, oldest first, so a caller can
 * work through them in arrival order.
 */
package com.ralvalor.pams.synthirdcomm.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.synthirdcomm.dao.SynDao;
import com.ralvalor.pams.synthirdcomm.entity.ThirdDepartmentC;
import com.ralvalor.pams.synthirdcomm.entity.ThirdDeviceC;
import com.ralvalor.pams.synthirdcomm.entity.ThirdPersonC;
import com.ralvalor.pams.synthirdcomm.entity.ThirdSynRecordC;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SynDaoImpl implements SynDao {
	
	@Autowired
	private BaseDao baseDao;

	@Override
	public void saveThirdPerson(ThirdPersonC entity) {
		baseDao.create(entity);
	}

	@Override
	public void updateThirdPerson(ThirdPersonC entity) {
		baseDao.update(entity);
	}

	@Override
	public ThirdPersonC getThirdPersonByThirdId(String thirdId) {
		String sql = "from ThirdPersonC where thirdId=?";
		// The single array element binds thirdId to the one ? placeholder, and the returned object
		// is cast to ThirdPersonC.
		return (ThirdPersonC) baseDao.getObjectByHQL(sql, new Object[] { thirdId });
	}

	@Override
	public void saveThirdDepartment(ThirdDepartmentC entity) {
		baseDao.create(entity);
		
	}

	@Override
	public void updateThirdDepartment(ThirdDepartmentC entity) {
		baseDao.update(entity);
		
	}

	@Override
	public ThirdDepartmentC getThirdDepByThirdId(String thirdId) {
		String sql = " from ThirdDepartmentC where thirdId = ?";
		return (ThirdDepartmentC)baseDao.getObjectByHQL(sql, new Object[] { thirdId });
	}
	@Override
	public List<ThirdDepartmentC> getUnRelationThirdDep(){
		// This is native SQL rather than HQL, so it uses table and column names such as DEP_ID and
		// last_update_time. Rows are mapped by passing ThirdDepartmentC.class, and the parameters
		// are null because the query has no placeholder.
		String sql = "select *  from T_Third_DEPARTMENT where DEP_ID is null order by last_update_time asc ";
		return (List<ThirdDepartmentC>) baseDao.getListBySQL(sql, null, ThirdDepartmentC.class);
	}
	@Override
	public List<ThirdPersonC> getUnRelationThirdPerson(){
		String sql = " from ThirdPersonC where personId is null order by timestamp asc  ";
		return (List<ThirdPersonC>)baseDao.getListByHQL(sql, null);
	}

	@Override
    public ThirdSynRecordC getLastSynRecord(String type) {
	    // Oracle-style top-1 query. The inner query sorts this type's records by create_date,
	    // newest first, and rownum=1 on the outer query keeps that newest row. The sort must
	    // happen before rownum is applied, which is why a subquery is needed.
	    String sql = "select * from (select * from T_Third_SYN_RECORD where type = ? order by create_date desc)　where rownum=1 ";
	    List<ThirdSynRecordC> listBySQL = (List<ThirdSynRecordC>)baseDao.getListBySQL(sql,new String[] { type },ThirdSynRecordC.class);
	    // Returns null instead of throwing when no record of this type exists yet, for example
	    // before the first sync run of that type.
	    if(listBySQL!=null&&!listBySQL.isEmpty()){
	        return listBySQL.get(0);
	    }else{
	        return null;
	    }
    }

	@Override
    public void saveThirdSynRecord(ThirdSynRecordC entity) {
		baseDao.create(entity);
    }

	@Override
	public ThirdDepartmentC getThirdDepByThirdCode(String code) {
		// Matches on code only among rows whose flag is '0', so a row with the same code but
		// another flag value is not returned.
		String sql = " from ThirdDepartmentC where code = ? and flag = '0'";
		return (ThirdDepartmentC)baseDao.getObjectByHQL(sql, new Object[] { code });
	}

	@Override
	public void saveThirdDevice(ThirdDeviceC entity) {
		baseDao.create(entity);
	}

	@Override
	public void updateThirdDevice(ThirdDeviceC entity) {
		baseDao.update(entity);
	}

	@Override
	public ThirdDeviceC getThirdDeviceByThirdId(String thirdId) {
		String sql = " from ThirdDeviceC where thirdId = ? ";
		return (ThirdDeviceC)baseDao.getObjectByHQL(sql, new Object[] { thirdId });
	}

	@Override
	public List<ThirdDeviceC> getUnRelationThirdDevice() {
		String sql = "from ThirdDeviceC where deviceId is null order by timestamp asc ";
		return (List<ThirdDeviceC>) baseDao.getListByHQL(sql, null);
	}
}
