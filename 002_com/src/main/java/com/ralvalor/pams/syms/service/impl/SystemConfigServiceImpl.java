/*
 * Manages system configuration values stored as SystemConfig rows keyed by code, and builds
 * connection beans (DInfo, DInfoCA, TRInfo) by reading many codes through getValueByCode.
 * Per-carrier and per-person-type variants of a setting live in sibling rows whose codes carry the
 * suffixes _LT, _DX and _FJ, or _THIRD. getyysType and getSufix map between those suffixes and the
 * request values. Every write goes through update(SystemConfig), which applies cross-setting rules
 * before persisting. updateDInfoConfig writes each edited row and then copies its value to sibling
 * rows through setNewValue. The class-level transaction rolls back on any exception, so a failure
 * partway through a batch undoes the rows already written.
 */
package com.ralvalor.pams.syms.service.impl;

import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.bean.TRInfo;
import com.ralvalor.pams.scms.dao.DeviceDao;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.dao.SystemConfigDao;
import com.ralvalor.pams.syms.entity.SystemConfig;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class SystemConfigServiceImpl implements SystemConfigService,SystemConfigPbService {
    
    private static final Logger log = LoggerFactory.getLogger(SystemConfigServiceImpl.class);
    	
	@Autowired
	private SystemConfigDao systemConfigDao;
	
	@Autowired
	private DeviceDao deviceDao;
    
    /**
     * Only NOTDIVERSION is compared against. Any other value for a diversion flag takes the
     * "diverted" branch.
     */
    private static final String NOTDIVERSION = "0";
    private static final String DIVERSION = "1";

    private static final  String _LT = "_LT";
    private static final  String _DX = "_DX";
    private static final  String _FJ = "_FJ";
    private static final  String _THIRD = "_THIRD";
	
	@Override
	public List<SystemConfig> getByType(String type) {
	    return systemConfigDao.getByType(type);
	}

	@Override
	public String getValueByCode(String code) {
	    // A code with no row yields null, so the beans built below can hold null fields for unset
	    // codes.
	    SystemConfig sys = systemConfigDao.getByCode(code);
	    if(sys!=null)
		return sys.getValue();
	    return null;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void update(SystemConfig systemConfig) {
	    if(systemConfig!=null){
	        // Changing terminalbindtype also pushes the new value to every device's bind state
	        // through DeviceDao.
	        if("terminalbindtype".equals(systemConfig.getCode())){
	            deviceDao.updateBindStateAll(systemConfig.getValue());
	        }
	        // When more than one comma-separated type is listed, for example "a,b", the cardcount
	        // row is forced to "many" and persisted.
	        if("addPersonDevice".equals(systemConfig.getCode()) && StringUtils.isNotBlank(systemConfig.getValue()) ){
	        	String[] types = systemConfig.getValue().split(",");
	        	if(types.length > 1){
					SystemConfig onePersonCards = this.getByCode("cardcount");
					onePersonCards.setValue("many");
					systemConfigDao.update(onePersonCards);
				}
			}
			// Rejects setting cardcount to "one" while addPersonDevice lists more than one type.
			// The RuntimeException rolls back the transaction, so neither row changes.
			if("cardcount".equals(systemConfig.getCode())){
				SystemConfig addPersonDeviceTypes = this.getByCode("addPersonDevice");
				String[] types = null;
				String typeStr = addPersonDeviceTypes.getValue();
				if(null != typeStr){
					types = typeStr.split(",");
				}

				if(types != null && types.length > 1 && "one".equals(systemConfig.getValue())){
					throw new RuntimeException("添加人员默认添加安全卡配置为多卡，发卡数量只能配置为一人多卡");
				}
			}
	    }
	    // Persists the row after the rule checks, whether or not any rule matched.
	    systemConfigDao.update(systemConfig);
	}
    
   
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void update(String id, String value) {
        SystemConfig systemConfig = systemConfigDao.getById(id);
        if(systemConfig!=null){
            systemConfig.setValue(value);
            // Routes through update(SystemConfig) so the cross-setting rules also apply to edits
            // by id. An unknown id does nothing.
            this.update(systemConfig);
        }
    }

    @Override
    public void updateLogo() {
    }

	public SystemConfigDao getSystemConfigDao() {
		return systemConfigDao;
	}

	public void setSystemConfigDao(SystemConfigDao systemConfigDao) {
		this.systemConfigDao = systemConfigDao;
	}

	@Override
	public void save(SystemConfig systemConfig) {
		systemConfigDao.save(systemConfig);
	}

	@Override
	public DInfo getDInfo() {
		// The second and eighth constructor arguments are fixed literals. The rest come from the
		// unsuffixed D_ codes.
		DInfo dInfo = new DInfo(getValueByCode("D_URL"),
				"",
				getValueByCode("D_devCardNo"),
				getValueByCode("D_devPassword"),
				getValueByCode("D_gateCardNo"),
				getValueByCode("D_algType"),
				getValueByCode("D_isSM2"),
				"new",
				getValueByCode("D_isImsi"),
                getValueByCode("D_getGWCertSwitch"),
                getValueByCode("d_isWritePersonInfo"));
		return dInfo;
	}

    @Override
    public TRInfo getTRInfo() {
        TRInfo trInfo = new TRInfo();
        trInfo.setUrl(getValueByCode("tr_tURL"));
        trInfo.setTrSwitch(getValueByCode("tr_switch"));
        trInfo.setMmcode(getValueByCode("tr_mmpcode"));
        trInfo.setCardName(getValueByCode("tr_cardName"));
        trInfo.setCardVersion(getValueByCode("tr_cardVersion"));
        return trInfo;
    }

    @Override
    public SystemConfig getByCode(String code) {
        return systemConfigDao.getByCode(code);
    }

	@Override
	public SystemConfig getById(String id) {
		return systemConfigDao.getById(id);
	}

	public DeviceDao getDeviceDao() {
		return deviceDao;
	}

	public void setDeviceDao(DeviceDao deviceDao) {
		this.deviceDao = deviceDao;
	}
	
	@Override
	public DInfo getDInfoByYYS(String yys, String personType) {
		// Example: yys "3" with personType "2" gives "_DX_FJ", so the URL is read from code
		// "D_URL_DX_FJ".
		String yysType = getyysType(yys, personType);
		DInfo dInfo = new DInfo(getValueByCode("D_URL"+yysType),
				"",
				getValueByCode("D_devCardNo"+yysType),
				getValueByCode("D_devPassword"+yysType),
				getValueByCode("D_gateCardNo"+yysType),
				getValueByCode("D_algType"+yysType),
				getValueByCode("D_isSM2"+yysType),
				"new",
				getValueByCode("D_isImsi"+yysType),
                getValueByCode("D_getGWCertSwitch"+yysType),
                getValueByCode("d_isWritePersonInfo"+yysType));
		
		dInfo.setUseThirdCert(getValueByCode("d_useThirdCert"+yysType));
        dInfo.setIsEmpowerKey(getValueByCode("d_isEmpowerKey" + yysType));
		// pro_tag carries no suffix, so every carrier and person type shares one value.
		dInfo.setProTag(getValueByCode("pro_tag"));
		return dInfo;
	}
	
	@Override
	public DInfoCA getDInfoCAByYYS(String yys, String personType) {
		String yysType = getyysType(yys, personType);
        /* 增加CA模式-分省校验*/
 		DInfoCA dInfoCA = new DInfoCA(getValueByCode("D_URL"+yysType),
				"",
				getValueByCode("D_devCardNo"+yysType),
				getValueByCode("D_devPassword"+yysType),
				getValueByCode("D_gateCardNo"+yysType),
				getValueByCode("D_algType"+yysType),
				getValueByCode("D_isSM2"+yysType),
				"new",
				getValueByCode("D_isImsi"+yysType),
                getValueByCode("D_getGWCertSwitch"+yysType),
                getValueByCode("d_isWritePersonInfo"+yysType),
          getValueByCode( "D_isUseSimple_CA"+yysType));
        /*获取分省第三方证书配置*/
        dInfoCA.setUseThirdCert(getValueByCode("d_useThirdCert"+yysType));
        dInfoCA.setIsEmpowerKey(getValueByCode("d_isEmpowerKey"+yysType));
        dInfoCA.setIsNeedVerify(getValueByCode("D_isNeedVeryfi_cert"+yysType));
        String days = getValueByCode("D_validityBeforeLimitDays"+yysType);
        // A missing or empty value becomes -1. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        dInfoCA.setValidityBeforeLimitDays(Strings.isEmpty(days)?-1:Integer.parseInt(days));
        dInfoCA.setProTag(getValueByCode("pro_tag"));
		return dInfoCA;
	}
	
	/**
	 * 运营商类型
	 * @return
	 */
	protected String getyysType(String yys, String personType){
		String yysType = "";
		// yys "2" maps to _LT and "3" to _DX. Any other value, including null, adds no carrier
		// suffix.
		if("2".equals(yys)) {
			yysType = _LT;
		}
		if("3".equals(yys)) {
			yysType = _DX;
		}
        // personType "2" appends _FJ after the carrier suffix, giving _LT_FJ or _DX_FJ, which
        // matches the order getSufix recognises.
        if("2".equals(personType)) {
            yysType = yysType + _FJ;
        }
		return yysType;
	}
	@Override
	public DInfo getDInfoThird() {
		// Uses the three-argument DInfo constructor with only the _THIRD URL, card number and
		// password.
		DInfo dInfo = new DInfo(getValueByCode("D_URL_THIRD"),
				getValueByCode("D_devCardNo_THIRD"),
				getValueByCode("D_devPassword_THIRD"));
		return dInfo;
	}
	
    @Transactional
    @Override
    public Map<String, String> updateDInfoConfig(List<SystemConfig> list, String isDiversionCom, String isDiversionPersonType) {
        Map<String,String> map = new HashMap<String,String>();
        // A null or empty list returns an empty map, without the flag and message entries.
        if(list != null && list.size()>0){
             for(SystemConfig systemConfig:list){
                 // Each entry needs a non-blank code, name and id, and the id must exist.
                 // Otherwise IllegalArgumentException rolls back the whole batch.
                 if(StringUtils.isBlank(systemConfig.getCode())
                         || StringUtils.isBlank(systemConfig.getName())
                         || StringUtils.isBlank(systemConfig.getId())
                         ){
                     throw new IllegalArgumentException("参数错误");
                 }
                 SystemConfig oldConfig = getById(systemConfig.getId());
                 if(oldConfig == null){
                     throw new IllegalArgumentException("参数错误");
                 }
                 // The edited row itself is always written first, whatever branch follows.
                 setNewValue(oldConfig,systemConfig);
                 // The suffix is taken from the stored code, not the submitted one, so a changed
                 // code in the request does not steer propagation.
                 String sufix = getSufix(oldConfig.getCode());
                 if(_THIRD.equals(sufix)){
                     setThirdConfigInfo(oldConfig,systemConfig);
                     continue;
                 }
                 String targetCode = getTargetCode(oldConfig.getCode());
                 String comType = getComType(oldConfig.getCode());
                 String personType = getPersonType(oldConfig.getCode());
                 SystemConfig o_lt,o_dx,o_fj,o,o_lt_fj,o_dx_fj;
                 // An empty base code, for example from a code that starts with its suffix, aborts
                 // the batch.
                 if(Strings.isEmpty(targetCode)){
                     throw new RuntimeException("修改失败");
                 }
                 // With no carrier split, edited code "D_URL_LT" gives base "D_URL". If person
                 // type is not split either, all six rows D_URL, D_URL_LT, D_URL_DX, D_URL_FJ,
                 // D_URL_LT_FJ and D_URL_DX_FJ receive the value.
                 if(NOTDIVERSION.equals(isDiversionCom)){//电信，联通，移动不分
                     if(NOTDIVERSION.equals(isDiversionPersonType)){//人员类型不分
                         o = getByCode(targetCode);
                         o_lt = getByCode(targetCode+_LT);
                         o_dx = getByCode(targetCode+_DX);
                         o_fj = getByCode(targetCode+_FJ);
                         o_lt_fj = getByCode(targetCode+_LT+_FJ);
                         o_dx_fj = getByCode(targetCode+_DX+_FJ);
                         setNewValue(o,systemConfig);
                         setNewValue(o_dx,systemConfig);
                         setNewValue(o_lt,systemConfig);
                         setNewValue(o_fj,systemConfig);
                         setNewValue(o_lt_fj,systemConfig);
                         setNewValue(o_dx_fj,systemConfig);
                         continue;
                     }else{//人员分
                         // With person type split, only the family matching the edited row's
                         // person type is synced: the three _FJ rows, or the three rows without
                         // _FJ.
                         if(_FJ.equals(personType)){
                        	 o_fj = getByCode(targetCode+_FJ);
                             o_lt_fj = getByCode(targetCode+_LT+_FJ);
                             o_dx_fj = getByCode(targetCode+_DX+_FJ);
                             setNewValue(o_fj,systemConfig);
                             setNewValue(o_lt_fj,systemConfig);
                             setNewValue(o_dx_fj,systemConfig);
                         }else{
                        	 o = getByCode(targetCode);
                             o_lt = getByCode(targetCode+_LT);
                             o_dx = getByCode(targetCode+_DX);
                             setNewValue(o,systemConfig);
                             setNewValue(o_dx,systemConfig);
                             setNewValue(o_lt,systemConfig);
                         }
                         continue;
                     }
                 }else{//区分运营商
                     // With carriers split but person type not, the value goes only to the _FJ row
                     // of the same carrier. For example, "D_URL_DX" goes to "D_URL_DX_FJ". When
                     // both flags are split, only the edited row itself is written.
                     if(NOTDIVERSION.equals(isDiversionPersonType)){//人员类型不分
                         if(_LT.equals(comType)){
                        	 o_lt_fj = getByCode(targetCode+_LT+_FJ);
                             setNewValue(o_lt_fj,systemConfig);
                         }else if(_DX.equals(comType)){
                        	 o_dx_fj = getByCode(targetCode+_DX+_FJ);
                             setNewValue(o_dx_fj,systemConfig);
                         }else{
                        	 o_fj = getByCode(targetCode+_FJ);
                             setNewValue(o_fj,systemConfig);
                         }
                         continue;
                     }
                 }
             }
             // Reached only after every entry succeeded, since any failure throws out of the loop.
             map.put("flag","1");
             map.put("message","修改成功");
        }
        return map;
    }

    
    
    /**
     * Keeps the stored code and name and copies note and value. A null row, such as a missing
     * sibling code, is skipped. Saving through update() applies the cross-setting rules to each
     * sibling too.
     */
    private void setNewValue(SystemConfig oldConfig, SystemConfig systemConfig) {
        if(oldConfig !=null && systemConfig != null){
            oldConfig.setCode(oldConfig.getCode());
            oldConfig.setName(oldConfig.getName());
            oldConfig.setNote(systemConfig.getNote());
            oldConfig.setValue(systemConfig.getValue());
            update(oldConfig);
        }
    }
    
    private String getTargetCode(String sourceCode){
        String sufix = getSufix(sourceCode);
        if(Strings.isNotEmpty(sufix)){
            // Cuts at the suffix's first occurrence. For example, "D_devCardNo_LT_FJ" gives
            // "D_devCardNo".
            return sourceCode.substring(0,sourceCode.indexOf(sufix));
        }else{
            return sourceCode;
        }
    }
    
    private String getSufix(String sourceCode){
        if(!Strings.isEmpty(sourceCode)){
            // At a given position the combined suffixes are tried before their parts, so
            // "D_URL_DX_FJ" yields "_DX_FJ", not "_DX". find() takes the leftmost match in the
            // code.
            Pattern pattern  = Pattern.compile("(_DX_FJ)|(_LT_FJ)|(_DX)|(_LT)|(_FJ)|(_THIRD)");
            Matcher matcher = pattern.matcher(sourceCode);
            String sufix = "";
            if(matcher.find()){
                sufix = matcher.group();
            }
            return sufix;
        }
        return "";
    }
    
    private String getComType(String sourceCode){
        String sufix = getSufix(sourceCode);
        // Derived from the suffix, so "_LT_FJ" gives _LT, and a suffix such as "_FJ" or "_THIRD"
        // gives an empty carrier.
        if(sufix.contains(_DX)){
            return _DX;
        }else if(sufix.contains(_LT)){
            return _LT;
        }else{
            return "";
        }
    }
    
    private String getPersonType(String sourceCode){
        String sufix = getSufix(sourceCode);
        // Any suffix containing _FJ, whether _FJ, _LT_FJ or _DX_FJ, marks the separate person
        // type.
        if(sufix.contains(_FJ)){
            return _FJ;
        }else{
            return "";
        }
    }
    
    private void setThirdConfigInfo(SystemConfig old,SystemConfig systemConfig){
        String targetCode = getTargetCode(old.getCode());
        String sufix = getSufix(old.getCode());
        // Copies the value to the matching _THIRD row only when the stored code's base is D_URL,
        // D_devCardNo or D_devPassword and getSufix finds no suffix in that code.
        if((("D_URL").equals(targetCode)
                ||("D_devCardNo").equals(targetCode)
                ||("D_devPassword").equals(targetCode)) && Strings.isEmpty(sufix)){
            SystemConfig o_third = getByCode(targetCode+_THIRD);
            setNewValue(o_third,systemConfig);
        }
    }
}
