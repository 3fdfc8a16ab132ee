package com.ralvalor.pams.syms.service;

import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.bean.TRInfo;
import com.ralvalor.pams.syms.entity.SystemConfig;

import java.util.List;
import java.util.Map;

/**
 * Config rows are keyed by code, and variant rows add suffixes such as _LT, _DX or _FJ to a base
 * code.
 */
public interface SystemConfigService {
	/**
	 * 根据类型查询系统配置项
	 * @param type 类型,为空时，查询该类型不存在的系统配置项
	 * @return
	 */
	public List<SystemConfig> getByType(String type);
	/**
	 * 根据id查询系统配置项
	 * @param id
	 * @return
	 */
	public SystemConfig getById(String id);
	/**
	 * 根据code查询系统配置信息
	 * @param code
	 * @return
	 */
	public SystemConfig getByCode(String code);
	/**
	 * 根据code查询值
	 * @param code code码
	 * @return 
	 */
	public String getValueByCode(String code);

	/**
	 * 更新系统配置
	 * @param systemConfig
	 */
	public void update(SystemConfig systemConfig);
	
	/**
	 * 更新系统配置
	 * @param id 配置信息id
	 * @param value -value
	 */
	public void update(String id, String value);
	

	/**
	 * 增加系统配置
	 * @param systemConfig
	 */
	public  void save(SystemConfig systemConfig);
	
	/**
	 * 更新logo
	 */
	public void updateLogo();

	DInfo getDInfo();

    /**
     * yys "2" or "3" and personType "2" pick the suffixed rows; any other value reads the base
     * code.
     */
    DInfo getDInfoByYYS(String yys, String personType);

    TRInfo getTRInfo();
    
    /**
     * Uses the same suffix rules as getDInfoByYYS, and also carries certificate-check settings.
     */
    DInfoCA getDInfoCAByYYS(String yys, String personType);
    
    DInfo getDInfoThird();

    /**
     * 批量修改连接配置信息，并按是否区分运营商、是否区分人员类型同步相关配置
     * @param isDiversionCom  是否区分运营商，"0"为不区分
     * @param isDiversionPersonType 是否区分人员类型，"0"为不区分
     * @return
     */
    Map<String, String> updateDInfoConfig(List<SystemConfig> list, String isDiversionCom,String isDiversionPersonType);

}
