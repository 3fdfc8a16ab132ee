package pams.function.common.push.service;

import com.ralvalor.pushmanagerclient.start.PMClient;

import java.util.List;

import pams.function.common.push.bean.XPushClient;

/**
 * Callers get a client from init, pass it to push or pushAsync, and hand it back to shutDown.
 */
public interface XPushService {

	/**
	 * <p>
	 *     初始化推送
	 * </p>
	 * @param pmServerIp
	 * @param pmServerPort
	 * @param caller
	 * @param appId
	 * @param sendMode
	 * @return
	 * @throws Exception
	 */
	public XPushClient init(String pmServerIp, int pmServerPort, String caller, String appId,int sendMode) throws Exception;
	
	/**
	 * <p>
	 *     服务端自回显
	 * </p>
	 * @param pmClient  推送客户端
	 * @param caller    调用方标识
	 * @return echo
	 * @throws Exception
	 */
	public String echo(PMClient pmClient, String caller) throws Exception;
	
	/**
	 * <p>
	 *     关闭推送
	 * </p>
	 * @param xPushClient
	 * @throws Exception
	 */
	public void shutDown(XPushClient xPushClient) throws Exception;

	/**
	 * <p>
	 *      推送批量通知：同步方式
	 * </p>
	 * @param pushIds         账号id集合   例如：3  5  7
	 * @param jsonMsg         消息内容
	 * @param xPushClient     推送客户端
	 * @return 推送结果
	 * @throws Exception
	 */
	public boolean push(List<String> pushIds, String jsonMsg, XPushClient xPushClient) throws Exception;

	/**
	 * <p>
	 *      推送批量通知：异步方式
	 * </p>
	 * @param pushIds     账号id集合        例如：3  5  7
	 * @param jsonMsg     推送的消息         消息内容
	 * @param xPushClient 推送客户端
	 * @return 推送结果
	 * @throws Exception
	 */
	public boolean pushAsync(List<String> pushIds, String jsonMsg, XPushClient xPushClient) throws Exception;

}
