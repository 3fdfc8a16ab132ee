/*
 * Plain holder for a mobile-platform app, used both as a detail record and as list query criteria.
 * It has no logic, validation or defaults, so every field starts null.
 */
package pams.function.mdp.app.bean;

import java.util.Date;

/**
 * 移动平台的应用（应用详情与应用列表的查询条件）
 */
public class AppBean {

    /** 应用id */
    private String appId;
    /** 应用名称 */
    private String appName;
    /** 包名 */
    private String appPackage;
    /** 版本 */
    private String appVersion;
    /** 描述 */
    private String appDescription;
    /** 应用状态 */
    private String appStatus;
    /** 应用类型名称 */
    private String appTypeName;
    /** 图标在文件服务上的文件名 */
    private String appLogoFileName;
    /** 安装包文件地址 */
    private String appFileName;
    /** 安装包大小（MB） */
    private String appFileSizeMB;
    /** 创建人id */
    private String createUserId;
    /** 创建时间 */
    private Date createTime;
    /** 修改时间 */
    private Date modifyTime;
    /** 审核状态 */
    private String applyStatus;
    /** 发布状态 */
    private String publishStatus;
    /** 操作人在移动平台的id */
    private String mdpOperatorUserId;
    /** 查询关键字 */
    private String queryKey;
    /** 创建时间起 */
    private String createTimeStart;
    /** 创建时间止 */
    private String createTimeEnd;
    /** 推荐状态 */
    private String appRecommendStatus;

    /**
     * No getter or setter in this class checks its value, so null and blank strings pass through
     * as given.
     */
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

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getAppLogoFileName() {
        return appLogoFileName;
    }

    public void setAppLogoFileName(String appLogoFileName) {
        this.appLogoFileName = appLogoFileName;
    }

    public String getAppFileName() {
        return appFileName;
    }

    public void setAppFileName(String appFileName) {
        this.appFileName = appFileName;
    }

    /**
     * The size stays as text, so nothing here parses it or enforces the MB unit named by the
     * field.
     */
    public String getAppFileSizeMB() {
        return appFileSizeMB;
    }

    public void setAppFileSizeMB(String appFileSizeMB) {
        this.appFileSizeMB = appFileSizeMB;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it also changes this bean.
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Keeps the caller's Date object, so later changes to that object show up here.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    /**
     * Same sharing as createTime: the passed Date is kept, not copied.
     */
    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Apply status and publish status are separate fields, and nothing here ties either one to the
     * other or to appStatus.
     */
    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }

    /**
     * Kept apart from createUserId, and nothing in this class links the two ids.
     */
    public String getMdpOperatorUserId() {
        return mdpOperatorUserId;
    }

    public void setMdpOperatorUserId(String mdpOperatorUserId) {
        this.mdpOperatorUserId = mdpOperatorUserId;
    }

    /**
     * A query-only field that is not part of the app's own data.
     */
    public String getQueryKey() {
        return queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    /**
     * The range bounds are strings while createTime is a Date, so the text format is left to
     * whoever fills and reads them.
     */
    public String getCreateTimeStart() {
        return createTimeStart;
    }

    public void setCreateTimeStart(String createTimeStart) {
        this.createTimeStart = createTimeStart;
    }

    /**
     * Nothing here checks that the end comes after the start.
     */
    public String getCreateTimeEnd() {
        return createTimeEnd;
    }

    public void setCreateTimeEnd(String createTimeEnd) {
        this.createTimeEnd = createTimeEnd;
    }

    /**
     * Like the other status fields, the set of allowed values is not limited here.
     */
    public String getAppRecommendStatus() {
        return appRecommendStatus;
    }

    public void setAppRecommendStatus(String appRecommendStatus) {
        this.appRecommendStatus = appRecommendStatus;
    }
}
