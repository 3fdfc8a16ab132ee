/*
 * Sends a push message to the devices of a list of people. toImeis turns person IDs into device
 * identifiers through MsgPushDao, chosen by the receive type, then MD5-hashes them and joins them
 * with commas. The result fills the request bean's "to" field. The bean is serialised to JSON,
 * URL-encoded as UTF-8 and posted to the given URL, and the raw response is returned. The two push
 * overloads differ only in that the second also sets the cache field.
 */
package com.ralvalor.pams.common.service.impl;

import com.ralvalor.pams.common.service.PnPushService;
import com.ralvalor.pams.common.util.MD5Util;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.tims.bean.PnRequestBean;
import com.ralvalor.pams.tims.dao.MsgPushDao;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class PnPushServiceImpl implements PnPushService{

	@Autowired
	private MsgPushDao msgPushDao ;
	private static final Logger log = LoggerFactory.getLogger(PnPushServiceImpl.class);
	
	@Override
	public String push(List<String> personId, String appId,String data, String pushReceiveType,String url) throws Exception {
		// An empty or null list returns "" without any HTTP call.
		if(CollectionUtils.isEmpty(personId)){
			return "";
		}

		PnRequestBean pr = new PnRequestBean();
		// A blank type falls back to "0", which the interface documents as IMEI.
		if(StringUtils.isBlank(pushReceiveType)){
			pushReceiveType = "0";
		}
		//获取imei码
		String imeiAll = this.toImeis(personId, pushReceiveType);
		pr.setTo(imeiAll);

		pr.setFrom(appId);
		pr.setTitle("");//需要推送的消息标题
		pr.setMessage(data);
		String rqJson = Util.toJsonStr(pr);

		// The whole JSON text is URL-encoded and sent as the body, not as form fields.
		rqJson = URLEncoder.encode(rqJson, "utf-8");
		HttpRequestUtil httpclient = new HttpRequestUtil();
		log.debug("推送url:"+url+" 请求数据:"+rqJson);
		// Exceptions from the request propagate through the throws clause.
		String rst = httpclient.post(url, rqJson);
		log.debug("推送返回结果：{}",rst);
		return rst;
	}
	
	@Override
	public String push(List<String> personId, String appId,String isCache,String data, String pushReceiveType,String url) throws Exception {
		if(CollectionUtils.isEmpty(personId)){
			return "";
		}

		PnRequestBean pr = new PnRequestBean();
		if(StringUtils.isBlank(pushReceiveType)){
			pushReceiveType = "0";
		}
		//获取imei码
		String imeiAll = this.toImeis(personId, pushReceiveType);
		pr.setTo(imeiAll);

		pr.setFrom(appId);
		// The cache value is passed through unchanged.
		pr.setCache(isCache);
		pr.setTitle("");//需要推送的消息标题
		pr.setMessage(data);
		String rqJson = Util.toJsonStr(pr);
		
		rqJson = URLEncoder.encode(rqJson, "utf-8");
		HttpRequestUtil httpclient = new HttpRequestUtil();
		log.debug("推送url:"+url+" 请求数据:"+rqJson);
		String rst = httpclient.post(url, rqJson);
		log.debug("推送返回结果：{}",rst);
		return rst;
	}
	
	// 按接收类型查询标识，补足15位后取MD5小写，逗号拼接
	private String toImeis(List<String> personId, String pushReceiveType){
		if(CollectionUtils.isEmpty(personId)){
			return "";
		}
		// The set removes identifiers shared by several people. HashSet order is not fixed, so the
		// order of the joined list can vary.
		Set<String> imeiSet = new HashSet<String>();
		for (String pid : personId) {
			// A type other than "0", "1" or "2" queries nothing, which leaves "to" as "".
			if("0".equals(pushReceiveType)){
				List<String> personImeiList = msgPushDao.queryToPersonImeiByPersonId(pid);
				imeiSet.addAll(personImeiList);
			}
			if("1".equals(pushReceiveType)){
				List<String> personIccid = msgPushDao.queryToPersonICCIDByPersonId(pid);
				imeiSet.addAll(personIccid);
			}
			if("2".equals(pushReceiveType)){
				List<String> personIdentifiers = msgPushDao.queryToPersonIdentifierByPersonId(pid);
				imeiSet.addAll(personIdentifiers);
			}
			
		}
		StringBuffer sb = new StringBuffer();
		for (String imei : imeiSet) {
			// Short values get five zeros appended and are cut to 15 characters. For example,
			// "123456789012" becomes "123456789012000" before hashing.
			if (imei.length() < 15) {
				imei = (imei + "00000").substring(0, 15);
			}
			imei = MD5Util.MD5(imei);
			// When the hash is null, lowercasing is skipped.
			if (imei != null) {
				imei = imei.toLowerCase();
			}
			sb.append(imei).append(",");
		}
		String imeiAll = sb.toString();
		// This drops the trailing comma, so "a,b," becomes "a,b". An empty set stays "".
		if (imeiAll.length() > 0) {
			imeiAll = imeiAll.substring(0, imeiAll.length() - 1);
		}
		return imeiAll;
	}

}
