package com.ralvalor.pams.smcs.dao.impl;

import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.util.BimsUtil;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.smcs.dao.SmcsDao;
import com.ralvalor.pams.smcs.entity.AppStatus;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pams.function.mdp.app.bean.App;

@Repository
public class SmcsDaoImpl implements SmcsDao {
    @Autowired
    BaseDao baseDao;


    /**
     * @description : 查询安全卡列表按更新时间升序排列
     * @param lastUpdateTime 上次查询安全卡的更新时间
     * @param batchSize 批量查询条数
     * @return : java.util.List<com.ralvalor.pams.scms.entity.Device>
     */
    @Override
    public List<Device> queryAscDeviceList(long lastUpdateTime, int batchSize) {
        StringBuilder sb=new StringBuilder(" select d.*  ");
        sb.append(" from t_device d, t_person p where d.person_id = p.id ");
        sb.append(" and p.flag= ? ");
        // Limits results to persons under the fixed root passed to BimsUtil.getChildDepsSql. That
        // fragment is concatenated into the SQL text, not bound as a parameter.
        sb.append(" and p.dep_id in ( "+ BimsUtil.getChildDepsSql("8888888888") + ")");
        // Strictly greater, so a row whose time equals the stored timestamp is never fetched
        // again.
        sb.append( " and d.n_last_update_time > ? ");
        sb.append(" order by d.n_last_update_time ");
        // Parameter order must match the placeholders: flag, time, flag, time, row limit. The flag
        // is bound as the string "0".
        Object[] params={"0",lastUpdateTime,"0",lastUpdateTime,batchSize};
        return (List<Device>) baseDao.getListBySQL(oldestBatch(sb.toString(),"n_last_update_time"),params,Device.class);
    }

    /**
     * @description : 查询部门表升序
     * @return : java.util.List<com.ralvalor.pams.bims.entity.Department>
     */
    @Override
    public List<Department> queryAscDepartmentList(Long lastUpdateTime, Integer batchSize) {
        StringBuilder sb=new StringBuilder(" select d.*  ");
        sb.append(" from t_department d  ");
        sb.append(" where d.n_last_update_time > ? order by d.n_last_update_time asc ");
        Object[] params={lastUpdateTime,lastUpdateTime,batchSize};
        return (List<Department>) baseDao.getListBySQL(oldestBatch(sb.toString(),"n_last_update_time"),params,Department.class);
    }

    /**
     * @description : 查询person列表按更新时间升序排列
     * @return : java.util.List<com.ralvalor.pams.bims.entity.Person>
     */
    @Override
    public List<Person> queryAscPersonList(long lastUpdateTime, int batchSize) {
        StringBuilder sb=new StringBuilder(" select p.* ");
        sb.append(" from t_person p ");
        sb.append(" where p.n_last_update_time > ? order by p.n_last_update_time asc ");
        Object[] params={lastUpdateTime,lastUpdateTime,batchSize};
        return (List<Person>) baseDao.getListBySQL(oldestBatch(sb.toString(),"n_last_update_time"),params,Person.class);
    }

    /**
     * @description : 查询应用列表按修改时间（毫秒）升序排列
     */
    @Override
    public List<App> queryAscAppList(long lastUpdateTime, int batchSize) {
        // The quoted aliases match the App properties. Only appId and modifyTime are filled.
        StringBuilder sb=new StringBuilder(" select p.app_id \"appId\", p.modify_time \"modifyTime\"");
        sb.append(" from t_app p ");
        // Converts modify_time to milliseconds since 1970-01-01 08:00:00. A date one day later
        // gives 86400000, which is compared with lastUpdateTime.
        sb.append(" where (p.modify_time - to_date('1970-01-01 08:00:00','yyyy-mm-dd hh24:mi:ss'))* 24 * 60 * 60 * 1000 > ? order by p.modify_time asc ");
        Object[] params={lastUpdateTime,lastUpdateTime,batchSize};
        return (List<App>) baseDao.getListBySQL(oldestBatch(sb.toString(),"\"modifyTime\""),params,App.class);
    }

    /**
     * The rows of a query ordered by its time column, up to the batch size: the sort stays inside
     * the subqueries, as Oracle assigns rownum before an outer ORDER BY, so the bound is the time of
     * the oldest batchSize rows, and rows sharing the time of the last one come in the same batch,
     * since the next batch starts strictly after it. The query's parameters are bound twice, then
     * the row limit.
     */
    private static String oldestBatch(String orderedQuery, String timeColumn) {
        return " select t.* from ( " + orderedQuery + " ) t where t." + timeColumn + " <= ( select max("
                + timeColumn + ") from ( " + orderedQuery + " ) where rownum <= ? ) ";
    }

    /**
     * @description : 应用评级信息查询
     * @return : java.util.List<com.ralvalor.pams.smcs.entity.AppStatus>
     */
    @Override
    public List<AppStatus> queryAppStatus() {
        // The outer join keeps every app in T_APP_COUNT. Apps with no enabled, counted review get
        // score 3 and pointsRank 0. Both rank columns come from row_number, so ties still get
        // distinct ranks.
        String sql = "select nvl(a.score,3) as score,nvl(a.review,0) as pointsRank,b.app_id,b.download_count as DOWNNUM,b.downRank," +
                "row_number() OVER ( ORDER BY nvl(a.review,0) desc) as appraiseNum " +
                " from ( select app_id  ,to_number(to_char(sum(ar_score)/count(app_Id),0)) as score ,count(app_id) as review from T_MDP_APP_REVIEW a " +
                " where STATISTICS_FLAG=1 and if_enable=1  group by app_id" +
                " ) a, " +
                " (select app_id,download_count,row_number() OVER ( ORDER BY download_count desc) as downRank " +
                " from T_APP_COUNT t order by download_count desc) b" +
                " where a.app_id(+)=b.app_id";
        return (List<AppStatus>) baseDao.getListBySQL(sql, null, AppStatus.class);
    }

}
