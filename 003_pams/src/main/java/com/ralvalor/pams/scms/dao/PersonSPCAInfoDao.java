/*
 * Reads, adds and updates one person's simple-CA authentication record, keyed by person id.
 */
package com.ralvalor.pams.scms.dao;

import com.ralvalor.pams.scms.entity.PersonSPCAInfo;

/**
 * 简易 CA 实体认证记录（每人一条）
 */
public interface PersonSPCAInfoDao {

    PersonSPCAInfo findByPersonId(String personId);

    void addPersonSPCAInfo(PersonSPCAInfo personSPCAInfo);

    void updatePersonSPCAInfo(PersonSPCAInfo personSPCAInfo);
}
