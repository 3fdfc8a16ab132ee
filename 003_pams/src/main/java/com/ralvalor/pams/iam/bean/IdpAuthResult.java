/*
 * Carries the person, card and phone list found by an authentication. The three entity getters are
 * hidden from Jackson 1.x serialization, so the JSON holds only the derived getters. Each derived
 * getter returns null when its source object is absent, except mobile, which always yields a list.
 */
package com.ralvalor.pams.iam.bean;

import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.scms.entity.Device;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 认证结果：认证出的人员、安全卡及人员的手机号；应答中只给出下面的用户信息项
 */
public class IdpAuthResult {

    // 人员
    private Person person;

    // 安全卡
    private Device device;

    // 人员的手机号
    private List<Mobile> mobiles;

    @JsonIgnore
    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    @JsonIgnore
    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @JsonIgnore
    public List<Mobile> getMobiles() {
        return mobiles;
    }

    public void setMobiles(List<Mobile> mobiles) {
        this.mobiles = mobiles;
    }

    /**
     * 人员id
     */
    public String getUserId() {
        return person == null ? null : person.getId();
    }

    /**
     * 用户名（警号）
     */
    public String getUname() {
        return person == null ? null : person.getCode();
    }

    public String getName() {
        return person == null ? null : person.getName();
    }

    /**
     * 身份证号
     */
    public String getIdentifier() {
        return person == null ? null : person.getIdentifier();
    }

    public String getDepId() {
        return person == null ? null : person.getDepId();
    }

    public String getDepCode() {
        return person == null ? null : person.getDepCode();
    }

    /**
     * 手机号
     */
    public List<String> getMobile() {
        // Always returns a new list, empty when mobiles is null, so JSON "mobile" is [] rather
        // than null. It holds one number per Mobile, in list order.
        List<String> numbers = new ArrayList<String>();
        if (mobiles != null) {
            for (Mobile m : mobiles) {
                numbers.add(m.getMobile());
            }
        }
        return numbers;
    }

    /**
     * 安全卡号，按用户名+密码认证时为空
     */
    public String getChipId() {
        // Null when no device was set, which is the case for the user name plus password path.
        return device == null ? null : device.getHardNo();
    }
}
