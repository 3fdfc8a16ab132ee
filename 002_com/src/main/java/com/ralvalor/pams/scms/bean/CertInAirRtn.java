/*
 * Holds the outcome of an over-the-air certificate operation and sends it to the client as JSON.
 * An instance carries a status code string in flag, plus an optional DN, a p10 display flag,
 * certificate data and a refusal reason. Static factories build instances, and the response
 * overloads serialize them through Util.toJsonStr and Util.writeUtf8JSON. FLAG_MAP maps each code
 * to its Chinese message. It is filled once when the class loads and includes "30"-prefixed codes,
 * which covRtn produces from codes returned by another interface.
 */
package com.ralvalor.pams.scms.bean;

import com.ralvalor.pams.common.util.Util;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * 空中章证书操作
 */
public class CertInAirRtn {
	
	/**
	 * 消息代码
	 */
	//====================== 正常 =============================
    public static final String FLAG_SUCCESS_0 = "0";  							//成功

    //====================== 非正常  =============================
    public static final String FLAG_FAIL_101 = "101";                         //操作失败

    /**
     * Codes are plain strings compared by equality, so their numeric size carries no ordering or
     * severity meaning anywhere in this class.
     */
    public static final String FLAG_SYS_ERR_100 = "100";                      //系统错误

    public static final String FLAG_SYS_SN_ERR_103 = "103";                   // 没有sn, 联系管理员确认信息

    public static final String FLAG_PARAM_ERR_60 = "60";                      //参数异常

    public static final String FLAG_PARAM_HARDNO_ERR_61 = "61";               //卡编号参数异常

    public static final String FLAG_PARAM_IDENTITY_ERR_62 = "62";             //身份证号参数异常

    public static final String FLAG_PARAM_CARDTYPE_ERR_63 = "63";             //卡类型参数异常

    public static final String FLAG_PARAM_IMSI_ERR_64 = "64";                 //参数imsi异常

    public static final String FLAG_PARAM_IMEI_ERR_65 = "65";                 //参数imei异常

    public static final String FLAG_PARAM_P10_ERR_66 = "66";                  //参数 p10异常
    
    public static final String FLAG_PARAM_PUBKEY_ERR_67 = "67";               //公钥异常

    public static final String FLAG_PERSON_PHONE_ERR_68 = "68";               //手机号码不是该人

    /**
     * Code 69 is declared here out of numeric order; its longer message is added near the end of
     * the static block, and map lookups do not depend on insertion order.
     */
    public static final String FLAG_PERSON_CANNOT_REAPPLY_JIT_69 = "69";      //不可重复在吉大重复认证

    public static final String FLAG_PERSON_NULL_70 = "70";                    //用户不存在

    public static final String FLAG_PERSON_HASNOT_CODE_71 = "71";             //用户没有警号

    public static final String FLAG_PERSON_DEP_ERR_72 = "72";                 //用户没有归属机构

    public static final String FLAG_PERSON_DEVIE_ERR_73 = "73";               //该卡不属于该用户

    public static final String FLAG_DEVICE_NULL_74 = "74";                    //卡信息不存在

    public static final String FLAG_DEVICE_FLAG_PUSHUSE_76 = "76";            //安全卡已经停用

    public static final String FLAG_DEVICE_STATE_ERR_77 = "77";				  //安全卡状态错误
    
    /**
     * Code 75 is declared after 77; only the string value matters, so moving declarations is
     * harmless.
     */
    public static final String FLAG_PERSON_CARD_CONUNT_ERR_75 = "75";         //不允许签发多张卡

    public static final String FLAG_CARD_HAVE_78 = "78";                      //已经有可用证书

    public static final String FLAG_CARD_SN_IS_NOT_DEVICE_SN_79 = "79";			// 卡中证书与系统不一致
    
    public static final String FLAG_DN_ERR_80 = "80";                         //获取DN异常

    public static final String FLAG_APPLY_ERR_81 = "81";                      //实体认证失败

    public static final String FLAG_APPLY_STATE_WAITE_82 = "82";              //实体认证返回待审核

    public static final String FLAG_APPLY_STATE_ERR_83 = "83";                //已经存在认证信息

    public static final String FLAG_APPLY_NULL_84 = "84";                     // 未注册认证 , 需要先注册认证

    public static final String FLAG_D_ERR_50 = "50";                          //接口请求不成功

    public static final String FLAG_CERT_DOWNLOAD_ERR_51 = "51";              //证书下载失败

    public static final String FLAG_SN_NULL_90 = "90";                        //sn获取异常, 系统错误
    
    /**
     * Code 102 is also the value covRtn substitutes when the external interface returns "0".
     */
    public static final String FLAG_REVOKE_NOAUTH_102 = "102";                //-D没有操作权限


    //============================  证书申请 ========================
    public static final String FLAG_REVOKE_VERIFING_201 = "201";              // 撤销审核中

    public static final String FLAG_DELAY_VERIFING_202 = "202";               //延期审核中

    public static final String FLAG_DELAY_VERIFY_PASS_203 = "203";            //延期审核通过

    public static final String FLAG_RENEW_VERIFING_204 = "204";               //更新审核中

    public static final String FLAG_REMEW_VERIFING_PASS_205 = "205";          //更新审核通过

    public static final String FLAG_UNFREEZE_VERIFING_207 = "207";            //解冻审核

    public static final String FLAG_FREEZED_206 = "206";                   // 已经解冻

    public static final String FLAG_UNFREEZED_208 = "208";                    //已经冻结

    public static final String FLAG_REVOKE_REFUSE_209 = "209";                // 撤销拒绝

    public static final String FLAG_DELAY_REFUSE_210 = "210";                 //延期拒绝

    public static final String FLAG_RENEW_REFUSE_211 = "211";                 //更新拒绝

    public static final String FLAG_UNFREEZE_REFUSE_212 = "212";              //解冻拒绝

    public static final String FLAG_UNLIGAL_OPT_213 = "213";                  //操作不合法(冻结中不可操作, 审核中不可其他操作)

    public static final String FLAG_REVOKE_DIRECT_SUCCESS_214 = "214";        //直接撤销成功

    public static final String FLAG_NOT_ALLOW_OPT_TERMINAL_215 = "215";       //该证书该证书不允许在终端操作(需要在pc端操作)

    public static final String FLAG_CARDNO_DIFFERENT_FROM_DEVICE_HARDNO_216 = "216";      // 卡号与信息不一致
	
    //============================  补充 ==========================
    public static final Map<String, String> FLAG_MAP = new HashMap<String, String>();

    static {
        //====================== 无异常 =============================
        FLAG_MAP.put("0", "成功");

        //====================== 非正常  =============================
        FLAG_MAP.put("101", "操作失败");

        // Keys are literal strings rather than references to the constants above, so changing a
        // constant's value also requires changing its key here, or the lookup for that code finds
        // no message.
        FLAG_MAP.put("100", "系统错误");

        FLAG_MAP.put("60", "参数异常");

        FLAG_MAP.put("61", "卡编号参数异常");

        FLAG_MAP.put("62", "身份证号参数异常");

        FLAG_MAP.put("63", "卡类型参数异常");

        FLAG_MAP.put("64", "imsi参数异常");

        FLAG_MAP.put("65", "imei参数异常");

        FLAG_MAP.put("66", "p10参数异常");
        
        FLAG_MAP.put("67", "公钥参数异常");

        FLAG_MAP.put("68", "手机号不是本人");

        FLAG_MAP.put("70", "用户不存在");

        FLAG_MAP.put("71", "用户非警员");

        FLAG_MAP.put("72", "用户没有归属机构,用户异常");

        FLAG_MAP.put("73", "该卡不属于该用户");

        FLAG_MAP.put("74", "卡信息不存在");

        FLAG_MAP.put("76", "安全卡已经停用");

        FLAG_MAP.put("77", "安全卡状态错误");
        
        FLAG_MAP.put("75", "不允许签发多张卡");

        FLAG_MAP.put("78", "已经有可用证书");
        
        FLAG_MAP.put("79", "卡中证书与系统不一致");

        FLAG_MAP.put("80", "获取DN异常");

        FLAG_MAP.put("81", "实体认证失败");

        FLAG_MAP.put("82", "实体认证返回待审核");

        FLAG_MAP.put("83", "已经存在认证信息");

        FLAG_MAP.put("84", "未注册认证 , 需要先注册认证");

        FLAG_MAP.put("50", "接口请求不成功");

        FLAG_MAP.put("51", "证书下载失败");

        FLAG_MAP.put("90", "sn获取异常, 系统错误");

        FLAG_MAP.put("102", "-D没有操作权限");

        FLAG_MAP.put("201", "撤销审核中");

        FLAG_MAP.put("202", "延期审核中");

        FLAG_MAP.put("203", "延期审核通过");

        FLAG_MAP.put("204", "更新审核中");

        FLAG_MAP.put("205", "更新审核通过");

        FLAG_MAP.put("207", "解冻审核中");

        FLAG_MAP.put("206", "已经解冻");

        FLAG_MAP.put("208", "已经冻结");

        FLAG_MAP.put("209", "撤销拒绝");

        FLAG_MAP.put("210", "延期拒绝");

        FLAG_MAP.put("211", "更新拒绝");

        FLAG_MAP.put("212", "解冻拒绝");

        FLAG_MAP.put("213", "操作不合法(冻结中不可操作, 审核中不可其他操作)");

        FLAG_MAP.put("214", "直接撤销成功");

        FLAG_MAP.put("215", "该证书该证书不允许在终端操作(需要在pc端操作)");

        FLAG_MAP.put("69", "不可重复在吉大重复认证, 该人员该卡类型已经注册过,且还未撤销");

        FLAG_MAP.put("103", "没有sn, 联系管理员确认信息");
        
        FLAG_MAP.put("216", "卡号与信息不一致");

        // The "30…" keys are the results of covRtn's prefixing; for example, an external code "33"
        // becomes "3033", mapped to a missing user ID.
        FLAG_MAP.put("3033", "用户ID不存在");
        FLAG_MAP.put("3034", "用户证书已经下载");
        FLAG_MAP.put("3035", "模板名称不能为空");
        FLAG_MAP.put("3036", "模板名称不正确");
        FLAG_MAP.put("3037", "DN重复");
        FLAG_MAP.put("3038", "身份证重复");
        // "303" to "309" are the prefixed forms of single-digit external codes "3" to "9", while
        // "3010" and up come from two-digit codes. For example, "10" becomes "3010", a public key
        // error.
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

        // Codes 3023 and 3030 stand alone outside the 3033–3053 runs but follow the same prefix
        // rule, coming from external "23" and "30".
        FLAG_MAP.put("3023", "生成卡证书失败，证书数量超过license文件限制");
        FLAG_MAP.put("3030", "设备硬件编号或设备imei不在白名单中");
    }
    //===========================  错误码转换：0 转为 102，其余加前缀 30 ======================
    public static CertInAirRtn covRtn(String errCode){
        // For example, "0" becomes "102", "14" becomes "3014" (frozen certificate) and "5" becomes
        // "305". A null errCode does not throw, because "0".equals(null) is false and
        // concatenation yields "30null", which has no FLAG_MAP entry.
        if ("0".equals(errCode)){
            errCode = CertInAirRtn.FLAG_REVOKE_NOAUTH_102;
        }else{
            errCode = "30" + errCode;
        }
        // The returned instance has only flag set; dn, isUseP10, certs and refuseReason stay null.
        return CertInAirRtn.rtn(errCode);
    }

    /**
     * Applies the same code translation as the single-argument form, then attaches certificate
     * data to the result.
     */
    public static CertInAirRtn covRtn(String errCode, String certs){
        CertInAirRtn rtn = CertInAirRtn.covRtn(errCode);
        rtn.setCerts(certs);
        return rtn;
    }

    /**
     * Applies the same translation, then sets both certs and refuseReason; either may be null and
     * is stored as given.
     */
    public static CertInAirRtn covRtn(String errCode, String certs, String refuseReason){
        CertInAirRtn rtn = CertInAirRtn.covRtn(errCode);
        rtn.setCerts(certs);
        rtn.setRefuseReason(refuseReason);
        return rtn;
    }
    
    /**
     * 静态成员数据 开始 ==============================================
     */
    //参数使用p10密钥
    public static final String USE_P10 = "0";
    
    //参数不使用p10密钥
    public static final String UNUSE_P10 = "1";

    /**
     * 静态成员数据 结束 ==========================================
     */


    private String flag;                    //消息代码
    /**
     * It is filled only through setIsUseP10 or rtn_all, with no check that the value is USE_P10 or
     * UNUSE_P10.
     */
    private String isUseP10;                //判断在返回结果时是否展示p10密钥， 0展示，1未展示
    private String dn;                      //dn数据
    private String certs;                   // 证书
    private String refuseReason;            // 拒绝理由


    /**
     * Leaves every field null; rtn_all uses it and then sets the fields one by one.
     */
    public CertInAirRtn() {
    }

    /**
     * Private, so outside code can attach a code on construction only through the rtn factories.
     */
    private CertInAirRtn(String flag) {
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
     * Returns a result with code 60, a generic parameter error, and no other fields.
     */
    public static CertInAirRtn rtnParamErr(){
        return rtn(FLAG_PARAM_ERR_60);
    }


    /**
     * Returns a result with code 100, a system error, and no other fields.
     */
    public static CertInAirRtn rtnSysErr(){
        return rtn(FLAG_SYS_ERR_100);
    }


    /**
     * Takes flag as given, without translation or a check against FLAG_MAP, so unlisted codes pass
     * through unchanged.
     */
    public static CertInAirRtn rtn(String flag){
        return new CertInAirRtn(flag);

    }

    /**
     * Unlike covRtn, this overload keeps flag exactly as supplied and only attaches certs and
     * refuseReason.
     */
    public static CertInAirRtn rtn(String flag, String certs, String refuseReason){
        CertInAirRtn rtn = CertInAirRtn.rtn(flag);
        rtn.setCerts(certs);
        rtn.setRefuseReason(refuseReason);
        return rtn;
    }

    /**
     * Always sets flag to "0" (success), whatever the other arguments are, and leaves refuseReason
     * null.
     */
    public static CertInAirRtn rtn_all(String dn, String isUseP10, String certs){
        CertInAirRtn iss = new CertInAirRtn();
        iss.setFlag(CertInAirRtn.FLAG_SUCCESS_0);
        iss.setCerts(certs);
        iss.setDn(dn);
        iss.setIsUseP10(isUseP10);
        return iss;
    }

    /**
     * Serializes the code-60 result to JSON and writes it as UTF-8 to the servlet response.
     */
    public static void rtnParamErr(HttpServletResponse response){
        Util.writeUtf8JSON(response, Util.toJsonStr(rtnParamErr()));
    }

    /**
     * Same path as the parameter-error writer, but with the code-100 result.
     */
    public static void rtnSysErr(HttpServletResponse response){
        Util.writeUtf8JSON(response, Util.toJsonStr(rtnSysErr()));
    }

    /**
     * Builds the success result through rtn_all, so flag is always "0" in what is written.
     */
    public static void rtn(HttpServletResponse response, String dn, String isUseP10, String certs){
        Util.writeUtf8JSON(response, Util.toJsonStr(rtn_all(dn, isUseP10, certs)));
    }

    /**
     * Writes an already built result, letting callers send translated codes from covRtn or custom
     * codes from rtn.
     */
    public static void rtn(HttpServletResponse response, CertInAirRtn rtn){
        Util.writeUtf8JSON(response, Util.toJsonStr(rtn));
    }

    @Override
    public String toString() {
        // Includes all five fields in declaration order, printing unset fields as null.
        return "CertInAirRtn{" +
                "flag='" + flag + '\'' +
                ", isUseP10='" + isUseP10 + '\'' +
                ", dn='" + dn + '\'' +
                ", certs='" + certs + '\'' +
                ", refuseReason='" + refuseReason + '\'' +
                '}';
    }
}
