package com.ralvalor.pams.bims.dao;

import com.ralvalor.pams.bims.bean.PersonTerminal;
import com.ralvalor.pams.bims.bean.TreePerson;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.entity.PersonExcel;
import com.ralvalor.pams.bims.entity.PersonJoin;
import com.ralvalor.pams.common.util.Page;

import java.util.List;

/**
 * 警员管理模块dao接口类
 * 
 */
public interface PersonDao {
    /**
     * 新增警员
     * @param person
     */
    String addPerson(Person person);
    
    /**
     * Mobiles are added and removed through this DAO as well as through MobileDao.
     */
    String addMobile(Mobile mobile);
    
    void deleteMobile(String id);
    
    void deleteNoPersonMobile();
    /**
     * 删除警员
     * 
     * @param person
     */
    void deletePerson(Person person);
    
    /**
     * 更新警员
     * @param person
     */
    void updatePerson(Person person);
    
    /**
     * 获取所有警员信息
     * @param isContainDeleted 是否包含已删除警员
     */
    List<Person> queryAllPersonList(boolean isContainDeleted);
    
    /**
     * 根据警员id获取对应的单个警员
     * @param id
     * @return
     */
    Person queryPersonById(String id);
    
    /**
     * 根据警号获取对应的警员
     * @param identifer
     * @return
     */
    Person getUserByIdentifer(String identifer);
    
    /**
     * 根据hql及查询条件查询警员
     * @param strSql
     * @param paramList
     * @return
     */
    List<Person> queryPersonListByHql(String strSql, String countSql, Object[] paramList, Page page);
    
    /**
     * 根据sql查询警员
     * @param strSql
     * @param paramList
     * @return
     */
    List<Person> queryPersonListBySql(String strSql, String countSql, Object[] paramList, Page page);

    /**
     * Same argument shape as queryPersonListBySql: data query, count query, positional parameters,
     * page. Rows map to PersonJoin.
     */
    List<PersonJoin> queryPersonJoinListBySql(String strSql, String countSql, Object[] paramList, Page page);
    
    /**
     * 根据hql查询警员
     * @param strHql
     * @param paramList
     * @return
     */
    Person queryPersonByHql(String strHql, String[] paramList);
    
    /**
     * Same argument shape as queryPersonListBySql, with rows mapped to PersonExcel.
     */
    List<PersonExcel> queryPersonExcelListBySql(String strSql, String countSql, Object[] paramList, Page page);
    
    /**
     * 根据sql查询警员
     * @param strSql
     * @return
     */
    List<Person> queryPersonListBySql(String strSql);
    
    /** 
    * @Title: thirdLogin 
    * @Description: 根据警号，密码查询人员
    */ 
    List<Person> thirdLogin(String loginname, String pwdp);
    
    /**
     * 根据sql查询警员
     * @param strSql
     * @param objects params
     * @return
     */
    List<Person> queryPersonListBySql(String strSql,Object[] objects);
    
    /**
     * Positional parameters, no paging. Rows map to TreePerson.
     */
    List<TreePerson> queryTreePersonBySql(String strSql,Object[] objects);
    
    /**
     * 根据警员ids获取警员list
     * 
     */
    List<Person> queryPersonListByIds(List<String> ids);
    
    /**
     * Returns person and terminal pairs for the given terminal type.
     */
    List<PersonTerminal> queryPersonImeiList(String termType);
    
    /**
     * 根据人员Ids查询人员姓名（新闻）
     * @param ids
     * @return
     */
    public List<Object[]> queryPersonName(String[] ids);
    
    /** 
    * @Title: listPersonIdByVestInDepIdAndPower 
    * @Description: 该部门下有功能权限的警员信息
    */ 
    List<String> listPersonIdByVestInDepIdAndPower(String depId, List<String> functionIdList);
    
    /** 
     * @Title: queryByIds 
     * @Description: 根据ids查询警员信息
     */ 
    List<Person> queryByIds(List<String> ids);
}
