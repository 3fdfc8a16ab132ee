/*
 * Stores and looks up sign-on bills through the shared BaseDao: one insert, an HQL query by
 * signature, and native SQL to purge rows whose expiry has passed.
 */
package com.ralvalor.pams.sso.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.sso.dao.SingleSignOnDao;
import com.ralvalor.pams.sso.entity.UserBill;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SingleSignOnDaoImpl implements SingleSignOnDao {

    @Autowired
    private BaseDao baseDao;

    @Override
    public void save(UserBill userBill) {
        baseDao.create(userBill);
    }

    @Override
    public UserBill getBySign(String sign) {
        List list = baseDao.getListByHQL("from UserBill t where t.sign = ?", new Object[] {sign});
        // An empty result gives null; if several rows share a signature, only the first one
        // returned is used.
        return list.isEmpty() ? null : (UserBill) list.get(0);
    }

    @Override
    public int deleteOutdated(long time) {
        // Removes every row whose EFFECTIVEDATE is below the given millisecond time; the entity
        // maps that column as text and the bound value is a long.
        Object count = baseDao.updateBySql("delete from T_SSO_USER_BILL where EFFECTIVEDATE < ?",
                new Object[] {time});
        // Cast through Number so any numeric row-count type returned converts to int.
        return ((Number) count).intValue();
    }
}
