/*
 * Defines one login check that sets its result on success or throws IdpException; the mode codes
 * match authMode entries.
 */
package com.ralvalor.pams.iam.manager;

import com.ralvalor.pams.iam.bean.IdpAuthResult;
import com.ralvalor.pams.iam.bean.IdpException;

/**
 * 认证的管理类
 * 
 */
public interface IdpAuthManager {

  String MODE_SAFE_CARD = "1";
  String MODE_USER_PWD  = "2";

  /**
   * 对登录进行校验，如果有异常，请抛出 IdpException
   * 
   * @param result
   * @throws IdpException
   */
  void auth(IdpAuthResult result) throws IdpException;
}
