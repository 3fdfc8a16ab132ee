package com.ralvalor.pams.tims.dao;

import java.util.List;

/**
 * 消息推送Dao：推送接收人的终端标识
 */
public interface MsgPushDao {

	/**
	 * 人员终端的 IMEI
	 */
	List<String> queryToPersonImeiByPersonId(String personId);

	/**
	 * 人员在用安全卡的 ICCID
	 */
	List<String> queryToPersonICCIDByPersonId(String personId);

	/**
	 * 人员的身份证号
	 */
	List<String> queryToPersonIdentifierByPersonId(String personId);
}
