/*
 * Exposes three HTTP endpoints that look up video device information through DeviceService and
 * write the service's string result to the response as UTF-8 JSON. Every handler takes the same
 * path: log the query condition, call the matching service method, and on any exception log it and
 * send an empty JSON object instead, so the client still gets a body.
 */
package com.ralvalor.pams.bims.control;

import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.service.DeviceService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 视频回传请求
 * 	 	
 * */
@Controller
@Scope("session")
public class VedioController extends BaseControler {
    
    /**
     * Instance field rather than static; with session scope there is one controller instance, and
     * so one of these fields, per HTTP session.
     */
    private final Logger         logger  = LoggerFactory.getLogger(VedioController.class);
    
    @Autowired
    private DeviceService deviceService;
    
	/**
	 * 根据TF卡硬件编号获取对应的视频设备ID
	 * @param request
	 * @param response
	 * */
    @RequestMapping("/bims/vedioController/getVedioDeviceIdByCardId.do")    
    public void getVedioDeviceIdByCardId(HttpServletRequest request, HttpServletResponse response,String queryCondition) {
        logger.debug("进入getVedioDeviceIdByCardId方法!");
        logger.debug("queryCondition=" + queryCondition);
        // Overwritten on both paths below, by the service's return value or by "{}" on failure,
        // before it is written out.
        String retStr = "";
        try {
            retStr = deviceService.getVedioDeviceIdByCardId(queryCondition);
        } catch (Exception e) {
        	logger.error("根据TF卡硬件编号获取对应的视频设备ID出错",e);
			// Catching Exception keeps a failed lookup from reaching the client as an error; the
			// caller receives {} and the stack trace goes only to the log.
			retStr = "{}";
        }
        // Placed outside the try so that Util.writeUtf8JSON runs on both the success and the
        // failure path.
        Util.writeUtf8JSON(response, retStr);
    }     
    
    /**
	 * 根据警号获取视频设备id
	 * @param request
	 * @param response
	 * */
    @RequestMapping("/bims/vedioController/getVedioDeviceIdByCode.do")    
    public void getVedioDeviceIdByCode(HttpServletRequest request, HttpServletResponse response,String queryCondition) {
        logger.debug("进入getVedioDeviceIdByCode方法!");
        logger.debug("queryCondition=" + queryCondition);
        String retStr = "";
        try {
            retStr = deviceService.getVedioDeviceIdByCode(queryCondition);
        } catch (Exception e) {
        	logger.error("根据警号获取视频设备id出错",e);
			retStr = "{}";
        }
        Util.writeUtf8JSON(response, retStr);
    }  
    
    /**
	 * 获取所有开通视频回传功能警员手机信息
	 * @param request
	 * @param response
	 * */
    @RequestMapping("/bims/vedioController/getVedioDevicesInfo.do")    
    public void getVedioDevicesInfo(HttpServletRequest request, HttpServletResponse response,String queryCondition) {
        logger.debug("进入getVedioDevicesInfo方法!");
        logger.debug("queryCondition=" + queryCondition);
        String retStr = "";
        try {
            retStr = deviceService.getVedioDevicesInfo(queryCondition);
        } catch (Exception e) {
        	logger.error("获取所有开通视频回传功能警员手机信息出现错误",e);
			retStr = "{}";
        }
        Util.writeUtf8JSON(response, retStr);
    }
    
}
