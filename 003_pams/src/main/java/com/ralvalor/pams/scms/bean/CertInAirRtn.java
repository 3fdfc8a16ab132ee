/*
 * Builds the result objects that the certificate-in-air operations return, each with a string
 * result code plus an optional DN, certificate data, P10 flag, refusal reason and extra map.
 * FLAG_MAP is filled once in the static block and pairs every local code, and the "30"-prefixed
 * codes that covRtn builds from CA error codes, with a Chinese message. The static factories (rtn,
 * rtn_all, covRtn and the shortcuts) create instances. The overloads that take an
 * HttpServletResponse serialise such an instance with Util.toJsonStr and write it with
 * Util.writeUtf8JSON.
 */
package com.ralvalor.pams.scms.bean;

import com.ralvalor.pams.common.util.Util;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public class CertInAirRtn {

    public static final String FLAG_SUCCESS_0 = "0"; //成功
    public static final String FLAG_FAIL_101 = "101"; // 操作失败
    public static final String FLAG_SYS_ERR_100 = "100"; //系统异常
    public static final String FLAG_SYS_SN_ERR_103 = "103"; // sn为空,请联系系统管理员确认信息
    public static final String FLAG_PARAM_ERR_60 = "60"; // 参数异常
    public static final String FLAG_PARAM_HARDNO_ERR_61 = "61"; // 卡编号参数异常
    public static final String FLAG_PARAM_IDENTITY_ERR_62 = "62"; // 身份证号参数异常
    public static final String FLAG_PARAM_CARDTYPE_ERR_63 = "63"; // 卡类型参数异常
    public static final String FLAG_PARAM_IMSI_ERR_64 = "64"; // imsi参数异常
    public static final String FLAG_PARAM_IMEI_ERR_65 = "65"; // imei参数异常
    public static final String FLAG_PARAM_P10_ERR_66 = "66"; // p10参数异常
    public static final String FLAG_PARAM_PUBKEY_ERR_67 = "67"; // 公钥参数异常
    public static final String FLAG_PERSON_PHONE_ERR_68 = "68"; // 手机号不是本人
    public static final String FLAG_PERSON_CANNOT_REAPPLY_JIT_69 = "69"; //不可重复认证, 该人员该卡类型已经注册过,且还未撤销
    public static final String FLAG_PERSON_NULL_70 = "70"; //用户不存在
    public static final String FLAG_PERSON_HASNOT_CODE_71 = "71"; // 用户非警员
    public static final String FLAG_PERSON_DEP_ERR_72 = "72"; // 用户没有归属机构,用户异常
    public static final String FLAG_PERSON_DEVIE_ERR_73 = "73"; // 该卡不属于该用户
    public static final String FLAG_DEVICE_NULL_74 = "74"; // 卡信息不存在
    public static final String FLAG_DEVICE_FLAG_PUSHUSE_76 = "76"; // 安全卡已经停用
    public static final String FLAG_DEVICE_STATE_ERR_77 = "77"; // 安全卡状态错误
    public static final String FLAG_PERSON_CARD_CONUNT_ERR_75 = "75"; // 不允许签发多张卡
    /**
     * Codes 78 and 79 have no note beside them; their meanings are the messages registered for
     * them in FLAG_MAP.
     */
    public static final String FLAG_CARD_HAVE_78 = "78";
    public static final String FLAG_CARD_SN_IS_NOT_DEVICE_SN_79 = "79";
    public static final String FLAG_DN_ERR_80 = "80"; // 获取DN异常
    public static final String FLAG_APPLY_ERR_81 = "81"; // 实体认证失败
    public static final String FLAG_APPLY_STATE_WAITE_82 = "82"; // 实体认证返回待审核
    public static final String FLAG_APPLY_STATE_ERR_83 = "83";  // 已经存在认证信息
    public static final String FLAG_APPLY_NULL_84 = "84"; //未注册认证 , 需要先注册认证
    public static final String FLAG_IDENTIFY_ERR_85 = "85"; //身份证号异常
    public static final String FLAG_D_ERR_50 = "50"; // 接口请求不成功
    public static final String FLAG_CERT_DOWNLOAD_ERR_51 = "51"; // 证书下载失败
    public static final String FLAG_SN_NULL_90 = "90"; // 获取sn异常, 系统错误
    public static final String FLAG_REVOKE_NOAUTH_102 = "102";// -D没有操作权限
    public static final String FLAG_REVOKE_VERIFING_201 = "201"; // 撤销审核中
    public static final String FLAG_DELAY_VERIFING_202 = "202"; // 延期审核中
    public static final String FLAG_DELAY_VERIFY_PASS_203 = "203"; // 延期审核通过
    public static final String FLAG_RENEW_VERIFING_204 = "204"; // 更新审核中
    public static final String FLAG_REMEW_VERIFING_PASS_205 = "205"; // 更新审核通过
    public static final String FLAG_UNFREEZE_VERIFING_207 = "207"; // 解冻审核中
    public static final String FLAG_FREEZED_206 = "206"; // 已经解冻
    public static final String FLAG_UNFREEZED_208 = "208"; // 已经冻结
    public static final String FLAG_REVOKE_REFUSE_209 = "209"; // 撤销拒绝
    public static final String FLAG_DELAY_REFUSE_210 = "210"; // 延期拒绝
    public static final String FLAG_RENEW_REFUSE_211 = "211"; // 更新拒绝
    public static final String FLAG_UNFREEZE_REFUSE_212 = "212"; // 解冻拒绝
    public static final String FLAG_UNLIGAL_OPT_213 = "213"; // 操作不合法(冻结中不可操作, 审核中不可其他操作)
    public static final String FLAG_REVOKE_DIRECT_SUCCESS_214 = "214"; // 直接撤销成功
    public static final String FLAG_NOT_ALLOW_OPT_TERMINAL_215 = "215"; // 该证书该证书不允许在终端操作(需要在pc端操作)
    public static final String FLAG_CARDNO_DIFFERENT_FROM_DEVICE_HARDNO_216 = "216"; // 卡号与信息不一致
    public static final String FLAG_PER_PERSON_PER_CERT_217 = "217"; // 一个人只允许申请一个证书
    public static final String FLAG_PERSON_CARD_TYPE_MODE_OVERSTEP_218 = "218"; // 卡类型超出允许数量


    /**
     * Keys are result-code strings and values are the messages for them. Nothing in this class
     * reads the map. A HashMap.get on an unregistered code, such as one covRtn builds from an
     * unexpected CA code, returns null.
     */
    public static final Map<String, String> FLAG_MAP = new HashMap<String, String>();

    static {
        FLAG_MAP.put(FLAG_SUCCESS_0, "成功");
        FLAG_MAP.put(FLAG_FAIL_101, "操作失败");
        FLAG_MAP.put(FLAG_SYS_ERR_100, "系统错误");

        FLAG_MAP.put(FLAG_PARAM_ERR_60, "参数异常");
        FLAG_MAP.put(FLAG_PARAM_HARDNO_ERR_61, "卡编号参数异常");
        FLAG_MAP.put(FLAG_PARAM_IDENTITY_ERR_62, "身份证号参数异常");
        FLAG_MAP.put(FLAG_PARAM_CARDTYPE_ERR_63, "卡类型参数异常");

        FLAG_MAP.put(FLAG_PARAM_IMSI_ERR_64, "imsi参数异常");
        FLAG_MAP.put(FLAG_PARAM_IMEI_ERR_65, "imei参数异常");

        FLAG_MAP.put(FLAG_PARAM_P10_ERR_66, "p10参数异常");
        FLAG_MAP.put(FLAG_PARAM_PUBKEY_ERR_67, "公钥参数异常");


        FLAG_MAP.put(FLAG_PERSON_PHONE_ERR_68, "手机号不是本人");
        FLAG_MAP.put(FLAG_PERSON_NULL_70, "用户不存在");
        FLAG_MAP.put(FLAG_PERSON_HASNOT_CODE_71, "用户非警员");
        FLAG_MAP.put(FLAG_PERSON_DEP_ERR_72, "用户没有归属机构,用户异常");
        FLAG_MAP.put(FLAG_PERSON_DEVIE_ERR_73, "该卡不属于该用户");
        FLAG_MAP.put(FLAG_DEVICE_NULL_74, "卡信息不存在");
        FLAG_MAP.put(FLAG_DEVICE_FLAG_PUSHUSE_76, "安全卡已经停用");
        FLAG_MAP.put(FLAG_DEVICE_STATE_ERR_77, "安全卡状态错误");
        FLAG_MAP.put(FLAG_PERSON_CARD_CONUNT_ERR_75, "不允许签发多张卡");
        FLAG_MAP.put(FLAG_CARD_HAVE_78, "已经有可用证书");
        FLAG_MAP.put(FLAG_CARD_SN_IS_NOT_DEVICE_SN_79, "卡中证书与系统不一致");

        FLAG_MAP.put(FLAG_DN_ERR_80, "获取DN异常");
        FLAG_MAP.put(FLAG_APPLY_ERR_81, "实体认证失败");
        FLAG_MAP.put(FLAG_APPLY_STATE_WAITE_82, "实体认证返回待审核");
        FLAG_MAP.put(FLAG_APPLY_STATE_ERR_83, "已经存在认证信息");
        FLAG_MAP.put(FLAG_APPLY_NULL_84, "未注册认证 , 需要先注册认证");


        FLAG_MAP.put(FLAG_D_ERR_50, "接口请求不成功");
        FLAG_MAP.put(FLAG_CERT_DOWNLOAD_ERR_51, "证书下载失败");

        FLAG_MAP.put(FLAG_SN_NULL_90, "sn获取异常, 系统错误");

        FLAG_MAP.put(FLAG_REVOKE_NOAUTH_102, "-D没有操作权限");
        FLAG_MAP.put(FLAG_REVOKE_VERIFING_201, "撤销审核中");
        FLAG_MAP.put(FLAG_DELAY_VERIFING_202, "延期审核中");
        FLAG_MAP.put(FLAG_DELAY_VERIFY_PASS_203, "延期审核通过");
        FLAG_MAP.put(FLAG_RENEW_VERIFING_204, "更新审核中");
        FLAG_MAP.put(FLAG_REMEW_VERIFING_PASS_205, "更新审核通过");
        FLAG_MAP.put(FLAG_UNFREEZE_VERIFING_207, "解冻审核中");
        FLAG_MAP.put(FLAG_FREEZED_206, "已经解冻");
        FLAG_MAP.put(FLAG_UNFREEZED_208, "已经冻结");
        FLAG_MAP.put(FLAG_REVOKE_REFUSE_209, "撤销拒绝");
        FLAG_MAP.put(FLAG_DELAY_REFUSE_210, "延期拒绝");
        FLAG_MAP.put(FLAG_RENEW_REFUSE_211, "更新拒绝");
        FLAG_MAP.put(FLAG_UNFREEZE_REFUSE_212, "解冻拒绝");
        FLAG_MAP.put(FLAG_UNLIGAL_OPT_213, "操作不合法(冻结中不可操作, 审核中不可其他操作)");
        FLAG_MAP.put(FLAG_REVOKE_DIRECT_SUCCESS_214, "直接撤销成功");
        FLAG_MAP.put(FLAG_NOT_ALLOW_OPT_TERMINAL_215, "该证书该证书不允许在终端操作(需要在pc端操作)");

        FLAG_MAP.put(FLAG_PERSON_CANNOT_REAPPLY_JIT_69, "不可重复认证, 该人员该卡类型已经注册过,且还未撤销");


        FLAG_MAP.put(FLAG_SYS_SN_ERR_103, "没有sn, 联系管理员确认信息");

        FLAG_MAP.put(FLAG_CARDNO_DIFFERENT_FROM_DEVICE_HARDNO_216, "卡号与信息不一致");
        FLAG_MAP.put(FLAG_PER_PERSON_PER_CERT_217, "一个人只允许申请一个证书");
        FLAG_MAP.put(FLAG_PERSON_CARD_TYPE_MODE_OVERSTEP_218, "卡类型超出允许数量");

        FLAG_MAP.put(FLAG_IDENTIFY_ERR_85, "身份证号异常");
        // These "30…" keys are the values covRtn produces. A one-digit CA code "3" becomes "303"
        // and a two-digit code "33" becomes "3033", which is why both three- and four-digit keys
        // appear.
        FLAG_MAP.put("3033", "用户ID不存在");
        FLAG_MAP.put("3034", "用户证书已经下载");
        FLAG_MAP.put("3035", "模板名称不能为空");
        FLAG_MAP.put("3036", "模板名称不正确");
        FLAG_MAP.put("3037", "DN重复");
        FLAG_MAP.put("3038", "身份证重复");

        FLAG_MAP.put("303", "证书已存在");
        FLAG_MAP.put("304", "证书不存在");
        FLAG_MAP.put("305", "不支持的CA类型");
        FLAG_MAP.put("306", "CA错误");
        FLAG_MAP.put("307", "卡类型错误");
        FLAG_MAP.put("308", "卡号为空");
        FLAG_MAP.put("309", "操作者为空");
        FLAG_MAP.put("3010", "公钥错误");
        FLAG_MAP.put("3011", "生成p10错误");
        FLAG_MAP.put("3012", "从p7获取证书错误");
        FLAG_MAP.put("3013", "数据库错误");
        FLAG_MAP.put("3014", "证书已被冻结");
        FLAG_MAP.put("3015", "证书已被撤销");
        FLAG_MAP.put("3016", "证书已过期");
        FLAG_MAP.put("3017", "正常状态的证书");
        FLAG_MAP.put("3018", "无效的证书");
        FLAG_MAP.put("3019", "其他错误");

        FLAG_MAP.put("3039", "冻结需要审核");
        FLAG_MAP.put("3040", "冻结审核通过");
        FLAG_MAP.put("3041", "冻结审核拒绝");
        FLAG_MAP.put("3042", "解冻需要审核");
        FLAG_MAP.put("3043", "解冻审核通过");
        FLAG_MAP.put("3044", "解冻审核拒绝");
        FLAG_MAP.put("3045", "延期需要审核");
        FLAG_MAP.put("3046", "延期审核通过");
        FLAG_MAP.put("3047", "延期审核拒绝");
        FLAG_MAP.put("3048", "更新需要审核");
        FLAG_MAP.put("3049", "更新审核通过");
        FLAG_MAP.put("3050", "更新审核拒绝");
        FLAG_MAP.put("3051", "撤销审核");
        FLAG_MAP.put("3052", "撤销审核通过");
        FLAG_MAP.put("3053", "撤销审核拒绝");
        FLAG_MAP.put("3023", "生成卡证书失败，证书数量超过license文件限制");
        FLAG_MAP.put("3030", "设备硬件编号或设备imei不在白名单中");

    }

    // 将CA返回的错误码转换为本系统的返回码: "0" 视为无操作权限, 其余加 "30" 前缀
    public static CertInAirRtn covRtn(String errCode) {
        // The constant comes first in the comparison so a null errCode does not throw. A null
        // errCode falls to the prefix branch instead.
        if ("0".equals(errCode)) {
            errCode = FLAG_REVOKE_NOAUTH_102;
        } else {
            // For example, CA code "15" becomes "3015", whose registered message marks the
            // certificate as revoked. The flag field stores the prefixed string, not the raw CA
            // code.
            errCode = "30" + errCode;
        }
        return rtn(errCode);
    }

    /**
     * Maps errCode through covRtn first, so the flag is the same as in the single-argument form,
     * then attaches the certificate data.
     */
    public static CertInAirRtn covRtn(String errCode, String certs) {
        CertInAirRtn rtn = covRtn(errCode);
        rtn.setCerts(certs);
        return rtn;
    }

    /**
     * Applies the same code mapping as covRtn, then attaches both the certificate data and the
     * refusal reason.
     */
    public static CertInAirRtn covRtn(String errCode, String certs, String refuseReason) {
        CertInAirRtn rtn = covRtn(errCode);
        rtn.setCerts(certs);
        rtn.setRefuseReason(refuseReason);
        return rtn;
    }

    /**
     * Holds one of the result codes above, or a "30"-prefixed CA code after covRtn.
     */
    private String flag;
    /**
     * Set only through setIsUseP10 or rtn_all, which passes on whatever value the caller supplies;
     * USE_P10 and UNUSE_P10 below are the defined values.
     */
    private String isUseP10;
    private String dn;
    private String certs;
    private String refuseReason;
    /**
     * No factory fills this map; it stays null unless setExt is called.
     */
    private Map<String, Object> ext;

    /**
     * "0" is the use value and "1" the non-use value, so a check must compare against these
     * constants rather than treat the string as a boolean.
     */
    public static final String USE_P10 = "0";
    public static final String UNUSE_P10 = "1";

    /**
     * Leaves every field null; rtn_all starts from this and then fills the fields one by one.
     */
    public CertInAirRtn() {
    }

    /**
     * Private, so outside code can only reach this preset-flag form through the static rtn
     * factories.
     */
    private CertInAirRtn(String flag) {
        super();
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getIsUseP10() {
        return isUseP10;
    }

    public void setIsUseP10(String isUseP10) {
        this.isUseP10 = isUseP10;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getCerts() {
        return certs;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public void setCerts(String certs) {
        this.certs = certs;
    }


    /**
     * Shortcut for a result whose flag is the general parameter error "60" and whose other fields
     * are null.
     */
    public static CertInAirRtn rtnParamErr() {
        return rtn(FLAG_PARAM_ERR_60);
    }

    /**
     * Shortcut for a result whose flag is the system error "100".
     */
    public static CertInAirRtn rtnSysErr() {
        return rtn(FLAG_SYS_ERR_100);
    }

    /**
     * The base of every factory except rtn_all. It stores the flag as given, with no check against
     * FLAG_MAP, and leaves dn, certs, isUseP10, refuseReason and ext null.
     */
    public static CertInAirRtn rtn(String flag) {
        CertInAirRtn iss = new CertInAirRtn(flag);
        return iss;
    }

    /**
     * Unlike the three-argument covRtn, the flag here is used as given, with no "30" prefix or "0"
     * mapping.
     */
    public static CertInAirRtn rtn(String flag, String certs, String refuseReason) {
        CertInAirRtn rtn = rtn(flag);
        rtn.setCerts(certs);
        rtn.setRefuseReason(refuseReason);
        return rtn;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    /**
     * Always sets the success flag "0", so use it only on the success path that returns DN, P10
     * choice and certificates together. refuseReason and ext stay null.
     */
    public static CertInAirRtn rtn_all(String dn, String isUseP10, String certs) {
        CertInAirRtn iss = new CertInAirRtn();
        iss.setFlag(FLAG_SUCCESS_0);
        iss.setCerts(certs);
        iss.setDn(dn);
        iss.setIsUseP10(isUseP10);

        return iss;
    }

    /**
     * Builds the parameter-error result, turns it into a JSON string and writes it to the
     * response. Nothing is returned, so the caller has nothing further to send.
     */
    public static void rtnParamErr(HttpServletResponse response) {
        Util.writeUtf8JSON(response, Util.toJsonStr(rtnParamErr()));
    }

    public static void rtnSysErr(HttpServletResponse response) {
        Util.writeUtf8JSON(response, Util.toJsonStr(rtnSysErr()));
    }

    /**
     * Writes a success result assembled by rtn_all from the given DN, P10 choice and certificate
     * data.
     */
    public static void rtn(HttpServletResponse response, String dn, String isUseP10, String certs) {
        Util.writeUtf8JSON(response, Util.toJsonStr(rtn_all(dn, isUseP10, certs)));
    }

    /**
     * Writes a result the caller has already prepared, for example one from covRtn with
     * certificates and a refusal reason attached.
     */
    public static void rtn(HttpServletResponse response, CertInAirRtn rtn) {
        Util.writeUtf8JSON(response, Util.toJsonStr(rtn));
    }


    /**
     * Includes every field, so the certificate data and ext map appear in full wherever this
     * string is printed.
     */
    @Override
    public String toString() {
        return "CertInAirRtn{" +
                "flag='" + flag + '\'' +
                ", isUseP10='" + isUseP10 + '\'' +
                ", dn='" + dn + '\'' +
                ", certs='" + certs + '\'' +
                ", refuseReason='" + refuseReason + '\'' +
                ", ext=" + ext +
                '}';
    }

}
