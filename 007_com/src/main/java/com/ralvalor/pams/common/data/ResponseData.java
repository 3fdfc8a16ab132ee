/*
 * Response counterpart of RequestData: isList tells a reader whether dataList or dataObject
 * carries the response, and the parsers and Response.build set the flag together with the matching
 * holder.
 */
package com.ralvalor.pams.common.data;

public class ResponseData<T> {

    private boolean                     isList;

    private ResponseDataObject<T>      dataObject;

    private ResponseDataList<T>        dataList;

    public boolean isList() {
        return isList;
    }

    public void setList(boolean isList) {
        this.isList = isList;
    }

    public ResponseDataObject<T> getDataObject() {
        return dataObject;
    }

    public void setDataObject(ResponseDataObject<T> dataObject) {
        this.dataObject = dataObject;
    }

    public ResponseDataList<T> getDataList() {
        return dataList;
    }

    public void setDataList(ResponseDataList<T> dataList) {
        this.dataList = dataList;
    }

}
