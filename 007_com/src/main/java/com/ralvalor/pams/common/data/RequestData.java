/*
 * Holds a parsed request as either a single-object body or a list body. The isList flag chooses
 * which holder getPage, getKey and getAction read.
 */
package com.ralvalor.pams.common.data;

import com.ralvalor.pams.common.util.Page;

public class RequestData<T> {

    /**
     * True only when the request's rows came as an array; the default false sends every accessor
     * to dataObject.
     */
    private boolean                    isList;

    private RequestDataObject<T>       dataObject;

    private RequestDataList<T>         dataList;

    public boolean isList() {
        return isList;
    }

    public void setList(boolean isList) {
        this.isList = isList;
    }

    public RequestDataObject<T> getDataObject() {
        return dataObject;
    }

    public void setDataObject(RequestDataObject<T> dataObject) {
        this.dataObject = dataObject;
    }

    public RequestDataList<T> getDataList() {
        return dataList;
    }

    public void setDataList(RequestDataList<T> dataList) {
        this.dataList = dataList;
    }

    /**
     * Returns null when the chosen holder lacks a page or a page size, since Page.page refuses
     * null arguments; otherwise page and size below 1 are raised to 1.
     */
    public Page getPage() {
        if (isList) {
            return Page.page(dataList.getPage(), dataList.getPageSize());
        } else {
            return Page.page(dataObject.getPage(), dataObject.getPageSize());
        }

    }

    public String getKey() {
        if (isList) {
            return dataList.getKey();
        } else {
            return dataObject.getKey();
        }
    }

    public String getAction() {
        if (isList) {
            return dataList.getAction();
        } else {
            return dataObject.getAction();
        }
    }
}
