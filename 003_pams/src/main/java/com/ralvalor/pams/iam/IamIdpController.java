/*
 * Handles identity-provider authentication requests. The raw JSON body is validated with a
 * configured secret, parsed into IdpParam, and passed through one auth manager per requested mode,
 * each filling a shared IdpAuthResult. checkPersonDevice then reconciles the person and the safe
 * card found and attaches the person's mobiles. The result or an error code is written straight to
 * the response as UTF-8 JSON instead of being returned as a view.
 */
package com.ralvalor.pams.iam;

import com.alibaba.fastjson.JSON;
import com.ralvalor.agreement.config.SystemConfig;
import com.ralvalor.pams.bims.dao.MobileDao;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.iam.bean.IdpAuthResult;
import com.ralvalor.pams.iam.bean.IdpException;
import com.ralvalor.pams.iam.bean.IdpParam;
import com.ralvalor.pams.iam.bean.IdpResult;
import com.ralvalor.pams.iam.helper.ParamCheckHelper;
import com.ralvalor.pams.iam.manager.IdpAuthManager;
import com.ralvalor.pams.iam.manager.SafeCardIdpAuthManager;
import com.ralvalor.pams.iam.manager.UserPwdIdpAuthManager;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.service.DeviceService;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * IDP 认证接口
 */
@Controller
@RequestMapping("/iam")
public class IamIdpController {

    private static final Logger LOGGER = LoggerFactory.getLogger(IamIdpController.class);

    @Autowired
    private UserManageService userManageService;
    @Autowired
    private DeviceService deviceService;
    @Autowired
    private MobileDao mobileDao;

    private SystemConfig systemConfig = SystemConfig.getInstance();

    /**
     * IDP 认证获取用户信息
     *
     * @param param   请求参数
     * @param response
     */
    @RequestMapping("/idp/auth.do")
    public void doIDPAuth(@RequestBody String param, HttpServletResponse response) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("iam 请求参数：{}", param);
        }
        // 检查参数
        ParamCheckHelper helper = new ParamCheckHelper(param);

        //从配置文件取值
        helper.setSecret(systemConfig.getString("iam.idp.secret"));
        // Validation uses the secret read from iam.idp.secret on each request. An IdpException
        // yields its own error code and any other exception yields a server-internal error; in
        // both cases the method stops before parsing.
        try {
            helper.checkParam();
        } catch (Exception e) {
            if (e instanceof IdpException){
                IdpException ie = (IdpException)e;
                IdpResult.ErrorCode errorCode = ie.getErrorCode();
                Util.writeUtf8JSON(response, Util.toJsonStr(IdpResult.error(errorCode)));
            }else{
                Util.writeUtf8JSON(response, Util.toJsonStr(IdpResult.error(IdpResult.ErrorCode.SERVER_INTERNAL_EXCEPTION)));
            }
            return;
        }
        // Parsed only after validation has passed, so IdpParam is built from a body the helper
        // accepted.
        IdpParam idpParam = JSON.parseObject(param, IdpParam.class);


        // 登录方式：1:安全卡登录,2:用户名+密码，多种用逗号隔开
        String mode = idpParam.getAuthMode();


        String[] modes = mode.split(",");

        try {
            IdpAuthResult result = new IdpAuthResult();
            // Modes run in list order against the same result, so with "1,2" the safe-card manager
            // fills it first and the password manager second. Unknown values are ignored, and a
            // repeated value runs its manager again.
            for (String m : modes) {
                // 跳过空值
                if (Util.varCheckEmp(m)) {
                    continue;
                }
                if ("1".equals(m.trim())) {

                    // 安全卡登录
                    IdpAuthManager safeCard = new SafeCardIdpAuthManager(idpParam, deviceService);
                    safeCard.auth(result);
                }
                if ("2".equals(m.trim())) {
                    // 用户名+密码
                    IdpAuthManager userPwd = new UserPwdIdpAuthManager(idpParam, userManageService);
                    userPwd.auth(result);
                }
            }
            // 校验人员与安全卡用户是否绑定
            checkPersonDevice(result);

            // 成功 —— 返回认证结果
            IdpResult success = IdpResult.success(result);
            Util.writeUtf8JSON(response, Util.toJsonStr(success));

        } catch (IdpException e) {
            IdpResult.ErrorCode errorCode = e.getErrorCode();
            LOGGER.error(errorCode.getDesc(), e);
            Util.writeUtf8JSON(response, Util.toJsonStr(IdpResult.error(errorCode)));
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // 失败 —— 系统错误
            Util.writeUtf8JSON(response, Util.toJsonStr(IdpResult.error(IdpResult.ErrorCode.SERVER_INTERNAL_EXCEPTION)));
        }

    }

    /**
     * 校验安全卡是否与当前人员一致，如果当前人员为空，通过安全卡查询人员信息
     *
     * @param result
     */
    private void checkPersonDevice(IdpAuthResult result) {
        Person person = result.getPerson();
        Device device = result.getDevice();
        // 对于安全卡 与  人员必须一致，不一致则报错
        if (person == null || device == null) {
            // If neither is found, the result is UNKNOWN_USER. If only a card is found, the person
            // is loaded by the card's personId. If only a person is found, it is accepted without
            // a card check. If both are found, they must share the same id.
            if (person == null && device == null) {
                throw new IdpException(IdpResult.ErrorCode.UNKNOWN_USER);
            }
            if (person == null) {
                person = userManageService.getPersonByPersonId(device.getPersonId());
                result.setPerson(person);
            }
        } else {
            // 校验人员和安全卡用户是否一致
            if (!person.getId().equals(device.getPersonId())) {
                LOGGER.error("安全卡和人员不匹配");
                throw new IdpException(IdpResult.ErrorCode.PERSON_CARD_NOT_MATCH);
            }
        }

        // Mobiles come from the person object when it already holds some; otherwise they are
        // queried by person id, so an empty loaded list still triggers the query.
        List<Mobile> mobiledList = person.getMobiledList();
        if (mobiledList == null || mobiledList.isEmpty()) {
            mobiledList = mobileDao.queryMobileByPersonId(person.getId());
        }
        result.setMobiles(mobiledList);
    }


}
