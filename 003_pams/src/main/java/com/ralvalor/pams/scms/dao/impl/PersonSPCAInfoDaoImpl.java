/*
 * Implements PersonSPCAInfoDao with BaseDao. It looks a record up by person id through HQL and
 * inserts or updates it directly.
 */
package com.ralvalor.pams.scms.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.scms.dao.PersonSPCAInfoDao;
import com.ralvalor.pams.scms.entity.PersonSPCAInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class PersonSPCAInfoDaoImpl implements PersonSPCAInfoDao {

    @Autowired
    private BaseDao baseDao;

    @Override
    public PersonSPCAInfo findByPersonId(String personId) {
        // Matches on personId alone. A null id compared with = matches no row.
        return baseDao.getObjectByHQL("from PersonSPCAInfo where personId = ?", new Object[]{personId});
    }

    @Override
    public void addPersonSPCAInfo(PersonSPCAInfo personSPCAInfo) {
        baseDao.create(personSPCAInfo);
    }

    @Override
    public void updatePersonSPCAInfo(PersonSPCAInfo personSPCAInfo) {
        baseDao.update(personSPCAInfo);
    }
}
