/*
 * Describes an app type with its name, ordering, description, status and creator, plus three forms
 * of its icon: a path inside this application, a path on the mobile platform, and the image itself
 * as Base64 with its format. Every field is a plain String with no validation, so typeSequence is
 * text, not a number, and typeStatus is not limited to any fixed set of values. The three icon
 * forms are independent fields, and nothing keeps them describing the same image.
 */
package pams.function.mdp.app.bean;

/**
 * 应用类型
 */
public class AppTypeBean {

    /** 类型id */
    private String appTypeId;
    /** 类型名称 */
    private String typeName;
    /** 排序 */
    private String typeSequence;
    /** 描述 */
    private String typeDescription;
    /** 启用状态 */
    private String typeStatus;
    /** 创建人id */
    private String createUserId;
    /** 创建人姓名 */
    private String createUserName;
    /** 图标在本应用下的相对路径 */
    private String logoPath;
    /** 移动平台上图标的路径 */
    private String typeLogoFilePath;
    /** 图标的Base64编码 */
    private String base64Logo;
    /** 图标格式，如png */
    private String logoSuffix;

    public String getAppTypeId() {
        return appTypeId;
    }

    public void setAppTypeId(String appTypeId) {
        this.appTypeId = appTypeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeSequence() {
        return typeSequence;
    }

    public void setTypeSequence(String typeSequence) {
        this.typeSequence = typeSequence;
    }

    public String getTypeDescription() {
        return typeDescription;
    }

    public void setTypeDescription(String typeDescription) {
        this.typeDescription = typeDescription;
    }

    public String getTypeStatus() {
        return typeStatus;
    }

    public void setTypeStatus(String typeStatus) {
        this.typeStatus = typeStatus;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getLogoPath() {
        return logoPath;
    }

    /**
     * Stores the relative path as given; nothing ties it to typeLogoFilePath.
     */
    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getTypeLogoFilePath() {
        return typeLogoFilePath;
    }

    public void setTypeLogoFilePath(String typeLogoFilePath) {
        this.typeLogoFilePath = typeLogoFilePath;
    }

    public String getBase64Logo() {
        return base64Logo;
    }

    /**
     * Stores the encoded image as given; nothing checks that it decodes or that it matches
     * logoSuffix.
     */
    public void setBase64Logo(String base64Logo) {
        this.base64Logo = base64Logo;
    }

    public String getLogoSuffix() {
        return logoSuffix;
    }

    /**
     * Stored unchanged; no dot is added or stripped, so later code receives the form the caller
     * used, for example png.
     */
    public void setLogoSuffix(String logoSuffix) {
        this.logoSuffix = logoSuffix;
    }
}
