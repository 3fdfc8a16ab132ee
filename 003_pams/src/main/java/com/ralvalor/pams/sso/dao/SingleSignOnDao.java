package com.ralvalor.pams.sso.dao;

import com.ralvalor.pams.sso.entity.UserBill;

/**
 * 单点登录票据的存取
 */
public interface SingleSignOnDao {

    /**
     * 保存发放的票据
     *
     * @param userBill 票据
     */
    void save(UserBill userBill);

    /**
     * 按签名查找票据
     *
     * @param sign 票据签名
     * @return 票据，不是本平台发放的签名时为null
     */
    UserBill getBySign(String sign);

    /**
     * 删除在给定时间之前失效的票据
     *
     * @param time 时间（毫秒）
     * @return 删除的票据数
     */
    int deleteOutdated(long time);
}
