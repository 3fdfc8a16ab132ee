/*
 * Implements PersonKOALInfoDao with BaseDao. Save, update, delete and lookup by id pass straight
 * through; the two finders run HQL with positional parameters and return a single record.
 */
package com.ralvalor.pams.scms.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.scms.dao.PersonKOALInfoDao;
import com.ralvalor.pams.scms.entity.PersonKOALInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class PersonKOALInfoDaoImpl implements PersonKOALInfoDao {

    @Autowired
    private BaseDao baseDao;

    @Override
    public void save(PersonKOALInfo personKOALInfo) {
        baseDao.create(personKOALInfo);
    }

    @Override
    public void update(PersonKOALInfo personKOALInfo) {
        baseDao.update(personKOALInfo);
    }

    @Override
    public void delete(PersonKOALInfo personKOALInfo) {
        baseDao.delete(personKOALInfo);
    }

    @Override
    public PersonKOALInfo findById(String id) {
        return baseDao.getObjectById(PersonKOALInfo.class, id);
    }

    @Override
    public PersonKOALInfo findByDeviceId(String deviceId) {
        // Matches on the entity's deviceId property.
        return baseDao.getObjectByHQL("from PersonKOALInfo where deviceId = ?", new Object[]{deviceId});
    }

    @Override
    public PersonKOALInfo findByPersonId(String personId, String cardType) {
        // Both personId and cardType must match. A null cardType compared with = matches no row.
        return baseDao.getObjectByHQL("from PersonKOALInfo where personId = ? and cardType = ?",
                new Object[]{personId, cardType});
    }
}
