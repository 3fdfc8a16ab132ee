/*
 * Builds a request whose rows are a string map, starting from an empty HashMap; addParam writes
 * into that map and returns this so calls can be chained.
 */
package com.ralvalor.pams.common.util;

import java.util.HashMap;
import java.util.Map;

public class RequestMap extends Request {

    public RequestMap(String key, String action) {
        super(key, action, new HashMap(0));
    }

    public Request addParam(String key, String value) {
        ((Map<String, String>) getRows()).put(key, value);
        return this;
    }

    public Map<String, String> getMap() {
        return (Map<String, String>) getRows();
    }

}
