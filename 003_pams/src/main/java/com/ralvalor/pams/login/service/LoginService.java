/*
 * Declares the login checks: lock status by error count or by lock flag, and third-party login by
 * key and password.
 */
package com.ralvalor.pams.login.service;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.sso.bean.SynPerson;

/**
 * 功能描述：登陆有关服务接口
 *
 */
public interface LoginService {
    boolean judgeIslock(Person person) throws Exception;

    boolean judgeIslock2(Person person);

    SynPerson thirdLogin(String key , String password);
}
