/*
 * Spring service that uploads byte arrays to a FastDFS file server and downloads them by file id.
 * Before every transfer it reads the server URL, user id and secret from system configuration and
 * builds a fresh FdfsUtil client, so configuration changes apply on the next call.
 */
package com.ralvalor.pams.common.util;

import com.ralvalor.framework.commons.fileserver.FdfsUtil;
import com.ralvalor.framework.commons.fileserver.bean.TrunkFileInfo;
import com.ralvalor.framework.commons.fileserver.exception.ErrorMsgException;
import com.ralvalor.pams.syms.service.SystemConfigService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * FastDfsUtils
 */
@Service
public class FastDfsUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(FastDfsUtils.class);
    @Autowired
    private SystemConfigService systemConfigService;

    //服务地址
    private String fastdfsUrl;
    //用户id
    private String userId;
    //秘钥
    private String secret;
    //fastdfs服务对像
    private FdfsUtil fdfsUtil;

    /**
     * 上传图片
     *
     * @param arr
     * @param picName
     * @return uri
     */
    public String uploadToFASTDFS(byte[] arr, String picName) throws Exception {
        try {
            // Refreshes the settings and the client on each upload.
            init();
            // A null array throws NullPointerException here, outside the ErrorMsgException
            // handler.
            TrunkFileInfo trunkFileInfo = fdfsUtil.trunkupload(arr, "", picName, 1, arr.length);
            // This file id is the uri later passed to downloadFromFASTDFS.
            return trunkFileInfo.getFileid();
        } catch (ErrorMsgException e) {
            LOGGER.error("上传fastDfss失败:{}", e.getMessage(), e);
            throw new Exception("上传图片到图片服务失败");
        }

    }

    /**
     * 图片下载
     *
     * @return bytes
     * @throws Exception
     */
    public byte[] downloadFromFASTDFS(String uri) throws Exception {
        try {
            init();
            byte[] bytes = fdfsUtil.download(uri, 0);
            return bytes;
        } catch (Exception e) {
            LOGGER.error("从fastdfs下载失败:{}", e.getMessage(), e);
            throw new Exception("从fastdfs下载失败");
        }

    }


    /**
     * Overwrites the shared fields each time, so they hold the most recently read values.
     */
    private void init() throws Exception {
        this.fastdfsUrl = systemConfigService.getValueByCode("FAST_DFS_SERVER_URL");
        this.userId = systemConfigService.getValueByCode("FAST_DFG_USRID");
        this.secret = systemConfigService.getValueByCode("FAST_DFS_SECRET");
        fdfsUtil = FdfsUtil.create(fastdfsUrl, userId, secret);
    }
}
