/*
 * Wraps the usage-scope entries returned by authorization; the list is stored and handed back as
 * given, and stays null until set.
 */
package pams.function.mdp.accredit.bean;

import java.util.List;

/**
 * 授权服务返回的应用使用范围
 */
public class AppUserAreaBean {

    /** 应用使用范围 */
    private List<AppUseArea> appUseArea;

    public List<AppUseArea> getAppUseArea() {
        return appUseArea;
    }

    public void setAppUseArea(List<AppUseArea> appUseArea) {
        this.appUseArea = appUseArea;
    }
}
