/*
 * Exercises JitaDao against the Spring context loaded from applicationContext.xml. Before each
 * test, init builds a fresh context and takes the DAO bean from it, and destroy closes that
 * context afterwards. The three query tests walk pages from 0 and add up each page's size until a
 * page comes back null or empty, then print the total. getTime prints how Util.getDate formats
 * epoch value 0, the value the DAO falls back to when the timestamp text cannot be parsed.
 */
package com.ralvalor.pams.synthirdcomm.dao;

import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.synthirdcomm.bean.ThirdDepartmentBean;
import com.ralvalor.pams.synthirdcomm.bean.ThirdDeviceBean;
import com.ralvalor.pams.synthirdcomm.bean.ThirdPersonBean;
import com.ralvalor.pams.synthirdcomm.dao.impl.JitaDao;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TestJitaDao {

    private ClassPathXmlApplicationContext ctx = null;
    private JitaDao jitaDao;

    @Before
    public void init() {
        // The context is rebuilt for every test, but JitaDao keeps its detected database type in a
        // static field, so that type carries over between tests in the same JVM.
        ctx = new ClassPathXmlApplicationContext("applicationContext.xml");
        jitaDao = ctx.getBean(JitaDao.class);
    }

    @After
    public void destroy() {
        if (ctx != null) {
            ctx.close();
        }
    }
    
    
    @Test
    public void testDep(){
        int page=0;
        List<ThirdDepartmentBean> list;
        int count = 0;
        while(true){
            list = jitaDao.queryDepartment("1526918400000", page);
            // An empty page is the end signal. When the total is an exact multiple of the DAO's
            // 1000-row page, the loop makes one extra query that returns nothing.
            if(list == null || list.size()<1){
                break;
            }
            count+=list.size();
            page++;
        }
        System.out.println(count);
    }
    
    @Test
    public void testPerson(){
        int page=0;
        List<ThirdPersonBean> list;
        int count = 0;
        while(true){
            list = jitaDao.queryPerson("1526918400000", page);
            if(list == null || list.size()<1){
                break;
            }
            count+=list.size();
            page++;
        }
        System.out.println(count);
    }
    
    @Test
    public void testDevice(){
        int page=0;
        List<ThirdDeviceBean> list;
        int count = 0;
        while(true){
            list = jitaDao.queryDevice("1526918400000", page);
            if(list == null || list.size()<1){
                break;
            }
            count+=list.size();
            page++;
        }
        System.out.println(count);
    }

    @Test
    public void getTime() throws Exception{
        long nLastUpdateTime = Long.parseLong("0");
        String startTime = Util.getDate("yyyy-MM-dd HH:mm:ss", new Date(nLastUpdateTime));
        System.out.println(startTime);
    }
}
