package com.ralvalor.pams.bims.dao;

import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.MobileJoin;

import java.util.List;

/**
 * 手机管理模块dao接口类
 * 
 */
public interface MobileDao {
    
    /**
     * 根据hql获取手机数据
     * @return
     */
    public Mobile queryMobileByHql(String sql,String[] params);
    
    /**
     * 根据sql获取手机数据列表
     * @return List(Mobile)
     */
    public List<Mobile> queryMobileListBySql(String sql,String[] params);

    /**
     * 同步手机用，关联查询
     * @param sql
     * @param objects
     * @return
     */
    public List<MobileJoin> queryListBySql(String sql, Object[] objects);
    
    /**
     * 新增
     * @param mobile
     */
    void addMobile(Mobile mobile);
    
    /**
     * 批量删除
     * @param mobiles
     */
    void deleteBatch(List<Mobile> mobiles);
    
    /**
     * 根据警员id，获取其名下所有手机
     * @param personId
     * @return
     */
    List<Mobile> queryMobileByPersonId(String personId);
}
