/*
 * Holds the one parameter, appId, sent as params of an applicationDetail request.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 查询应用详细信息（applicationDetail）的参数
 */
public class AppDetailQueryInParams {

    /**
     * 应用编号
     */
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
