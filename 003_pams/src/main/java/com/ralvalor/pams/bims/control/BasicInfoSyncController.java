/*
 * Serves one request that returns person image data in pages for sync: it checks the page number,
 * page size and last-update timestamp, asks PersonImgService for the result and writes it to the
 * response as UTF-8 JSON. A failed check writes a result with flag "1" and its message, then
 * returns at once. An exception from the service is logged and turned into flag "1" with a
 * localized message from the resource bundle.
 */
package com.ralvalor.pams.bims.control;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.bims.bean.SyncParam;
import com.ralvalor.pams.bims.entity.PersonImg;
import com.ralvalor.pams.bims.service.PersonImgService;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.bean.Result;
import com.ralvalor.pams.sso.bean.SynRst;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 
* @ClassName: BasicInfoSyncController
* @Description: SSO中数据的同步入口
*
 */
@Controller
public class BasicInfoSyncController {
	
	@Autowired
	private PersonImgService personImgService;
	
	// 读取国际化资源信息
    @Autowired
    private ResourceBundleMessageSource message;	
    
	private static final Logger logger = LoggerFactory.getLogger(PersonImgController.class);	
	
	/**
	 * 
	* @Description 对外提供的人员头像的数据接入
	* @param syncParam
	* @param response
	* @return void 
	 */
	@RequestMapping("/sso/basicinfosynchronizecontrol/syncPersonImg.do")
	public void syncPersonImg(SyncParam syncParam, HttpServletResponse response) {
		// The guard skips serializing the parameters to JSON when debug output is off.
		if (logger.isDebugEnabled()){
			logger.debug("同步人员头像传参--->{}",JSON.toJSONString(syncParam));
		}
		// Created before the try so the catch block has an object to put the error result on even
		// when the service never returns one.
		SynRst<PersonImg> synRst = new SynRst<PersonImg>();
		try{
			Result result = new Result();
			//校验页码格式
			if (syncParam.getPageNo() == null || syncParam.getPageNo() <= 0){
				// Flag "1" marks failure. The checks run page, then size, then timestamp, and the
				// first one that fails is the only one reported: pageNo 0 with pageSize 0 reports
				// only the page error.
				result.setFlag("1");
				result.setMessage("同步失败，页码格式不正确");
				synRst.setResult(result);
				Util.writeUtf8Text(response, Util.toJsonStr(synRst));
				// Returning here keeps the final write from sending the response a second time.
				return;
			}
			//校验数量格式
			if (syncParam.getPageSize() == null||syncParam.getPageSize() < 1){
				result.setFlag("1");
				result.setMessage("同步失败，每页数量格式不正确");
				synRst.setResult(result);
				Util.writeUtf8Text(response, Util.toJsonStr(synRst));
				return;
			}
			//校验最后更新时间戳格式
			if (syncParam.getLastTime() == null ||syncParam.getLastTime() < 0){
				result.setFlag("1");
				result.setMessage("同步失败，最后更新时间戳格式不正确");
				synRst.setResult(result);
				Util.writeUtf8Text(response, Util.toJsonStr(synRst));
				return;
			}
			// On success the service's object replaces the empty one; if it throws, synRst stays
			// the empty one and the catch fills in its result.
			synRst = personImgService.syncPersonImg(syncParam);
		}catch(Exception e){
			synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
			logger.error("头像同步失败："+e.getMessage(),e);
		}		
		if (logger.isDebugEnabled()){
			logger.debug("同步人员头像结果--->{}",JSON.toJSONString(synRst));
		}
		// One write serves both the success path and the exception path.
		Util.writeUtf8Text(response, Util.toJsonStr(synRst));
	}	
}
