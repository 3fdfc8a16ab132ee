/*
 * Guards requests in single sign-on mode. Paths listed under "sso.not.Filter.url" are forwarded
 * without checks. The logout action clears the operator cookie, the operator tokens and the stored
 * CAS assertion, then redirects to the "logoutUrl" init parameter. Other requests need an operator
 * found by the "operator" cookie and, when "cluster.switch" is "1", also an assertion stored under
 * "cas:assertion:" plus the CAS ticket cookie. A valid request extends its tokens and continues;
 * otherwise stale operator data is removed and the client is sent to login, or gets 512 for AJAX.
 */
package com.ralvalor.pams.common.filter;

import com.ralvalor.agreement.config.SystemConfig;
import com.ralvalor.pams.common.token.TokenFactory;
import com.ralvalor.pams.common.util.BeanUtils;
import com.ralvalor.pams.common.util.CookieUtils;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.login.entity.Operator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.jasig.cas.client.validation.Assertion;
import org.jasig.cas.client.validation.AssertionImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * @description SSO资源拦截器
 */
public class SsoFilters implements Filter {

	private static final Logger log = LoggerFactory.getLogger(SsoFilters.class);

	/**
	 * Read once from the filter's "logoutUrl" init parameter; the logout branch redirects here.
	 */
	private String ssoLogoutUrl;

	@Override
	public void destroy() {
		ssoLogoutUrl = null;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) {
		
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		
		String url = getRequestPath(httpRequest);

		try {
			// 配置为不过滤的URL直接转发
			Util util=new Util();
			if(util.checkFilterUrl(url, "sso.not.Filter.url")){
				// The context path is stripped because dispatcher paths are relative to the
				// context, and forwarding here skips the rest of the chain.
				request.getRequestDispatcher(url.substring(httpRequest.getContextPath().length())).forward(request, response);
				return;
			}
			
			TokenFactory tokenFactory = BeanUtils
					.getBean(TokenFactory.class);
			
			String key = CookieUtils.getCookie(httpRequest,
					"operator",String.class);
			Operator operator = tokenFactory.getOperator().get(key);
			
			String casToken = CookieUtils.getCookie(httpRequest,
					"_const_cas_ticket_",String.class);
			
			// 退出
			if (url.contains("/login/loginControler/loginOut.do")) {
				//退出时删除Token
				if(StringUtils.isNotBlank(key)){
					//删除cookie
					CookieUtils.removeCookie(httpRequest, httpResponse, "operator");
					tokenFactory.getOperator().invalidate(key);
				}
				if(operator != null){
					// The store also keeps the operator's user data keyed by person id, so both
					// that entry and the cookie token are dropped.
					tokenFactory.getOperator().invalidate(operator.getPerson().getId());
				}
				
				//SSO 操作员比对
				if(StringUtils.isNotBlank(casToken)){
					// The key is built the same way as in the lookup below, so logout removes
					// exactly the entry that later checks would read.
					tokenFactory.getOperator().invalidate("cas:assertion:" + casToken);
					CookieUtils.removeCookie(httpRequest, httpResponse, "_const_cas_ticket_");
				}
				
				httpResponse.sendRedirect(ssoLogoutUrl);
				return;
			}
			
			//登录页面设置标志位  表单判断使用
			request.setAttribute("isSSO","true");
			String clusterSwitch = SystemConfig.getInstance().getString("cluster.switch");
			
			AssertionImpl assertion = tokenFactory.getOperator().get(
					"cas:assertion:"+casToken);
			// Brings the session's CAS assertion in line with the token store before the login
			// decision is made.
			setAssertion(httpRequest,assertion);
			// Example: with cluster.switch "1", an operator without a stored assertion fails this
			// test and is cleared below; with any other value the operator alone is enough.
			if (operator != null && (!"1".equals(clusterSwitch) || assertion != null)) {
				tokenFactory.getOperator().delay(key);
				
				//SSO集群模式只在redis中记录过期时间
				if("1".equals(clusterSwitch)&&StringUtils.isNotBlank(casToken)){
					// In cluster mode the assertion's expiry in the store is extended together
					// with the operator token.
					tokenFactory.getOperator().delay(
							"cas:assertion:"+casToken);
				}
				chain.doFilter(request, response);
			} else {
				// SSO 二次登录
				if (operator != null) {
					//删除操作员Cookie
					CookieUtils.removeCookie(httpRequest, httpResponse, "operator");
					//删除操作员Token
					tokenFactory.getOperator().invalidate(key);
					//删除操作员对应缓存用户信息
					tokenFactory.getOperator().invalidate(operator.getPerson().getId());
				}
				
				//登录跳转
				if (!url.contains("/login/loginControler/login.do") && !url.contains("/login/loginControler/loginOut.do") ) {
					//   判断ajax请求,提供权限校验返回数据统一性
					boolean isAjaxReq = false;
			        String xmlhttpreq = httpRequest.getHeader("x-requested-with");
			        // Upper-casing makes the AJAX header check case-insensitive.
			        xmlhttpreq = xmlhttpreq != null ? xmlhttpreq.toUpperCase() : null;
			        isAjaxReq = "XMLHTTPREQUEST".equals(xmlhttpreq);

			        if(isAjaxReq){
			        	// Status 512 lets AJAX callers see that a login is needed instead of
			        	// silently following a redirect.
			        	httpResponse.sendError(512);
			        }else{
			        	// 登录跳转 
						httpResponse.sendRedirect(httpRequest.getContextPath()
								+ "/login/loginControler/login.do");
					}
				} else {
					// Login and logout paths go on down the chain so the user can still reach the
					// login form.
					chain.doFilter(request, response);
				}
			}
		} catch (Exception e) {
			// The exception is only logged; no response is written and the chain is not continued.
			log.error("#SSO资源拦截失败", e);
		}
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		ssoLogoutUrl = config.getInitParameter("logoutUrl");
	}

	/**
	 * 请求路径(上下文路径 + servlet路径 + pathInfo, 不含路径参数)
	 */
	private static String getRequestPath(HttpServletRequest request) {
		String path = request.getContextPath() + request.getServletPath();
		String pathInfo = request.getPathInfo();
		return pathInfo == null ? path : path + pathInfo;
	}
	
	
	/**
	 * 缓存与Session同步
	 **/
	private void setAssertion(HttpServletRequest request, Assertion redisAssertion){
		// Any value other than "0", including a missing one, goes on to synchronize, whereas
		// doFilter treats only "1" as cluster mode.
		if("0".equals(SystemConfig.getInstance().getString(
				"cluster.switch"))){
			return;
		}
		HttpSession session = request.getSession();
		Assertion sessionAssertion = (Assertion)session
				.getAttribute("_const_cas_assertion_");
		
		//session为空  redis不为空
		if(sessionAssertion == null && redisAssertion != null){
			// Copies the store's assertion into a session that lacks one, so the CAS attribute
			// matches the shared login.
			session.setAttribute("_const_cas_assertion_", redisAssertion);
		}
		//session不为空  redis为空
		if(redisAssertion == null && sessionAssertion != null){
			// Removes the session copy once the store no longer has an assertion for this ticket.
			session.removeAttribute("_const_cas_assertion_");
		}
	}
}
