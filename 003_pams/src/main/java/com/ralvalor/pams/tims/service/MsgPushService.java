package com.ralvalor.pams.tims.service;

import java.util.Map;

/**
 * 向终端推送消息
 */
public interface MsgPushService {

	/**
	 * 向人员的终端推送擦除指令
	 * @param params personId 人员ID，imei 要擦除的终端
	 * @throws Exception 参数缺失或推送失败
	 */
	void sendDelPhoneInfo(Map<String, String> params) throws Exception;
}
