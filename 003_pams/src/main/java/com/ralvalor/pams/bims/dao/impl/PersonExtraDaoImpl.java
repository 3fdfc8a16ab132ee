/*
 * Stores one extra-data record per person, keyed by person id. saveOrUpdatePersonExtra looks the
 * record up by that id. It inserts the given object when none exists, and otherwise copies only
 * the data field onto the loaded entity. Reads fetch one record by id, or many through a native IN
 * query.
 */
package com.ralvalor.pams.bims.dao.impl;

import com.ralvalor.pams.bims.dao.PersonExtraDao;
import com.ralvalor.pams.bims.entity.PersonExtra;
import com.ralvalor.pams.common.basedao.BaseDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * PersonExtra 人员扩展信息dao
 */
@Repository
public class PersonExtraDaoImpl implements PersonExtraDao {

    @Autowired
    private BaseDao baseDao;

    @Override
    public void saveOrUpdatePersonExtra(PersonExtra pe) {
        PersonExtra extra = baseDao.getObjectById(PersonExtra.class, pe.getPersonId());
        if (extra == null) {
            baseDao.create(pe);
        } else {
            // Only data is copied, so other fields of pe are ignored when a record already exists.
            extra.setData(pe.getData());
            baseDao.update(extra);
        }
    }

    @Override
    public PersonExtra getPersonExtraByPersonId(String personId) {
        return  baseDao.getObjectById(PersonExtra.class, personId);
    }

    @Override
    public List<PersonExtra> getPersonExtraByPersonIds(List<String> personIds) {
        List<String> nameKeys = new ArrayList<String>();
        nameKeys.add("personIds");
        // The whole id list is bound to the named parameter ":personIds" in a single query.
        List<PersonExtra> list = baseDao.getListBySQL("select * from T_PERSON_EXTRA where person_id in (:personIds)", new Object[]{personIds}, PersonExtra.class, nameKeys);
        return list;
    }
}
