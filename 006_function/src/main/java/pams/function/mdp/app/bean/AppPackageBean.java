/*
 * Describes one upgrade package of an app: the app and package ids, the app's name and version,
 * and its creator. creatorId carries two meanings in one field, so code that reads it must know
 * whether the swap to a name has already happened; the bean records nothing about that.
 */
package pams.function.mdp.app.bean;

/**
 * 应用升级包
 */
public class AppPackageBean {

    /** 应用id */
    private String appId;
    /** 升级包id */
    private String packageId;
    /** 应用名称 */
    private String appName;
    /** 版本 */
    private String appVersion;
    /** 创建人（取回后换成姓名） */
    private String creatorId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }
}
