/*
 * Validates a login request given as JSON before any authentication is run. checkParam parses it
 * into an IdpParam, checks its response field against an SM3 HMAC of the request fields under the
 * configured secret, then checks the comma-separated authMode list and the fields each mode needs.
 * setSecret must be called before checkParam, or the response check fails with
 * SERVER_INTERNAL_EXCEPTION. Every failure is an IdpException whose code tells a missing value
 * from an illegal one.
 */
package com.ralvalor.pams.iam.helper;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.iam.bean.IdpException;
import com.ralvalor.pams.iam.bean.IdpParam;
import com.ralvalor.pams.iam.bean.IdpResult;
import com.ralvalor.pams.iam.manager.IdpAuthManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 登录的参数校验包装类
 * 
 */
public class ParamCheckHelper {

  private final static Logger LOGGER = LoggerFactory.getLogger(ParamCheckHelper.class);

  private IdpParam param;

  private String paramJson;

  private String secret;

  public ParamCheckHelper(String paramJson) {
    this.paramJson = paramJson;
  }

  public void setSecret(String secret) {
    this.secret = secret;
  }

  public void checkParam() {
    if (Util.varCheckEmp(paramJson)) {
      throw new IdpException(IdpResult.ErrorCode.PARAM_LOSE);
    }

    // json 转换
    try {
      // The param field is set here and read by every later check, so those checks run only after
      // a successful parse.
      param = JSON.parseObject(paramJson, IdpParam.class);
    } catch (Exception e) {
      throw new IdpException(IdpResult.ErrorCode.PARAM_ILLEGAL, e);
    }

    checkResponse();

    // 找回参数里面的 authmode，验证参数是否合法
    String mode = param.getAuthMode();
    if (Util.varCheckEmp(mode)) {
      throw new IdpException(IdpResult.ErrorCode.PARAM_LOSE);
    }

    // Entries are not trimmed, so "1, 2" is rejected because of the space; all entries are
    // validated before any mode-specific check runs.
    String[] modes = mode.split(",");
    for (String m : modes) {
      if (!m.equals(IdpAuthManager.MODE_SAFE_CARD) && !m.equals(IdpAuthManager.MODE_USER_PWD)) {
        throw new IdpException(IdpResult.ErrorCode.PARAM_ILLEGAL);
      }
    }

    for (String m : modes) {
      if (m.equals(IdpAuthManager.MODE_SAFE_CARD)) {
        checkSafeCard();
      }
      if (m.equals(IdpAuthManager.MODE_USER_PWD)) {
        checkUserPwd();
      }
    }
  }

  private void checkResponse() {
    // 校验 response
    if (Util.varCheckEmp(param.getResponse())) {
      throw new IdpException(IdpResult.ErrorCode.PARAM_LOSE);
    }

    try {
      if (Util.varCheckEmp(secret)) {
        throw new RuntimeException("idp secret 没有配置");
      }

      String response = spellParam();
      // Both secret and message are turned into bytes with the platform default charset, and the
      // hex result must equal the response field exactly.
      String hexString = Tools.Bytes2HexString(Func.hmac_sm3(secret.getBytes(), response.getBytes()));
      if (!hexString.equals(param.getResponse())) {
        throw new IdpException(IdpResult.ErrorCode.PARAM_ILLEGAL);
      }

    } catch (IdpException e) {
      throw e;
    } catch (Exception e) {
      // The stack trace is logged only when debug logging is on.
      if (LOGGER.isDebugEnabled()) {
        LOGGER.error(e.getMessage(), e);
      } else {
        LOGGER.error(e.getMessage());
      }
      throw new IdpException(IdpResult.ErrorCode.SERVER_INTERNAL_EXCEPTION);
    }
  }

  /**
   * 验证 user_pwd 模式下的 用户名和密码
   */
  private void checkUserPwd() {
    // Both user name and password must be non-empty.
    if (!(Util.varCheckEmp(param.getUname())) && !(Util.varCheckEmp(param.getPwd()))) {
      return;
    }
    throw new IdpException(IdpResult.ErrorCode.PARAM_LOSE);
  }

  /**
   * 验证 safe card 模式下的参数
   */
  private void checkSafeCard() {
    // Chip id, sign and challenge must all be non-empty.
    if (!(Util.varCheckEmp(param.getChipId())) && !(Util.varCheckEmp(param.getSign())) && !(Util.varCheckEmp(param.getChallenge()))) {
      return;
    }
    throw new IdpException(IdpResult.ErrorCode.PARAM_LOSE);
  }

  /**
   * 按固定顺序以冒号拼接参数，用于计算 response
   */
  private String spellParam() {
    // The field order here must match the order the client used to compute response. For example,
    // uname "u", pwd "p", authMode "2" and all other fields null give "u:p::::::::2".
    ResponseBuilder builder = new ResponseBuilder();
    builder.append(param.getUname())
            .append(param.getPwd())
            .append(param.getMobile())
            .append(param.getCode())
            .append(param.getIdentifier())
            .append(param.getChipId())
            .append(param.getSn())
            .append(param.getChallenge())
            .append(param.getSign())
            .append(param.getAuthMode());

    return builder.build();
  }

  private static class ResponseBuilder {

    private StringBuilder sb = new StringBuilder();

    ResponseBuilder() {
    }

    ResponseBuilder append(String param) {
      // A null field becomes an empty string, so the colon count stays the same and field
      // positions hold.
      sb.append(param == null ? "" : param).append(":");
      return this;
    }

    String build() {
      String s = sb.toString();
      // Removes only the separator added after the last field.
      if (s.endsWith(":")) {
        s = s.substring(0, s.length() - 1);
      }
      return s;
    }
  }

}
