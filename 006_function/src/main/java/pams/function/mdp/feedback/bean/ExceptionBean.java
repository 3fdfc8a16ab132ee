/*
 * Describes one exception reported by an app: the report id, the app's name and version, the
 * device model, the reporter and time, and the exception text. FeedbackService.getExceptionById
 * returns this type for a single report. reportTime is kept as a string, so its format is whatever
 * the source supplies, and no field is validated or defaulted.
 */
package pams.function.mdp.feedback.bean;

/**
 * 应用主动上报的异常
 */
public class ExceptionBean {

    /** 上报id */
    private String exceptionId;
    /** 应用名称 */
    private String appName;
    /** 应用版本 */
    private String appVersion;
    /** 设备型号 */
    private String deviceModel;
    /** 上报人 */
    private String reporterName;
    /** 上报时间 */
    private String reportTime;
    /** 异常内容 */
    private String content;

    public String getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(String exceptionId) {
        this.exceptionId = exceptionId;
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

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getReporterName() {
        return reporterName;
    }

    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getContent() {
        return content;
    }

    /**
     * The content is stored as given, with no length limit in this class.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
