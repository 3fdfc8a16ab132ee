/*
 * Extends the synced person with personal and multimedia-message mobile numbers.
 */
package pams.function.jingxin.addressbook.bean;

/**
 * 通讯录（pams接口）同步的人员
 */
public class SyncPersonBean extends SynPersonBean {

    /** 私人手机号 */
    private String mobilePersonal;
    /** 彩信手机号 */
    private String mobileMultimediaMessage;

    /**
     * Filled from the mobilePersonal and mobileMultimediaMessage aliases that syncPersonList adds
     * to the base person columns.
     */
    public String getMobilePersonal() {
        return mobilePersonal;
    }

    public void setMobilePersonal(String mobilePersonal) {
        this.mobilePersonal = mobilePersonal;
    }

    public String getMobileMultimediaMessage() {
        return mobileMultimediaMessage;
    }

    public void setMobileMultimediaMessage(String mobileMultimediaMessage) {
        this.mobileMultimediaMessage = mobileMultimediaMessage;
    }
}
