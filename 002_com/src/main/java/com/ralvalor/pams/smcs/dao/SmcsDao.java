package com.ralvalor.pams.smcs.dao;

import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.smcs.entity.AppStatus;

import java.util.List;

import pams.function.mdp.app.bean.App;

/**
 * Each batch query must return at most batchSize rows, strictly newer than lastUpdateTime, in
 * ascending order. The caller stores the last row's time as the next timestamp.
 */
public interface SmcsDao {

    /**
     * @description : 查询安全卡列表按更新时间升序排列
     * @param lastUpdateTime 上次查询安全卡的更新时间
     * @param batchSize 批量查询条数
     * @return : java.util.List<com.ralvalor.pams.scms.entity.Device>
     */
    public List<Device> queryAscDeviceList(long lastUpdateTime, int batchSize);

    /**
     * @description : 查询部门表升序
     * @return : java.util.List<com.ralvalor.pams.bims.entity.Department>
     */
    public List<Department> queryAscDepartmentList(Long lastUpdateTime, Integer batchSize);

    /**
     * @description : 查询person列表按更新时间升序排列
     * @return : java.util.List<com.ralvalor.pams.bims.entity.Person>
     */
    public List<Person> queryAscPersonList(long lastUpdateTime, int batchSize);

    /**
     * @description : 查询应用列表按修改时间升序排列
     * @return : java.util.List<pams.function.mdp.app.bean.App>
     */
    public List<App> queryAscAppList(long lastUpdateTime, int batchSize);

    /**
     * @description : 应用评级信息查询
     * @return : java.util.List<com.ralvalor.pams.smcs.entity.AppStatus>
     */
    public List<AppStatus> queryAppStatus();
}
