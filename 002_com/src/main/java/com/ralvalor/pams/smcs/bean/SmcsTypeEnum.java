/*
 * Names the five kinds of report, each with a type string used for lookup and a readable label
 * used in log messages; getAppendEnumByValue maps a type string back to its constant.
 */
package com.ralvalor.pams.smcs.bean;

import org.apache.commons.lang3.StringUtils;

public enum SmcsTypeEnum {
    smcsPerson("smcsPerson","人员上报"),
    smcsDepartment("smcsDepartment","部门上报"),
    smcsApp("smcsApp","应用上报"),
    smcsAppStatus("smcsAppStatus","应用统计上报"),
    smcsDevice("smcsDevice","安全卡上报");

    /*类型*/
    private String type;
    /*名称*/
    private String name;


    SmcsTypeEnum(String type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Returns null for a null or empty argument and also when no constant matches; the comparison
     * against each type is exact and case-sensitive.
     */
    public static SmcsTypeEnum getAppendEnumByValue(String type) {
        if (StringUtils.isEmpty(type))
            return null;
        SmcsTypeEnum[] smcsTypeEnums = SmcsTypeEnum.values();
        for (SmcsTypeEnum smcsTypeEnum : smcsTypeEnums) {
            if (smcsTypeEnum.getType().equals(type)) {
                return smcsTypeEnum;
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }

    /**
     * Changes the shared constant itself, so every later lookup by type sees the new value.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
