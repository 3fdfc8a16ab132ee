package com.ralvalor.pams.syms.service;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.syms.entity.CommonCode;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Maintenance side of the dictionary (code table). One implementation also serves
 * CommonCodePbService, so both interfaces read and write through the same DAO.
 */
public interface CommonCodeService {

	List<CommonCode> queryByType(String type);

	List<CommonCode> queryByTypeId(String id);

	String queryJsonByType(String type);

	CommonCode save(CommonCode commonCode);

	void update(CommonCode commonCode);

	void delete(Serializable id);

	void deleteByType(String type);

	/**
	 * 校验 代码、名称、字典项的唯一性
	 * @param code
	 *            ：是否校验代码；   true是唯一性校验；false无值
	 * @param name
	 *            ：是否校验名称；   true是唯一性校验；false无值
	 * @param id 
	 *            ：是否校验字典项   true ,false
	 * @param type
	 * @return
	 */
	boolean checkCode(String code, String name, String type,String id);

	/**
	 * Returns whatever the DAO yields for the id. delete passes this result straight to the DAO's
	 * delete, so an unknown id reaches it unchanged.
	 */
	CommonCode get(Serializable id);


	/**
	 * 获取某个码表项
	 * @param code
	 * @param type
	 * @return
	 */
	CommonCode getByCode(String code, String type);

	/** 根据name查询数据字段信息 */
	List<Map<String, Object>> getCommonCodeJsonByName(String q, String limit);

	/** 字典状态启用停用 */
	public void updDictStatus(CommonCode code) throws Exception;

	/** 判断是否存在停用的父节点  true:存在停用项 false:没有停用的父节点 */
	public boolean queryExistDisableParentType(CommonCode code) throws Exception;

	/** 根据name查询数据字段信息 
	 * （无需启用停用）给字典审核调用*/
	List<Map<String, Object>> getCommonCodeJsonByNameDictManage(String q, String limit);
	
	/**
	 * Review counterpart of queryByTypeId. Entries are listed whether they are enabled or
	 * disabled.
	 */
	List<CommonCode> queryByTypeIdDictManage(String typeId);
	
	/** 批量启用停用时 判断选取的停用字典中是否有停用父亲 */
	boolean queryExistDisableParentTypeBatch(String ids);
	
	/** 批量启用停用  */
	void updDictStatusBatch(String ids, String status);
	
	
	/**
	 * 动态构造SQL查询
	 * @param selCount：查询总条数语句
	 * @param selSql：查询SQL语句
	 * @param values：查询条件值
	 * @param page ：分页信息
	 * @param nameKeys：转换的Map KEY集合
	 * @param className：转换的JAVABEAN
	 * @return
	 * @throws Exception 
	 */
	public List<?> getListBySqlDynamic(String selCount, String selSql, String[] values, Page page, List<String> nameKeys,String className) throws Exception;


	/**
	 * 根据字典类型和代码 获取字典名称
	 * @param code
	 * @param type
	 * @return
     */
    String getCodeNameByCode(String code, String type);

	/**
	 * 获取字典表
	 * @param type
	 * @return
	 */
    Map<String,CommonCode> getCodeMap(String type);
}
