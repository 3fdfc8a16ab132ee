/*
 * Rebuilds a small department tree and a three-row code chain before each test, then runs
 * hierarchical SQL (START WITH, CONNECT BY PRIOR, (+) outer joins, listagg) through the
 * application context's jdbcTemplate and BaseDao. The queries come from BimsUtil or are written
 * inline. The assertions pin down which rows a walk reaches, and show that WHERE filters only
 * after the walk while CONNECT BY conditions prune whole branches. They also check that bind
 * parameters stay matched to their placeholders.
 */
package standin.oracle;

import static org.junit.Assert.assertEquals;

import com.ralvalor.pams.bims.util.BimsUtil;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The hierarchical queries of the code, run on the program's data source against
 *   1 ─ 2 ─ 3 ─ 6 (hidden)      7 ─ 8
 *   └── 4 (flag 1) ─ 5
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class ConnectByDataSourceTest {

    @Autowired
    @Qualifier("jdbcTemplate")
    private JdbcTemplate jdbc;

    @Autowired
    private BaseDao baseDao;

    @Before
    public void setUp() {
        // Deleting these ids first lets every test start from the same eight rows.
        jdbc.update("delete from t_department where id in ('1', '2', '3', '4', '5', '6', '7', '8')");
        // id, parent, flag, display state, grade
        String[][] rows = {{"1", "0", "0", "1", "1"}, {"2", "1", "0", "1", "2"}, {"3", "2", "0", "1", "3"},
                {"6", "3", "0", "0", "4"}, {"4", "1", "1", "1", "2"}, {"5", "4", "0", "1", "3"}, {"7", "0", "0", "1", "1"},
                {"8", "7", "0", "1", "2"}};
        // Code and name derive from the id, and the last update time is the id times ten; for
        // example, row 3 gets c3, 单位3 and 30.
        for (String[] row : rows) {
            jdbc.update("insert into t_department (id, parent_id, flag, display_state, code, name, grade, n_last_update_time)"
                    + " values (?, ?, ?, ?, ?, ?, ?, ?)", row[0], row[1], row[2], row[3], "c" + row[0], "单位" + row[0],
                    row[4], Integer.parseInt(row[0]) * 10);
        }
        jdbc.update("delete from t_commoncode where id in ('a', 'b', 'c')");
        // type holds the parent's id: c sits under b, b under a, and a is at the top.
        jdbc.update("insert into t_commoncode (id, code, type, status) values ('a', 'a', null, 0), ('b', 'b', 'a', 1), ('c', 'c', 'b', 1)");
    }

    /**
     * Sorting makes the comparisons ignore the order in which a walk returns rows.
     */
    private List<String> ids(String sql, Object... args) {
        List<String> ids = jdbc.queryForList(sql, String.class, args);
        ids.sort(null);
        return ids;
    }

    @Test
    public void walksDownFromOneOrSeveralRootsAndPrunesOnConnectByConditions() {
        // From 1 alone every descendant comes back, even the hidden 6 and the flag-1 branch. From
        // the list 1,7 the branch at 4 is dropped together with its child 5. The DisplayFalse
        // variant also drops the hidden 6, and the name 单位1 gives 1, 2, 3 and 6.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), ids(BimsUtil.getChildDepsSql(), "1"));
        assertEquals(Arrays.asList("1", "2", "3", "6", "7", "8"), ids(BimsUtil.getChildDepsSql("1,7")));
        assertEquals(Arrays.asList("1", "2", "3"), ids(BimsUtil.getChildDepsSqlDisplayFalse("1")));
        assertEquals(Arrays.asList("1", "2", "3", "6"), ids(BimsUtil.getAllDepIdByName(), "单位1"));
        // Starts at the department coded c3 and reaches its child 6.
        assertEquals(Arrays.asList("3", "6"), ids("select id from t_department where id <>'9999999999' and id in (select id"
                + " from t_department connect by prior id = parent_id start with id = (select id from t_department where code= ?"
                + " and flag='0'))", "c3"));
    }

    @Test
    public void servesHibernateQueriesWithNamedLists() {
        Page page = new Page(1, 10);
        // The id list 2,4 fills :ids. The walk from 4 still reaches 5 even though 4 itself fails
        // flag ='0', so the rows are 2, 3, 5 and 6, and the page's total is 4.
        List<?> ids = baseDao.getListBySQL("select count(id) from t_department where  flag ='0' "
                + "connect by prior id = parent_id start with id in ( :ids ) ",
                "select id from t_department where  flag ='0' "
                + "  connect by prior id = parent_id  start with id in ( :ids ) order by order_field,code asc ",
                new Object[]{Arrays.asList("2", "4")}, page, null, Arrays.asList("ids"));
        assertEquals(Arrays.asList("2", "3", "5", "6"), ids);
        assertEquals(4, page.getTotal());
    }

    @Test
    public void walksUpToTheRoot() {
        // in the walk's order, as Oracle gives them
        assertEquals(Arrays.asList("3", "2", "1"), jdbc.queryForList(
                "select id from t_department start with id= ? connect by prior parent_id= id", String.class, "3"));
        // the disabled top code is found above c, past its enabled parent b; the status in CONNECT BY
        // stops the climb at b, which is enabled
        assertEquals(Arrays.asList("a"), ids("SELECT t.id  FROM T_COMMONCODE t where t.status = 0 start with t.id in( ? )"
                + " connect by t.id = prior t.type ", "c"));
        // c survives as the START WITH row, which the CONNECT BY condition does not test.
        assertEquals(Arrays.asList("c"), ids("SELECT t.id  FROM T_COMMONCODE t where 1 = 1 start with t.id = ?"
                + " connect by t.id = prior t.type and t.status = 0", "c"));
    }

    @Test
    public void joinsTheOptionalSideOfAnOuterJoinAndKeepsParametersInPlace() {
        String sql = "select d.id || '-' || nvl(c.id, 'none') from (select * from t_commoncode where status = ?) c,"
                + " (select * from t_department where parent_id = ?) d where c.code(+) = substr(d.code, 1, 1) order by 1";
        // The children of 1 are 2 and 4, with codes c2 and c4, whose first letter matches the code
        // c. Status 1 keeps b and c, so both match c; with status 0 only a remains, so nvl gives
        // none.
        assertEquals(Arrays.asList("2-c", "4-c"), jdbc.queryForList(sql, String.class, 1, "1"));
        assertEquals(Arrays.asList("2-none", "4-none"), jdbc.queryForList(sql, String.class, 0, "1"));
    }

    @Test
    public void filtersWhereAfterTheWalkAndKeepsParametersInPlace() {
        // The walk from 1 reaches ids 1 to 6 with times 10 to 60. The later filter keeps those
        // above 25, so 3, 4, 5 and 6 come back in order of time. The value 25 binds first because
        // its placeholder comes first in the text.
        List<String> ids = jdbc.queryForList("select id from t_department where 1 = 1  and N_LAST_UPDATE_TIME > ?"
                + " connect by prior id = parent_id start with id=?  order by N_LAST_UPDATE_TIME asc", String.class, 25, "1");
        assertEquals(Arrays.asList("3", "4", "5", "6"), ids);
    }

    @Test
    public void updatesWithCorrelatedAndNestedWalks() {
        jdbc.update("update t_department d set d.tree_id = (select '-' || listagg(t.id, '-') within GROUP(order by t.grade) || '-' as ids"
                + " from t_department t where t.flag = '0' start with t.id = d.id connect by prior t. parent_id = t.id)"
                + " where d.flag = '0'");
        // Row 3 climbs through 2 to 1, and listagg orders the ids by grade 1, 2, 3. Row 5 climbs
        // past 4, which the flag filter drops after the walk, so it gets -1-5-.
        assertEquals("-1-2-3-", jdbc.queryForObject("select tree_id from t_department where id = '3'", String.class));
        assertEquals("-1-5-", jdbc.queryForObject("select tree_id from t_department where id = '5'", String.class));

        jdbc.update("update t_commoncode a set a.STATUS=? WHERE A.ID IN (SELECT T.ID  FROM T_COMMONCODE T where 1=1 "
                + "  START WITH T.ID in( ? )CONNECT BY PRIOR T.ID = T.TYPE )", 0, "b");
        // The walk down from b reaches b and c, which are set to 0; a was 0 already.
        assertEquals(Arrays.asList("a", "b", "c"), ids("select id from t_commoncode where status = 0 and id in ('a', 'b', 'c')"));
    }
}
