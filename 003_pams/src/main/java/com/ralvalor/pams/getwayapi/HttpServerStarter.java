/*
 * Spring lifecycle bean that starts gateway online-user tracking after injection and stops it on
 * shutdown. It reads gateway.http.url from SystemConfig; when that is blank, nothing is started
 * and destroy has nothing to stop. Otherwise it builds one HttpServer bound to the injected
 * UdpCallback and starts its three tasks in a fixed order: current online fetch, listener, then
 * periodic refresh.
 */
package com.ralvalor.pams.getwayapi;

import com.ralvalor.agreement.config.SystemConfig;
import com.ralvalor.pams.getwayapi.service.UdpCallback;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 配置了网关接口地址（gateway.http.url，多个以逗号分隔）时，启动时取各网关的在线用户并监听上下线，定时刷新在线信息
 */
@Component
public class HttpServerStarter implements InitializingBean, DisposableBean {

    @Autowired
    private UdpCallback udpCallback;

    /**
     * Stays null when no gateway URL is configured, which is why destroy checks it before calling
     * shutdown.
     */
    private HttpServer httpServer;

    @Override
    public void afterPropertiesSet() {
        String url = SystemConfig.getInstance().getString("gateway.http.url");
        if (StringUtils.isBlank(url)) {
            return;
        }
        httpServer = new HttpServer(url, udpCallback);
        httpServer.startGetCurrentOnlineInfo();
        httpServer.startOnlineInfoListenServer();
        httpServer.startGetCurrentOnlineInfoTimer();
    }

    @Override
    public void destroy() throws Exception {
        if (httpServer != null) {
            httpServer.shutdown();
        }
    }
}
