/*
 * Persistence operations for CA user registration records. Records are looked up by primary key,
 * by bound card, or by person plus card type.
 */
package com.ralvalor.pams.scms.dao;

import com.ralvalor.pams.scms.entity.PersonKOALInfo;

/**
 * 格尔 CA 用户注册记录
 */
public interface PersonKOALInfoDao {

    void save(PersonKOALInfo personKOALInfo);

    void update(PersonKOALInfo personKOALInfo);

    void delete(PersonKOALInfo personKOALInfo);

    PersonKOALInfo findById(String id);

    /**
     * 绑定到该卡的记录
     */
    PersonKOALInfo findByDeviceId(String deviceId);

    /**
     * 人员某卡类型的记录
     */
    PersonKOALInfo findByPersonId(String personId, String cardType);
}
