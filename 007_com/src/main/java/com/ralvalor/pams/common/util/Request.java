/*
 * Wraps a key, an action and one data value into a RequestData. build() picks the list envelope or
 * the object envelope by the value's runtime type, then fills either one the same way through
 * fill.
 */
package com.ralvalor.pams.common.util;

import com.ralvalor.pams.common.data.RequestData;
import com.ralvalor.pams.common.data.RequestDataList;
import com.ralvalor.pams.common.data.RequestDataObject;

import java.util.List;

/**
 * 请求封装：接口标识、动作和数据。build() 生成 RequestData，数据为 List 时生成列表请求。
 */
public class Request {

    private String key;

    private String action;

    private Object rows;

    public Request(String key, String action, Object rows) {
        this.key = key;
        this.action = action;
        this.rows = rows;
    }

    public <T> RequestData<T> build() {
        RequestData<T> data = new RequestData<T>();
        // Only instanceof List decides the path, so arrays, sets and a null rows value all take
        // the object path.
        if (rows instanceof List) {
            RequestDataList<T> list = new RequestDataList<T>();
            fill(list, rows);
            data.setDataList(list);
            data.setList(true);
        } else {
            RequestDataObject<T> object = new RequestDataObject<T>();
            fill(object, rows);
            data.setDataObject(object);
        }
        return data;
    }

    /**
     * The cast is unchecked: R is whatever the caller of build() chose, and nothing compares it
     * with the actual rows.
     */
    @SuppressWarnings("unchecked")
    private <R> void fill(RequestDataObject<R> object, Object value) {
        object.setKey(key);
        object.setAction(action);
        object.setRows((R) value);
    }

    public Object getRows() {
        return rows;
    }
}
