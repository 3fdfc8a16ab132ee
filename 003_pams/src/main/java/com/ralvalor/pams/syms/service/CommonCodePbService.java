package com.ralvalor.pams.syms.service;

import com.ralvalor.pams.syms.entity.CommonCode;

import java.util.List;
import java.util.Map;

/**
 * 公共接口
 */
public interface CommonCodePbService {

	/**
	 * 获取某一类别的码表
	 * @param type
	 * @return
	 */
	List<CommonCode> queryByType(String type);

	/**查询所有被启用过的数据字典、方便其他功能查询字典使用 */
	public List<CommonCode> queryCodeByType(String type);

    /**
     * 获取这一类别的码表，返回json数组字符串
     * @param type
     * @return
     */
    String queryJsonByType(String type);

    /**
     * 获取某个码表项
     * @param code
     * @param type
     * @return
     */
    CommonCode getByCode(String code, String type);


    /**
     * 根据父编码、code获取数据字典表
     * @param code
     * @param pCOde
     * @param type
     * @return
     */
    CommonCode getByCodeUnderType(String code, String pCOde, String type);

    /**
     * Returns null when no entry matches the code and type. Returns the HTML space "&nbsp;" when
     * the entry exists but its name is null, so an empty name still renders in a page.
     */
    String getCodeNameByCode(String code, String type);

	/** 根据name查数据字典信息 自动完成输入框使用 */
	List<Map<String, Object>> getCommonCodeJsonByName(String q, String limit);

	/**
	 * 根据pCode , cCode 获取类型为人员的字典信息
	 * @param pCode
	 * @param cCode
	 * @return
     */
	CommonCode getByPCodeAndCIDInPersonType(String pCode, String cCode);
}
