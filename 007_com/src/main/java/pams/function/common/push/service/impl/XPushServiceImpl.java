/*
 * Wraps the push-manager client for sending notifications. init opens a PMClient, probes it with
 * echo and packs it into an XPushClient, which must exist before any send. push and pushAsync both
 * funnel into one private push that maps account ids to destination ids, builds a single Message
 * and sends it to Android devices. shutDown closes the connection with the request id saved at
 * init.
 */
package pams.function.common.push.service.impl;

import com.ralvalor.pushmanagerclient.start.Message;
import com.ralvalor.pushmanagerclient.start.PMClient;
import com.ralvalor.pushmanagerclient.start.Result;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pams.function.common.push.bean.XPushClient;
import pams.function.common.push.service.XPushService;
import pams.function.common.util.JsonUtils;

/**
 * <p>
 * 推送2.0接口
 * </p>
 *
 */
@Service
public class XPushServiceImpl implements XPushService {

	private static Logger logger = LoggerFactory.getLogger(XPushServiceImpl.class);
	
	/** 请求成功 */
	private static final int SUCCESS = 200;

	@Override
	public boolean push(List<String> pushIds, String jsonMsg, XPushClient pushClient) throws Exception {
		return push(pushIds, jsonMsg, pushClient, false);
	}

	@Override
	public boolean pushAsync(List<String> pushIds, String jsonMsg, XPushClient pushClient) throws Exception {
		return push(pushIds, jsonMsg, pushClient, true);
	}

	/**
	 * Returns true only when the client reports error code 200; any other code or a null result is
	 * logged and gives false.
	 */
	private boolean push(List<String> pushIds, String jsonMsg, XPushClient pushClient, boolean isAsync){

		if (logger.isDebugEnabled()) {
			logger.debug("推送2.0批量发送通知jsonMsg{},pushIds{}", jsonMsg, pushIds);
		}

		// 请求id 此id需要根据业务请求生成一个唯一id
		long reqId = System.currentTimeMillis() * 100000 + new Random().nextInt(100000);

		// The set drops duplicate ids: pushIds "3", "3", "5" with app "a1" give two destinations,
		// "a1/3/pamsxpush" and "a1/5/pamsxpush", in no fixed order.
		Set<String> dstUsers = new HashSet<>();
		for (String pushId : pushIds) {
			dstUsers.add(String.format(pushClient.getDstUserIdFormat(), pushId));
		}

		// The synchronous send takes a List, so the set is copied; the async send receives the set
		// itself.
		List<String> detList = new ArrayList<>(dstUsers);

		Message message = new Message(new Message.Builder()
				.con(jsonMsg)  //消息内容
				.exp(10000000L)                        //过期时间
				.sid(pushClient.getCaller()) //调用方标识
				.st(System.currentTimeMillis())   //消息发送的时间
		);

		if (logger.isDebugEnabled()) {
			logger.debug("推送2.0同步批量发送通知内容为;{}",
					JsonUtils.toJsonStr(message));
		}

		// 接收消息的设备类型 ad 安卓
		List<String> devTypes = new ArrayList<>();
		devTypes.add("ad");

		// Stays 0 when no result comes back, so a null result counts as a failure.
		int resultCode = 0;

		if (isAsync) {
			Result<Long> result = pushClient.getPmClient().asyncSendMsgByUser(reqId, pushClient.getCaller(), pushClient.getAppId(),
					message, dstUsers, pushClient.getSendMode(), devTypes, "");
			if (logger.isDebugEnabled()) {
				logger.debug("推送2.0同步批量发送通知结果为:{}",
						JsonUtils.toJsonStr(result));
			}
			if (result != null) resultCode = result.getErrcode();
		} else {
			Result<List<String>> result = pushClient.getPmClient().sendMsgByUser(reqId, pushClient.getCaller(), pushClient.getAppId(),
					message, detList, pushClient.getSendMode(), devTypes, "");
			if (logger.isDebugEnabled()) {
				logger.debug("推送2.0同步批量发送通知结果为:{}",
						JsonUtils.toJsonStr(result));
			}
			if (result != null) resultCode = result.getErrcode();
		}

		if (resultCode == SUCCESS){
			return true;
		}
		logger.error("推送2.0同步批量发送通知结果失败:{}", JsonUtils.toJsonStr(resultCode));
		return false;
	}

	@Override
	public XPushClient init(String pmServerIp, int pmServerPort, String caller, String appId,int sendMode) throws Exception {
		XPushClient client = null;
		// 建立连接
		long initReqId = System.currentTimeMillis() * 100000 + new Random().nextInt(100000);
		PMClient pmClient = new PMClient(pmServerIp, pmServerPort);
		boolean init = pmClient.init(initReqId);
		if (init) {
			boolean echoed = false;
			// If echo throws or replies with anything other than "echo", the finally block shuts
			// the connection down first. A thrown exception then still propagates, and a wrong
			// reply leads to the exception below.
			try {
				echoed = "echo".equals(echo(pmClient, caller));
			} finally {
				if (!echoed) {
					pmClient.shutDown(initReqId);
				}
			}
			if (!echoed) {
				throw new Exception("初始化推送客户端请检查配置项目或者网络环境");
			}
			client = new XPushClient();
			client.setAppId(appId);
			client.setCaller(caller);
			client.setInitReqId(initReqId);
			client.setSendMode(sendMode);
			client.setDstUserIdFormat(appId+"/%s/pamsxpush");
			client.setPmClient(pmClient);
			logger.info("初始化推送客户端成功");
		} else {
			logger.error("初始化推送客户端失败");
			throw new Exception("初始化推送客户端失败");
		}
		return client;
	}

	@Override
	public String echo(PMClient pmClient, String caller) throws Exception {
		// Sends the fixed request id -1 with the payload "echo"; init treats an identical reply as
		// proof that the server is reachable.
		return pmClient.echo(-1L, caller, "echo", null);
	}

	@Override
	public void shutDown(XPushClient xPushClient) throws Exception {
		// This makes shutDown do nothing for a client that was never built or never connected.
		if (xPushClient != null && xPushClient.getPmClient() != null) {
			logger.warn("开始关闭推送......");
			xPushClient.getPmClient().shutDown(xPushClient.getInitReqId());
			logger.warn("关闭推送结束");
		}
	}
}
