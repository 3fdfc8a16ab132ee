/*
 * Tracks paging state: page number, rows per page (rp), a record total and the page count derived
 * from it. Constructors clamp page and rp to at least 1, while the static page factories return
 * null for missing or unparseable input. setTotal must run before pageCount, isEmpty and
 * isLastPage reflect real data; getFirstResult turns page and rp into a row offset.
 */
package com.ralvalor.pams.common.util;

import java.io.Serializable;

/**
 * 分页对象，用来启动记录数总数，页码等信息
 */
public class Page implements Serializable {

    private static final long serialVersionUID = -5492372669152785839L;

    public static final int   DEFAULT_PAGE_SIZE    = 30;

    // 第几页
    private int               page;

    // 每页显示多少条
    private int               rp;

    // 总记录数
    private int               total;

    // 总页数
    private int               pageCount;

    /**
     * 我是get方法
     * 
     * @return 返回 page.
     */
    public int getPage() {
        return page;
    }

    /**
     * 我是set方法
     * 
     * @param page
     *            设置 page.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 我是set方法
     * 
     * @param rp
     *            设置 rp.
     */
    public void setRp(int rp) {
        this.rp = rp;
    }

    /**
     * Leaves every field at 0, so setRp must set a positive rp before setTotal, which divides by
     * rp.
     */
    public Page() {
    }

    /**
     * @param page
     *            第几页，即页码
     * @param rp
     *            每页显示多少条
     */
    public Page(int page, int rp) {
        // Pages below 1 become 1. rp is raised to at least 1, so setTotal
        // never divides by zero.
        if (page < 1) {
            page = 1;
        }
        if (rp < 1) {
            rp = 1;
        }
        this.page = page;
        this.rp = rp;
    }

    /**
     * @param page
     *            第几页，即页码
     */
    public Page(int page) {
        this(page, DEFAULT_PAGE_SIZE);
    }

    /**
     * @param page
     *            第几页，即页码
     * @param rp
     *            每页显示多少条
     */
    public Page(String page, String rp) {
        // An unparseable page, null included, becomes 1, and an unparseable rp keeps 30, the same
        // as DEFAULT_PAGE_SIZE; for example ("abc", "20") gives page 1 and rp 20.
        int pageInt = 1;
        int rpInt = 30;
        try {
            pageInt = Integer.parseInt(page);
        } catch (Exception e) {
            pageInt = 1;
        }
        try {
            rpInt = Integer.parseInt(rp);
        } catch (Exception e) {
            // 解析失败时保留默认每页条数
        }
        if (pageInt <= 0) {
            pageInt = 1;
        }
        if (rpInt < 1) {
            rpInt = 1;
        }
        this.page = pageInt;
        this.rp = rpInt;
    }

    public int getRp() {
        return rp;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotal() {
        return total;
    }

    public int getFirstResult() {
        // Zero-based offset of the page's first row: page 3 with rp 30 gives (3 - 1) * 30 = 60.
        return (page - 1) * rp;
    }

    /**
     * @设置记录总数
     */
    public void setTotal(int _count) {
        if (_count < 0) {
            _count = 0;
        }
        this.total = _count;
        // Rounds up: 61 records at rp 30 give 61 / 30 = 2 plus 1 for the remainder, so 3 pages,
        // while 60 records give exactly 2.
        this.pageCount = _count / rp + (_count % rp == 0 ? 0 : 1);
        if (_count == 0) {
            this.page = 1;
        } else if (this.page > this.pageCount) {
        }
    }

    /**
     * @注释：返回是否无数据
     */
    public boolean isEmpty() {
        return total == 0;
    }

    /**
     * @注释：判断是否是最后一页
     */
    public boolean isLastPage() {
        // Before setTotal, or with zero records, pageCount is 0, so every page counts as the last.
        if (getPageCount() == 0) {
            return true;
        } else {
            return page == getPageCount();
        }
    }

    /**
     * @注释：判断是否是第一页
     */
    public boolean isFirstPage() {
        return page <= 1;
    }

    /**
     * @注释 简单构建Page对象。防止param为空。
     * 
     */

    public static Page page(String page, String count) {
        // Returns null instead of throwing when either string is null or not an integer; parsed
        // values are still clamped to at least 1.
        try {
            return new Page(Integer.parseInt(page), Integer.parseInt(count));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @注释 简单构建Page对象。防止param为空。
     * 
     */

    public static Page page(Integer page, Integer count) {
        if (page == null || count == null) {
            return null;
        }
        return new Page(page, count);
    }
}
