/*
 * Parses response JSON into response holders and serializes them back, mirroring the request
 * parser with code and msg in place of action and key. fromJson picks the list or the object
 * holder from the shape of the top-level rows member. The typed conversions delegate to
 * JsonParserUtils with the wrapper class and the element type.
 */
package com.ralvalor.pams.common.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvalor.pams.common.data.ResponseBean;
import com.ralvalor.pams.common.data.ResponseData;
import com.ralvalor.pams.common.data.ResponseDataList;
import com.ralvalor.pams.common.data.ResponseDataObject;
import com.ralvalor.pams.util.JsonParserUtils;

import java.util.HashMap;

/**
 * api请求和响应的解析工具类
 */
public class ResponseParserUtils {

	/**
	 * 字符串转换为ResponseBean
	 *
	 * @param content
	 * @return
	 */
	public static ResponseBean toResponseBean(String content) {
		// code and msg must be present, since a missing member yields null and getAsString then
		// throws; rows is kept as JSON text and total as a string when present.
		ResponseBean data = new ResponseBean();
		JsonParser parser = new JsonParser();
		JsonObject asJsonObject = parser.parse(content).getAsJsonObject();
		data.setCode(asJsonObject.get("code").getAsString());
		data.setMsg(asJsonObject.get("msg").getAsString());
		JsonElement rows = asJsonObject.get("rows");
		if (rows != null) {
			data.setRows(rows.toString());
		}
		JsonElement total = asJsonObject.get("total");
		if (total != null) {
			// getAsString also accepts a numeric total, so 25 and "25" both become the string 25.
			data.setTotal(total.getAsString());
		}
		data.setContent(content);

		return data;
	}

	@SuppressWarnings("rawtypes")
	public static <T> ResponseData<T> fromJson(String json, Class<T> t) {
		ResponseData<T> data = new ResponseData();
		JsonParser parser = new JsonParser();
		JsonObject asJsonObject = parser.parse(json).getAsJsonObject();
		JsonElement r = asJsonObject.get("rows");
		// With no rows member only code and msg are copied, leaving total and paging unset and
		// isList false.
		if (r == null) {
			ResponseDataObject<T> object = new ResponseDataObject<T>();
			object.setCode(asJsonObject.get("code").getAsString());
			object.setMsg(asJsonObject.get("msg").getAsString());
			
			data.setDataObject(object);
			return data;
		}
		// An array means list mode and an object means object mode; any other rows value,
		// including an explicit JSON null, sets neither holder.
		if (r.isJsonArray()) {
			ResponseDataList<T> list = fromJsonList(json, t);
			data.setList(true);
			data.setDataList(list);
		} else if (r.isJsonObject()) {
			ResponseDataObject<T> object = fromJsonObject(json, t);
			data.setDataObject(object);
		}

		return data;
	}

	public static ResponseData<HashMap> fromJsonToMap(String json) {

		// When rows is an array or an object, each row is read as a raw HashMap.
		ResponseData<HashMap> fromJson = ResponseParserUtils.fromJson(json,
				HashMap.class);
		return fromJson;
	}

	public static <T> ResponseDataList<T> fromJsonList(String json, Class<T> t) {
		@SuppressWarnings("rawtypes")
		ResponseDataList fromJson = (ResponseDataList) JsonParserUtils.fromJson(json,
				ResponseDataList.class, t);
		@SuppressWarnings("unchecked")
		ResponseDataList<T> fromJson2 = fromJson;
		return fromJson2;
	}

	public static <T> ResponseDataObject<T> fromJsonObject(String json,
			Class<T> t) {
		@SuppressWarnings("rawtypes")
		ResponseDataObject fromJson = (ResponseDataObject) JsonParserUtils.fromJson(json,
				ResponseDataObject.class, t);
		@SuppressWarnings("unchecked")
		ResponseDataObject<T> fromJson2 = fromJson;
		return fromJson2;
	}

	/**
	 * The caller's flag alone picks the list or the object wrapper.
	 */
	public static <T> String toJson(Object object, Class<T> t, boolean isList) {
		if (isList) {
			return toJsonList(object, t);
		} else {
			return toJsonObject(object, t);
		}
	}

	/**
	 * Only the holder matching the data's isList flag is serialized; the other holder is ignored.
	 */
	public static <T> String toJson(ResponseData<T> data, Class<T> t) {
		if (data.isList()) {
			return toJsonList(data.getDataList(), t);
		} else {
			return toJsonObject(data.getDataObject(), t);
		}
	}

	public static <T> String toJsonList(Object object, Class<T> t) {
		return JsonParserUtils.toJson(object, ResponseDataList.class, t);
	}

	public static <T> String toJsonObject(Object object, Class<T> t) {
		return JsonParserUtils.toJson(object, ResponseDataObject.class, t);
	}
}
