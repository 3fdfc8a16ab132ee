/*
 * Declares the operations for synchronizing the address book's people and departments, and for
 * related upkeep: a summary check, person timestamps, rules, a department with its parents,
 * portrait images and phone numbers. Sync, check and timestamp calls take a SynQueryParamBean and
 * report through SynRst, while the phone change reports through Result. Most methods declare
 * throws Exception, but the first-login timestamp update and the phone update declare no checked
 * exception, so callers handle their failures differently.
 */
package pams.function.jingxin.addressbook.service;

import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.sso.bean.Result;
import com.ralvalor.pams.sso.bean.SynRst;

import java.util.List;

import pams.function.jingxin.addressbook.bean.SynQueryParamBean;
import pams.function.jingxin.addressbook.bean.UpdatePersonalMobileParam;
import pams.function.jingxin.addressbook.entity.PersonImage;
import pams.function.jingxin.addressbook.entity.Rule;

/**
 * 通讯录同步：人员、单位的同步与检测，头像、手机号、规则
 */
public interface AddressBookSynchronizeService {

    /**
     * 同步人员（type "0"）或单位（type "1"）
     */
    SynRst basicInfoSyn(SynQueryParamBean synQueryParamBean, String type) throws Exception;

    /**
     * 通讯录检测：人员数、单位数、最大更新时间戳
     */
    SynRst getAddressBookCheck(SynQueryParamBean param) throws Exception;

    /**
     * 更新人员的时间戳
     */
    SynRst updatePersonTime(SynQueryParamBean param) throws Exception;

    /**
     * Looks up a single rule by its id.
     */
    Rule getRule(String id) throws Exception;

    /**
     * id 为空时新增，否则修改
     */
    void addAndUpdateRule(Rule rule) throws Exception;

    List<Rule> queryRuleListBySql() throws Exception;

    /**
     * Returns the rules whose code matches the argument, as a list that may hold several entries.
     */
    List<Rule> queryRuleListByCode(String code) throws Exception;

    /**
     * 单位及其上级单位
     */
    List<Department> getHLDep(String depId) throws Exception;

    /**
     * 保存或更新人员头像
     */
    void saveOrUpdatePersonImage(PersonImage personImage) throws Exception;

    /**
     * 首次登录时更新人员时间戳，返回1为已更新，0为没有该人员
     */
    int updatePersonLastTimeForFirstLogin(String personId);

    /**
     * 修改人员的手机号
     */
    Result updatePersonOfficePhone(UpdatePersonalMobileParam param);
}
