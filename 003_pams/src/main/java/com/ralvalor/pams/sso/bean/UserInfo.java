/*
 * Builds the user information placed in a sign-on bill from a Person, filling the fields of the
 * checkbill UserInfo structure that it extends.
 */
package com.ralvalor.pams.sso.bean;

import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * 票据中的用户信息，由人员生成；与票据验证（checkbill）读取的用户信息为同一结构
 */
public class UserInfo extends com.ralvalor.pams.sso.checkbill.bean.UserInfo {

    public UserInfo() {
    }

    /**
     * @param person 登录人员
     * @param effectivedate 票据失效时间（毫秒）
     */
    public UserInfo(Person person, String effectivedate) {
        setId(person.getId());
        setCode(person.getCode());
        setName(person.getName());
        setSex(person.getSex());
        // Without a department the department code stays unset, while depid is still copied from
        // the person's own field.
        if (person.getDepartment() != null) {
            setDepcode(person.getDepartment().getCode());
        }
        setDepid(person.getDepId());
        setIdentifier(person.getIdentifier());
        // Collects each Mobile record's number in list order; a null list gives an empty array,
        // never a null one.
        List<String> mobiles = new ArrayList<String>();
        if (person.getMobiledList() != null) {
            for (Mobile mobile : person.getMobiledList()) {
                mobiles.add(mobile.getMobile());
            }
        }
        setMobile(mobiles.toArray(new String[0]));
        setPolice(person.getPolice());
        setPosition(person.getPosition());
        // The expiry is passed through unchanged, as the caller formatted it.
        setEffectivedate(effectivedate);
    }
}
