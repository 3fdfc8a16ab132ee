/*
 * Reads and writes key/value system configuration records through SystemConfigDao, and builds
 * device-connection settings from them. Every write passes through update(SystemConfig). That
 * method applies cross-record rules before saving: the bind value is pushed to the devices, and
 * the card count is kept consistent with the add-person device list. The D_ getters build a code
 * suffix from carrier and person type, then read each setting under the base code plus that
 * suffix. updateDInfoConfig takes edited settings and, depending on two diversion flags, copies
 * each new value onto the record's suffixed sibling codes.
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
@Transactional(rollbackFor=Exception.class)
public class SystemConfigServiceImpl implements SystemConfigService,SystemConfigPbService{
	private static final Logger log = LoggerFactory.getLogger(SystemConfigServiceImpl.class);
	/**
	 * Finds the variant suffix of a config code. The combined alternatives come before the single
	 * ones, so at the same position "D_URL_DX_FJ" yields "_DX_FJ" rather than "_DX". find() takes
	 * the leftmost match anywhere in the code, not only at its end.
	 */
	private static final Pattern pattern=Pattern.compile("(_DX_FJ)|(_LT_FJ)|(_DX)|(_LT)|(_FJ)|(_THIRD)");
	@Autowired
	private SystemConfigDao systemConfigDao;
	@Autowired
	private DeviceDao deviceDao;
	/**
	 * 不是营改销切换
	 */
	private static final String NOTDIVERSION="0";
	/**
	 * 营改销的切换
	 */
	private static final String DIVERSION="1";
	/**
	 * Variant suffixes. Combined forms put the carrier part before _FJ, the same order that
	 * getyysType builds and the pattern matches.
	 */
	private static final String _LT="_LT";
	private static final String _DX="_DX";
	private static final String _FJ="_FJ";
	private static final String _THIRD="_THIRD";
	
	@Override
	public List<SystemConfig> getByType(String type) {
		return systemConfigDao.getByType(type);
	}

	@Override
	public String getValueByCode(String code) {
		// Null comes back both when no record has the code and when the stored value is null, so
		// callers cannot tell these cases apart.
		SystemConfig sys = systemConfigDao.getByCode(code);
		if(sys!=null) {
			return sys.getValue();
		}else {
			return null;
		}
	}

	/**
	 * terminalbindtype 终端绑定状态
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void update(SystemConfig systemConfig) {
		if(null != systemConfig){
			// The new bind value is passed to deviceDao.updateBindStateAll before the config row
			// itself is saved, and both writes share this transaction.
			if("terminalbindtype".equals(systemConfig.getCode())) {
				deviceDao.updateBindStateAll(systemConfig.getValue());	
			}
			if("addPersonDevice".equals(systemConfig.getCode())){
				// More than one comma-separated device type forces cardcount to "many". For
				// example, "1,2" splits into two entries and triggers this, while "1" leaves
				// cardcount alone.
				if(StringUtils.isNotBlank(systemConfig.getValue())){
					String[] types = systemConfig.getValue().split(",");
					if(types.length > 1){
						SystemConfig onePersonCards = getByCode("cardcount");
						onePersonCards.setValue("many");
						systemConfigDao.update(onePersonCards);
					}
				}
			}
			// Guard in the other direction: cardcount may not become "one" while addPersonDevice
			// lists two or more types. The exception stops before the save below and rolls the
			// transaction back.
			if("cardcount".equals(systemConfig.getCode())){
				SystemConfig addPersonDeviceTypes = getByCode("addPersonDevice");
				String[] types = null;
				String typeStr = addPersonDeviceTypes.getValue();
				if(null != typeStr){
					types = typeStr.split(",");
				}
				if(types != null && types.length > 1 ){
					if("one".equals(systemConfig.getValue())){
						throw new RuntimeException("添加人员默认添加安全卡配置为多卡，发卡数量只能配置为一人多卡");
					}
				}
			}
		}
		// Reached by every call that gets past the checks above, including codes with no special
		// rule.
		systemConfigDao.update(systemConfig);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void update(String id, String value) {
		// Unknown ids are skipped silently. Only the value is replaced, and the save goes through
		// the rule checks of update(SystemConfig).
		SystemConfig systemConfig = systemConfigDao.getById(id);
		if(systemConfig != null) {
			systemConfig.setValue(value);
			update(systemConfig);
		}
	}

	@Override
	@Transactional
	public void updateBatch(List<SystemConfig> systemConfigs) {
		// Each entry is applied by id and value only, so any other field in the input is ignored.
		// An exception from one entry stops the loop and rolls back the earlier entries in the
		// shared transaction.
		for (SystemConfig systemConfig : systemConfigs) {
			update(systemConfig.getId(), systemConfig.getValue());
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
		DInfo dInfo = new DInfo(getValueByCode("D_URL"), "", getValueByCode("D_devCardNo"), getValueByCode("D_devPassword"), getValueByCode("D_gateCardNo"), getValueByCode("D_algType"),
				getValueByCode("D_isSM2"), "new",
				getValueByCode("D_isImsi"),getValueByCode("D_getGWCertSwitch"),getValueByCode("d_isWritePersonInfo"));
		// A missing, empty or non-numeric container id falls back to 0 instead of failing the
		// whole lookup.
		String ctnId = getValueByCode("D_container_id");
		try {
			dInfo.setContainerid(Strings.isEmpty(ctnId) ? 0 : Integer.parseInt(ctnId));
		} catch (Exception e) {
			dInfo.setContainerid(0);
		}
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
		// The suffix selects the variant row set. For example, yys "3" and personType "2" give
		// "_DX_FJ", so the URL is read from "D_URL_DX_FJ".
		String yysType = this.getyysType(yys, personType);
		DInfo dInfo = new DInfo(getValueByCode("D_URL" + yysType), "",
				getValueByCode("D_devCardNo" + yysType),
				getValueByCode("D_devPassword" + yysType),
				getValueByCode("D_gateCardNo" + yysType),
				getValueByCode("D_algType" + yysType), getValueByCode("D_isSM2" + yysType),
				"new", getValueByCode("D_isImsi" + yysType),
				getValueByCode("D_getGWCertSwitch" + yysType),
				getValueByCode("d_isWritePersonInfo" + yysType));
		dInfo.setUseThirdCert(getValueByCode("d_useThirdCert" + yysType));
		dInfo.setIsEmpowerKey(getValueByCode("d_isEmpowerKey" + yysType));
		// pro_tag has no variants and is read under its bare code.
		dInfo.setProTag(getValueByCode("pro_tag"));
		String ctnId = getValueByCode("D_container_id" + yysType);
		try {
			dInfo.setContainerid(Strings.isEmpty(ctnId) ? 0 : Integer.parseInt(ctnId));
		} catch (Exception e) {
			dInfo.setContainerid(0);
		}
		return dInfo;
	}

	@Override
	public DInfoCA getDInfoCAByYYS(String yys, String personType) {
		String yysType = this.getyysType(yys, personType);
		DInfoCA dInfoCA = new DInfoCA(getValueByCode("D_URL" + yysType), "",
				getValueByCode("D_devCardNo" + yysType),
				getValueByCode("D_devPassword" + yysType),
				getValueByCode("D_gateCardNo" + yysType),
				getValueByCode("D_algType" + yysType), getValueByCode("D_isSM2" + yysType),
				"new", getValueByCode("D_isImsi" + yysType),
				getValueByCode("D_getGWCertSwitch" + yysType),
				getValueByCode("d_isWritePersonInfo" + yysType),
				getValueByCode("D_isUseSimple_CA" + yysType));
		dInfoCA.setUseThirdCert(getValueByCode("d_useThirdCert" + yysType));
		dInfoCA.setIsEmpowerKey(getValueByCode("d_isEmpowerKey" + yysType));
		dInfoCA.setIsNeedVerify(getValueByCode("D_isNeedVeryfi_cert" + yysType));
		// An empty days value maps to -1. Unlike the container id, a non-numeric value is not
		// caught, so NumberFormatException leaves the method.
		String days = getValueByCode("D_validityBeforeLimitDays" + yysType);
		dInfoCA.setValidityBeforeLimitDays(Strings.isEmpty(days) ? -1 : Integer.parseInt(days));
		dInfoCA.setProTag(getValueByCode("pro_tag"));
		String ctnId = getValueByCode("D_container_id" + yysType);
		try {
			dInfoCA.setContainerid(Strings.isEmpty(ctnId) ? 0 : Integer.parseInt(ctnId));
		} catch (Exception e) {
			dInfoCA.setContainerid(0);
		}
		return dInfoCA;
	}

	/**
	 * yys "2" gives "_LT", yys "3" gives "_DX", and any other value gives nothing; personType "2"
	 * then appends "_FJ". For example, yys "1" with personType "2" gives "_FJ", and yys "2" with
	 * personType "1" gives "_LT".
	 */
	protected String getyysType(String yys, String personType) {
		String yysType = "";
		if ("2".equals(yys)) {
			yysType = "_LT";
		}
		if ("3".equals(yys)) {
			yysType = "_DX";
		}
		if ("2".equals(personType)) {
			yysType = yysType + "_FJ";
		}
		return yysType;
	}

	@Override
	public DInfo getDInfoThird() {
		// Third-party settings use fixed _THIRD codes and the three-argument DInfo constructor,
		// independent of carrier or person type.
		DInfo dInfo = new DInfo(getValueByCode("D_URL_THIRD"), getValueByCode("D_devCardNo_THIRD"),getValueByCode("D_devPassword_THIRD"));
		return dInfo;
	}

	@Override
	@Transactional
	public Map<String,String> updateDInfoConfig(List<SystemConfig> list, String isDiversionCom, String isDiversionPersonType) {
		Map<String,String> map = new HashMap<>();
		if(list != null && list.size() > 0) {
			for (SystemConfig systemConfig : list) {
				// Each entry needs a non-blank code, name and id, and the id must resolve to a
				// stored record. Otherwise IllegalArgumentException is thrown, which rolls back
				// the entries already written.
				if(!StringUtils.isBlank(systemConfig.getCode()) && !StringUtils.isBlank(systemConfig.getName()) && !StringUtils.isBlank(systemConfig.getId())) {
					SystemConfig oldConfig = getById(systemConfig.getId());
					if(oldConfig == null) {
						throw new IllegalArgumentException("参数错误");
					}
					// The edited record itself is written first, so it keeps the new value even in
					// branches that propagate nothing further.
					setNewValue(oldConfig, systemConfig);
					String sufix = getSufix(oldConfig.getCode());
					//第三方认证配置只对应本身
					if(_THIRD.equals(sufix)) {
						setThirdConfigInfo(oldConfig,systemConfig);
						continue;
					}
					//去掉后缀的编码
					String targetCode = getTargetCode(oldConfig.getCode());
					//联通还是电信 _LT|_DX
					String comType = getComType(oldConfig.getCode());
					//人员类型 _FJ
					String personType = getPersonType(oldConfig.getCode());
					// A code that is nothing but a suffix, for example "_LT", strips to an empty
					// base and is rejected.
					if(Strings.isEmpty(targetCode)) {
						throw new RuntimeException("修改失败");
					}
					//运营商不分流
					if(NOTDIVERSION.equals(isDiversionCom)) {
						//人员类型不分流
						if(NOTDIVERSION.equals(isDiversionPersonType)) {
							SystemConfig o = getByCode(targetCode);
							SystemConfig o_lt = getByCode(targetCode+_LT);
							SystemConfig o_dx = getByCode(targetCode+_DX);
							SystemConfig o_fj = getByCode(targetCode+_FJ);
							SystemConfig o_lt_fj = getByCode(targetCode+_LT+_FJ);
							SystemConfig o_dx_fj = getByCode(targetCode+_DX+_FJ);
							setNewValue(o, systemConfig);
							setNewValue(o_dx, systemConfig);
							setNewValue(o_lt, systemConfig);
							setNewValue(o_fj, systemConfig);
							setNewValue(o_lt_fj, systemConfig);
							setNewValue(o_dx_fj, systemConfig);
						}else {
							// With person type diverted, the value spreads only within the edited
							// record's person group: either the three _FJ variants or the three
							// without _FJ.
							if(_FJ.equals(personType)) {
								SystemConfig o_fj = getByCode(targetCode+_FJ);
								SystemConfig o_lt_fj = getByCode(targetCode+_LT+_FJ);
								SystemConfig o_dx_fj = getByCode(targetCode+_DX+_FJ);
								setNewValue(o_fj, systemConfig);
								setNewValue(o_lt_fj, systemConfig);
								setNewValue(o_dx_fj, systemConfig);
							}else {
								SystemConfig o = getByCode(targetCode);
								SystemConfig o_lt = getByCode(targetCode + _LT);
								SystemConfig o_dx = getByCode(targetCode + _DX);
								setNewValue(o, systemConfig);
								setNewValue(o_dx, systemConfig);
								setNewValue(o_lt, systemConfig);
							}
						}
					}else {
						//运营商分流，人员类型不分流
						if(NOTDIVERSION.equals(isDiversionPersonType)) {
							if(_LT.equals(comType)) {
								SystemConfig o_lt_fj = getByCode(targetCode+_LT+_FJ);
								setNewValue(o_lt_fj, systemConfig);
							}else if(_DX.equals(comType)) {
								SystemConfig o_dx_fj = getByCode(targetCode+_DX+_FJ);
								setNewValue(o_dx_fj, systemConfig);
							}else {
								SystemConfig o_fj = getByCode(targetCode + _FJ);
								setNewValue(o_fj, systemConfig);
							}
						}
					}
				}else {
					throw new IllegalArgumentException("参数错误");
				}
			}
		}
		map.put("flag","1");
		map.put("message","修改成功");
		return map;
	}

	@Override
	public List<SystemConfig> queryByCodeLike(String codeLike) {
		return systemConfigDao.queryByCodeLike(codeLike);
	}

	/**
	 * Copies the note and value onto the target while keeping its code and name, then saves
	 * through update(SystemConfig), so the code-specific rules there apply to each propagated
	 * record. A null target, such as a variant code with no stored record, is a no-op.
	 */
	private void setNewValue(SystemConfig oldConfig,SystemConfig systemConfig) {
		if(oldConfig != null && systemConfig != null) {
			oldConfig.setCode(oldConfig.getCode());
			oldConfig.setName(oldConfig.getName());
			oldConfig.setNote(systemConfig.getNote());
			oldConfig.setValue(systemConfig.getValue());
			update(oldConfig);
		}
	}
	private String getTargetCode(String sourceCode) {
		String sufix = getSufix(sourceCode);
		if(com.ralvalor.pams.scms.util.Strings.isNotEmpty(sufix)) {
			// Cuts at the first occurrence of the suffix, which is where the matcher found it. For
			// example, "D_devCardNo_DX_FJ" gives "D_devCardNo", and a code with no suffix is
			// returned unchanged.
			return sourceCode.substring(0, sourceCode.indexOf(sufix));
		}
		return sourceCode;
	}
	private String getSufix(String sourceCode) {
		if(!com.ralvalor.pams.scms.util.Strings.isEmpty(sourceCode)) {
			Matcher matcher = pattern.matcher(sourceCode);
			String sufix = "";
			// Only the first match counts. No match, or an empty code, yields an empty string,
			// never null.
			if(matcher.find()) {
				sufix = matcher.group();
			}
			return sufix;
		}else {
			return "";
		}
	}
	private String getComType(String sourceCode) {
		String sufix = getSufix(sourceCode);
		// The check uses containment, so "_DX_FJ" maps to "_DX" and "_LT_FJ" maps to "_LT". The
		// suffixes "_FJ" and "_THIRD" give an empty string.
		if(sufix.contains(_DX)) {
			return _DX;
		}
		if(sufix.contains(_LT)) {
			return _LT;
		}
		return "";
	}
	private String getPersonType(String sourceCode) {
		String sufix = getSufix(sourceCode);
		// For example, "_LT_FJ" and "_FJ" both give "_FJ", while carrier-only and _THIRD suffixes
		// give an empty string.
		if(sufix.contains(_FJ)) {
			return _FJ;
		}
		return "";
	}

	private void setThirdConfigInfo(SystemConfig old, SystemConfig systemConfig) {
		String targetCode = getTargetCode(old.getCode());
		String sufix = getSufix(old.getCode());
		// Copies the value to the matching _THIRD record only when the code's base is D_URL,
		// D_devCardNo or D_devPassword and the code itself carries no suffix.
		if(("D_URL".equals(targetCode) || "D_devCardNo".equals(targetCode) || "D_devPassword".equals(targetCode)) && Strings.isEmpty(sufix)) {
			SystemConfig o_third = getByCode(targetCode+_THIRD);
			setNewValue(o_third, systemConfig);
		}
	}
}
