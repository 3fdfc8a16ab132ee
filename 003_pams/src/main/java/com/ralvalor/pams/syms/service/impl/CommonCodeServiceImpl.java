/*
 * Serves both dictionary interfaces from one bean: it reads and writes dictionary entries through
 * CommonCodeDao, and most methods simply delegate to it. A few methods build their own result.
 * queryJsonByType serializes queryByType, getCodeMap keeps only entries with status "1", and the
 * two autocomplete methods turn one page of name matches into text/codeId maps. checkCode builds a
 * uniqueness check on getByCode and getByName. save, update, delete and deleteByType join or start
 * a transaction, while the other methods carry no transaction annotation.
 */
package com.ralvalor.pams.syms.service.impl;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.syms.dao.CommonCodeDao;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.service.CommonCodePbService;
import com.ralvalor.pams.syms.service.CommonCodeService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CommonCodeServiceImpl implements CommonCodeService,
		CommonCodePbService {

	/**
	 * The only data source. Every method ends in a call on it, directly or through another method
	 * of this class.
	 */
	@Autowired
	private CommonCodeDao commonCodeDao;

	@Override
	public List<CommonCode> queryByType(String type) {
		return commonCodeDao.queryByType(type);
	}

	@Override
	public List<CommonCode> queryCodeByType(String type) {
		return commonCodeDao.queryCodeByType(type);
	}

	@Override
	public String queryJsonByType(String type) {
		String json = Util.toJsonStr(queryByType(type));
		return json;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public CommonCode save(CommonCode commonCode) {
		return commonCodeDao.save(commonCode);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void update(CommonCode commonCode) {
		commonCodeDao.update(commonCode);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public void delete(Serializable id) {
		// Loads the entity first so that the DAO deletes the loaded object rather than a bare id.
		CommonCode commonCode = get(id);
		commonCodeDao.delete(commonCode);
	}
	
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteByType(String type) {
		commonCodeDao.deleteByType(type);
	}

	/**
	 * Returns true when the value is free. A non-blank name replaces the code lookup, so with both
	 * given only the name is checked. Example: code "A" exists with id "5". checkCode("A", null,
	 * t, "5") is true because the entry is itself. With id "6" the result is false, and with a
	 * blank id it is also false.
	 */
	@Override
	public boolean checkCode(String code, String name, String type,String id) {
		CommonCode commonCode = null;
		if (StringUtils.isNotBlank(code)) {
			commonCode = getByCode(code, type);
		}
		if (StringUtils.isNotBlank(name)) {
			commonCode = getByName(name, type);
		}
		// Edit case: a match is allowed only when it is the entry being edited.
		if(StringUtils.isNotBlank(id)){
			if (commonCode == null) {
				return true;
			}
			if (commonCode != null&&!commonCode.getId().equals(id)) {
				return false;
			}
				return true;
		}
		// Create case: any match means the value is taken.
		if (commonCode == null) {
			return true;
		}
		return false;
	}

	@Override
	public CommonCode get(Serializable id) {
		return commonCodeDao.get(id);
	}

	@Override
	public CommonCode getByCode(String code, String type) {
		return commonCodeDao.getByTypeAndCode(type, code);
	}

    /**
     * 根据父编码、code获取数据字典表
     * @param code
     * @param pCOde
     * @param type
     * @return
     */
	@Override
	public CommonCode getByCodeUnderType(String code, String pCOde, String type) {
		return commonCodeDao.getByCodeUnderType(code,pCOde,type);
	}

	public CommonCode getByName(String name, String type) {
		return commonCodeDao.getByTypeAndName(type, name);
	}

	public CommonCodeDao getCommonCodeDao() {
		return commonCodeDao;
	}

	public void setCommonCodeDao(CommonCodeDao commonCodeDao) {
		this.commonCodeDao = commonCodeDao;
	}

	public String getCodeNameByCode(String code, String type) {
		String rtn = null;
		CommonCode cc = getByCode(code, type);
		if (cc != null) {
			String tmpName = cc.getName();
			// An entry with no name yields "&nbsp;". No entry at all yields null.
			rtn = tmpName == null ? "&nbsp;" : tmpName;
		}
		return rtn;
	}

    @Override
    public Map<String, CommonCode> getCodeMap(String type) {
        List<CommonCode> set = queryByType(type);
        Map<String,CommonCode> map = new HashMap<>();
        for (CommonCode code : set) {
            // Skips every status other than "1", including a null status, since "1".equals(null)
            // is false.
            if (!"1".equals(code.getStatus())) {
                continue;
            }
            // Keyed by code. If the type holds duplicate codes, the later entry in the list
            // replaces the earlier one.
            map.put(code.getCode(), code);
        }
        return map;
    }

    @Override
	public List<CommonCode> queryByTypeId(String id) {
		return commonCodeDao.queryByTypeId(id);
	}

	/** 根据name查数据字典信息 自动完成输入框使用 */
	public List<Map<String,Object>> getCommonCodeJsonByName(String q, String limit){
		CommonCode commonCode = new CommonCode();
		commonCode.setName(q);
		// Asks for page "1" with the caller's limit, so only the first batch of matches reaches
		// the autocomplete box.
		Page page = new Page("1", limit);
		List<CommonCode> commonCodeList = commonCodeDao.queryByName(commonCode, page);
		List<Map<String, Object>> mapList = new ArrayList<>();
		Map<String, Object> item = null;
		for(CommonCode getCommonCode : commonCodeList){
			item = new HashMap<>();
			// Each item holds the entry name under "text" and its id under "codeId", in the order
			// the DAO returns them.
			item.put("text", getCommonCode.getName());
			item.put("codeId", getCommonCode.getId());
			mapList.add(item);
		}
		return mapList;
	}
	
	/** 字典状态启用停用 */
	public void updDictStatus(CommonCode code) throws Exception{
		commonCodeDao.updDictStatus(code);
	}
	
	/** 判断是否有停用的父亲节点  true:存在停用项 false:没有停用的父节点
	 * @throws Exception */
	public boolean queryExistDisableParentType(CommonCode code) throws Exception{
		return commonCodeDao.queryExistDisableParentType(code);
	}

	/** 根据name查询数据字段信息 
	 * （无需启用停用）给字典审核调用*/
	public List<Map<String, Object>> getCommonCodeJsonByNameDictManage(String q, String limit) {
		CommonCode commonCode = new CommonCode();
		commonCode.setName(q);
		Page page = new Page("1", limit);
		// Same as getCommonCodeJsonByName except for the DAO query, which is the
		// dictionary-management variant.
		List<CommonCode> commonCodeList = commonCodeDao.queryByNameDictManage(commonCode, page);
		List<Map<String, Object>> mapList = new ArrayList<>();
		Map<String, Object> item = null;
		for(CommonCode getCommonCode : commonCodeList){
			item = new HashMap<>();
			item.put("text", getCommonCode.getName());
			item.put("codeId", getCommonCode.getId());
			mapList.add(item);
		}
		return mapList;
	}
	
	/** 查询字典分类 给字典审核调用（无需启用停用的字典）*/
	public List<CommonCode> queryByTypeIdDictManage(String typeId){
		return commonCodeDao.queryByTypeIdDictManage(typeId);
	}
	
	/** 批量启用停用时 判断选取的停用字典中是否有停用父亲 */
	public boolean queryExistDisableParentTypeBatch(String ids){
		return commonCodeDao.queryExistDisableParentTypeBatch(ids);
	}
	
	/** 根据id 批量启用停用 */
	public void updDictStatusBatch(String ids, String status){
		commonCodeDao.updDictStatusBatch(ids, status);
	}
	
	
	/****** 动态构造查询语句 *******/
	public List<?> getListBySqlDynamic(String selCount, String selSql, String[] values, Page page, List<String> nameKeys, String className) throws Exception{
		return commonCodeDao.getListBySqlDynamic(selCount, selSql, values, page, nameKeys, className);
	}

	@Override
	public CommonCode getByPCodeAndCIDInPersonType(String pcode, String cid) {
		// The scope is fixed to "personType", so callers pass only the parent code and child id.
		return commonCodeDao.getByPCodeAndCIDInScopeCode(pcode,cid,"personType");
	}

}
