/*
 * Plain holder for the user fields carried in a ticket. Every value is text or a text array, with
 * no parsing or checks.
 */
package com.ralvalor.pams.sso.checkbill.bean;

/**
 * 票据中的用户信息，effectivedate 为票据失效时间（毫秒）
 */
public class UserInfo {

    private String id;

    private String code;

    private String name;

    private String sex;

    private String depcode;

    private String depid;

    private String identifier;

    /**
     * Can hold several mobile numbers. The array is stored as given.
     */
    private String[] mobile;

    private String police;

    private String position;

    /**
     * The expiry time is kept as text, so any comparison needs the caller to parse it to a number
     * first.
     */
    private String effectivedate;

    private String[] limits;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDepcode() {
        return depcode;
    }

    public void setDepcode(String depcode) {
        this.depcode = depcode;
    }

    public String getDepid() {
        return depid;
    }

    public void setDepid(String depid) {
        this.depid = depid;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this object.
     */
    public String[] getMobile() {
        return mobile;
    }

    /**
     * Varargs: setMobile() with no arguments stores an empty array, while passing a null array
     * stores null.
     */
    public void setMobile(String... mobile) {
        this.mobile = mobile;
    }

    public String getPolice() {
        return police;
    }

    public void setPolice(String police) {
        this.police = police;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEffectivedate() {
        return effectivedate;
    }

    public void setEffectivedate(String effectivedate) {
        this.effectivedate = effectivedate;
    }

    /**
     * Same sharing as mobile: the stored array is returned, not a copy.
     */
    public String[] getLimits() {
        return limits;
    }

    /**
     * Takes an explicit array, unlike setMobile, so a caller cannot list the values directly in
     * the call.
     */
    public void setLimits(String[] limits) {
        this.limits = limits;
    }
}
