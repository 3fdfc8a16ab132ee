/*
 * Narrows rows to a List; getRows only delegates to the parent.
 */
package com.ralvalor.pams.common.data;

import java.util.List;

/**
 * 请求数据：数据为列表
 */
public class RequestDataList<T> extends RequestDataObject<List<T>> {

    @Override
    public List<T> getRows() {
        return super.getRows();
    }
}
