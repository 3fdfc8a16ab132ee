/*
 * Holds one application's details as returned by applicationDetail, every field as a string.
 * Because unknown properties are ignored, a reply that adds fields still parses, and any field the
 * reply omits is left null.
 */
package com.ralvalor.pams.sso.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 应用的详细信息：应用ID、名称、包名、类型、版本、说明
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppDetailQueryOutResultContent {

    private String appId;

    private String appName;

    private String packageName;

    /**
     * typeId is kept as the raw string from the reply; nothing here maps it to a type name.
     */
    private String typeId;

    private String appVersion;

    private String description;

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

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
