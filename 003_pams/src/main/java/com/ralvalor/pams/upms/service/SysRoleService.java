/*
 * Reads roles: the default set for new persons, and a single role by id.
 */
package com.ralvalor.pams.upms.service;

import com.ralvalor.pams.upms.entity.Role;

import java.util.List;

/**
 * 角色
 */
public interface SysRoleService {

    /**
     * 新增人员时默认授予的角色
     */
    List<Role> queryDefaultRoleList();

    Role queryRoleById(String id);
}
