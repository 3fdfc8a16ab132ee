/*
 * Mobile phone persistence over BaseDao: HQL and native SQL lookups, single inserts, a batch
 * delete by id, and lookup of all phones belonging to one person.
 */
package com.ralvalor.pams.bims.dao.impl;

import com.ralvalor.pams.bims.dao.MobileDao;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.MobileJoin;
import com.ralvalor.pams.common.basedao.BaseDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Repository
public class MobileDaoImpl implements MobileDao {

    @Autowired
    private BaseDao baseDao;
    
    @Override
    public Mobile queryMobileByHql(String sql, String[] params) {
        return (Mobile) baseDao.getObjectByHQL(sql, params);
    }

    @Override
    public List<Mobile> queryMobileListBySql(String sql, String[] params) {
        return (List<Mobile>) baseDao.getListBySQL(sql, params, Mobile.class);
    }

    @Override
    public List<MobileJoin> queryListBySql(String sql, Object[] params) {
        return (List<MobileJoin>) baseDao.getListBySQL(sql, params, MobileJoin.class);
    }
    
	/**
	 * Marked transactional so the insert runs inside a Spring transaction, joining the caller's
	 * transaction if one is already active.
	 */
	@Override
	@Transactional
	public void addMobile(Mobile mobile) {
		baseDao.create(mobile);

	}

	@Override
	public void deleteBatch(List<Mobile> mobiles) {
		// A null or empty list does nothing, which also avoids sending an in () clause with no
		// values.
		if(!CollectionUtils.isEmpty(mobiles)) {
			List<String> ids = new ArrayList<String>();
			for (Mobile mobile : mobiles) {
				ids.add(mobile.getId());
			}
			List<Object> params = new ArrayList<Object>();
			List<String> nameKeys = new ArrayList<String>();
			// The whole id list is one value bound to the named parameter ids, so params and
			// nameKeys must stay the same length and order.
			params.add(ids);
			nameKeys.add("ids");
			String sql = "delete from T_BIMS_MOBILE t where t.id in(:ids)";
			baseDao.updateBySql(sql, params.toArray(), nameKeys);
		}
	}

	@Override
	public List<Mobile> queryMobileByPersonId(String personId) {
		String hql = "from Mobile where person.id = ?";
		return (List<Mobile>) baseDao.getListByHQL(hql, new Object[] {personId});
	}
    

}
