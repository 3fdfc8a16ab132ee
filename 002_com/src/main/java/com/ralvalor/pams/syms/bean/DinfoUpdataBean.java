/*
 * Bound from a JSON request that changes device-information settings: the changed SystemConfig
 * items plus two diversion switches, both held as strings.
 */
package com.ralvalor.pams.syms.bean;

import com.ralvalor.pams.syms.entity.SystemConfig;

import java.util.List;

/**
 * 设备信息配置的修改请求（JSON）：修改的配置项，以及运营商、人员类型是否分流（"0" 不分流）
 */
public class DinfoUpdataBean {

	/**
	 * The setter keeps the given list itself, not a copy, and the field may be null when the
	 * request omits it.
	 */
	private List<SystemConfig> systemConfigs;

	private String isDiversionCom;

	private String isDiversionPersonType;

	public List<SystemConfig> getSystemConfigs() {
		return systemConfigs;
	}

	public void setSystemConfigs(List<SystemConfig> systemConfigs) {
		this.systemConfigs = systemConfigs;
	}

	public String getIsDiversionCom() {
		return isDiversionCom;
	}

	public void setIsDiversionCom(String isDiversionCom) {
		this.isDiversionCom = isDiversionCom;
	}

	public String getIsDiversionPersonType() {
		return isDiversionPersonType;
	}

	public void setIsDiversionPersonType(String isDiversionPersonType) {
		this.isDiversionPersonType = isDiversionPersonType;
	}
}
