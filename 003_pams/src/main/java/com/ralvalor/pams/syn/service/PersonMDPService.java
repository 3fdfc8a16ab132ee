/*
 * Declares the operations over development-platform users and police officers. These are paged and
 * single lookups over the combined view, create, update, logical delete and password changes for
 * platform users, and reads of role assignments. Most calls take all their inputs in one
 * QueryParamPoliceAndMDP, while the lookups by id or value take plain strings, and writes report
 * their outcome in a Result.
 */
package com.ralvalor.pams.syn.service;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.sso.bean.Result;
import com.ralvalor.pams.sso.bean.SynRst;
import com.ralvalor.pams.syn.bean.MDPPersonRoleBean;
import com.ralvalor.pams.syn.bean.QueryParamPoliceAndMDP;
import com.ralvalor.pams.syn.entity.MDPAndPolice;
import com.ralvalor.pams.syn.entity.MDPPerson;

import java.util.List;

/**
 * 开发平台用户与警员的查询和开发平台用户的维护
 */
public interface PersonMDPService {

    /**
     * 按参数中不为空的条件分页查询开发平台用户和警员
     */
    SynRst<MDPAndPolice> queryMDPAndPolice(QueryParamPoliceAndMDP param);

    /**
     * 按用户名（不分大小写）查询开发平台用户或警员
     */
    SynRst<MDPAndPolice> queryMDPAndPoliceByUserName(QueryParamPoliceAndMDP param);

    /**
     * 新增 param.person，角色取 param.roleIds
     */
    Result addMDPPerson(QueryParamPoliceAndMDP param);

    /**
     * 修改 param.person（按其id），param.roleIds 不为 null 时替换角色
     */
    Result updateMDPPerson(QueryParamPoliceAndMDP param);

    /**
     * 逻辑删除 param.personId
     */
    Result deleteMDPPerson(QueryParamPoliceAndMDP param);

    /**
     * 用户修改自己的密码：校验原密码 oldPassword 后改为 newPassword
     */
    Result updatePassword(QueryParamPoliceAndMDP param);

    /**
     * 管理员重置用户密码为 newPassword
     */
    Result updateMDPPasswordForAdmin(QueryParamPoliceAndMDP param);

    /**
     * 多个开发平台用户的角色
     */
    List<MDPPersonRoleBean> queryMDPPersonRole(String[] personIds);

    /**
     * 一个开发平台用户或警员的角色
     */
    List<MDPPersonRoleBean> queryMDPAndPoliceRole(String personId);

    /**
     * Looks up one view row by primary key, deleted rows included; a blank id gives null.
     */
    MDPAndPolice getMDPAndPoliceById(String personId);

    /**
     * 身份证号或用户名（不分大小写）等于 value 的开发平台用户或警员，不含已删除的
     */
    MDPAndPolice getMDPAndPoliceByIdentifierOrCodeIgnoreCase(String value);

    /**
     * 按审核状态、是否删除、管辖单位分页查询开发平台用户，总数记入 page
     */
    List<MDPPerson> queryMDP(QueryParamPoliceAndMDP param, Page page);
}
