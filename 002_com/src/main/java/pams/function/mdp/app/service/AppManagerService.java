package pams.function.mdp.app.service;

import pams.function.mdp.app.bean.AppBean;

/**
 * 移动平台的应用
 */
public interface AppManagerService {

    /**
     * 应用详情
     */
    AppBean getAppManager(String appId) throws Exception;
}
