/*
 * Spring service that passes person queries straight to the injected MdpPersonDao, adding no logic
 * of its own.
 */
package com.ralvalor.pams.syn.service.impl;

import com.ralvalor.pams.syn.bean.QueryParamPoliceAndMDP;
import com.ralvalor.pams.syn.dao.MdpPersonDao;
import com.ralvalor.pams.syn.entity.MDPPerson;
import com.ralvalor.pams.syn.service.MdpPersonService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MdpPersonServiceImpl implements MdpPersonService{

    @Autowired
    private MdpPersonDao mdpPersonDao;

    @Override
    public MDPPerson queryMdpPerson(QueryParamPoliceAndMDP doPerson) {
        // Returns the DAO result unchanged, including whatever the DAO yields when nothing
        // matches.
        return mdpPersonDao.queryMdpPerson(doPerson);
    }
}
