/*
 * Spring repository implementing AppManagerDao; Spring injects its BaseDao through field
 * autowiring.
 */
package pams.function.mdp.app.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pams.function.mdp.app.dao.AppManagerDao;

@Repository
public class AppManagerDaoImpl implements AppManagerDao {
    @Autowired
    private BaseDao baseDao;
}
