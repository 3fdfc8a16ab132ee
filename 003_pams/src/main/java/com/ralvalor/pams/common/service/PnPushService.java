package com.ralvalor.pams.common.service;

import java.util.List;

/**
 * pushReceiveType picks the device identifier to target: "0" IMEI, "1" ICCID, "2" Identifier.
 */
public interface PnPushService {
	/**
	 * @param personId
	 * @param appId
	 * @param data
	 * @param pushReceiveType IMEI: 0，ICCID:1，Identifier:2
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public String push(List<String> personId,String appId,String data,String pushReceiveType,String url) throws Exception;
	
	/**
	 * @param personId
	 * @param appId
	 * @param cache
	 * @param data
	 * @param pushReceiveType IMEI: 0，ICCID:1，Identifier:2
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public String push(List<String> personId,String appId,String cache,String data,String pushReceiveType,String url) throws Exception;
}
