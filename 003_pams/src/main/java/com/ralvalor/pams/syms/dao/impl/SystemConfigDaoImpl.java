/*
 * Handles SystemConfig saves and lookups by passing HQL and its parameters to the injected
 * BaseDao, then casting the object or list that comes back.
 */
package com.ralvalor.pams.syms.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.syms.dao.SystemConfigDao;
import com.ralvalor.pams.syms.entity.SystemConfig;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SystemConfigDaoImpl implements SystemConfigDao {

    @Autowired
    private BaseDao baseDao;

    @Override
    public SystemConfig save(SystemConfig systemConfig) {
        // Returns the argument itself after BaseDao stores it.
        baseDao.create(systemConfig);
        return systemConfig;
    }

    @Override
    public void update(SystemConfig systemConfig) {
        baseDao.update(systemConfig);
    }

    @Override
    public List<SystemConfig> getByType(String type) {
        // Only null selects the second branch, so an empty string is matched with type=?. When
        // type is null, entries whose code begins with "-Dinfo" are left out.
        if (type != null) {
            String select = "from SystemConfig where type=?";
            String[] values = new String[]{type};
            return (List<SystemConfig>) baseDao.getListByHQL(select, values);
        } else
            return (List<SystemConfig>) baseDao.getListByHQL("from SystemConfig where type is null and code not like '-Dinfo%' ", null);

    }

    @Override
    public SystemConfig getByCode(String code) {
        String select = "from SystemConfig where code=?";
        String[] values = new String[]{code};
        return (SystemConfig) baseDao.getObjectByHQL(select, values);
    }

    @Override
    public SystemConfig getById(String id) {
        return (SystemConfig) baseDao.getObjectById(SystemConfig.class, id);
    }

    @Override
    public List<SystemConfig> queryByCodeLike(String code) {
        String select = "from SystemConfig where code like ?";
        // This is a prefix match: code "mail" becomes "mail%".
        String[] values = new String[]{code + "%"};
        return (List<SystemConfig>) baseDao.getListByHQL(select, values);
    }

}
