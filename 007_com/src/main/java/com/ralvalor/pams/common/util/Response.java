/*
 * Collects a result code, a message, optional paging numbers and a rows payload, then build()
 * wraps them in a ResponseData. A non-empty List becomes a list holder; anything else, an empty
 * list or null included, becomes an object holder. build also records in dataType the class of the
 * first row or of the payload, or String when rows is null, so dataType only has a value after
 * build has run. The static factories pair the ApiCode constants with a message or with data.
 */
package com.ralvalor.pams.common.util;

import com.ralvalor.pams.common.constant.ApiCode;
import com.ralvalor.pams.common.data.ResponseData;
import com.ralvalor.pams.common.data.ResponseDataList;
import com.ralvalor.pams.common.data.ResponseDataObject;

import java.util.List;

public class Response {
    private String code;
     
    private String         msg;
    private Integer         pagesize;
    private Integer         page;
    private Integer         total;
    private Object rows;

    /**
     * Set only as a side effect of build or through setDataType.
     */
    private Class<?>       dataType;

    public Response() {
    }
    
    public Response(String code, String msg) {
        super();
        this.code = code;
        this.msg = msg;
    }

    public Response(String code, String msg, Object rows) {
        super();
        this.code = code;
        this.msg = msg;
        this.rows = rows;
    }

    public Response(String code, String msg, Integer pagesize, Integer page, Integer total, Object rows) {
        super();
        this.code = code;
        this.msg = msg;
        this.pagesize = pagesize;
        this.page = page;
        this.total = total;
        this.rows = rows;
    }

    public <T> ResponseData<T> build() {
        ResponseData<T> result = new ResponseData<T>();
        // An empty list goes to the object branch because buildDataList reads the first element's
        // class.
        if (rows instanceof List) {
            @SuppressWarnings("unchecked")
            List<T> list = (List<T>) rows;
            if (!list.isEmpty()) {
                buildDataList(result);
            } else {
                buildDataObject(result);
            }
        } else {
            buildDataObject(result);
        }
        return result;
    }

    private <T> void buildDataList(ResponseData<T> result) {
        ResponseDataList<T> object = new ResponseDataList<T>();
        @SuppressWarnings("unchecked")
        List<T> temp = (List<T>) rows;
        object.setCode(code);
        // Without an explicit total the list's own size is used; for example 12 rows give a total
        // of 12.
        if (total == null) {
            object.setTotal(temp.size());
        } else {
            object.setTotal(total);
        }

        object.setRows((List<T>) rows);
        object.setMsg(msg);
        object.setPage(page);
        object.setPageSize(pagesize);

        result.setDataList(object);
        result.setList(true);
        // Only the first element's class is recorded, so a list with mixed element types reports
        // just that one type.
        setDataType(temp.get(0).getClass());
    }

    @SuppressWarnings("unchecked")
    private <T> void buildDataObject(ResponseData<T> result) {
        ResponseDataObject<T> object = new ResponseDataObject<T>();
        object.setCode(code);
        // total, page and pagesize are copied as given and may stay null here, unlike the list
        // branch, which fills in total.
        object.setTotal(total);
        object.setRows((T) rows);
        object.setMsg(msg);
        object.setPage(page);
        object.setPageSize(pagesize);

        result.setDataObject(object);
        if (rows == null) {
            setDataType(String.class);
        } else {
            setDataType(rows.getClass());
        }

    }

    public static Response successMsg(String msg) {
        // rows is null here, so build gives an object holder and sets dataType to String.
        return new Response(ApiCode.CODE_SUCCESS, msg, null);
    }

    public static Response successData(Object data) {
        return successData(data, null);
    }

    /**
     * With a Page, the total, page and rows per page are copied from it; a Page whose setTotal
     * never ran contributes a total of 0.
     */
    public static Response successData(Object data, Page page) {
        Response r = new Response(ApiCode.CODE_SUCCESS, ApiCode.MSG_SUCCESS, data);
        if (page != null) {
            r.setTotal(page.getTotal());
            r.setPage(page.getPage());
            r.setPagesize(page.getRp());
        }
        return r;
    }

    public static Response failMsg(String msg) {
        // Same as successMsg but with the failure code.
        return new Response(ApiCode.CODE_FAIL, msg, null);
    }

    public static Response failData(Object data) {
        return new Response(ApiCode.CODE_FAIL, ApiCode.MSG_FAIL, data);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getPagesize() {
        return pagesize;
    }

    public void setPagesize(Integer pagesize) {
        this.pagesize = pagesize;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Object getRows() {
        return rows;
    }

    public void setRows(Object rows) {
        this.rows = rows;
    }

   public Class<?> getDataType() {
        return dataType;
    }

    public void setDataType(Class<?> dataType) {
        this.dataType = dataType;
    }
}
