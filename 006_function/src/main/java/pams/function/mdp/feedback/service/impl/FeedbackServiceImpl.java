/*
 * Fetches exception reports from a remote server whose base URL is the system config value
 * MDP_SERVER_URL. Both methods post form-style parameters with HttpRequestUtil and URL-decode the
 * whole response as UTF-8. listException hands back the decoded text with its "data" key renamed,
 * while getExceptionById parses it into a PageBean and returns the inner bean or throws. The base
 * URL is looked up again on every call.
 */
package pams.function.mdp.feedback.service.impl;

import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

import pams.function.mdp.app.bean.PageBean;
import pams.function.mdp.feedback.bean.ExceptionBean;
import pams.function.mdp.feedback.bean.QueryExceptionBean;
import pams.function.mdp.feedback.service.FeedbackService;

@Service
public class FeedbackServiceImpl implements FeedbackService{
	@Autowired
	SystemConfigService systemConfigService;
	
	private static final Log logger = LogFactory.getLog(FeedbackServiceImpl.class);
	
	@Override
	public String listException(QueryExceptionBean queryExceptionBean) throws Exception {
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = mdpUrl + "/exceptionReportMdpControl/listException.do";
		// Each present filter is appended with a leading "&", so the string starts with "&"; for
		// example appName "a b" with page 1 and rows 10 gives "&appName=a+b&page=1&rows=10".
		StringBuilder params = new StringBuilder("");
		// hasText skips null, empty and whitespace-only values, so blank filters are not sent at
		// all.
		if(StringUtils.hasText(queryExceptionBean.getAppName())) {
			params.append("&appName=" + URLEncoder.encode(queryExceptionBean.getAppName(), "utf-8"));
		}
		if(StringUtils.hasText(queryExceptionBean.getDateStart())) {
			params.append("&dateStart=" + URLEncoder.encode(queryExceptionBean.getDateStart(), "utf-8"));
		}
		if(StringUtils.hasText(queryExceptionBean.getDateEnd())) {
			params.append("&dateEnd=" + URLEncoder.encode(queryExceptionBean.getDateEnd(), "utf-8"));
		}
		// Page and rows are always sent, even when every filter is blank.
		params.append("&page="+queryExceptionBean.getPage()).append("&rows="+queryExceptionBean.getRows());
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		String result = httpRequestUtil.post(url,params.toString());
		// The whole response is decoded, so any "+" in the returned text turns into a space.
		result =  URLDecoder.decode(result,"utf-8");
		logger.debug("listException mdp response " + result);
		// The "data" key in the decoded text becomes "rows", which moves the list
		// under the key the grid reads.
		result = result.replace("\"data\":", "\"rows\":");
		return result;
	}

	@Override
	public ExceptionBean getExceptionById(String exceptionId) throws Exception {
		String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
		String url = mdpUrl + "/exceptionReportMdpControl/getException.do";
		// A null id is concatenated as the text "null", giving "&exceptionId=null&type=json";
		// type=json is sent on every call.
		String params = "&exceptionId=" + (exceptionId == null ? null : URLEncoder.encode(exceptionId, "utf-8")) + "&type=json";
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
		String result = httpRequestUtil.post(url,params.toString());
		result =  URLDecoder.decode(result,"utf-8");
		logger.debug("getExceptionById mdp response " + result);
		// Parsed as a PageBean whose data holds a single ExceptionBean.
		PageBean<ExceptionBean> pageBean = Util.readValue(result, PageBean.class, ExceptionBean.class);
		// A response that does not parse, or has no data, is logged and turned into an exception,
		// which the controller catches.
		if(pageBean != null && pageBean.getData() != null) {
			return pageBean.getData();
		} else {
			logger.error("getExceptionById error "+ result);
			throw new Exception("查询上报详情信息异常");
		}
	}
}
