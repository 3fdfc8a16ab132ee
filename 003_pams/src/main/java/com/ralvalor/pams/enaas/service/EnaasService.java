package com.ralvalor.pams.enaas.service;

import com.ralvalor.pams.enaas.bean.EnaasResponse;
import com.ralvalor.pams.scms.entity.Device;

/**
 * 身份认证服务（ENAAS）：提交持卡人的身份认证信息，通知写卡与撤卡
 */
public interface EnaasService {

    /**
     * 提交设备持卡人的身份认证信息，用户号为设备的 enaasUserId
     */
    EnaasResponse approvePersonInfoV2(Device device);

    /**
     * 通知安全卡已写卡
     */
    EnaasResponse cardNotify(Device device);

    /**
     * 通知安全卡已撤销
     */
    EnaasResponse personDeleteNotify(Device device);
}
