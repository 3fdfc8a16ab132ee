/*
 * Declares three incremental lookups, for devices, departments and persons, each returning rows
 * updated after a given time, oldest first, in bounded batches.
 */
package com.ralvalor.pams.smcs.dao;

import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.scms.entity.Device;

import java.util.List;

public interface SmcsDao {

    List<Device> queryAscDeviceList(long lastUpdate,int displayNumber);

    List<Department> queryAscDepartmentList(Long depListUpload, Integer reportLimit);


    List<Person> queryAscPersonList(long personListUpload, int reportLimit);
}
