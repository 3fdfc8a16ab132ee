package com.ralvalor.pams.sso.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 查询人员应用权限的应答
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppLimitQueryOut extends AppQueryOut<AppLimitQueryOutResult> {
}
