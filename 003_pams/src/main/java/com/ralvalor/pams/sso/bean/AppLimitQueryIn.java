package com.ralvalor.pams.sso.bean;

/**
 * 查询人员应用权限（queryUserAppInfo）的请求
 */
public class AppLimitQueryIn extends AppQueryIn<AppLimitQueryInParams> {
}
