/*
 * Requires a live login token for back-end resources. A path containing any entry of the
 * "common.filter.fireURL" list passes straight through. Otherwise the "operator" cookie is looked
 * up in the token store, and a found operator has its token expiry extended before the chain
 * continues. Without an operator, an AJAX request gets status 512 or, with rtnDataType=page, a
 * redirect to the timeout page. Any other request is redirected to the login action.
 */
package com.ralvalor.pams.common.filter;

import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.token.TokenFactory;
import com.ralvalor.pams.common.util.BeanUtils;
import com.ralvalor.pams.common.util.CookieUtils;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.login.entity.Operator;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanInstantiationException;
import org.springframework.context.support.ResourceBundleMessageSource;

/** 
 * @description 后台通用资源拦截器
 */
public class SafeFilters implements Filter {

	private static final Logger log = LoggerFactory.getLogger(SafeFilters.class);

	// 无操作用户直接通过的URL地址
	public static String[] fireURLList;

	@Override
	public void destroy() {
		 fireURLList = null;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		
		TokenFactory tokenFactory = BeanUtils.getBean(TokenFactory.class);
		String url = getRequestPath(httpRequest);

		try {
			// 直接通过的URL
			for (int i = 0; i < fireURLList.length; i++) {
				
				if(url.contains(fireURLList[i])){
					chain.doFilter(request, response);
					return;
				}
			}

			String key = CookieUtils.getCookie(httpRequest,
					"operator",String.class);
			
			// A missing or unknown cookie key is expected to give null here, which leads to the
			// no-session branch.
			Operator operator = tokenFactory.getOperator().get(key);

			if (operator != null) {
				// Extending the token on every authorized request gives it a sliding expiry.
				tokenFactory.getOperator().delay(key);
				chain.doFilter(request, response);
			} else {
				// The header must equal "XMLHttpRequest" exactly, unlike the case-insensitive test
				// in SsoFilters.
				String ajaxSubmit = ((HttpServletRequest)request).getHeader("X-Requested-With");
				//ajax 提交
				if(ajaxSubmit != null && ajaxSubmit.equals("XMLHttpRequest"))
				{
					log.debug("#session已经过期!");
					// 加载messageInfo资源文件获取提示信息
					ResourceBundleMessageSource rbm = org.springframework.beans.BeanUtils.instantiate(ResourceBundleMessageSource.class);
					rbm.setBasename("messageInfo");
					String msg = MessageManager.getProMessage(rbm, "safefilter.error.sessionOut");
					ReturnResult returnResult = new ReturnResult();
		            returnResult.setRtnCode("1");
		            returnResult.setRtnMsg(msg);
		            // Callers that expect a page rather than data ask for it with rtnDataType=page
		            // and get a redirect instead of a status code.
		            if(null!=request.getParameter("rtnDataType")&&"page".equals(request.getParameter("rtnDataType"))){
		            	httpResponse.sendRedirect(httpRequest.getContextPath() + "/view/error/timeOutError.html");
		            	return;
		            }
		            
		            //  通过状态码返回错误信息
		            httpResponse.sendError(512);
					return;
				}
				//other request
				else
				{
					log.debug("#无session信息!");
					httpResponse.sendRedirect(httpRequest.getContextPath() + "/login/loginControler/login.do");
				}
			}
		} catch (BeanInstantiationException e) {//没有跳转页面
			// Only BeanInstantiationException is caught here, and the response is left unwritten;
			// other exceptions propagate to the container.
			log.error("#资源拦截失败", e);
		}
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		Util util=new Util();
		fireURLList = util.getProFile("common.filter.fireURL");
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
