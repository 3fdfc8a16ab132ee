/*
 * Lists T_ZZ_STRATEGY_MAIN rows matching optional name, type, state and strategy pattern filters,
 * newest update first, through the shared BaseDao. Every clause goes into the select and the count
 * alike, in the same order, so the one parameter list fits both statements.
 */
package com.ralvalor.pams.strategy.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyMainBean;
import com.ralvalor.pams.strategy.dao.StrategyMainDao;
import com.ralvalor.pams.strategy.entity.StrategyMain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 策略主表Dao实现类
 */
@Repository
public class StrategyMainDaoImpl implements StrategyMainDao {
    @Autowired
    private BaseDao baseDao;

    @Override
    public List<StrategyMain> queryList(StrategyMainBean strategyMainBean, Page page) {
        StringBuffer selectSql=new StringBuffer("select * from T_ZZ_STRATEGY_MAIN a  where 1=1 ");
        StringBuilder countSql=new StringBuilder("select count(a.ID) from T_ZZ_STRATEGY_MAIN a  where 1=1  ");
        ArrayList<String> paramList=new ArrayList<>();

        // Name is a substring match; type and state below must match exactly.
        if (StringUtils.hasText(strategyMainBean.getName())){
            selectSql.append(" and a.NAME like ? ");
            countSql.append(" and a.NAME like ? ");
            paramList.add("%"+strategyMainBean.getName()+"%");
        }

        if (StringUtils.hasText(strategyMainBean.getType())) {
            selectSql.append(" and a.TYPE = ? ");
            countSql.append(" and a.TYPE = ? ");
            paramList.add(strategyMainBean.getType());
        }

        if (StringUtils.hasText(strategyMainBean.getState())) {
            selectSql.append(" and a.STATE = ? ");
            countSql.append(" and a.STATE = ? ");
            paramList.add(strategyMainBean.getState());
        }

        // The strategy group applies only when the release list has entries; the intercept list is
        // read only inside it, so intercept patterns alone filter nothing.
        if (!CollectionUtils.isEmpty(strategyMainBean.getReleaseStrategyList())){
            selectSql.append(" and ( ");
            countSql.append(" and ( ");
            // The joiner starts empty so the first pattern has no leading or; each later pattern
            // is prefixed with or.
            String or="";

            for (String type:strategyMainBean.getReleaseStrategyList()){
                selectSql.append(or).append(" a.STRATEGY like ? ");
                countSql.append(or).append(" a.STRATEGY like ? ");
                paramList.add("%"+type+"%");
                or="or";
            }

            // Reset so the first intercept pattern inside the subquery also starts without or.
            or="";

            if (!CollectionUtils.isEmpty(strategyMainBean.getInterceptStrategyList())){
                // With release [A, B] and intercept [C], the clause becomes and ( a.STRATEGY like
                // ? or a.STRATEGY like ? or id not in (select id from T_ZZ_STRATEGY_MAIN where (
                // a.STRATEGY like ? ) ) ) with parameters %A%, %B%, %C%.
                selectSql.append(" or  id not in (select id from T_ZZ_STRATEGY_MAIN where ( ");
                countSql.append(" or  id  not in (select id from T_ZZ_STRATEGY_MAIN where ( ");
                for (String type:strategyMainBean.getInterceptStrategyList()){
                    selectSql.append(or).append(" a.STRATEGY like ? ");
                    countSql.append(or).append(" a.STRATEGY like ? ");
                    paramList.add("%"+type+"%");
                    or="or";
                }
                selectSql.append(" ) )");
                countSql.append(" ) )");
            }

            // Closes the group opened before the release patterns.
            selectSql.append(" ) ");
            countSql.append(" ) ");
        }


        selectSql.append(" order by a.LAST_UPDATE_TIME desc");
        List<StrategyMain> list = baseDao.getListBySQL(countSql.toString(), selectSql.toString(),  paramList.toArray(), page, StrategyMain.class);
        return list;
    }


}
