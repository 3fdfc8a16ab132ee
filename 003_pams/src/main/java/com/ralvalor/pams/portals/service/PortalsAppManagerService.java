/*
 * Declares the app-list query, which returns the backend's response text for an AppBean filter and
 * paging.
 */
package com.ralvalor.pams.portals.service;

import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.portals.bean.AppBean;

public interface PortalsAppManagerService {
    /**
     * 查询APP信息列表
     * @param appBean
     * @param page
     * @return
     */
    String queryList(AppBean appBean,PageParam page) throws Exception;
}
