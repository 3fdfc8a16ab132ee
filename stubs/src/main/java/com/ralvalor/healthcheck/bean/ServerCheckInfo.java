/*
 * Stand-in for the maker's health-check library, which can't be had here: the answer of a
 * health check, with one item per checked resource.
 */
package com.ralvalor.healthcheck.bean;

import java.util.List;

/**
 * Holds a health check's overall flag, message, system name and duration, plus a list of
 * per-resource items with status, error text and tips; the class has only plain getters and
 * setters, with no logic.
 */
public class ServerCheckInfo {

    private String flag;
    private String message;
    private String system;
    private long duration;
    private List<CheckDataBean> data;

    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getSystem() { return system; }
    public void setSystem(String system) { this.system = system; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public List<CheckDataBean> getData() { return data; }
    public void setData(List<CheckDataBean> data) { this.data = data; }

    public static class CheckDataBean {
        private String checkTitle;
        private String checkType;
        private String address;
        private String configName;
        private long duration;
        private int checkStatus;
        private String errorMsg;
        private List<String> tips;

        public String getCheckTitle() { return checkTitle; }
        public void setCheckTitle(String checkTitle) { this.checkTitle = checkTitle; }
        public String getCheckType() { return checkType; }
        public void setCheckType(String checkType) { this.checkType = checkType; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getConfigName() { return configName; }
        public void setConfigName(String configName) { this.configName = configName; }
        public long getDuration() { return duration; }
        public void setDuration(long duration) { this.duration = duration; }
        public int getCheckStatus() { return checkStatus; }
        public void setCheckStatus(int checkStatus) { this.checkStatus = checkStatus; }
        public String getErrorMsg() { return errorMsg; }
        public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
        public List<String> getTips() { return tips; }
        public void setTips(List<String> tips) { this.tips = tips; }
    }
}
