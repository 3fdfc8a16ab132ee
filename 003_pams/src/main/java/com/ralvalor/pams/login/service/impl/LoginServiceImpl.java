/*
 * Implements the login checks against system configuration and person data. judgeIslock compares a
 * person's failed-login count with a configured limit, and judgeIslock2 reads the stored lock
 * flag. thirdLogin looks a person up by key and MD5-encoded password and copies the first match
 * into a SynPerson for synchronisation.
 */
package com.ralvalor.pams.login.service.impl;

import com.ralvalor.pams.bims.dao.PersonDao;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.util.Md5PwdEncoder;
import com.ralvalor.pams.common.util.PinYin4j;
import com.ralvalor.pams.exception.CommonException;
import com.ralvalor.pams.login.service.LoginService;
import com.ralvalor.pams.sso.bean.SynPerson;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 功能描述：登陆有关服务接口的实现类
 *
 */
@Service
public class LoginServiceImpl implements LoginService{

    private static final Logger log = LoggerFactory.getLogger(LoginServiceImpl.class);

    @Autowired
    private SystemConfigPbService systemConfigPbService;

    @Autowired
    private PersonDao personDao;

    /**
     * The limit comes from the "maxLoginErrorTimes" setting, and a non-numeric value makes
     * parseInt throw. With a limit of 5, a person with 5 failed logins is locked and one with 4 is
     * not.
     */
    @Override
    public boolean judgeIslock(Person person) throws Exception {
        int maxValue = Integer.parseInt(systemConfigPbService.getValueByCode("maxLoginErrorTimes"));
        return person.getLoginErrorTimes() >= maxValue;
    }

    /**
     * Only the flag "0" means unlocked, so null or any other value counts as locked.
     */
    @Override
    public boolean judgeIslock2(Person person) {
        String lockState = person.getLockState();
        if("0".equals(lockState)){
            return false;
        }else{
            return true;
        }
    }

    /**
     * The password is encoded with Md5PwdEncoder before the query, so the stored value must be
     * encoded the same way.
     */
    @Override
    public SynPerson thirdLogin(String key, String password) {
            String encodePassword = Md5PwdEncoder.getInstance().encodePassword(password);
            List<Person> personList = personDao.thirdLogin(key, encodePassword);

            if (CollectionUtils.isEmpty(personList)) {
                throw new CommonException(1, "用户名或密码错误");
            } else {
                // When several people match, only the first returned is used.
                Person person = personList.get(0);
                SynPerson synPerson = new SynPerson();
                synPerson.setId(person.getId());
                synPerson.setName(person.getName());
                synPerson.setMobile(person.getMobiledList());
                synPerson.setComm_type(person.getCommType());
                synPerson.setSmobile(person.getsMobile());
                synPerson.setCode(person.getCode());
                synPerson.setIdentifier(person.getIdentifier());
                // Expects the person's department to be loaded, because its code is read directly.
                synPerson.setDep_code(person.getDepartment().getCode());
                synPerson.setDep_id(person.getDepId());
                synPerson.setGrade(person.getGrade());
                synPerson.setPosition(person.getPosition());
                synPerson.setSeq(Long.toString(person.getOrderField()));
                synPerson.setNote(person.getNote());
                synPerson.setN_last_update_time(Long.toString(person.getTimestamp()));
                synPerson.setDelete_flag(person.getFlag());
                synPerson.setSex(person.getSex());
                synPerson.setPolice(person.getPolice());
                synPerson.setOffice_phone(person.getOfficePhone());


                // Prefers the stored brief spelling and builds one from the name with PinYin4j
                // only when it is blank. Errors are logged and do not fail the login, so the value
                // may end up null or blank.
                String nbs = null;
                try{
                    nbs = person.getNameBriefSpell();//获取已有的简拼
                    if(StringUtils.isBlank(nbs)){  //如果已有简拼为空，就自助获取
                        nbs = PinYin4j.getNameSimplicityWithPolyphone(person.getName());
                    }
                }catch(Exception e) {
                    log.error("获取用户全拼失败：{}", e.getMessage(), e);
                }

                synPerson.setName_brief_spell(nbs);
                synPerson.setPersonType(person.getPersonType());
                synPerson.setJxFlag(person.getJxFlag());
                synPerson.setDisplay_flag(person.getDisplayState());
                return synPerson;
            }
    }

}
