/*
 * Builds an HQL query for one MDPPerson from whichever query fields are non-blank, binds their
 * values positionally, and hands both to the shared BaseDao.
 */
package com.ralvalor.pams.syn.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.syn.bean.QueryParamPoliceAndMDP;
import com.ralvalor.pams.syn.dao.MdpPersonDao;
import com.ralvalor.pams.syn.entity.MDPPerson;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class MdpPersonDaoImpl implements MdpPersonDao{

    @Autowired
    private BaseDao baseDao;

    @Override
    public MDPPerson queryMdpPerson(QueryParamPoliceAndMDP queryParam) {
        StringBuilder hql = new StringBuilder();
        // Values bind to ? placeholders by position, so each add must follow its append in the
        // same order.
        List<String> param = new ArrayList<>();
        // The always-true 1=1 lets every optional filter begin with and, so any subset of filters,
        // including none, still forms valid HQL.
        hql.append("from MDPPerson where 1=1");
        if(StringUtils.isNotBlank(queryParam.getPersonId())){
            hql.append(" and id = ? ");
            param.add(queryParam.getPersonId());
        }
        if(StringUtils.isNotBlank(queryParam.getIfDelete())){
            hql.append(" and ifDelete = ? ");
            param.add(queryParam.getIfDelete());
        }
        // the identifier may match either the identifier or the code column
        if(StringUtils.isNotBlank(queryParam.getIdentifier())){
            hql.append(" and (identifier = ? or code = ?) ");
            param.add(queryParam.getIdentifier());
            // Added twice because the clause holds two placeholders; identifier x contributes [x,
            // x].
            param.add(queryParam.getIdentifier());
        }
        if(StringUtils.isNotBlank(queryParam.getNewPassword())){
            hql.append(" and password = ? ");
            param.add(queryParam.getNewPassword());
        }
        // Example: only personId 7 and identifier x give "where 1=1 and id = ? and (identifier = ?
        // or code = ?)" with [7, x, x].
        return (MDPPerson)baseDao.getObjectByHQLAsCache(hql.toString(),param.toArray());
    }
}
