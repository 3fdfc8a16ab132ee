/*
 * Authenticates by user name and password: it loads the person by code, encodes the submitted
 * password with Md5PwdEncoder and compares it with the stored value. It sets the person on the
 * result only on a match.
 */
package com.ralvalor.pams.iam.manager;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Md5PwdEncoder;
import com.ralvalor.pams.iam.bean.IdpAuthResult;
import com.ralvalor.pams.iam.bean.IdpException;
import com.ralvalor.pams.iam.bean.IdpParam;
import com.ralvalor.pams.iam.bean.IdpResult;

/**
 * 单点登录 - 用户名密码登录管理
 * 
 */
public class UserPwdIdpAuthManager implements IdpAuthManager {

  private IdpParam          param;
  private UserManageService userManageService;

  public UserPwdIdpAuthManager(IdpParam param, UserManageService userManageService) {
    this.param = param;
    this.userManageService = userManageService;
  }

  @Override
  public void auth(IdpAuthResult result) throws IdpException {
    Person p = userManageService.getUserByCode(param.getUname());
    if (p == null) {
      throw new IdpException(IdpResult.ErrorCode.UNKNOWN_USER);
    }

    String encodedPwd = Md5PwdEncoder.getInstance().encodePassword(param.getPwd());
    if (encodedPwd.equals(p.getPassword())) {
      result.setPerson(p);
    } else {
      // An unknown user and a wrong password throw the same UNKNOWN_USER code, so callers cannot
      // tell them apart.
      throw new IdpException(IdpResult.ErrorCode.UNKNOWN_USER);
    }
  }
}
