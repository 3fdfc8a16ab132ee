/*
 * Lists T_ZZ_STRATEGY_TERMINAL rows with optional filters, newest update first, through the shared
 * BaseDao. Filters collect in one where fragment appended to both the count and the select, so one
 * parameter array serves each.
 */
package com.ralvalor.pams.strategy.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyTerminalBean;
import com.ralvalor.pams.strategy.dao.StrategyTerminalDao;
import com.ralvalor.pams.strategy.entity.StrategyTerminal;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class StrategyTerminalDaoImpl implements StrategyTerminalDao {
    @Autowired
    private BaseDao baseDao;

    @Override
    public List<StrategyTerminal> queryList(StrategyTerminalBean strategyTerminalBean, Page page) {
        String selectSql="select * from T_ZZ_STRATEGY_TERMINAL a  where 1=1 ";
        String countSql="select count(a.ID) from T_ZZ_STRATEGY_TERMINAL a  where 1=1  ";
        StringBuffer whereSql=new StringBuffer();
        ArrayList<String> paramList=new ArrayList<>();
        // The terminal value filter is a substring match; type and state below must be equal.
        if (StringUtils.hasText(strategyTerminalBean.getTerminalValue())){
            whereSql.append(" and a.TERMINAL_VALUE like ? ");
            paramList.add("%"+strategyTerminalBean.getTerminalValue()+"%");
        }

        if (StringUtils.hasText(strategyTerminalBean.getType())) {
            whereSql.append(" and a.TYPE = ? ");
            paramList.add(strategyTerminalBean.getType());
        }

        if (StringUtils.hasText(strategyTerminalBean.getState())) {
            whereSql.append(" and a.STATE = ? ");
            paramList.add(strategyTerminalBean.getState());
        }

        // IMEI, IMSI and card id are alternatives: any that are set are joined with or inside one
        // parenthesised group, each pairing a terminal type with a value.
        if (StringUtils.hasText(strategyTerminalBean.getImei())||StringUtils.hasText(strategyTerminalBean.getImsi())||StringUtils.hasText(strategyTerminalBean.getCardId())){
            whereSql.append(" and ( ");
            String or="";
            if (StringUtils.hasText(strategyTerminalBean.getImei())){
                // Two parameters per branch, in placeholder order: the type name, then the value
                // as given, with no % added, so like matches the text exactly unless the caller
                // includes wildcards.
                whereSql.append(or).append("  (a.TERMINAL_TYPE = ? AND a.TERMINAL_VALUE like ? ) ");
                paramList.add("IMEI");
                paramList.add(strategyTerminalBean.getImei());
                or="or";
            }

            if (StringUtils.hasText(strategyTerminalBean.getImsi())){
                whereSql.append(or).append("  ( a.TERMINAL_TYPE = ? AND a.TERMINAL_VALUE like ? ) ");
                paramList.add("IMSI");
                paramList.add(strategyTerminalBean.getImsi());
                or="or";
            }

            // Last branch, so it does not set the joiner. With IMEI 123 and card id 9 the group
            // reads ( (TERMINAL_TYPE = ? AND TERMINAL_VALUE like ?) or (TERMINAL_TYPE = ? AND
            // TERMINAL_VALUE like ?) ) with parameters IMEI, 123, CARD_ID, 9.
            if (StringUtils.hasText(strategyTerminalBean.getCardId())){
                whereSql.append(or).append("  (a.TERMINAL_TYPE = ? AND a.TERMINAL_VALUE like ? ) ");
                paramList.add("CARD_ID");
                paramList.add(strategyTerminalBean.getCardId());
            }
            whereSql.append("  ) ");
        }

        // Ordering goes on the select only; the count takes the bare filter.
        List<StrategyTerminal> list = baseDao.getListBySQL(countSql+whereSql, selectSql+whereSql+" order by a.LAST_UPDATE_TIME desc", paramList.toArray(), page, StrategyTerminal.class);
        return list;

    }
}
