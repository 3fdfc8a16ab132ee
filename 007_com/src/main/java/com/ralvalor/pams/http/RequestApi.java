/*
 * Wraps a fixed URL and sends JSON to it as a form POST. Each post overload turns its input into a
 * JSON string, and the string post URL-encodes it as a single _params field and returns the reply
 * body as text. The static helpers read _params back out of a servlet request, parse JSON into a
 * RequestBean, and add paging fields to JSON.
 */
package com.ralvalor.pams.http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvalor.pams.common.data.RequestBean;
import com.ralvalor.pams.common.data.RequestData;
import com.ralvalor.pams.common.util.Request;
import com.ralvalor.pams.common.util.RequestParserUtils;
import com.ralvalor.pams.util.JsonParserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 请求接口数据封装
 */

public class RequestApi {

	// 编码
	private static final String CHARSET_NAME = "UTF-8";
	
	private String url = null;
	
	public RequestApi(String url){
		this.url = url;
	}
	
	
	public RequestApi(String base_url , String command) {
		this.url = getRequestURL(base_url,command);
	}


	/**
	 * Joins the two parts with exactly one slash between them; e.g. "base/" and "/cmd" both carry
	 * a slash, so the command's first character is dropped to give "base/cmd", while "base" and
	 * "cmd" get a slash inserted.
	 */
	private String getRequestURL(String base_url, String command) {
		boolean isEndWithSlash = base_url.endsWith("/"); //以“/”结尾
		StringBuilder sb = new StringBuilder(base_url);
		boolean commandStartWithSlash = command.startsWith("/"); //以“/”开头
		
		if(isEndWithSlash ^ commandStartWithSlash){  //只有一个
			sb.append(command);
		}else if(isEndWithSlash){ //同时存在
			sb.append(command.substring(1));
		}else{ //同时不存在
			sb.append("/").append(command);
		}
		
		return sb.toString();
	}


	//post协议
	@SuppressWarnings("deprecation")
	public String post(String data) throws Exception{
		HttpClient client = null;
		HttpPost post = null;
		
			//客户端请求对象
		    client = new DefaultHttpClient();
		    post = new HttpPost(url);
		    //设置header
		    post.setHeader("Content-type", "application/x-www-form-urlencoded");
		    //设置参数
		    StringEntity entity = new StringEntity(makeParameters(data), CHARSET_NAME);
		    post.setEntity(entity);
			
			// post请求
			HttpResponse response = null;
			String responseContent = null;
			try {
			response = client.execute(post);
			// Only an exact 200 status reads the body; any other status returns null, and an
			// exception from execute propagates after the finally block shuts the client down.
			if (response.getStatusLine().getStatusCode() == 200) {
		        HttpEntity httpEntity = response.getEntity();
		        // The body is read inside the try because the finally block shuts down the
		        // connection manager afterwards.
		        responseContent = EntityUtils.toString(httpEntity, CHARSET_NAME);
		    }
			
			} finally {
			//关闭连接
			client.getConnectionManager().shutdown();
			}
			
		return responseContent;
	}	
	
	public <T> String post(RequestData<T> request, Class<T> clazz) throws Exception
	{
		String json = RequestParserUtils.toJson(request, clazz);
		
		return post(json);
	}
	
	public <T> String post(Request request) throws Exception
	{
		RequestData data = request.build();
		// The JSON type comes from the built object's runtime class, not from a class the caller
		// supplies.
		String json = RequestParserUtils.toJson(data, data.getClass());
		
		return post(json);
	}
	
	// 获取参数
	public static String getParameters(HttpServletRequest request) {
		return request.getParameter("_params");
	}

	// 生成参数
	public static String makeParameters(String parameters) {
		try {
			// String.valueOf turns a null argument into the text "null"; e.g. {"a":1} becomes
			// _params=%7B%22a%22%3A1%7D.
			return "_params=" + URLEncoder.encode(String.valueOf(parameters), CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}	
	
	
	public static RequestBean toRequestBean(String json)
	{
		return RequestParserUtils.toRequestBean(json);
	}
	
	public static String toJsonPage(String json, String page, String pageSize){
		//判断非空
		if(!StringUtils.isNotBlank(page) && !StringUtils.isNotBlank(pageSize)){
			return json;
		}
		JsonParser parser = new JsonParser();
		JsonObject jsonObject = parser.parse(json).getAsJsonObject();
		
		//分页参数
		jsonObject.addProperty("page", page);
		jsonObject.addProperty("pageSize", pageSize);
		return JsonParserUtils.gson().toJson(jsonObject);
	}
	
}
