/*
 * Static helpers that turn person codes into CA user info codes, giving 00 whenever a value is
 * null or empty. Several helpers take arguments they never read.
 */
package com.ralvalor.pams.scms.util;

import com.ralvalor.pams.bims.entity.Person;

/**
 * 人员信息转为 CA 用户信息中的代码（格尔的 USER_* 项、简易 CA 的证书描述信息），
 * 人员没有该项时取“其他”的代码
 */
public class CertUserInfoTrans {

    /**
     * 其他（未填）
     */
    private static final String OTHER = "00";

    /**
     * 使用范围：公安业务
     */
    private static final String WORK_POLICE = "01";

    /**
     * 工作岗位：与吉大 CA 的用户信息相同
     */
    private static final String OPERATING_POST = "0803";

    /**
     * 证书持有人警种：人员的警种代码
     */
    public static String getUserPoType(String police) {
        return orOther(police);
    }

    /**
     * 证书种类：辅警（人员类型 2）为 02，其余为 01（民警）；卡类型另由证书存储介质表示
     */
    public static String getCertType(String personType, String deviceType) {
        // deviceType is not read. Only personType "2" gives 02; null or any other value gives 01.
        return "2".equals(personType) ? "02" : "01";
    }

    /**
     * 行政职务：人员的职位代码
     */
    public static String getPosLevel(String position) {
        return orOther(position);
    }

    /**
     * 警务类别职务：人员的等级代码，没有时取职位代码
     */
    public static String getPos(String grade, String position) {
        // An empty grade falls back to position, and an empty position to 00. For example, an
        // empty grade with position 12 gives 12.
        return Strings.isNotEmpty(grade) ? grade : orOther(position);
    }

    /**
     * 证书的使用范围
     */
    public static String getWork() {
        return WORK_POLICE;
    }

    public static String getPoliceType(Person person) {
        return orOther(person.getPolice());
    }

    public static String getDuty(Person person) {
        return orOther(person.getPosition());
    }

    public static String getOperatingPost(Person person) {
        // Returns the same fixed code whatever person is passed.
        return OPERATING_POST;
    }

    public static String getRank(Person person) {
        return orOther(person.getGrade());
    }

    /**
     * 证书存储介质：卡类型代码
     */
    public static String getCertstoragetype(Person person, String deviceType) {
        // The person is not read; an empty deviceType gives 00.
        return orOther(deviceType);
    }

    private static String orOther(String code) {
        // Only null and zero length count as empty here, so a code of spaces passes through
        // unchanged.
        return Strings.isEmpty(code) ? OTHER : code;
    }
}
