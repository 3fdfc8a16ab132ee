/*
 * Both lookups return maps keyed by id, so a grant reached through several roles appears once.
 */
package com.ralvalor.pams.upms.service;

import com.ralvalor.pams.upms.entity.GprsMenu;
import com.ralvalor.pams.upms.entity.SysPower;

import java.util.Map;

/**
 * 人员的权限：经人员的角色授予的系统菜单与终端菜单，以ID为键
 */
public interface UserPowerService {

    Map<String, SysPower> queryPersonPowerList(String personId);

    Map<String, GprsMenu> queryPersonTerminalPowerList(String personId);
}
