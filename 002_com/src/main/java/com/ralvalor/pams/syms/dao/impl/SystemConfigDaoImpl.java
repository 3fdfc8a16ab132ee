/*
 * Reads and writes SystemConfig rows through the injected BaseDao, using HQL queries with
 * positional parameters for lookups by type or code and BaseDao's id lookup for getById. Each
 * method is a single BaseDao call.
 */
package com.ralvalor.pams.syms.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.syms.dao.SystemConfigDao;
import com.ralvalor.pams.syms.entity.SystemConfig;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository//注册dao组件
public class SystemConfigDaoImpl implements SystemConfigDao {
	@Autowired
	private BaseDao baseDao;

	@Override
	public SystemConfig  save(SystemConfig systemConfig) {
		baseDao.create(systemConfig);
		// Returns the same instance that was passed in, after BaseDao.create has run on it.
		return systemConfig;
	}

	@Override
	public void update(SystemConfig systemConfig) {
		baseDao.update(systemConfig);
	}

	@SuppressWarnings("unchecked")
    @Override
	public List<SystemConfig> getByType(String type) {
		if(type!=null){
		    String select = "from SystemConfig where type=?";
			String[] values = {type};
			return (List<SystemConfig>) baseDao.getListByHQL(select, values);
		}else{
			// A null type selects rows whose type is null, leaving out rows whose code starts with
			// "-Dinfo".
			return (List<SystemConfig>) baseDao.getListByHQL("from SystemConfig where type is null and code not like '-Dinfo%' ", null);
		}
	}

	@Override
	public SystemConfig getByCode(String code) {
	    String select = "from SystemConfig where code=?";
		String[] values = {code};
		return (SystemConfig) baseDao.getObjectByHQL(select, values);
	}
	
	@Override
	public SystemConfig getById(String id){
		return (SystemConfig)baseDao.getObjectById(SystemConfig.class, id);
	}

}
