/*
 * Holds just an app id and its last modification time, the minimum needed to pick out apps changed
 * since the previous report.
 */
package pams.function.mdp.app.bean;

import java.util.Date;

/**
 * 增量上报时按修改时间取出的应用（T_APP）
 */
public class App {

    /** 应用id */
    private String appId;
    /** 修改时间 */
    private Date modifyTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }
}
