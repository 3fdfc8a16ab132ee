/*
 * Reads and upserts a person's extra information keyed by person id, for one person or a list of
 * ids.
 */
package com.ralvalor.pams.bims.dao;

import com.ralvalor.pams.bims.entity.PersonExtra;

import java.util.List;

/**
 * PersonExtra 人员扩展信息dao
 */
public interface PersonExtraDao {

    /**
     * 保存人员的扩展信息，已有则更新
     */
    void saveOrUpdatePersonExtra(PersonExtra pe);

    PersonExtra getPersonExtraByPersonId(String personId);

    List<PersonExtra> getPersonExtraByPersonIds(List<String> personIds);
}
