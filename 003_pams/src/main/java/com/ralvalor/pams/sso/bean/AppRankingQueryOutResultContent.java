/*
 * One ranking entry: application id and name plus its ranking value in count, kept as the string
 * the reply gives.
 */
package com.ralvalor.pams.sso.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 应用排行中的一个应用：应用ID、名称、排行数值
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppRankingQueryOutResultContent {

    private String appId;

    private String appName;

    private String count;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
