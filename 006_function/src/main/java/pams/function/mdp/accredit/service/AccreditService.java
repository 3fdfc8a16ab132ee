/*
 * Declares the accreditation operations: loading the application tree, reading the permanent and
 * temporary usage scopes of an application as Person lists, saving a scope, paging the application
 * list with filters, and reading a person's non-editable and granted permissions as strings. Every
 * method declares Exception, so callers must handle failures.
 */
package pams.function.mdp.accredit.service;

import com.ralvalor.pams.bims.entity.Person;

import java.util.List;

import pams.function.mdp.accredit.bean.AppUseAreaAccredit;

public interface AccreditService {
    /**
     * 初始化应用树
     * */
    public String getAppTreeChildJson() throws Exception;
    /**
     * 获取应用使用范围
     * */
    public List<Person> getUseApp(String appId) throws Exception;

    /**
     * @Description 获取临时应用使用范围
     */
    List<Person> getUseAppTmp(String appId) throws Exception;
    /**
     * 保存应用使用范围
     * */
    public String addUseApp(AppUseAreaAccredit accredit) throws Exception;
    /**
     * 查询应用列表
     * */
    public String queryAppList(String type, String rows, String page,String code,String name,String id) throws Exception;

    /**
     * @Description 查询无授权权限
     */
    String getPersonUnEditLimits(String personId) throws Exception;

    /**
     * @Description 查询已授权权限
     */
    String getPersonLimits(String personId) throws Exception;
}
