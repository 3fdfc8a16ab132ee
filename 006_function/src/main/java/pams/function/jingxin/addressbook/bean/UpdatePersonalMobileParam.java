/*
 * Plain request holder that pairs a person id with a new mobile number. Nothing here validates
 * either value.
 */
package pams.function.jingxin.addressbook.bean;

/**
 * 修改手机号的参数
 */
public class UpdatePersonalMobileParam {

    /** 人员id */
    private String personId;
    /** 新手机号 */
    private String newMobile;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getNewMobile() {
        return newMobile;
    }

    public void setNewMobile(String newMobile) {
        this.newMobile = newMobile;
    }
}
