/*
 * Lists T_ZZ_STRATEGY_LOG rows with optional filters, newest update first, and empties the table.
 * queryList keeps the shared heads of the select and the count apart and collects every filter
 * into one where fragment, which is appended to both, so the single parameter array lines up with
 * the placeholders of each.
 */
package com.ralvalor.pams.strategy.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyLogBean;
import com.ralvalor.pams.strategy.dao.StrategyLogDao;
import com.ralvalor.pams.strategy.entity.StrategyLog;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * 环境监测Dao实现类
 */
@Repository
public class StrategyLogDaoImpl implements StrategyLogDao {
    @Autowired
    private BaseDao baseDao;

    @Override
    public List<StrategyLog> queryList(StrategyLogBean strategyLogBean, Page page) {
        String selectSql="select * from T_ZZ_STRATEGY_LOG a  where 1=1 ";
        String countSql="select count(a.ID) from T_ZZ_STRATEGY_LOG a  where 1=1  ";
        StringBuffer whereSql=new StringBuffer();
        // Each filter that is set adds exactly one placeholder and one parameter, in the same
        // order, keeping the two in step.
        ArrayList<String> paramList=new ArrayList<>();

        // Each text filter other than card type is a substring match: the value is wrapped in % on
        // both sides, so an IMEI of 123 binds %123% and matches any IMEI containing it.
        if (StringUtils.hasText(strategyLogBean.getImei())){
            whereSql.append(" and a.IMEI like ? ");
            paramList.add("%"+strategyLogBean.getImei()+"%");
        }
        if (StringUtils.hasText(strategyLogBean.getImsi())){
            whereSql.append(" and a.IMSI like ? ");
            paramList.add("%"+strategyLogBean.getImsi()+"%");
        }
        if (StringUtils.hasText(strategyLogBean.getCardId())){
            whereSql.append(" and a.CARD_ID like ? ");
            paramList.add("%"+strategyLogBean.getCardId()+"%");
        }

        // Card type is compared for equality, so the value must match the stored type exactly.
        if (StringUtils.hasText(strategyLogBean.getCardType())) {
            whereSql.append(" and a.CARD_TYPE = ? ");
            paramList.add(strategyLogBean.getCardType());
        }
        if (StringUtils.hasText(strategyLogBean.getOsVersion())){
            whereSql.append(" and a.OS_VERSION like ? ");
            paramList.add("%"+strategyLogBean.getOsVersion()+"%");
        }
        if (StringUtils.hasText(strategyLogBean.getDeviceType())){
            whereSql.append(" and a.DEVICE_TYPE like ? ");
            paramList.add("%"+strategyLogBean.getDeviceType()+"%");
        }
        if (StringUtils.hasText(strategyLogBean.getTerminalType())){
            whereSql.append(" and a.TERMINAL_TYPE like ? ");
            paramList.add("%"+strategyLogBean.getTerminalType()+"%");
        }
        // The ordering goes on the select only; a count with an order by is not a valid query.
        List<StrategyLog> list = baseDao.getListBySQL(countSql+whereSql, selectSql+whereSql+" order by a.LAST_UPDATE_TIME desc ", paramList.toArray(), page, StrategyLog.class);
        return list;
    }

    @Override
    public void clearList() {
        // With no where clause this removes every log row; the empty array supplies no parameters.
        String sql="delete from T_ZZ_STRATEGY_LOG" ;
        baseDao.updateBySql(sql, new String[]{});
    }


}
