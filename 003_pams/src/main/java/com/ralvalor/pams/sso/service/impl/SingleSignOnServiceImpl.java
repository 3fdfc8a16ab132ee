/*
 * Runs single sign-on: it checks a login by password or by security card, can check the card's
 * device binding, then issues a signed ticket (a "bill") and checks or renews it later. createBill
 * builds a UserInfo with the user's permissions and an expiry time, signs its JSON with a private
 * key chosen by configuration, stores the record through SingleSignOnDao keyed by the signature,
 * and returns the bill encrypted. checkBill parses a bill, checks its expiry, looks up the stored
 * record by signature, then compares digests using the certificate's public key. delayBill runs
 * checkBill and then createBill. The class also changes and resets passwords, applies batches of
 * terminal reports to device records, and purges expired bills; settings are read from
 * SystemConfigPbService on each call.
 */
package com.ralvalor.pams.sso.service.impl;

import com.ralvalor.pams.bims.dao.PersonDao;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Base64Encrypt;
import com.ralvalor.pams.common.util.EncryptDeciphering;
import com.ralvalor.pams.common.util.Md5PwdEncoder;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.login.service.LoginService;
import com.ralvalor.pams.scms.dao.DeviceDao;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.sso.bean.AppLimitQueryOut;
import com.ralvalor.pams.sso.bean.Bill;
import com.ralvalor.pams.sso.bean.LoginParam;
import com.ralvalor.pams.sso.bean.LoginRst;
import com.ralvalor.pams.sso.bean.ReportErrorResult;
import com.ralvalor.pams.sso.bean.ReportTerminalBean;
import com.ralvalor.pams.sso.bean.Result;
import com.ralvalor.pams.sso.bean.UpdatePasswordParam;
import com.ralvalor.pams.sso.bean.UserInfo;
import com.ralvalor.pams.sso.dao.SingleSignOnDao;
import com.ralvalor.pams.sso.entity.UserBill;
import com.ralvalor.pams.sso.service.AppPlatformService;
import com.ralvalor.pams.sso.service.SingleSignOnService;
import com.ralvalor.pams.sso.util.CertUtil;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 单点登录业务层接口实现类
 * @ClassName: SingleSignOnServiceImpl
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class SingleSignOnServiceImpl implements SingleSignOnService {

    // 参数配置
    @Autowired
    private SystemConfigPbService systemConfigService;

    // 人员信息
    @Autowired
    private UserManageService userManagerService;

    // 安全卡信息
    @Autowired
    private DeviceService deviceService;

    // 接入平台
    @Autowired
    private AppPlatformService appPlatFormService;

    // 登录服务
    @Autowired
    private LoginService loginService;

    // 单点登录DAO
    @Autowired
    private SingleSignOnDao singleSignOnDao;

    // 国际化
    @Autowired
    private ResourceBundleMessageSource message;

    // 密码默认
    @Autowired
    private SystemConfigPbService systemConfigPbService ;

    /**
     * Used directly for the batch card lookup and the batch insert in reportTerminalFlag,
     * alongside DeviceService, which handles single-device updates.
     */
    @Autowired
    private DeviceDao deviceDao;

    /**
     * Used only for the single batch person lookup in reportTerminalFlag, so a batch does not
     * query persons one at a time.
     */
    @Autowired
    private PersonDao personDao;
    /**
     * Shared static logger; it also records how long each stage of login and bill creation takes.
     */
    private static Logger log = LoggerFactory.getLogger(SingleSignOnServiceImpl.class);

    /**
     * A null sso_logintype setting becomes an exception with a localized message. A blank value is
     * returned unchanged.
     */
    @Override
    public String getLoginType() throws Exception {
        String loginType = systemConfigService.getValueByCode("sso_logintype");
        if (loginType == null) {
            throw new Exception(MessageManager.getProMessage(message,
                    "sso.signlesignonservice.error.logintype.geterror"));
        } else {
            return loginType;
        }
    }

    /**
     * Result codes: "5" for a missing parameter or a login type that is not allowed, "2" for a
     * wrong user or password, "7" for a locked user, "3" for a missing card, "4" for a failed
     * binding check. Otherwise the result of createBill is returned, which is "0" or "8".
     */
    @Override
    public LoginRst login(LoginParam loginParam) {
        long startTime = System.currentTimeMillis();
        if (loginParam == null) {
            return new LoginRst("5", MessageManager.getProMessage(message,
                    "sso.signlesignonservice.error.login.paramerror"));
        }
        String loginType = loginParam.getLoginType();
        String userName = loginParam.getUserName();
        String passWord = loginParam.getPassWord();
        String cardNo = loginParam.getCardNo();
        String imsi = loginParam.getImsi();
        String imei = loginParam.getImei();
        loginParam.getThirdId();

        String personId = null;

        // 获取配置允许的登陆类型
        String systemLoginType = systemConfigService.getValueByCode("sso_logintype");

        // 验证登陆参数是否有效
        if (loginType == null || systemLoginType.indexOf(loginType) < 0) {
            // indexOf is a substring test, so a setting of "01" accepts both "0" and "1". The
            // allowed types are put into the response so the client can see which ones it may use.
            LoginRst loginRst = new LoginRst("5", MessageManager.getProMessage(message,
                    "sso.signlesignonservice.error.logintype.logintypeerror"));
            loginRst.setLoginType(systemLoginType);
            return loginRst;
        }

        // 获取安全卡信息
        Device device = null;
        // A failed card lookup is only logged, and device stays null. Whether a null device is
        // fatal is decided after the login type has been handled.
        try {
            device = deviceService.getByCardNO(cardNo);
        } catch (Exception e1) {
          //该异常不做处理
            log.error("未查询到安全卡信息",e1);
        }

        /**
         * 按登陆类型验证用户名和密码或安全卡的锁定状态
         */
        if ("1".equals(loginType)) {
            // Password mode: the submitted password is encoded with MD5 and compared with the
            // stored hash. An unknown user, a blank password and a wrong password all return the
            // same code "2".
            Person person = userManagerService.getUserByCode(userName);
            if (person == null || StringUtils.isBlank(passWord)
                    || !Md5PwdEncoder.getInstance().encodePassword(passWord).equals(person.getPassword())) {
                return new LoginRst("2", MessageManager.getProMessage(message,
                        "sso.signlesignonservice.error.login.userorpwerror"));
            }
            // 用户锁定判断
            if (loginService.judgeIslock2(person)) {
                return new LoginRst("7", MessageManager.getProMessage(message,
                        "sso.signlesignonservice.error.login.userlock"));
            }
            // In password mode personId is set here. In card mode it is taken from the device
            // further down.
            personId = person.getId();
        } else if ("0".equals(loginType)){

            //验证安全卡
            if (device != null) {
                // Card mode: only the card owner's lock state is checked here. A null device skips
                // this block and is rejected below with code "3".
                Person person = userManagerService.queryPersonById(device.getPersonId());
                // 用户锁定判断
                if (loginService.judgeIslock2(person)) {
                    return new LoginRst("7", MessageManager.getProMessage(message,
                            "sso.signlesignonservice.error.login.userlock"));
                }
            }
        }else {
            // Reached by a type that passed the substring test against the setting but is neither
            // "0" nor "1".
            return new LoginRst("5", MessageManager.getProMessage(message,
                    "sso.signlesignonservice.error.logintype.logintypeerror"));
        }

        /**
         * 验证安全卡信息
         */
        boolean isCheckDeivce = Boolean.parseBoolean(systemConfigService.getValueByCode("ifCheckDeivce"));
        // 需验证安全卡或为智能卡登录时，安全卡必须存在
        if ((isCheckDeivce || "0".equals(loginType)) && device == null) {
            // Boolean.parseBoolean yields false for a null or non-"true" setting. With checking
            // off, password mode goes on with no card at all; for example ifCheckDeivce "false",
            // type "1" and an unknown card number still log in.
            return new LoginRst("3", MessageManager.getProMessage(message,
                "sso.signlesignonservice.error.login.unfindecarderror"), personId);
        }
        if (!"1".equals(loginType)) {
            // Only card mode reaches here, and the check above guarantees a device in that mode,
            // so getPersonId is called on a non-null device.
            personId = device.getPersonId();
        }


        // checkBindingState reports most failures by throwing, so they arrive in the catch below
        // as code "4" with the exception text appended.
        try {
            // 登录需验证安全卡
            if (isCheckDeivce) {
                // 验证安全卡绑定状态
                if (!checkBindingState(personId, device, imei, imsi)) {
                    return new LoginRst("4", MessageManager.getProMessage(message,
                            "sso.signlesignonservice.error.login.bindcheckfail"), personId);
                }
            }
        } catch (Exception e) {
            log.error("验证安全卡绑定信息异常", e);
            return new LoginRst("4", MessageManager.getProMessage(message, "sso.signlesignonservice.error.login.bindcheckerror")
                    + ":" + e.getMessage(), personId);
        }

        log.info("service登录验证耗时：" + (System.currentTimeMillis() - startTime));

        // 生成票据
        LoginRst loginRst = createBill(personId);
        // Elapsed times are measured from the start of login, so they add up across stages.
        log.info("service创建票据耗时：" + (System.currentTimeMillis() - startTime));
        // Fills in the person id when createBill's result has none, so the caller learns who
        // logged in.
        if (StringUtils.isBlank(loginRst.getResult().getId())) {
            loginRst.getResult().setId(personId);
        }
        return loginRst;

    }

    /**
     * 验证安全卡绑定信息
     *
     * @param personId
     * @param device
     * @param imei
     * @param imsi
     */
    public boolean checkBindingState(String personId, Device device, String imei, String imsi) throws Exception {
        // Precondition: device is non-null; login calls this only after rejecting a missing card
        // while checking is on. The card must be in state "3", flag "1" and lock state "0", or
        // this throws.
        if (!"3".equals(device.getState()) || !"1".equals(device.getFlag()) || !"0".equals(device.getLockState())) {
            throw new Exception(MessageManager.getProMessage(message, "sso.signlesignonservice.error.card.stateerror"));
        }

        // 判断绑定情况
        String bindingState = device.getBindingState();
        // A card with no binding rule of its own falls back to the terminalbindtype setting. If
        // both are blank, no binding is checked. The fallback is set on the in-memory device, and
        // that object is the one a later update in this method passes on.
        if (StringUtils.isBlank(bindingState)) {
            bindingState = systemConfigService.getValueByCode("terminalbindtype");
            if (StringUtils.isBlank(bindingState)) {
                return true;
            } else {
                device.setBindingState(bindingState);
            }
        }
        // 0：无约束
        if ("0".equals(bindingState)) {
            // Other rule values are read by substring: "1" is person and card, "2" is IMSI, "3" is
            // IMEI. For example, "13" checks the person and the IMEI but not the IMSI.
            return true;
        }
        // 人卡绑定信息校验
        if (bindingState.indexOf("1") >= 0 && !personId.equals(device.getPersonId())) {
            // In card mode personId was copied from this device, so this check only changes
            // anything in password mode. There it compares the logged-in person with the card
            // owner.
            throw new Exception(MessageManager.getProMessage(message, "sso.signlesignonservice.error.card.binderror"));
        }

        // 需IMEI绑定校验
        if (bindingState.indexOf("3") >= 0) {
            // The first IMEI seen for a card is saved to the device. Every later login must send
            // exactly that value; blank values and values over 32 characters are rejected.
            if (StringUtils.isBlank(imei)) {
                throw new Exception(MessageManager.getProMessage(message, "webservice.rp.error.imei.isBlank"));
            } else if (imei.length() > 32) {
                throw new Exception(MessageManager.getProMessage(message, "webservice.rp.error.imei.tooLong"));
            } else {
                if (StringUtils.isBlank(device.getImei())) {
                    // 首次使用，写入信息
                    log.info("首次使用，写入信息:" + imei);
                    device.setImei(imei);
                    deviceService.update(device);
                    log.info("imei信息写入成功");
                } else {
                    // 校验绑定信息是否一致
                    if (!imei.equals(device.getImei())) {
                        throw new Exception(MessageManager.getProMessage(message, "webservice.rp.error.imei.notMatch"));
                    }
                }
            }
        }

        // 需IMSI绑定校验
        if (bindingState.indexOf("2") >= 0) {
            if (StringUtils.isBlank(imsi)) {
                throw new Exception(MessageManager.getProMessage(message, "webservice.rp.error.imsi.isBlank"));
            } else if ("000000000000000".equals(imsi)) {
                throw new Exception(MessageManager.getProMessage(message, "webservice.rp.error.imsi.test15Zero"));
            } else if (imsi.length() > 32) {
                throw new Exception(MessageManager.getProMessage(message, "webservice.rp.error.imsi.tooLong"));
            } else {
                if (StringUtils.isBlank(device.getImsi())) {
                    // 首次使用，写入信息
                    log.info("首次使用，写入信息:" + imsi);
                    device.setImsi(imsi);
                    deviceService.update(device);
                    log.info("imsi信息写入成功");
                } else {
                    // 校验绑定信息是否一致
                    if (!imsi.equals(device.getImsi())) {
                        throw new Exception(MessageManager.getProMessage(message, "webservice.rp.error.imsi.notMatch"));
                    }
                }
            }
        }

        // Reaching here means every check the rule asked for has passed.
        return true;

    }

    /**
     * Renews a bill: the old one must pass checkBill, then a new one is made for the same user.
     * The old stored record is not removed here.
     */
    @Override
    public LoginRst delayBill(String jsonBill) {
        // 1.验证票据
        Result result = checkBill(jsonBill);
        // 票据验证失败直接返回
        if (!"0".equals(result.getFlag())) {
            // Any check flag other than "0" (expired, unknown, mismatched or unreadable) is
            // collapsed into code "1" for the caller.
            return new LoginRst("1", result.getMessage(), result.getId());
        }

        // 2.生成新的票据
        Bill bill = Util.readValue(jsonBill, Bill.class);
        LoginRst loginRst = this.createBill(bill.getUserInfo().getId());
        loginRst.getResult().setId(result.getId());
        return loginRst;
    }

    /**
     * Steps: load the person and permissions, get the private key, work out the expiry, sign the
     * UserInfo JSON, save the record, encrypt the bill. Each failure returns code "8" with a
     * localized message.
     */
    @Override
    public LoginRst createBill(String userId) {
        long startTime = System.currentTimeMillis();
        LoginRst loginRst = new LoginRst();

        // 获取用户信息
        Person person = userManagerService.queryPersonById(userId);

        // 获取权限列表
        List<String> limits = null;
        try {
            // If the permission lookup fails, it is logged and the bill is still issued, with no
            // limits set.
            limits = appPlatFormService.getLimit(userId);
        } catch (Exception e2) {
        	log.error("获取用户权限失败:" + e2.getMessage(), e2);
        }
        log.info("service获取用户权限耗时：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();

        // 获取私钥
        String privateKeyGetType = systemConfigService.getValueByCode("sso_privatekey_gettype");
        log.debug("私钥生成方式：" + privateKeyGetType);
        String algorithm = systemConfigService.getValueByCode("sso_algorithm");
        log.debug("加密算法：" + algorithm);
        PrivateKey privateKey = null;

        // Key source "0" reads a keystore from a file path with a password and an alias. "1"
        // decodes a key string from the settings using the configured algorithm. Any other value
        // is a configuration error.
        if ("0".equals(privateKeyGetType)) {
        //私钥证书
            String passWord = systemConfigService.getValueByCode("sso_keystory_password");
            String alias = systemConfigService.getValueByCode("sso_cer_alias");
            String keyStoryPath = systemConfigService.getValueByCode("sso_keystory_filepath");

            try {
                privateKey = CertUtil.getPrivateKeyFromKeyKeyStory(keyStoryPath, passWord, alias);
            } catch (Exception e) {
				log.error("统一认证获取证书私钥异常", e);
                return new LoginRst("8", MessageManager.getProMessage(message,
                        "sso.signlesignonservice.error.privatekey.createerror")
                        + ":" + e.getMessage());
            }

        } else if ("1".equals(privateKeyGetType)) {
            String priKey = systemConfigService.getValueByCode("sso_privatekey_str");
            try {
                privateKey = CertUtil.getPrivateKey(priKey, algorithm);
            } catch (Exception e) {
                log.error("生成票据失败，获取证书私钥异常：" + e.getMessage(), e);
                return new LoginRst("8", MessageManager.getProMessage(message,
                        "sso.signlesignonservice.error.privatekey.createerror")
                        + ":" + e.getMessage());
            }
        } else {
            return new LoginRst("8", MessageManager.getProMessage(message,
                    "sso.signlesignonservice.error.privatekey.configerror"));
        }

        // 票据的有效性
        String str_BillInDate = systemConfigService.getValueByCode("sso_bill_indate");
        // 设置登录结果中的有效时间
        loginRst.setEffectivetime(str_BillInDate);
        // Validity is in minutes, and a value that is not a number falls back to 120. The raw
        // string is still what effectivetime reports. For example, "30" gives now + 30*60*1000 =
        // now + 1,800,000 ms. The 60L keeps the arithmetic in long; in int it would overflow above
        // about 35,791 minutes.
        int i_BillInDate = 0;
        try {
            i_BillInDate = Integer.parseInt(str_BillInDate);
        } catch (NumberFormatException e1) {
            log.error("票据有效时长设置有误", e1);
            i_BillInDate = 120;
        }
        Date date = new Date();
        long l_BillIndat = date.getTime() + i_BillInDate * 60L * 1000;

        // 组装用户信息
        UserInfo userInfo = new UserInfo(person, Long.toString(l_BillIndat));
        if (limits != null) {
            userInfo.setLimits(limits.toArray(new String[0]));
        }
        // This exact JSON is what gets signed. checkBill serializes UserInfo again and digests it,
        // so the serialization must stay stable between signing and checking.
        String json_UserInfo = Util.toJsonStr(userInfo);

        // 私钥加密后的 用户信息
        String sign = null;
        try {
            // Only NoSuchAlgorithmException is turned into code "8" here.
            sign = CertUtil.getSignature(json_UserInfo, privateKey, algorithm);
        } catch (NoSuchAlgorithmException e1) {
            log.error("生成票据签名异常：" + e1.getMessage(), e1);
            return new LoginRst("8", MessageManager.getProMessage(message,
                    "sso.signlesignonservice.error.signatureerror") + ":" + e1.getMessage());
        }
        log.info("票据签名：" + sign);
        log.info("service票据签名耗时：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();

        // 组装票据
        Bill bill = new Bill(userInfo, sign);

        // 保存票据
        UserBill userBill = new UserBill();
        // The record is saved with its signature. checkBill looks it up by that signature to
        // confirm this platform issued the bill.
        userBill.setBill(Util.toJsonStr(bill));
        userBill.setSign(sign);
        userBill.setEffectivedate(userInfo.getEffectivedate());
        try {
            // A failed save returns "8" and the encrypted bill is never built, so the caller gets
            // no bill that checkBill would reject as unknown.
            this.singleSignOnDao.save(userBill);
        } catch (Exception e) {
			log.error("保存票据失败" + e.getMessage(), e);
            return new LoginRst("8", MessageManager.getProMessage(message,
                    "sso.signlesignonservice.error.savebillerror"));
        }
        log.info("service保存票据耗时：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();

        // 组装登录返回值
        String billStr = Util.toJsonStr(bill);
        // The caller gets the bill encrypted, while checkBill and delayBill parse their argument
        // directly as bill JSON.
        String billCiphertext = EncryptDeciphering.getInstance().encrypt(billStr);
        loginRst.setBillStr(billCiphertext);
        loginRst.setResult("0", MessageManager.getProMessage(message, "sso.signlesignonservice.checksuccess"));
        log.info("service组装票据耗时：" + (System.currentTimeMillis() - startTime));
        return loginRst;
    }

    /**
     * Flags: "0" valid, "1" expired, "2" signature mismatch, "3" not issued here, "4" unreadable
     * or a key or crypto error. Parsing and expiry come first, before the database lookup and the
     * crypto work.
     */
    @Override
    public Result checkBill(String jsonBill) {
        Bill bill = Util.readValue(jsonBill, Bill.class);

        String person_id = null;
        if (bill == null || bill.getUserInfo() == null) {
            return new Result("4", MessageManager.getProMessage(message,
                    "sso.signlesignonservice.error.receivebillerror"), person_id);
        }

        if (bill.getUserInfo() != null) {
            person_id = bill.getUserInfo().getId();
        }

        // 根据签名获取票据
        String billSign = bill.getSign();

        // 判断票据是否过期
        String str_BillInDate = bill.getUserInfo().getEffectivedate();
        long l_BillInDate;
        try {
            // A missing or non-numeric effectivedate makes Long.parseLong throw
            // NumberFormatException, which gives flag "4".
            l_BillInDate = Long.parseLong(str_BillInDate);
        } catch (NumberFormatException e) {
            return new Result("4", MessageManager.getProMessage(message,
                    "sso.signlesignonservice.error.receivebillerror"), person_id);
        }
        Date now = new Date();
        // A bill whose expiry equals the current millisecond still counts as valid.
        if (l_BillInDate < now.getTime()) {
            return new Result("1", MessageManager.getProMessage(message,
                    "sso.signlesignonservice.error.billoutdateerror"), person_id);
        }

        UserBill userBill = this.singleSignOnDao.getBySign(billSign);
        if (userBill == null) {
            log.error("票据验证失败：票据不属于该平台发放");
            return new Result("3", MessageManager.getProMessage(message,
                    "sso.signlesignonservice.error.unbillerror"), person_id);
        }

        String algorithm = systemConfigService.getValueByCode("sso_algorithm");
        // The public key is reloaded from the certificate file on every check.
        String certFilePath = systemConfigService.getValueByCode("sso_cer_filepath");
        PublicKey publicKey = null;
        try {
            X509Certificate cert = CertUtil.getCertFromStandFile(new File(certFilePath));
            publicKey = cert.getPublicKey();
        } catch (Exception e1) {
            log.error("生成公钥失败：" + e1.getMessage(), e1);
            return new Result("4", MessageManager.getProMessage(message,
                    "sso.signlesignonservice.error.publickey.createerror"), person_id);
        }
        try {
            // Decrypting the signature with the public key gives the signed digest, which is
            // compared with a fresh SHA digest of UserInfo. Both are Base64-encoded before the
            // comparison. Any edited UserInfo field changes the JSON and gives flag "2".
            byte[] billSignDigest = CertUtil.publicKeyDecrypt(new Base64Encrypt().decode(billSign), publicKey, algorithm);
            String json_UserInfo = Util.toJsonStr(bill.getUserInfo());
            log.info("票据中用户信息的json串：" + json_UserInfo);
            byte[] userInfoDigest = CertUtil.getDigest(json_UserInfo, "SHA");
            if (new Base64Encrypt().encodeStr(billSignDigest).equals(new Base64Encrypt().encodeStr(userInfoDigest))) {
                return new Result("0", MessageManager.getProMessage(message,
                        "sso.signlesignonservice.checksuccess"), person_id);
            } else {
                return new Result("2", MessageManager.getProMessage(message, "sso.signlesignonservice.checkerror"),
                        person_id);
            }
        } catch (Exception e) {
            log.error("票据验证异常：" + e.getMessage(), e);
            // Unexpected errors return their raw exception message rather than a localized text.
            return new Result("4", e.getMessage(), person_id);
        }
    }


	/**
	 * 用户密码修改
	 * @see com.ralvalor.pams.sso.service.SingleSignOnService#updatePassword(com.ralvalor.pams.sso.bean.UpdatePasswordParam)
	 */

	@Override
	public Result updatePassword(UpdatePasswordParam param) {
		// Every failure returns "1" with the generic failure text plus a reason. The checks run in
		// order: blank fields, a new password shorter than 6 characters, unknown user, wrong old
		// password.
		String code = param.getCode();
		String oldPassword = param.getOldPassword();
		String newPassword = param.getNewPassword();
		if (StringUtils.isBlank(code) || StringUtils.isBlank(oldPassword) || StringUtils.isBlank(newPassword)) {
			return new Result("1",
					MessageManager.getProMessage(message, "common.message.operate.fail")
							+ ":"
							+ MessageManager.getProMessage(message,
									"sso.updatepassword.error.paramerror"));
		}
		if (newPassword.length() < 6) {
			return new Result("1",
					MessageManager.getProMessage(message, "common.message.operate.fail")
							+ ":"
							+ MessageManager.getProMessage(message,
									"sso.updatepassword.error.newpwdlengtherror"));
		}

		try {
			Person person = userManagerService.getUserByCode(code);
			if (null == person) {
				return new Result("1",
						MessageManager.getProMessage(message, "common.message.operate.fail")
								+ ":"
								+ MessageManager.getProMessage(message,
										"sso.updatepassword.error.notfindperson"));
			}
			// The old password is always encoded with MD5 on the server before the comparison, the
			// same encoding login uses.
			if (!person.getPassword().equals(Md5PwdEncoder.getInstance().encodePassword(oldPassword))) {
				return new Result("1",
						MessageManager.getProMessage(message, "common.message.operate.fail")
								+ ":"
								+ MessageManager.getProMessage(message,
										"sso.updatepassword.error.passwordwrong"));
			}
			//是否采用前台算法加密  判断是否启用前台脚本加密 1 启用
			if("1".equals(param.getSecure())){
				// When secure is "1", the new value is stored exactly as received, with no
				// server-side encoding. The 6-character minimum above applied to that received
				// string.
				person.setPassword(newPassword);
			}else{
				person.setPassword(Md5PwdEncoder.getInstance().encodePassword(newPassword));
			}

			// Exceptions from the lookup or the update are caught here and returned as "1" with
			// their message. The transaction therefore does not see them.
			userManagerService.updateUser(person);
		} catch (Exception e) {
			log.error("密码修改失败", e);
			return new Result("1",
					MessageManager.getProMessage(message, "common.message.operate.fail") + ":"
							+ e.getMessage());
		}
		return new Result("0", MessageManager.getProMessage(message, "common.message.operate.success"));
	}

    /**
	 *
	 * 密码重置
	 * @param pcode 人员编码
	 * @return 密码重置结果
	 * @see com.ralvalor.pams.sso.service.SingleSignOnService#resetPassword(java.lang.String)
	 */
	@Override
	public Result resetPassword(String pcode) {
		// The password becomes the defaultPass setting, encoded with MD5 like stored passwords. An
		// unknown user code returns "1".
		Result result;
		try {
		    Person person = userManagerService.getUserByCode(pcode);
		    if (null == person) {
                result = new Result("1", MessageManager.getProMessage(message, "common.message.operate.fail") + ":" + "未找到用户");
            } else {
                // systemConfigPbService has the same type as systemConfigService; this method is
                // the only one that uses it.
                String pass = systemConfigPbService.getValueByCode("defaultPass");
                person.setPassword(Md5PwdEncoder.getInstance().encodePassword(pass));
                userManagerService.updateUser(person);
                result = new Result("0", MessageManager.getProMessage(message, "common.message.operate.success"));
            }
		} catch (Exception e) {
		    log.error("重置用户密码失败：" + e.getMessage(), e);
			result = new Result("1", MessageManager.getProMessage(message, "common.message.operate.fail") + ":"
					+ e.getMessage());
		}
		return result;
	}

    /**
     * Returns only failures, and a report that succeeds adds no entry. The method makes two
     * passes: it first gathers card numbers and person ids for one batch query each, then handles
     * each report against the lookup maps.
     */
    @Override
    public List<ReportErrorResult> reportTerminalFlag(List<ReportTerminalBean> reportTerminalBeans) {
        if (CollectionUtils.isEmpty(reportTerminalBeans)) {
            return Collections.emptyList();
        }
        List<ReportErrorResult> resultList = new ArrayList<>();
        // 是否启动人卡绑定校验
        boolean isCheckDevice = Boolean.parseBoolean(systemConfigService.getValueByCode("ifCheckDeivce"));
        // 待添加安全卡信息
        List<Device> needAddDevice = new ArrayList<>();
        // 查询安全卡信息需要的id集合
        List<String> cardNos = new ArrayList<>();
        List<String> personIds = new ArrayList<>();

        for (ReportTerminalBean reportTerminalBean : reportTerminalBeans) {
            if (StringUtils.isNotBlank(reportTerminalBean.getCardNo())) {
                // Card numbers are uppercased here and when the map is keyed, so matching ignores
                // case. Only reports with a card number add their person id.
                cardNos.add(reportTerminalBean.getCardNo().toUpperCase());
                personIds.add(reportTerminalBean.getPersonId());
            }
        }

        // 一次性查出需要的安全卡信息和人员信息
        List<Device> deviceList = deviceDao.getByCardNos(cardNos);
        List<Person> personList = personDao.queryByIds(personIds);
        Map<String, Device> groupByCardNo = new HashMap<>();
        // If two devices share a hardNo once uppercased, the later one in the list overwrites the
        // earlier in the map.
        for (Device device : deviceList) {
            groupByCardNo.put(device.getHardNo().toUpperCase(), device);
        }
        Map<String, Person> groupByPersonId = new HashMap<>();
        for (Person person : personList) {
            groupByPersonId.put(person.getId(), person);
        }

        // 遍历绑定数据
        for (ReportTerminalBean reportTerminalBean : reportTerminalBeans) {
            try {
                String cardNo = reportTerminalBean.getCardNo();
                if (StringUtils.isBlank(cardNo)) {
                    // 没有卡号记录报错结果并遍历下一条数据
                    resultList.add(ReportErrorResult.createErrorResult(reportTerminalBean.getId(), "cardNo为空", "0"));
                    continue;
                }
                cardNo = cardNo.toUpperCase();
                // 获取人员信息
                Person person = groupByPersonId.get(reportTerminalBean.getPersonId());
                if (person == null) {
                    resultList.add(ReportErrorResult.createErrorResult(reportTerminalBean.getId(), "人员信息不存在或已删除", "0"));
                    continue;
                }

                // 获取安全卡信息
                Device device = groupByCardNo.get(cardNo);
                // 如果查询不到安全卡信息说明是要新添加的安全信息
                if (device != null) {
                    // 人卡绑定校验
                    if (isCheckDevice && !device.getPersonId().equals(reportTerminalBean.getPersonId())) {
                        resultList.add(ReportErrorResult.createErrorResult(reportTerminalBean.getId(), "人员和卡信息不匹配", "0"));
                        continue;
                    }
                    // 修改数据
                    this.updateDeviceBind(device, reportTerminalBean);
                } else {
                    // 准备新增数据
                    device = new Device();
                    device.setHardNo(cardNo);
                    device.setIccid(cardNo);
                    device.setImei(reportTerminalBean.getImei());
                    device.setImsi(reportTerminalBean.getImsi());
                    device.setTimestamp(System.currentTimeMillis());
                    device.setState("1");
                    device.setType("1");
                    device.setPersonId(reportTerminalBean.getPersonId());
                    needAddDevice.add(device);
                }
            } catch (Exception e) {
                log.error(e.getMessage());
                resultList.add(ReportErrorResult.createErrorResult(reportTerminalBean.getId(), e.getMessage(), "1"));
            }

        }

        // 批量新增安全卡信息
        if (!CollectionUtils.isEmpty(needAddDevice)) {
            // The batch insert is not caught, so an exception here leaves the method. Under the
            // class's rollbackFor setting, that also rolls back device updates made earlier in
            // this call.
            deviceDao.createBatch(needAddDevice);
        }

        return resultList;
    }

    /**
     * 根据上报信息更新安全卡绑定信息
     * @param device  安全卡
     * @param reportTerminalBean 新绑定信息
     */
    private void updateDeviceBind(Device device, ReportTerminalBean reportTerminalBean) {
        // Blank reported IMEI or IMSI values never clear stored ones. The ICCID is always set but
        // does not count as a change on its own. The card number is compared in its reported case:
        // stored "ab12" reported as "AB12" matched in the map, and hardNo is rewritten to "AB12".
        boolean isUpdate = false;
        String imei = reportTerminalBean.getImei();
        String imsi = reportTerminalBean.getImsi();
        String cardNo = reportTerminalBean.getCardNo();
        device.setIccid(cardNo);
        if (StringUtils.isNotBlank(imei) && !imei.equals(device.getImei())) {
            isUpdate = true;
            device.setImei(imei);
        }

        if (StringUtils.isNotBlank(imsi) && !imsi.equals(device.getImsi())) {
            isUpdate = true;
            device.setImsi(imsi);
        }
        if (StringUtils.isNotBlank(cardNo) && !cardNo.equals(device.getHardNo())) {
            isUpdate = true;
            device.setHardNo(cardNo);
        }

        // The device is written, with a new timestamp, only when IMEI, IMSI or hardNo actually
        // changed.
        if (isUpdate) {
            device.setTimestamp(System.currentTimeMillis());
            deviceService.update(device);
        }
    }

    @Override
    public int deleteOutdatedBill() {
        // Passes the current time in epoch milliseconds, the same unit as effectivedate, and
        // returns the count the DAO reports.
        return singleSignOnDao.deleteOutdated(System.currentTimeMillis());
    }

    @Override
    public UserInfo getUserInfoFromBillJson(String jsonBill) {
        // Only reads the fields: unlike checkBill, there is no signature, expiry or stored-record
        // check here.
        Bill bill = Util.readValue(jsonBill, Bill.class);
        UserInfo userinfo = bill.getUserInfo();
        return userinfo;
    }

    /**
     * Accessors let the collaborators be set by hand, for example outside the container, as well
     * as by field injection.
     */
    public SystemConfigPbService getSystemConfigService() {
        return systemConfigService;
    }

    public void setSystemConfigService(SystemConfigPbService systemConfigService) {
        this.systemConfigService = systemConfigService;
    }

    public UserManageService getUserManagerService() {
        return userManagerService;
    }

    public void setUserManagerService(UserManageService userManagerService) {
        this.userManagerService = userManagerService;
    }

    public DeviceService getDeviceService() {
        return deviceService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    public AppPlatformService getAppPlatFormService() {
        return appPlatFormService;
    }

    public void setAppPlatFormService(AppPlatformService appPlatFormService) {
        this.appPlatFormService = appPlatFormService;
    }

    public SingleSignOnDao getSingleSignOnDao() {
        return singleSignOnDao;
    }

    public void setSingleSignOnDao(SingleSignOnDao singleSignOnDao) {
        this.singleSignOnDao = singleSignOnDao;
    }

    public ResourceBundleMessageSource getMessage() {
        return message;
    }

    public void setMessage(ResourceBundleMessageSource message) {
        this.message = message;
    }

    /**
     * Runs outside Spring, so no injected field is available. It only prints what Util's JSON
     * reading and writing produce for UserInfo, Bill, a string list and AppLimitQueryOut.
     */
    public static void main(String[] args) {
        UserInfo userInfo = new UserInfo();
        userInfo.setId("123123123");
        userInfo.setCode("code");
        userInfo.setName("name");
        userInfo.setSex("sex");
        userInfo.setDepcode("depcode");
        userInfo.setDepid("depId");
        userInfo.setMobile("");
        userInfo.setPolice("police");
        userInfo.setPosition("position");
        userInfo.setEffectivedate("effectivedate");
        String str_UserInfo = Util.toJsonStr(userInfo);
        System.out.println(str_UserInfo);

        String param ="{\"userInfo\":{\"id\":\"40208df84448f8820144493b55810054\",\"code\":\"222222\",\"name\":\"李四\",\"sex\":\"1\",\"depcode\":null,\"depid\":\"0\",\"identifier\":\"000000199001010000\",\"mobile\":[\"13000000000\"],\"police\":\"11\",\"position\":\"11\",\"effectivedate\":\"1395736563031\"},\"sign\":\"aV66Iexu1P0vMb9I2gnqMwBAhHznN1J8UxiLSJcDBvN93nN4w2mlgtareOHKsl5RwIzj1HAVmlCPyxLb+ajiaBoVgVpNFIBvu4cXp3sRN7NJiBvcpF3dQ1bwJN6Cql3+d9IcgDowWxxN9WkdJHtSY5C93pE7c3U1vZY6FqjFjQs=\"}";
        Bill bill=Util.readValue(param, Bill.class);
        System.out.println(bill);

        param="[\"aaaa\",\"bbbb\",\"cccc\"]";
        List<String> list= Util.readValue(param, ArrayList.class);
        System.out.println(list);


        String str="{\"error\":{\"code\":0,\"message\":\"用户未登录。\"},\"jsonrpc\":\"2.0\",\"id\":\"1\"}";
        AppLimitQueryOut limit =Util.readValue(str, AppLimitQueryOut.class);
        System.out.println(limit);
    }


}
