/*
 * Holds the app ids a person may use; the array is stored and returned by reference.
 */
package pams.function.mdp.accredit.bean;

/**
 * 授权服务返回的人员权限
 */
public class PersonLimitsBean {

    /** 权限（应用id） */
    private String[] limits;

    public String[] getLimits() {
        return limits;
    }

    public void setLimits(String[] limits) {
        this.limits = limits;
    }
}
