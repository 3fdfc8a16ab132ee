/*
 * Authenticates by security card: it looks up the device by chip id, requires device state "3" and
 * a stored certificate, and verifies the signature on the challenge with SignHelper. Only then
 * does it record the device on the result.
 */
package com.ralvalor.pams.iam.manager;

import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.iam.bean.IdpAuthResult;
import com.ralvalor.pams.iam.bean.IdpException;
import com.ralvalor.pams.iam.bean.IdpParam;
import com.ralvalor.pams.iam.bean.IdpResult;
import com.ralvalor.pams.iam.sign.SignHelper;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.service.DeviceService;

/**
 * 单点认证 - 安全卡认证管理
 * 
 */
public class SafeCardIdpAuthManager implements IdpAuthManager {

  private IdpParam       param;
  private DeviceService deviceService;

  public SafeCardIdpAuthManager(IdpParam param, DeviceService deviceService) {
    this.param = param;
    this.deviceService = deviceService;
  }

  @Override
  public void auth(IdpAuthResult result) throws IdpException {
    Device device = deviceService.getByCardNO(param.getChipId());
    if (device == null) {
      throw new IdpException(IdpResult.ErrorCode.CARD_NOT_EXIT);
    }

    // Any other state, including null, fails with CERT_STATUS_ERR.
    if (!"3".equals(device.getState())) {
      throw new IdpException(IdpResult.ErrorCode.CERT_STATUS_ERR);
    }

    String cert = device.getCertificate();
    if (Util.varCheckEmp(cert)) {
      throw new IdpException(IdpResult.ErrorCode.CERT_STATUS_ERR);
    }

    SignHelper helper = new SignHelper(device.getCertificate(), param.getChallenge(), param.getSign());
    if (!helper.checkSign()) {
      throw new IdpException(IdpResult.ErrorCode.VERIFY_SIGN_FAIL);
    }

    // Every failure throws before this point, so on failure the result is never changed.
    result.setDevice(device);
  }
}
