/*
 * Reads roles through BaseDao within a class-wide transaction, using an HQL query for the default
 * roles and a primary-key fetch for single roles.
 */
package com.ralvalor.pams.upms.service.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.upms.entity.Role;
import com.ralvalor.pams.upms.service.SysRoleService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SysRoleServiceImpl implements SysRoleService {

    @Autowired
    private BaseDao baseDao;

    @Override
    @SuppressWarnings("unchecked")
    public List<Role> queryDefaultRoleList() {
        // The HQL names the entity property isDefault, not the column IS_DEFAULT, and matches the
        // text '1'.
        return (List<Role>) baseDao.getListByHQL("from Role where isDefault = '1'", null);
    }

    @Override
    public Role queryRoleById(String id) {
        return (Role) baseDao.getObjectById(Role.class, id);
    }
}
