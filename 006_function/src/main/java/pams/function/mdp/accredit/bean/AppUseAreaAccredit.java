/*
 * Gathers the inputs for saving an app's usage scope: the app, the person granting it, the scope
 * type, the temporary marker and a prebuilt parameter string. All fields are unchecked strings, so
 * isTmp is compared as text. Nothing here adds the leading & to accreditParam, so the caller must
 * supply it.
 */
package pams.function.mdp.accredit.bean;

/**
 * 保存应用使用范围的参数
 */
public class AppUseAreaAccredit {

    /** 应用id */
    private String appId;
    /** 授权人id */
    private String personId;
    /** 范围类型 */
    private String type;
    /** "1"为临时授权 */
    private String isTmp;
    /** 授权范围参数，以&开头拼在请求参数后 */
    private String accreditParam;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsTmp() {
        return isTmp;
    }

    public void setIsTmp(String isTmp) {
        this.isTmp = isTmp;
    }

    public String getAccreditParam() {
        return accreditParam;
    }

    public void setAccreditParam(String accreditParam) {
        this.accreditParam = accreditParam;
    }
}
