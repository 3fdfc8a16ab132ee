/*
 * Sends a wipe command for one terminal. It checks personId and imei, reads the push URL and app
 * ID from system configuration, and serializes {type, imei} to JSON. It then pushes the message to
 * the person through PnPushService, parses the JSON reply, and throws unless the reply's code is
 * 0.
 */
package com.ralvalor.pams.tims.service.impl;

import com.ralvalor.pams.common.service.PnPushService;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.tims.service.MsgPushService;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 经推送服务器（系统配置 pnPushUrl，应用ID pnPushAppId）向终端推送消息
 */
@Service
public class MsgPushServiceImpl implements MsgPushService {

	private static final Logger log = LoggerFactory.getLogger(MsgPushServiceImpl.class);

	/**
	 * 擦除指令的消息类型
	 */
	private static final String TYPE_DEL_PHONE_INFO = "delPhoneInfo";

	@Autowired
	private PnPushService pnPushService;

	@Autowired
	private SystemConfigPbService scps;

	@Override
	public void sendDelPhoneInfo(Map<String, String> params) throws Exception {
		// A null map is treated like missing keys and ends in the IllegalArgumentException below.
		String personId = params == null ? null : params.get("personId");
		String imei = params == null ? null : params.get("imei");
		if (StringUtils.isBlank(personId) || StringUtils.isBlank(imei)) {
			throw new IllegalArgumentException("擦除指令缺少人员或终端");
		}
		String url = scps.getValueByCode("pnPushUrl");
		if (StringUtils.isBlank(url)) {
			throw new IllegalStateException("未配置推送地址pnPushUrl");
		}
		// LinkedHashMap keeps type before imei in the serialized JSON.
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("type", TYPE_DEL_PHONE_INFO);
		data.put("imei", imei);
		// 按 IMEI 推送给该人员的终端，由 imei 相符的终端执行擦除
		String rst = pnPushService.push(Collections.singletonList(personId), scps.getValueByCode("pnPushAppId"),
				Util.toJsonStr(data), "0", url);
		log.debug("擦除指令推送结果：{}", rst);
		// A blank reply skips parsing and is reported as no response.
		Map<?, ?> result = StringUtils.isBlank(rst) ? null : Util.readValue(rst, Map.class);
		// String.valueOf accepts numeric 0 and text "0" alike. A missing code becomes "null" and
		// fails; for example, {"code":1,"message":"x"} throws with x.
		if (result == null || !"0".equals(String.valueOf(result.get("code")))) {
			throw new Exception("推送擦除指令失败：" + (result == null ? "无返回" : result.get("message")));
		}
	}
}
