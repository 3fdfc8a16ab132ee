/*
 * Implements field-setting storage on BaseDao. Single rows are read by id, and list queries are
 * HQL over the FieldConfig entity. Delete looks the row up first, so an unknown id does nothing
 * instead of reaching BaseDao.
 */
package com.ralvalor.pams.bims.dao.impl;

import com.ralvalor.pams.bims.dao.FieldConfigDao;
import com.ralvalor.pams.bims.entity.FieldConfig;
import com.ralvalor.pams.common.basedao.BaseDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class FieldConfigDaoImpl implements FieldConfigDao {

    @Autowired
    private BaseDao baseDao;

    @Override
    public void save(FieldConfig entity) {
        baseDao.create(entity);
    }

    @Override
    public void update(FieldConfig entity) {
        baseDao.update(entity);
    }

    @Override
    public void delete(String id) {
        // Loading first gives BaseDao.delete the entity it expects and makes an unknown id a
        // no-op.
        FieldConfig entity = getById(id);
        if (entity != null) {
            baseDao.delete(entity);
        }
    }

    @Override
    public FieldConfig getById(String id) {
        return baseDao.getObjectById(FieldConfig.class, id);
    }

    @Override
    public List<FieldConfig> queryList() {
        // The parameters are null because the query has no placeholders. Rows sort ascending by
        // seq.
        return (List<FieldConfig>) baseDao.getListByHQL("from FieldConfig order by seq", null);
    }

    @Override
    public List<FieldConfig> queryCunstomList() {
        // Binds type as the string "1". The built-in query below binds "0", matching the codes
        // given in the interface.
        return (List<FieldConfig>) baseDao.getListByHQL("from FieldConfig where type = ? order by seq",
                new Object[]{"1"});
    }

    @Override
    public List<FieldConfig> queryDefaultList() {
        return (List<FieldConfig>) baseDao.getListByHQL("from FieldConfig where type = ? order by seq",
                new Object[]{"0"});
    }

    @Override
    public List<FieldConfig> getByFieldOrName(String field, String name) {
        // A match on either name is enough, so a clash on the display name alone returns the row.
        // A caller checking an edit must ignore the row being edited. A null argument is compared
        // with = and so matches nothing in SQL.
        return (List<FieldConfig>) baseDao.getListByHQL("from FieldConfig where fieldName = ? or name = ?",
                new Object[]{field, name});
    }
}
