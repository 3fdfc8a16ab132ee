/*
 * Spring repository bean implementing the AccreditDao contract; it holds an injected BaseDao and a
 * logger but adds no operations of its own.
 */
package pams.function.mdp.accredit.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pams.function.mdp.accredit.dao.AccreditDao;

@Repository
public class AccreditDaoImpl implements AccreditDao {
    @Autowired
    private BaseDao baseDao;

    private static final Logger log = LoggerFactory.getLogger(AccreditDaoImpl.class);
}
