/*
 * Declares the three sync steps and the type keys that tag each step's record and cursor. Each
 * step returns how many third-party rows it pulled.
 */
package com.ralvalor.pams.synthirdcomm.service;

/**
 * 从第三方系统拉取上次同步之后变化的部门、人员、安全卡，存入或更新本系统的第三方数据，并记录本次同步；
 * 再把未对应的和变化了的第三方数据对应到本系统的部门、人员、安全卡（新建、修改或删除）
 */
public interface SynThirdService {

    String TYPE_DEPARTMENT = "dep";
    String TYPE_PERSON = "person";
    String TYPE_DEVICE = "device";

    /**
     * @return 本次同步的部门数
     */
    int synDepartment();

    /**
     * @return 本次同步的人员数
     */
    int synPerson();

    /**
     * @return 本次同步的安全卡数
     */
    int synDevice();
}
