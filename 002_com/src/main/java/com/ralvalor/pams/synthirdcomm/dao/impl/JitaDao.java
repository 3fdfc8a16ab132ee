/*
 * Reads departments, persons and devices that changed after a given time, through
 * jdbcTemplateJita, one page of 1000 rows per call, and maps each row onto a bean by column alias.
 * Each query method parses the timestamp text and calls getDBType to set the static DATEBASE_TYPE.
 * It then builds its SQL through getToDateFunction, getIndexOfFunction and pageSql, which all
 * branch on that type. getDBType must run before those builders, since with the type unset they
 * return empty strings. Every query unions live rows with rows from a matching delete table, which
 * get flag '1'.
 */
package com.ralvalor.pams.synthirdcomm.dao.impl;

import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.synthirdcomm.bean.ThirdDepartmentBean;
import com.ralvalor.pams.synthirdcomm.bean.ThirdDeviceBean;
import com.ralvalor.pams.synthirdcomm.bean.ThirdPersonBean;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class JitaDao {
    private static final Logger log = LoggerFactory.getLogger(JitaDao.class);
    
    @Autowired
    private JdbcTemplate jdbcTemplateJita;
    /**
     * Shared by all instances and set by getDBType. It stays null until a connection's product
     * name matches one of the three codes below.
     */
    private static String DATEBASE_TYPE; // 数据库类型: M/mysql, SS/sqlserver, O/oracle
    private static final String DB_TYPE_MYSQL = "M";
    private static final String DB_TYPE_SQLSERVER = "SS";
    private static final String DB_TYPE_ORACLE = "O";

    
    /**
     * Returns one page of department changes, ordered by lastUpdateTimeDate and then thirdId. Page
     * 0 holds rows 1 to 1000, page 1 holds rows 1001 to 2000, and so on.
     */
    public List<ThirdDepartmentBean> queryDepartment(String lastUpdateTime, int page){
        // 解析上次更新时间
        long nLastUpdateTime = 0;
        try {
            // Text that is not a number is ignored and leaves 0, so the start time is formatted
            // from epoch 0.
            nLastUpdateTime = Long.parseLong(lastUpdateTime);
        } catch (NumberFormatException e) {
        }
        // Must come before the SQL builders below, because they read the detected type.
        getDBType();
        
        // 查询条件
        String startTime = Util.getDate("yyyy-MM-dd HH:mm:ss", new Date(nLastUpdateTime));  // 开始时间
        int pageSize = 1000;    // 每页大小
        
        // 定义RowMapper，用于反射
        RowMapper<ThirdDepartmentBean> rw = new BeanPropertyRowMapper<ThirdDepartmentBean>(ThirdDepartmentBean.class);
        
        String sql = "";
        // The outer select lets the where clause and the ordering use the lastUpdateTimeDate alias
        // from both union branches. Deleted departments carry empty parent fields. Because this is
        // union and not union all, rows identical in every column are merged.
        String baseSql = "select * from ( select  id as thirdId, name, code,  pcode as parentCode,  pid as thirdParentId, '0' as flag, "+getToDateFunction("createtime")+"  as lastUpdateTimeDate " +
            " from jbase_department "+
            " union " +
            " select " +
            " id as thirdId," +
            " name, " +
            " code, " +
            " '' as parentCode, " +
            " '' as thirdParentId, " +
            " '1' as flag, " +
            getToDateFunction("deletetime")+" as lastUpdateTimeDate " +
            " from jbase_department_delete " +
            ") t_dep "+
            "  where lastUpdateTimeDate>"+getToDateFunction("'"+startTime+"'");

        // pageSql decides where the order by goes, since each database places it differently.
        sql = pageSql(baseSql, page, pageSize," order by lastUpdateTimeDate,thirdId asc ");
        log.debug("dep -> sql : {}", sql);
        // BeanPropertyRowMapper matches column labels such as thirdId to bean properties, and it
        // ignores any column that has no matching property, so alias spelling must follow the
        // bean.
        List<ThirdDepartmentBean> list = jdbcTemplateJita.query(sql, rw);
        return list;
    }
    
    /**
     * Uses the same time filter and paging as queryDepartment. Live users are inner-joined to
     * jbase_userextattr, so a user without an attribute row is left out.
     */
    public List<ThirdPersonBean> queryPerson(String lastUpdateTime, int page){
        // 解析上次更新时间
        long nLastUpdateTime = 0;
        try {
            nLastUpdateTime = Long.parseLong(lastUpdateTime);
        } catch (NumberFormatException e) {
        }
        
        getDBType();
        
        // 查询条件
        String startTime = Util.getDate("yyyy-MM-dd HH:mm:ss", new Date(nLastUpdateTime));  // 开始时间
        int pageSize = 1000;    // 每页大小
        int startNum = page * pageSize;
        
        // 定义RowMapper，用于反射
        RowMapper<ThirdPersonBean> rw = new BeanPropertyRowMapper<ThirdPersonBean>(ThirdPersonBean.class);
        
        // personType is '1' for model codes jingyuan or jy and '2' otherwise. commType searches
        // b.col2 for three substrings in order and gives '1', '2' or '3' for the first one found,
        // with '1' as the default. Deleted users get an empty commType.
        String baseSql = "select * from ( select  a.id as thirdId, a.name, b.col1 as code,  a.IDCARD as identifier,  a.depid, a.policeclass as police, a.position as position, a.telephone as officephone, a.mobile, a.sex, a.sort, '0' as flag, "+getToDateFunction("createtime")+" as lastUpdateTimeDate,"+
            " (case when a.modelcode='jingyuan' then '1' when a.modelcode='jy' then '1' else '2'  end  ) as personType,"+
            " (CASE when "+getIndexOfFunction("移动", "b.col2", null)+" >0 then '1' when "+getIndexOfFunction("联通", "b.col2", null)+">0 then '2' when "+getIndexOfFunction("电信", "b.col2", null)+">0 then '3' else '1' end ) as commType " + 
            " from jbase_user a,jbase_userextattr b where a.id=b.userid "+
            " union " +
            "  select " +
            " id as thirdId," +
            " name," +
            " loginid as code, " +
            " IDCARD as identifier, " +
            " depid," +
            " policeclass as police," +
            " position as position," +
            " telephone as officephone," +
            " mobile," +
            " sex," +
            " sort," +
            " '1' as flag," +
            " "+getToDateFunction("deletetime")+" as lastUpdateTimeDate," +
            " (case when modelcode='jingyuan' then '1' when modelcode='jy' then '1' else '2'  end  ) as personType, " +
            " ''as commType "+
            " from jbase_user_delete " +
            ") t_person "+
            "  where lastUpdateTimeDate>"+getToDateFunction("'"+startTime+"'");
              
        String sql = pageSql(baseSql, page, pageSize," order by lastUpdateTimeDate,thirdId asc");
        log.debug("person -> sql : {}", sql);
        
        List<ThirdPersonBean> list = jdbcTemplateJita.query(sql, rw);
        return list;
    }
    
    /**
     * Uses the same time filter and paging as the other queries. Certificates are left-joined to
     * device info by cardid, so a certificate with no device row still appears.
     */
    public List<ThirdDeviceBean> queryDevice(String lastUpdateTime, int page){
        // 解析上次更新时间
        long nLastUpdateTime = 0;
        try {
            nLastUpdateTime = Long.parseLong(lastUpdateTime);
        } catch (NumberFormatException e) {
        }
        getDBType();
        
        // 查询条件
        String startTime = Util.getDate("yyyy-MM-dd HH:mm:ss", new Date(nLastUpdateTime));  // 开始时间
        int pageSize = 1000;    // 每页大小
        int startNum = page * pageSize;
        
        // 定义RowMapper，用于反射
        RowMapper<ThirdDeviceBean> rw = new BeanPropertyRowMapper<ThirdDeviceBean>(ThirdDeviceBean.class);
        
        // flag maps STATUS 0 to '3', '1' to '4' and anything else to '1'. cardType tests the
        // upper-cased driver name in order, and the first hit wins. The longer TF-card name is
        // checked before plain TF卡, which it contains, so it yields '5' rather than '3'. A null
        // driver name from the left join fails every test and gives '2'.
        String baseSql = " select * from (  select  a.id as thirdId,  a.userid as personId, a.cardid cardNo,  a.RSASIGNCERTSN as snSignCertRSA, a.RSAENCCERTSN as snEncCertRSA, a.RSASIGNCERTENTITY as certentitySignRSA, a.RSAENCCERTENTITY as certentityEncRSA, a.SM2SIGNCERTSN as snSignCertSM2,  a.SM2ENCCERTSN as snEncCertSM2, a.SM2SIGNCERTENTITY as certentitySignSM2, a.SM2ENCCERTENTITY as certentityEncSM2,  (case when a.STATUS=0 then '3' when a.STATUS='1' then '4' else '1'  end  ) as flag, a.CERTTYPE as certType, "+getToDateFunction("a.updateTime")+" as lastUpdateTimeDate,"+
            " (CASE when "+getIndexOfFunction("笔记本TF卡", "upper(b.devicedrivename)", null)+" >0 then '5' when "+getIndexOfFunction("TF卡","upper(b.devicedrivename)" , null)+" >0 then '3'  when "+getIndexOfFunction("信大捷安","upper(b.devicedrivename)", null)+" >0 then '3' when "+getIndexOfFunction("贴膜卡","upper(b.devicedrivename)", null)+" >0 then '3' when "+getIndexOfFunction("POS","upper(b.devicedrivename)", null)+" >0 then '4' when "+getIndexOfFunction("USBKEY", "upper(b.devicedrivename)", null)+" >0 then '2' else '2' end ) as cardType "+
            " from jbase_wireless_certinfo a left join jbase_wireless_deviceinfo b on a.cardid=b.cardid "+
            " union " +
            "  select " +
            " id as thirdId, " +
            " userid as personId," +
            " cardid cardNo, " +
            " RSASIGNCERTSN as snSignCertRSA," +
            " RSAENCCERTSN as snEncCertRSA," +
            " RSASIGNCERTENTITY as certentitySignRSA," +
            " RSAENCCERTENTITY as certentityEncRSA," +
            " SM2SIGNCERTSN as snSignCertSM2, " +
            " SM2ENCCERTSN as snEncCertSM2," +
            " SM2SIGNCERTENTITY as certentitySignSM2," +
            " SM2ENCCERTENTITY as certentityEncSM2," +
            " '1' as flag," +
            " CERTTYPE as certType," +
            " "+getToDateFunction("deleteTime")+" as lastUpdateTimeDate," +
            " '' as cardType "+
            " from jbase_yd_certinfo_delete" +
            ") t_device  "+
            "  where lastUpdateTimeDate>"+getToDateFunction("'"+startTime+"'");

        // The paging must order by both columns, because many rows can share one
        // lastUpdateTimeDate.
        String sql = pageSql(baseSql, page, pageSize," order by lastUpdateTimeDate,thirdId asc");
        log.debug("device -> sql : {}", sql);
        List<ThirdDeviceBean> list = jdbcTemplateJita.query(sql, rw);
        return list;
    }
    
    /**
     * 根据数据库类型，生成相应的日期转换函数<br>
     * 如 mysql: str_to_date(fildeName, '%Y-%m-%d %H:%i:%s')<br>
     * oracle: to_date(fildeName,'yyyy-MM-dd HH24:mi:ss')<br>
     * sqlserver: convert(varchar(19), fildeName, 20)
     * 
     * @param fildeName 字段名或日期值
     * @return
     */
    private String getToDateFunction(String fildeName){
        // Returns empty when the type is unset or matches none of the three codes.
        String toDate = "";
        if (DB_TYPE_MYSQL.equals(DATEBASE_TYPE)){
            toDate = " str_to_date(" + fildeName + ",'%Y-%m-%d %H:%i:%s') ";
        }else if (DB_TYPE_SQLSERVER.equals(DATEBASE_TYPE)){
            // SQL Server turns the value into style-20 text (yyyy-mm-dd hh:mi:ss). Because that
            // format has a fixed width, comparing it as text orders it the same as comparing
            // times.
            toDate = " convert(varchar(19), " + fildeName + ", 20) ";
        }else if (DB_TYPE_ORACLE.equals(DATEBASE_TYPE)){
            toDate = " to_date(" + fildeName + ",'yyyy-MM-dd HH24:mi:ss') ";
        }
        return toDate;
    }
    
    /**
     * 在字符串查找子串，返回子串的开始位置<br>
     * mysql: locate('atc','atcdefgh',1)
     * oracle: instr('CORPORATE FLOOR', 'OR', 3, 2)
     * sql server: select CHARINDEX('def','abcdefg',1)
     * @param expressionToFind 要搜索的子字符串
     * @param expressionToSearch 被搜索的字段
     * @param startLocation 开始位置
     * @return
     */
    private String getIndexOfFunction(String expressionToFind, String expressionToSearch, Integer startLocation){
        String indexOf = "";
        // A null start position leaves out the third argument; a start of 5 appends ",5".
        String startIndex = (startLocation == null?"":","+startLocation);
        
        if (DB_TYPE_MYSQL.equals(DATEBASE_TYPE)){
            indexOf = " LOCATE('" + expressionToFind + "'," + expressionToSearch + " " + startIndex +") ";
        }else if (DB_TYPE_SQLSERVER.equals(DATEBASE_TYPE)){
            indexOf = " CHARINDEX('" + expressionToFind + "'," + expressionToSearch + " " + startIndex +") ";
        }else if (DB_TYPE_ORACLE.equals(DATEBASE_TYPE)){
            // Oracle's instr takes the searched text first, the reverse of LOCATE and CHARINDEX.
            // All three return a 1-based position, or 0 when the substring is absent, which is
            // what the callers' >0 tests rely on.
            indexOf = " instr(" + expressionToSearch +",'"+ expressionToFind +"' "+startIndex+") ";
        }
        
        return indexOf;
    }
    
    /**
     * 构造分页查询SQL语句
     * @param baseSql
     * @param page
     * @param pageSize
     * @param orderBySql
     * @return
     */
    private String pageSql(String baseSql, int page, int pageSize, String orderBySql){
        String pageSql = "";
        if (DB_TYPE_MYSQL.equals(DATEBASE_TYPE)){
            // For example, page 2 with size 1000 gives LIMIT 2000,1000, which is rows 2001 to
            // 3000.
            int startNum = page * pageSize;
            pageSql = baseSql + " " +orderBySql+ " LIMIT " + startNum + "," + pageSize;
        }else if (DB_TYPE_SQLSERVER.equals(DATEBASE_TYPE)){
            int startNum = page * pageSize;
            int endNum = (page + 1) * pageSize;
            // ROW_NUMBER needs the ordering inside OVER, so orderBySql goes there rather than
            // after baseSql. For page 2 the filter keeps rowid 2001 to 3000.
            pageSql = "select * from (select ROW_NUMBER() OVER( "+orderBySql+" ) AS rowid, a.* from ( " + baseSql +" ) a) b where rowid > " + startNum +" and  rowid <=" + endNum;
        }else if (DB_TYPE_ORACLE.equals(DATEBASE_TYPE)){
            int startNum = page * pageSize;
            // rownum is assigned as rows come out of the ordered inner select, so the limit must
            // be applied there and the lower bound outside. For page 2, endNum is 3001 and rn must
            // be above 2000, which keeps rows 2001 to 3000.
            int endNum = (page + 1) * pageSize + 1;
            pageSql = "select * from ( select a.*, rownum rn from ("+ baseSql +" "+orderBySql+") a where rownum < "+endNum+") b where rn > " + startNum;
        }
        
        return pageSql;
    }
    
    /**
     * 获取数据库类型
     */
    private void getDBType(){
        // Metadata is read only when Util.varCheckEmp holds for the stored type. Once a type is
        // set, later calls from any instance reuse it.
        if (Util.varCheckEmp(DATEBASE_TYPE)){
            DatabaseMetaData md;
            // try-with-resources closes the connection once the product name has been read.
            try (Connection conn = jdbcTemplateJita.getDataSource().getConnection()) {
                md = conn.getMetaData();
                String dbName = md.getDatabaseProductName();
                // These checks are not exclusive, so a later match overwrites an earlier one. A
                // name that matches none of them leaves the type unset.
                if (dbName.toUpperCase().contains("MYSQL")){
                    DATEBASE_TYPE = DB_TYPE_MYSQL;
                }
                if (dbName.toUpperCase().contains("ORACLE")){
                    DATEBASE_TYPE = DB_TYPE_ORACLE;
                }
                if (dbName.toUpperCase().contains("SQL SERVER")){
                    DATEBASE_TYPE = DB_TYPE_SQLSERVER;
                }
            } catch (Exception e) {
                // The exception is only printed, so the type stays unset and the builders return
                // empty fragments.
                e.printStackTrace();
            }
        }
    }
}
