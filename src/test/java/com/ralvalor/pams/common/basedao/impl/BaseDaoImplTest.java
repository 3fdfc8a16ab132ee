/*
 * Runs BaseDao's SQL helpers against the database that applicationContext.xml configures. Before
 * each test, five departments are seeded under parent 'test'. One test covers paged SQL: the count
 * query sets the page's total and page count, and the row query's columns fill a plain bean by
 * property name. The other binds a list to a named parameter and checks that a bare count comes
 * back as a BigDecimal.
 */
package com.ralvalor.pams.common.basedao.impl;

import static org.junit.Assert.assertEquals;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class BaseDaoImplTest {

    @Autowired
    private BaseDao baseDao;

    /** a bean that is not an entity: columns fill its properties by name */
    public static class Dep {
        private String code;
        private String name;
        private Integer orderField;
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getOrderField() { return orderField; }
        public void setOrderField(Integer orderField) { this.orderField = orderField; }
    }

    @Before
    public void setUp() {
        // Clears rows left by an earlier run first, so every run starts from the same five rows
        // and the counts below stay at five.
        baseDao.updateBySql("delete from T_DEPARTMENT where PARENT_ID = ?", new Object[]{"test"});
        for (int i = 1; i <= 5; i++) {
            // ORDER_FIELD takes i, so ordering by it lists the codes b1 to b5 in sequence; the
            // paging test relies on that order.
            baseDao.updateBySql("insert into T_DEPARTMENT (ID, CODE, NAME, PARENT_ID, ORDER_FIELD) values (?, ?, ?, 'test', ?)",
                    new Object[]{"t" + i, "b" + i, "n" + i, i});
        }
    }

    @Test
    public void pagesSqlAndMapsColumnsToBeanProperties() {
        // Five rows at two per page give ceil(5/2) = 3 pages. Page 2 starts at the third row, so
        // its first bean is b3.
        Page page = new Page(2, 2);
        List<?> rows = baseDao.getListBySQL("select count(*) from T_DEPARTMENT where PARENT_ID = ?",
                "select CODE, NAME, ORDER_FIELD from T_DEPARTMENT where PARENT_ID = ? order by ORDER_FIELD",
                new Object[]{"test"}, page, Dep.class);
        assertEquals(5, page.getTotal());
        assertEquals(3, page.getPageCount());
        assertEquals(2, rows.size());
        Dep third = (Dep) rows.get(0);
        assertEquals("b3", third.getCode());
        assertEquals("n3", third.getName());
        assertEquals(Integer.valueOf(3), third.getOrderField());
    }

    @Test
    public void bindsNamedListsAndCountsAsOracleNumbers() {
        // The list bound to :ids fills the IN clause. Ordered by CODE, t1 and t4 give b1 then b4,
        // so index 1 is b4.
        List<?> rows = baseDao.getListBySQL("select CODE from T_DEPARTMENT where ID in (:ids) order by CODE",
                new Object[]{Arrays.asList("t1", "t4")}, Dep.class, Arrays.asList("ids"));
        assertEquals("b4", ((Dep) rows.get(1)).getCode());
        // The count is compared with a BigDecimal of 5, not an Integer or Long, because that is
        // the type getObjectBySQL returns for it.
        assertEquals(new BigDecimal(5),
                baseDao.getObjectBySQL("select count(*) from T_DEPARTMENT where PARENT_ID = ?", new Object[]{"test"}));
    }
}
