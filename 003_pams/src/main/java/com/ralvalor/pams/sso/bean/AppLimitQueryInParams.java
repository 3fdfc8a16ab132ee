/*
 * Holds the user id sent as params of a queryUserAppInfo request, wrapped by AppLimitQueryIn.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 查询人员应用权限的参数
 */
public class AppLimitQueryInParams {

    /**
     * 人员ID
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
