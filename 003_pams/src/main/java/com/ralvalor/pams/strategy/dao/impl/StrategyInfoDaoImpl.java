/*
 * Lists T_ZZ_STRATEGY_INFO rows for a main strategy, highest id first, and deletes them by that
 * main id, both through the shared BaseDao. queryList grows a select and a count in step with one
 * parameter list, so the page total and the page rows use the same filter.
 */
package com.ralvalor.pams.strategy.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyInfoBean;
import com.ralvalor.pams.strategy.dao.StrategyInfoDao;
import com.ralvalor.pams.strategy.entity.StrategyInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class StrategyInfoDaoImpl implements StrategyInfoDao {

    @Autowired
    private BaseDao baseDao;

    @Override
    public List<StrategyInfo> queryList(StrategyInfoBean strategyInfoBean, Page page) {
        StringBuffer selectSql=new StringBuffer("select * from T_ZZ_STRATEGY_INFO a  where 1=1 ");
        StringBuilder countSql=new StringBuilder("select count(a.ID) from T_ZZ_STRATEGY_INFO a  where 1=1  ");
        ArrayList<String> paramList=new ArrayList<>();

        // hasText rejects null, empty and whitespace-only ids; with no id the where stays 1=1 and
        // every detail row is listed.
        if (StringUtils.hasText(strategyInfoBean.getStrategyMainId())){
            selectSql.append(" and a.STRATEGY_MAIN_ID = ? ");
            countSql.append(" and a.STRATEGY_MAIN_ID = ? ");
            paramList.add(strategyInfoBean.getStrategyMainId());
        }

        // Ordering is added to the select only, after every filter, since the count needs none.
        selectSql.append(" order by a.ID desc");
        List<StrategyInfo> list = baseDao.getListBySQL(countSql.toString(), selectSql.toString(),  paramList.toArray(), page, StrategyInfo.class);
        return list;
    }

    @Override
    public void deleteBatch(String strategyMainId) {
        // Removes every detail row of the given main id in one statement; an id with no rows
        // deletes nothing.
        String sql=" delete from T_ZZ_STRATEGY_INFO where STRATEGY_MAIN_ID = ?";
        baseDao.updateBySql(sql,new String[]{strategyMainId});
    }
}
