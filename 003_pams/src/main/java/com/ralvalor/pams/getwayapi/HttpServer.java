/*
 * Polls one or more JSON-RPC gateways over HTTP for users' online and offline state and hands each
 * result to a UdpCallback. The constructor splits a comma-separated URL string into gateway
 * addresses. Each start method then submits one task per non-blank address to a shared cached
 * thread pool. The listener loop keeps posting users.getupdate and maps login and logout events to
 * online and offline calls. The one-shot task reports every user that users.getall returns, and
 * the timer task repeats users.getall every 20 minutes to refresh traffic counters and reconcile
 * who is still online; shutdown interrupts the pool threads, which is how the looping tasks end.
 */
package com.ralvalor.pams.getwayapi;

import com.google.common.io.ByteArrayDataInput;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.getwayapi.httpservice.client.HttpRequestUtil;
import com.ralvalor.pams.getwayapi.service.UdpCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpServer {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 回调业务接口
     */
    private final UdpCallback callback;

    /**
     * 工作线程池
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     *网关接口url 多个网关使用逗号分隔
     */
    private String url;

    /**
     * Gateway addresses from splitting url on commas. Entries are not trimmed, and the start
     * methods skip empty or whitespace-only ones. String.split drops trailing empty entries, so
     * "a,,b" yields three entries, of which two are used.
     */
    private String[] urlArr;

    /**
     * url must be non-null because split runs here. callback is shared by every task this instance
     * submits, so it may be called concurrently from several pool threads when more than one
     * gateway or start method is active.
     */
    public HttpServer(String url , UdpCallback callback){
        this.callback = callback;
        this.url = url;
        urlArr = url.split(",");
    }

    /**
     * 启动上下线监听服务
     */
    public void startOnlineInfoListenServer(){

        for(final String gatewayUrl : urlArr){
            if(StringUtils.isBlank(gatewayUrl)){
                continue;
            }

            logger.debug("启动上下线监听服务,地址:" + gatewayUrl);

            // Each task builds its own HttpRequestUtil, request body and headers, so gateways
            // share no per-request state; the task holds its pool thread until it is interrupted.
            executorService.submit(new Runnable(){

                @Override
                public void run() {

                    HttpRequestUtil httpUtil = new HttpRequestUtil();

                    String param = "{\"jsonrpc\": \"2.0\",\"method\": \"users.getupdate\"}";

                    Map<String, String> header = new HashMap<String, String>();
                    header.put("Content-Type", "application/json; charset=UTF-8");
                    header.put("Connection", "keep-alive");
                    int errTime = 0;

                    // Each gateway loops in its own pool thread until shutdown: on success the next
                    // users.getupdate request is sent at once, and only a failure waits 10
                    // seconds.
                    do {
                        try {
                            // Any exception from the post or from parsing the reply lands in the
                            // catch below, so a malformed response is handled like a network
                            // failure and delays the next poll by 10 seconds.
                            String respJson = httpUtil.post(gatewayUrl, param, header);

                            processReceiveHttpData(respJson , gatewayUrl);

                            errTime = 0;
                        } catch (Exception e) {

                            if (errTime < 3){
                                logger.warn(gatewayUrl +"---处理收到的数据出错！" + e.getMessage());

                            } else {
                                logger.warn(gatewayUrl +"---处理收到的数据出错！" + e.getMessage());
                            }

                            try {
                                Thread.sleep(10000);
                            } catch (InterruptedException e1) {
                                // Restoring the interrupt flag and returning ends the task when
                                // shutdownNow interrupts it during the back-off sleep.
                                Thread.currentThread().interrupt();
                                return;
                            }
                        }
                    } while (!Thread.currentThread().isInterrupted());
                }
            });
        }


    }

    /**
     * 处理上下线http数据
     * @param respJson
     * @param gatewayUrl
     */
    private void processReceiveHttpData(String respJson , String gatewayUrl){

        // Expects a JSON-RPC reply object. A reply with a result list is processed event by event;
        // otherwise only its error member is examined.
        Map<String, Object> rsp = Util.readValue(respJson,Map.class);

        List<Map<String, Object>> result = (List<Map<String, Object>>) rsp.get("result");
        if (result == null) {
            Map<String, Object> error = (Map<String, Object>) rsp.get("error");
            if(error != null){
                // The error code is unboxed directly, so it must arrive as an Integer. Code -32604
                // triggers an offline update with an empty list and the current time, and any
                // other code is ignored.
                int code = (int) error.get("code");
                if(code == -32604){
                    //以空列表更新离线
                    List<String> snList = new ArrayList<String>();
                    callback.updateOffLine(snList , new Date(),gatewayUrl);
                }
            }
            // Without a result list nothing further is processed, whether or not an error was
            // present.
            return;
        }
        // 处理消息
        if (result != null && !result.isEmpty()) {
            // Events other than user.login and user.logout are skipped. A missing port or counter
            // value makes the int unboxing throw, which aborts the remaining events of this reply.
            for (Map<String, Object> param : result) {
                String type = (String)param.get("event");
                Map<String, Object> msg = (Map<String, Object>)param.get("message");

                //上线
                if("user.login".equals(type)){

                    // Login passes null for online time, unlike the users.getall handlers, which
                    // pass the gateway's online-time value.
                    String port = Integer.toString((int)msg.get("port"));

                    callback.online((String)msg.get("ip"),
                            (String)msg.get("sn"),
                            null,
                            port,gatewayUrl);
                }else if("user.logout".equals(type)){
                    //下线
                    String onlineTime = Integer.toString((int)msg.get("online-time"));

                    // Logout carries uploaded, downloaded and online-time counters, and each is
                    // converted from an int to its decimal string before the offline call.
                    String uploaded = Integer.toString((int)msg.get("uploaded"));
                    String downloaded = Integer.toString((int)msg.get("downloaded"));

                    String port = Integer.toString((int)msg.get("port"));
                    callback.offline((String)msg.get("ip"),
                            (String)msg.get("sn"),
                            uploaded,
                            downloaded,
                            onlineTime,
                            port,gatewayUrl);
                }


            }
        }

    }

    /**
     * 获取当前网关已在线的用户
     */
    public void startGetCurrentOnlineInfo(){
        for(final String gatewayUrl : urlArr){
            if(StringUtils.isBlank(gatewayUrl)){
                continue;
            }

            logger.debug("获取已在线信息,地址:" + gatewayUrl);

            // Runs once per gateway: a single users.getall post with no retry, so a failed request
            // is only logged.
            executorService.submit(new Runnable(){

                @Override
                public void run() {

                    HttpRequestUtil httpUtil = new HttpRequestUtil();

                    String param = "{\"jsonrpc\": \"2.0\",\"method\": \"users.getall\"}";

                    Map<String, String> header = new HashMap<String, String>();
                    header.put("Content-Type", "application/json; charset=UTF-8");

                    try{
                        String respJson = httpUtil.post(gatewayUrl, param, header);
                        logger.debug(gatewayUrl +"---users.getall收到网关的通知信息:" + respJson);
                        // Each listed user is reported through callback.online together with its
                        // online-time.
                        processReceiveHttpDataForCurrentOnlineInfo(respJson , gatewayUrl);
                    } catch (Exception e) {
                        logger.warn(gatewayUrl +"---处理收到的数据出错！" + e.getMessage(),e);
                    }

                }
            });

        }
    }

    /**
     * 处理收到的已在线用户信息
     * @param respJson
     * @param gatewayUrl
     */
    private void processReceiveHttpDataForCurrentOnlineInfo(String respJson , String gatewayUrl){

        Map<String, Object> rsp = Util.readValue(respJson,Map.class);

        List<Map<String, Object>> result = (List<Map<String, Object>>) rsp.get("result");

        // An empty or missing result list produces no callback calls.
        if (result != null && !result.isEmpty()) {

            for (Map<String, Object> param : result) {
                String onlineTime = Integer.toString((int)param.get("online-time"));
                String port = Integer.toString((int)param.get("port"));
                callback.online((String)param.get("ip"),
                        (String)param.get("sn"),
                        onlineTime,
                        port,gatewayUrl);
            }

        }
    }


    /**
     * 定时更新所有在线用户信息
     */
    public void startGetCurrentOnlineInfoTimer(){
        for(final String gatewayUrl : urlArr){
            if(StringUtils.isBlank(gatewayUrl)){
                continue;
            }

            logger.debug("启动定时检测在线服务,地址:" + gatewayUrl);
            // Uses execute rather than submit, so an exception escaping run would go to the thread
            // rather than to a Future; inside the loop, though, every exception is caught.
            executorService.execute(new Runnable() {

                @Override
                public void run() {
                    HttpRequestUtil httpUtil = new HttpRequestUtil();

                    String param = "{\"jsonrpc\": \"2.0\",\"method\": \"users.getall\"}";

                    Map<String, String> header = new HashMap<String, String>();
                    header.put("Content-Type", "application/json; charset=UTF-8");

                    int errTime = 0;
                    do {
                        // reqDate is taken before the request, so the offline update is stamped
                        // with the time this poll began rather than when its reply was processed.
                        Date reqDate = new Date();
                        try {
                            String respJson = httpUtil.post(gatewayUrl, param, header);
                            logger.debug(gatewayUrl +"---users.getall定时任务收到网关的通知信息:" + respJson);

                            // Processing errors are caught separately. A bad reply therefore still
                            // counts as a successful request: errTime resets and the normal
                            // 20-minute wait follows.
                            try{
                                timerProcessReceiveHttpDataForCurrentOnlineInfo(respJson, reqDate,gatewayUrl);
                            } catch (Exception e) {
                                logger.warn(gatewayUrl +"---处理收到的数据出错！" + e.getMessage(), e);
                            }

                            errTime = 0;
                            //20分钟执行一次
                            Thread.sleep(1200000);
                        } catch (Exception e) {
                            // The 20-minute sleep is inside the same try, so an interrupt during
                            // it is caught here and ends the task instead of being counted as a
                            // request failure.
                            if (e instanceof InterruptedException) {
                                Thread.currentThread().interrupt();
                                return;
                            }

                            // errTime counts consecutive failed requests. The first four log a
                            // stack trace and later ones only the message; each failure waits 60
                            // seconds before retrying.
                            if (++errTime < 5){
                                logger.error(gatewayUrl +"---调用-B在线人员接口失败："+e.getMessage(), e);

                            } else {
                                logger.error(gatewayUrl +"---调用-B在线人员接口失败："+e.getMessage());
                            }

                            try {
                                Thread.sleep(60000);
                            } catch (InterruptedException e1) {
                                Thread.currentThread().interrupt();
                                return;
                            }
                        }

                        // After exactly 10 consecutive failures (ten 60-second waits plus request
                        // time), the callback gets an empty list and the last request time.
                        // Because errTime keeps rising past 10, this happens once per failure
                        // streak until a success resets it.
                        if(errTime == 10){
                            List<String> snList = new ArrayList<String>();
                            callback.updateOffLine(snList , reqDate,gatewayUrl);
                        }

                    } while(true);
                }

            });
        }
    }

    /**
     *
     * 定时更新在线用户处理方法
     *
     * @param respJson
     * @param reqDate
     * @param gatewayUrl
     */
    private void timerProcessReceiveHttpDataForCurrentOnlineInfo(String respJson, Date reqDate,String gatewayUrl){

        Map<String, Object> rsp = Util.readValue(respJson,Map.class);

        List<Map<String, Object>> result = (List<Map<String, Object>>) rsp.get("result");
        // Only a non-empty result reaches updateOffLine, so an empty users.getall reply changes no
        // offline state here.
        if (result != null && !result.isEmpty()) {

            List<String> snList = new ArrayList<String>();

            for (Map<String, Object> param : result) {

                String ip = (String)param.get("ip");
                String port = Integer.toString((int)param.get("port"));
                String sn = (String)param.get("sn");
                String ipPortSn = ip+","+port+","+sn;

                snList.add(ipPortSn);
                String onlineTime = Integer.toString((int)param.get("online-time"));
                String uploaded = Integer.toString((int)param.get("uploaded"));
                String downloaded = Integer.toString((int)param.get("downloaded"));

                // Every listed user also gets an onlineFlowTimer call with its traffic and
                // online-time counters before the offline reconciliation.
                callback.onlineFlowTimer(ip,sn,uploaded,downloaded,
                        onlineTime,port,gatewayUrl);
            }
            // Called once after the loop with all keys from this reply and the time the request
            // was sent.
            callback.updateOffLine(snList , reqDate,gatewayUrl);

        }
    }

    /**
     * Reads snLen bytes as two lowercase hex digits each and then drops one leading '0'. For
     * example, bytes 0x0A 0xBC give "0abc" and then "abc". snLen must be at least 1, because
     * charAt(0) needs a character.
     */
    private String getSnFromPack(ByteArrayDataInput input, int snLen){
        StringBuilder sb = new StringBuilder();
        //sn号码
        for (int i = 0 ; i < snLen; i++){
            String s = Integer.toHexString(input.readUnsignedByte());
            if(s.length() == 1){
                sb.append('0');
            }
            sb.append(s);
        }
        if(sb.charAt(0) == '0'){
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    /**
     * Reads two bytes as a big-endian unsigned value in the range 0 to 65535.
     */
    private Integer getForwardPort(ByteArrayDataInput input, int markLen){
        int i = input.readUnsignedShort();
        return i;
    }

    /**
     * Reads four bytes as a dotted decimal address. Java evaluates the concatenation left to
     * right, so the first byte read comes first.
     */
    private String getVirtualIp(ByteArrayDataInput input, int markLen){
        return input.readUnsignedByte() + "." + input.readUnsignedByte() + "." + input.readUnsignedByte() + "."
                + input.readUnsignedByte();
    }

    /**
     * shutdownNow interrupts running tasks, which the looping tasks take as the signal to return,
     * and discards tasks not yet started.
     */
    public void shutdown() throws Exception {
        //关闭线程池
        executorService.shutdownNow();
    }

}
