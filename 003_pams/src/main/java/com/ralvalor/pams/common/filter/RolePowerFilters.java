/*
 * Authorizes each request against the links of the logged-in operator's child powers. A path
 * containing any entry of the "common.roleurl" list passes straight through. Otherwise the
 * operator is looked up in the token store by the "operator" cookie and its child power links are
 * gathered. The first two path segments after the context path must then equal one of those links.
 * Denied requests go to the no-power page, and any exception, such as a missing operator, goes to
 * the generic error page.
 */
package com.ralvalor.pams.common.filter;

import com.ralvalor.pams.common.token.TokenFactory;
import com.ralvalor.pams.common.util.BeanUtils;
import com.ralvalor.pams.common.util.CookieUtils;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.upms.entity.SysPower;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * @description 权限拦截
 */

public class RolePowerFilters implements Filter {

	private static final Logger log = LoggerFactory.getLogger(RolePowerFilters.class);

	// 无操作用户直接通过的URL地址
	private  String[] fireURLList;
	// 登录用户权限分配相关开通的URL地址
	private  String[] ROLEURLList;
	
	private TokenFactory tokenFactory;

	
	@Override
	public void destroy() {
		this.fireURLList = null;
		this.ROLEURLList = null;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, 
			FilterChain chain) throws IOException, ServletException {
		String fireURL = "";
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		// The bean is fetched on each request rather than once in init.
		tokenFactory = BeanUtils.getBean(TokenFactory.class);
		
		try {
			String url = getRequestPath(httpRequest);
			// 直接通过不走登录判断的
			for (int i = 0; i < this.fireURLList.length; i++) {
				if(url.contains(this.fireURLList[i])){
					chain.doFilter(request, response);
					return;
				}
			}
			
			String key = CookieUtils.getCookie(httpRequest,"operator",String.class);
			
			Operator operator = tokenFactory.getOperator().get(key);
			List<SysPower> powerlist = operator.getTopFunctions();
			for(SysPower p:powerlist)
			{
				List<SysPower> childrenlist = p.getChildrenList();
				for(SysPower child:childrenlist)
				{
					// Links are joined with ';' and split back below, so a link that itself
					// contains ';' would be cut into pieces.
					fireURL += child.getLink()+";";
				}
			}
			this.ROLEURLList = fireURL.split(";");

			//截取判断权限
			String[] strs = url.split( "/" );
			// Example: "/pams/upms/user/list.do" splits into "", "pams", "upms", "user",
			// "list.do", giving "/upms/user/", which is the form a power link must have to match.
			// A path with fewer segments makes the indexing throw, which lands in the catch.
			if(StringUtils.isNotBlank(strs[2]) && StringUtils.isNotBlank(strs[3]))
			{
				url = "/"+strs[2]+"/"+strs[3]+"/";
			}
			boolean flag = false;
			for (int i = 0; i < this.ROLEURLList.length; i++) {
				if(url.equals(this.ROLEURLList[i])){
					flag = true;
					chain.doFilter(request, response);
					return;
				}
			}
			if(!flag){
				log.error("#无权限:"+url);
				httpResponse.sendRedirect(httpRequest.getContextPath() + "/view/error/noPower.html");
			}
		} catch (Exception e) {//跳转页面
			log.error("#权限拦截失败 ", e);
			httpResponse.sendRedirect(httpRequest.getContextPath() + "/" + "/view/error/error.html");
		}
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		log.info("##########权限拦截器启动<开始> ##########");
		Util util=new Util();
		// The pass-through list comes from the "common.roleurl" property, and doFilter expects it
		// to be set before any request arrives.
		fireURLList = util.getProFile("common.roleurl");
		log.info("##########权限拦截器启动<完成>##########");
	}

	/**
	 * 请求路径(上下文路径 + servlet路径 + pathInfo, 不含路径参数)
	 */
	private static String getRequestPath(HttpServletRequest request) {
		String path = request.getContextPath() + request.getServletPath();
		String pathInfo = request.getPathInfo();
		return pathInfo == null ? path : path + pathInfo;
	}
}
