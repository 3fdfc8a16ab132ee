/*
 * Holder for the address-book check counts and the newest timestamp, all kept as strings.
 */
package pams.function.jingxin.addressbook.bean;

/**
 * 通讯录检测结果
 */
public class AddressBookCheckBean {

    /** 人员数 */
    private String personCount;
    /** 单位数 */
    private String depCount;
    /** 最大更新时间戳 */
    private String maxUpdateTime;

    public String getPersonCount() {
        return personCount;
    }

    public void setPersonCount(String personCount) {
        this.personCount = personCount;
    }

    public String getDepCount() {
        return depCount;
    }

    public void setDepCount(String depCount) {
        this.depCount = depCount;
    }

    /**
     * Kept as text so that a missing timestamp can be null. Nothing here parses it.
     */
    public String getMaxUpdateTime() {
        return maxUpdateTime;
    }

    public void setMaxUpdateTime(String maxUpdateTime) {
        this.maxUpdateTime = maxUpdateTime;
    }
}
