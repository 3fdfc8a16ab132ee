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
        StringBuilder sb = new StringBuilder(" select t.* from ( select d.*  ");
        sb.append(" from t_device d, t_person p where d.person_id = p.id ");
        sb.append(" and p.flag= ? ");
        // Only devices whose owner is in a department returned by the child-department SQL for
        // this root are included.
        sb.append(" and p.dep_id in ( " + BimsUtil.getChildDepsSql("8888888888") + ")");
        sb.append(" and d.n_last_update_time > ? ");
        // Sorting stays inside the subquery because Oracle assigns rownum before ORDER BY in the
        // same query; the rownum of the bound then keeps the oldest rows, plus any row sharing the
        // time of the last one.
        sb.append(" order by d.n_last_update_time ) t");
        sb.append(" where t.n_last_update_time <= ( select max(n_last_update_time) from ( select d.n_last_update_time ");
        sb.append(" from t_device d, t_person p where d.person_id = p.id and p.flag= ? ");
        sb.append(" and p.dep_id in ( " + BimsUtil.getChildDepsSql("8888888888") + ")");
        sb.append(" and d.n_last_update_time > ? order by d.n_last_update_time ) where rownum <= ? ) ");
        // The value order matches the placeholders: flag, time, flag, time, then row cap.
        Object[] params = {"0", lastUpdateTime, "0", lastUpdateTime, batchSize};
        return (List<Device>) baseDao.getListBySQL(sb.toString(), params, Device.class);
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
        StringBuilder sb = new StringBuilder(" select t.* from ( select d.*  ");
        sb.append(" from t_department d  ");
        // Strict greater-than means a row whose time equals lastUpdateTime is not returned again.
        sb.append(" where d.n_last_update_time > ? order by d.n_last_update_time asc ) t");
        sb.append(" where t.n_last_update_time <= ( select max(n_last_update_time) from ( select n_last_update_time from t_department ");
        sb.append(" where n_last_update_time > ? order by n_last_update_time ) where rownum <= ? ) ");
        Object[] params = {lastUpdateTime, lastUpdateTime, batchSize};
        return (List<Department>) baseDao.getListBySQL(sb.toString(), params, Department.class);
    }

    @Override
    public List<Person> queryAscPersonList(long lastUpdateTime, int batchSize) {
        // 按照人员更新的时间正序排序||在规定的条目中返回
        StringBuilder sb = new StringBuilder(" select t.* ");
        sb.append(" from ( select p.* ");
        sb.append(" from t_person p ");
        sb.append(" where p.n_last_update_time > ? order by p.n_last_update_time asc ) t");
        sb.append(" where t.n_last_update_time <= ( select max(n_last_update_time) from ( select n_last_update_time from t_person ");
        sb.append(" where n_last_update_time > ? order by n_last_update_time ) where rownum <= ? ) ");
        Object[] params = {lastUpdateTime, lastUpdateTime, batchSize};
        return (List<Person>) baseDao.getListBySQL(sb.toString(), params, Person.class);
    }
}
