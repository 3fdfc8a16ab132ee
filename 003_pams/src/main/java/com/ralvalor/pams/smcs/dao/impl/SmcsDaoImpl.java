package com.ralvalor.pams.smcs.dao.impl;

import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.util.BimsUtil;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.smcs.dao.SmcsDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SmcsDaoImpl implements SmcsDao {

    @Autowired
    BaseDao baseDao;

    @Override
    public List<Device> queryAscDeviceList(long lastUpdateTime, int batchSize) {
        // 拥有者标记为0且属于根部门下||按照设备更新的时间正序排序||在规定的条目中返回
        StringBuilder sb = new StringBuilder(" select d.*  ");
        sb.append(" from t_device d, t_person p where d.person_id = p.id ");
        sb.append(" and p.flag= ? ");
        // Only devices whose owner is in a department returned by the child-department SQL for
        // this root are included.
        sb.append(" and p.dep_id in ( " + BimsUtil.getChildDepsSql("8888888888") + ")");
        sb.append(" and d.n_last_update_time > ? ");
        sb.append(" order by d.n_last_update_time ");
        // The value order matches the placeholders: flag, time, flag, time, then row cap.
        Object[] params = {"0", lastUpdateTime, "0", lastUpdateTime, batchSize};
        return (List<Device>) baseDao.getListBySQL(oldestBatch(sb.toString(), "n_last_update_time"), params, Device.class);
    }


    /**
     * 查询更新时间大于lastUpdateTime，不超过每次数据条数限制的数据（按更新时间正序排序）
     *
     * @param lastUpdateTime
     * @param batchSize
     * @return
     */
    @Override
    public List<Department> queryAscDepartmentList(Long lastUpdateTime, Integer batchSize) {
        // 按照部门更新的时间正序排序
        StringBuilder sb = new StringBuilder(" select d.*  ");
        sb.append(" from t_department d  ");
        // Strict greater-than means a row whose time equals lastUpdateTime is not returned again.
        sb.append(" where d.n_last_update_time > ? order by d.n_last_update_time asc ");
        Object[] params = {lastUpdateTime, lastUpdateTime, batchSize};
        return (List<Department>) baseDao.getListBySQL(oldestBatch(sb.toString(), "n_last_update_time"), params, Department.class);
    }

    @Override
    public List<Person> queryAscPersonList(long lastUpdateTime, int batchSize) {
        // 按照人员更新的时间正序排序||在规定的条目中返回
        StringBuilder sb = new StringBuilder(" select p.* ");
        sb.append(" from t_person p ");
        sb.append(" where p.n_last_update_time > ? order by p.n_last_update_time asc ");
        Object[] params = {lastUpdateTime, lastUpdateTime, batchSize};
        return (List<Person>) baseDao.getListBySQL(oldestBatch(sb.toString(), "n_last_update_time"), params, Person.class);
    }

    /**
     * The rows of a query ordered by its time column, up to the batch size: sorting stays inside
     * the subqueries because Oracle assigns rownum before ORDER BY in the same query, so the bound is
     * the time of the oldest batchSize rows, and rows sharing the time of the last one come in the
     * same batch. The query's parameters are bound twice, then the row cap.
     */
    private static String oldestBatch(String orderedQuery, String timeColumn) {
        return " select t.* from ( " + orderedQuery + " ) t where t." + timeColumn + " <= ( select max("
                + timeColumn + ") from ( " + orderedQuery + " ) where rownum <= ? ) ";
    }
}
