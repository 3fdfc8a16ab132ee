/*
 * Resolves a person's grants by joining the person-role table to the role-power and
 * role-terminal-menu tables, one SQL query each. It turns the mapped rows into maps keyed by id,
 * inside the class-wide transaction.
 */
package com.ralvalor.pams.upms.service.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.upms.entity.GprsMenu;
import com.ralvalor.pams.upms.entity.SysPower;
import com.ralvalor.pams.upms.service.UserPowerService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UserPowerServiceImpl implements UserPowerService {

    @Autowired
    private BaseDao baseDao;

    @Override
    public Map<String, SysPower> queryPersonPowerList(String personId) {
        Map<String, SysPower> powers = new LinkedHashMap<>();
        // distinct drops a power granted by more than one role. Without ORDER BY, the row order,
        // and so the map's iteration order, is up to the database.
        for (Object power : baseDao.getListBySQL("select distinct p.* from T_UPMS_SYSPOWER p, T_UPMS_SYSROLE_POWER rp, "
                + "T_UPMS_PERSON_ROLE pr where p.ID = rp.SYSPOWER_ID and rp.SYSROLE_ID = pr.SYS_ROLE_ID "
                + "and pr.PERSON_ID = ?", new Object[]{personId}, SysPower.class)) {
            powers.put(((SysPower) power).getId(), (SysPower) power);
        }
        return powers;
    }

    @Override
    public Map<String, GprsMenu> queryPersonTerminalPowerList(String personId) {
        Map<String, GprsMenu> menus = new LinkedHashMap<>();
        // This has the same join shape as the power query, over the terminal-menu link table.
        for (Object menu : baseDao.getListBySQL("select distinct g.* from T_UPMS_GPRSMENU g, T_UPMS_SYSROLE_GPRSMENU rg, "
                + "T_UPMS_PERSON_ROLE pr where g.ID = rg.GPRSMENU_ID and rg.SYSROLE_ID = pr.SYS_ROLE_ID "
                + "and pr.PERSON_ID = ?", new Object[]{personId}, GprsMenu.class)) {
            menus.put(((GprsMenu) menu).getId(), (GprsMenu) menu);
        }
        return menus;
    }
}
