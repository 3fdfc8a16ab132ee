/*
 * Contract for reading and writing a person's entity certification records, one per card type, and
 * for finding a user info id already held by that person.
 */
package com.ralvalor.pams.scms.service;

import com.ralvalor.pams.scms.entity.PersonJITInfo;

/**
 * 吉大 CA 实体认证记录
 */
public interface PersonJITInfoService {

    /**
     * 人员某卡类型的认证记录
     */
    PersonJITInfo findByPersonId(String personId, String cardType);

    /**
     * 人员已有的吉大用户信息编号（任一卡类型的记录），没有时为 null
     */
    String getUserInfoIdByPersonId(String personId);

    void save(PersonJITInfo personJITInfo);

    void update(PersonJITInfo personJITInfo);
}
