/*
 * One application the user may use, described by package name, type and version, with no
 * application id among its fields.
 */
package com.ralvalor.pams.sso.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 人员有权限的一个应用：包名、应用类型、版本
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppLimitQueryOutResultContent {

    /**
     * 应用包名
     */
    private String appName;

    /**
     * 应用类型
     */
    private String typeId;

    /**
     * appVersion, like the other fields, holds the reply's string unchanged.
     */
    private String appVersion;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
