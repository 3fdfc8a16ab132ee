/*
 * Converts request JSON into request holders and back. fromJson inspects the top-level rows member
 * to choose a list holder, an object holder or a bare holder with only action and key, and
 * fromJsonToMap wraps that result for map lookups. The typed list and object conversions, both
 * ways, delegate to JsonParserUtils with the wrapper class and the element type.
 */
package com.ralvalor.pams.common.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvalor.pams.common.data.RequestBean;
import com.ralvalor.pams.common.data.RequestData;
import com.ralvalor.pams.common.data.RequestDataList;
import com.ralvalor.pams.common.data.RequestDataMap;
import com.ralvalor.pams.common.data.RequestDataObject;
import com.ralvalor.pams.util.JsonParserUtils;

import java.util.HashMap;

/**
 * api请求和响应的解析工具类
 */
public class RequestParserUtils {

    /**
     * 字符串转换为RequestBean
     *
     * @param content
     * @return
     */
    public static RequestBean toRequestBean(String content) {
        // Requires a JSON object with action and key members; rows is optional and kept as its raw
        // JSON text, and the whole input is stored as content.
        RequestBean data = new RequestBean();
        JsonParser parser = new JsonParser();
        JsonObject asJsonObject = parser.parse(content).getAsJsonObject();
        // A missing action or key makes get return null and getAsString then throw, so both
        // members are mandatory.
        data.setAction(asJsonObject.get("action").getAsString());
        data.setKey(asJsonObject.get("key").getAsString());
        JsonElement rows = asJsonObject.get("rows");
        if (rows != null) {
            data.setRows(rows.toString());
        }
        data.setContent(content);

        return data;
    }

    @SuppressWarnings("rawtypes")
    public static <T> RequestData<T> fromJson(String json, Class<T> t) {
        RequestData<T> data = new RequestData();
        JsonParser parser = new JsonParser();
        JsonObject asJsonObject = parser.parse(json).getAsJsonObject();
        JsonElement r = asJsonObject.get("rows");
        // With no rows member only action and key are copied, and isList stays false.
        if (r == null) {
            RequestDataObject<T> object = new RequestDataObject<T>();
            object.setAction(asJsonObject.get("action").getAsString());
            object.setKey(asJsonObject.get("key").getAsString());

            data.setDataObject(object);
            return data;
        }
        // An array means list mode, and the whole document is parsed again into a RequestDataList;
        // an object means object mode; any other rows value, such as a string or an explicit JSON
        // null, sets neither holder.
        if (r.isJsonArray()) {
            RequestDataList<T> list = fromJsonList(json, t);
            data.setList(true);
            data.setDataList(list);
        } else if (r.isJsonObject()) {
            RequestDataObject<T> object = fromJsonObject(json, t);
            data.setDataObject(object);
        }

        return data;
    }

    @SuppressWarnings("rawtypes")
    public static RequestDataMap fromJsonToMap(String json) {

        // Rows are read as raw HashMaps, which RequestDataMap.get then reads as string-keyed maps.
        RequestData<HashMap> data = RequestParserUtils.fromJson(json, HashMap.class);

        return new RequestDataMap(data);
    }

    public static <T> RequestDataList<T> fromJsonList(String json, Class<T> t) {
        @SuppressWarnings("rawtypes")
        RequestDataList fromJson = (RequestDataList) JsonParserUtils.fromJson(json, RequestDataList.class, t);
        @SuppressWarnings("unchecked")
        RequestDataList<T> fromJson2 = (RequestDataList<T>) fromJson;
        return fromJson2;
    }

    public static <T> RequestDataObject<T> fromJsonObject(String json, Class<T> t) {
        @SuppressWarnings("rawtypes")
        RequestDataObject fromJson = (RequestDataObject) JsonParserUtils.fromJson(json, RequestDataObject.class, t);
        @SuppressWarnings("unchecked")
        RequestDataObject<T> fromJson2 = (RequestDataObject<T>) fromJson;
        return fromJson2;
    }

    /**
     * The caller's isList flag, not the object itself, picks the list or the object wrapper.
     */
    public static <T> String toJson(Object object, Class<T> t, boolean isList) {
        if (isList) {
            return toJsonList(object, t);
        } else {
            return toJsonObject(object, t);
        }
    }

    /**
     * Serializes only the holder that matches the data's isList flag.
     */
    public static <T> String toJson(RequestData<T> data, Class<T> t) {
        if (data.isList()) {
            return toJsonList(data.getDataList(), t);
        } else {
            return toJsonObject(data.getDataObject(), t);
        }
    }

    public static <T> String toJsonList(Object object, Class<T> t) {
        return JsonParserUtils.toJson(object, RequestDataList.class, t);
    }

    public static <T> String toJsonObject(Object object, Class<T> t) {
        return JsonParserUtils.toJson(object, RequestDataObject.class, t);
    }
}
