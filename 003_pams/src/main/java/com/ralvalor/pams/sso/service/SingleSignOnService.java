package com.ralvalor.pams.sso.service;

import com.ralvalor.pams.sso.bean.LoginParam;
import com.ralvalor.pams.sso.bean.LoginRst;
import com.ralvalor.pams.sso.bean.ReportErrorResult;
import com.ralvalor.pams.sso.bean.ReportTerminalBean;
import com.ralvalor.pams.sso.bean.Result;
import com.ralvalor.pams.sso.bean.UpdatePasswordParam;
import com.ralvalor.pams.sso.bean.UserInfo;

import java.util.List;

/**
 * 单点登录
 *
 */
public interface SingleSignOnService {

    /**
     * 获取用户登陆类型
     *
     * @return 用户登陆类型
     * @throws Exception
     */
    String getLoginType() throws Exception;

    /**
     * 单点登录
     *
     * @param loginParam 登录参数
     * @return 登陆结果
     */
    LoginRst login(LoginParam loginParam);

    /**
     * 单点登陆 - 票据延期
     *
     * @param bill 登录票据
     * @return 延期结果
     */
    LoginRst delayBill(String bill);

    /**
     * 根据用户名创建有效的登录票据
     *
     * @param loginName 登录名
     * @return 创建结果
     */
    LoginRst createBill(String loginName);

    /**
     * 校验会话是否有效
     *
     * @param bill 票据值
     * @return 校验结果
     */
    Result checkBill(String bill);

    /**
     * 从ticket获取用户信息
     *
     * @param ticketJson 票据JSON
     * @return 用户信息
     */
    UserInfo getUserInfoFromBillJson(String ticketJson);

    /**
     * 修改用户密码
     *
     * @param updatePasswordParam 密码修改参数
     * @return 是否修改成功
     */
    Result updatePassword(UpdatePasswordParam updatePasswordParam);

    /**
     * PC端重置密码
     *
     * @param bill 票据值
     * @return 重置结果
     */
    Result resetPassword(String bill);

    /**
     * 上报终端标志
     *
     * @param terminals 终端列表
     * @return 上报结果
     */
    List<ReportErrorResult> reportTerminalFlag(List<ReportTerminalBean> terminals);

    /**
     * 删除已失效的票据
     *
     * @return 删除的票据数
     */
    int deleteOutdatedBill();
}
