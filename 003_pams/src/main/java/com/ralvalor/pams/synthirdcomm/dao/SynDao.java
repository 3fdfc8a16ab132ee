/*
 * Declares the persistence calls for the third-party mirror tables. Rows are looked up by
 * third-party id or code, new rows are saved and existing ones updated, and the rows not yet
 * mapped to local records can be listed. A sync-record log is kept, and its latest row for each
 * type gives the point where the next pull starts.
 */
package com.ralvalor.pams.synthirdcomm.dao;

import com.ralvalor.pams.synthirdcomm.entity.ThirdDepartmentC;
import com.ralvalor.pams.synthirdcomm.entity.ThirdDeviceC;
import com.ralvalor.pams.synthirdcomm.entity.ThirdPersonC;
import com.ralvalor.pams.synthirdcomm.entity.ThirdSynRecordC;

import java.util.List;

/**
 * 从第三方系统同步来的部门、人员、安全卡及同步记录
 */
public interface SynDao {

    void saveThirdPerson(ThirdPersonC entity);

    void updateThirdPerson(ThirdPersonC entity);

    /**
     * Returns null when no row has that third-party id, and the service then creates and saves a
     * new row.
     */
    ThirdPersonC getThirdPersonByThirdId(String thirdId);

    void saveThirdDepartment(ThirdDepartmentC entity);

    void updateThirdDepartment(ThirdDepartmentC entity);

    ThirdDepartmentC getThirdDepByThirdId(String thirdId);

    /**
     * 未对应本系统部门的第三方部门，按时间先后
     */
    List<ThirdDepartmentC> getUnRelationThirdDep();

    /**
     * 未对应本系统人员的第三方人员，按时间先后
     */
    List<ThirdPersonC> getUnRelationThirdPerson();

    /**
     * 某类数据最近一次的同步记录，没有时为 null
     */
    ThirdSynRecordC getLastSynRecord(String type);

    void saveThirdSynRecord(ThirdSynRecordC entity);

    /**
     * 编码为 code 的现有第三方部门
     */
    ThirdDepartmentC getThirdDepByThirdCode(String code);

    void saveThirdDevice(ThirdDeviceC entity);

    void updateThirdDevice(ThirdDeviceC entity);

    ThirdDeviceC getThirdDeviceByThirdId(String thirdId);

    /**
     * 未对应本系统安全卡的第三方安全卡，按时间先后
     */
    List<ThirdDeviceC> getUnRelationThirdDevice();
}
