/*
 * Reads and writes entity certification records through BaseDao with HQL. Only save and update are
 * marked transactional.
 */
package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.scms.entity.PersonJITInfo;
import com.ralvalor.pams.scms.service.PersonJITInfoService;
import com.ralvalor.pams.scms.util.Strings;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PersonJITInfoServiceImpl implements PersonJITInfoService {

    @Autowired
    private BaseDao baseDao;

    @Override
    public PersonJITInfo findByPersonId(String personId, String cardType) {
        // Both conditions are bound parameters. A null argument compared with = matches no row, so
        // null input finds nothing.
        return baseDao.getObjectByHQL("from PersonJITInfo where personId = ? and cardType = ?",
                new Object[]{personId, cardType});
    }

    @Override
    public String getUserInfoIdByPersonId(String personId) {
        // Records are scanned oldest first, so the earliest record with a non-empty user info id
        // decides the result. Records with null or empty ids are skipped, and a person with none
        // gets null.
        List<?> list = baseDao.getListByHQL("from PersonJITInfo where personId = ? order by createDate",
                new Object[]{personId});
        for (Object o : list) {
            String userInfoId = ((PersonJITInfo) o).getUserInfoId();
            if (Strings.isNotEmpty(userInfoId)) {
                return userInfoId;
            }
        }
        return null;
    }

    @Override
    @Transactional
    public void save(PersonJITInfo personJITInfo) {
        baseDao.create(personJITInfo);
    }

    @Override
    @Transactional
    public void update(PersonJITInfo personJITInfo) {
        baseDao.update(personJITInfo);
    }
}
