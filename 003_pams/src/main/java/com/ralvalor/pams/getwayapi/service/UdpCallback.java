package com.ralvalor.pams.getwayapi.service;

import java.util.Date;
import java.util.List;

/**
 * 网关上下线消息的业务回调：HttpServer 把每个网关的每条消息交给它
 */
public interface UdpCallback {

    /**
     * 用户上线；onlineTime 为已在线秒数，上线消息中没有时为 null
     */
    void online(String ip, String sn, String onlineTime, String port, String gatewayUrl);

    /**
     * 用户下线，带上行、下行流量（字节）和在线秒数
     */
    void offline(String ip, String sn, String uploaded, String downloaded, String onlineTime, String port,
            String gatewayUrl);

    /**
     * 定时取到的在线用户及其流量
     */
    void onlineFlowTimer(String ip, String sn, String uploaded, String downloaded, String onlineTime, String port,
            String gatewayUrl);

    /**
     * 网关 gatewayUrl 上不在 snList（每项为 "ip,port,sn"）中、且在 date 之前更新的在线用户都置为下线；
     * 空列表即该网关的用户全部下线
     */
    void updateOffLine(List<String> snList, Date date, String gatewayUrl);
}
