package com.ralvalor.pams.syms.service;

import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.bean.TRInfo;
import com.ralvalor.pams.syms.entity.SystemConfig;

import java.util.List;
import java.util.Map;

/**
 * Reads and writes system configuration entries by type, id or code.
 */
public interface SystemConfigService {

	List<SystemConfig> getByType(String type);

	SystemConfig getById(String id);

	SystemConfig getByCode(String code);

	/**
	 * 获取指定CODE的值
	 * @param code
	 * @return
	 */
	String getValueByCode(String code);

	void update(SystemConfig systemConfig);

	/**
	 * 更新，如果为空则保存
	 * @param code
	 * @param value
	 */
	void update(String code, String value);

	/**
	 * Takes many entries at once, where update(SystemConfig) takes one.
	 */
	void updateBatch(List<SystemConfig> configs);

	void save(SystemConfig systemConfig);

	void updateLogo();

	/**
	 * Each of these returns its own bean type built from configuration. The YYS variants also
	 * filter by yys and type.
	 */
	DInfo getDInfo();
	DInfo getDInfoByYYS(String yys, String type);
	TRInfo getTRInfo();
	DInfoCA getDInfoCAByYYS(String yys,String type);
	DInfo getDInfoThird();

	/**
	 * 更新
	 * @param configs 更新的list
	 * @param errName 返回msg给前台使用
	 * @param user 用户
	 */
	Map<String,String> updateDInfoConfig(List<SystemConfig> configs, String errName, String user);

	/**
	 * 根据code模糊查询SystemConfig
	 * @param code 模糊条件
     * @return
     */
	List<SystemConfig> queryByCodeLike(String code);
}
