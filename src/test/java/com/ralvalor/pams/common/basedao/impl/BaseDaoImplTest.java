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
    public static class Setting {
        private String code;
        private String value;
        private Integer seq;
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
        public Integer getSeq() { return seq; }
        public void setSeq(Integer seq) { this.seq = seq; }
    }

    @Before
    public void setUp() {
        baseDao.updateBySql("delete from T_SYSTEM_CONFIG where TYPE = ?", new Object[]{"test"});
        for (int i = 1; i <= 5; i++) {
            baseDao.updateBySql("insert into T_SYSTEM_CONFIG (ID, CODE, VALUE, TYPE, SEQ) values (?, ?, ?, 'test', ?)",
                    new Object[]{"t" + i, "c" + i, "v" + i, i});
        }
    }

    @Test
    public void pagesSqlAndMapsColumnsToBeanProperties() {
        Page page = new Page(2, 2);
        List<?> rows = baseDao.getListBySQL("select count(*) from T_SYSTEM_CONFIG where TYPE = ?",
                "select CODE, VALUE, SEQ from T_SYSTEM_CONFIG where TYPE = ? order by SEQ",
                new Object[]{"test"}, page, Setting.class);
        assertEquals(5, page.getTotal());
        assertEquals(3, page.getPageCount());
        assertEquals(2, rows.size());
        Setting third = (Setting) rows.get(0);
        assertEquals("c3", third.getCode());
        assertEquals("v3", third.getValue());
        assertEquals(Integer.valueOf(3), third.getSeq());
    }

    @Test
    public void bindsNamedListsAndCountsAsOracleNumbers() {
        List<?> rows = baseDao.getListBySQL("select CODE from T_SYSTEM_CONFIG where ID in (:ids) order by CODE",
                new Object[]{Arrays.asList("t1", "t4")}, Setting.class, Arrays.asList("ids"));
        assertEquals("c4", ((Setting) rows.get(1)).getCode());
        assertEquals(new BigDecimal(5),
                baseDao.getObjectBySQL("select count(*) from T_SYSTEM_CONFIG where TYPE = ?", new Object[]{"test"}));
    }
}
