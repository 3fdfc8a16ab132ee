/*
 * Holds the state of one connected push-manager client as built by XPushServiceImpl.init and read
 * by its push and shutDown methods: the live PMClient, the request id used to open it, the caller
 * and app ids, the send mode, and a pattern that turns account ids into destination user ids.
 */
package pams.function.common.push.bean;

import com.ralvalor.pushmanagerclient.start.PMClient;

public class XPushClient {
	
	/**
	 * Set once at init and passed again to PMClient.shutDown, so the connection is closed with the
	 * same request id it was opened with.
	 */
	private long initReqId;

	private PMClient pmClient;

	private String appId;


	private String caller;

	private int sendMode;

	/**
	 * A String.format pattern with one %s for the account id; init sets it to appId +
	 * "/%s/pamsxpush".
	 */
	private String dstUserIdFormat;

	/** 发送模式--间接发送模式 */
	public static final int SENDMODEL_INDIRECT = 2;

	/** 发送模式 --直接发送模式 */
	public static final int SENDMODEL_DIRECT = 4;
	
	public long getInitReqId() {
		return initReqId;
	}

	public void setInitReqId(long initReqId) {
		this.initReqId = initReqId;
	}
	
	public PMClient getPmClient() {
		return pmClient;
	}

	public void setPmClient(PMClient pmClient) {
		this.pmClient = pmClient;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCaller() {
		return caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}
	
	public int getSendMode() {
		return sendMode;
	}

	public void setSendMode(int sendMode) {
		this.sendMode = sendMode;
	}

	public String getDstUserIdFormat() {
		return dstUserIdFormat;
	}

	public void setDstUserIdFormat(String dstUserIdFormat) {
		this.dstUserIdFormat = dstUserIdFormat;
	}

	
}
