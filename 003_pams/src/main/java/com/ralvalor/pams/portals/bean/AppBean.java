package com.ralvalor.pams.portals.bean;

/**
 * 门户统计查询应用列表的条件：与移动应用管理的应用信息相同
 */
public class AppBean extends pams.function.mdp.app.bean.AppBean {
}
