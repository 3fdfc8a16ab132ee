/*
 * Gives string lookups over a request whose rows were parsed as hash maps, reading the first row
 * in list mode or the single row in object mode.
 */
package com.ralvalor.pams.common.data;

import java.util.HashMap;
import java.util.List;

public class RequestDataMap {

    private RequestData                   data;

    private Class dataType = HashMap.class;

    public RequestDataMap(RequestData data) {
        this.data = data;
    }

    /**
     * Returns null when the list is null or empty or the object rows are null; in list mode only
     * the first row is ever consulted.
     */
    public String get(String key) {
        HashMap<String, String> map = null;
        if (data.isList()) {
            List<HashMap> rows = data.getDataList().getRows();
            if (rows != null && !rows.isEmpty()) {
                map = rows.get(0);
            }
        } else {
            map = (HashMap<String, String>) data.getDataObject().getRows();
        }
        if (map != null) {
            return map.get(key);
        }
        return null;
    }

    public Class getDataType() {
        return dataType;
    }

    public RequestData getData() {
        return data;
    }

}
