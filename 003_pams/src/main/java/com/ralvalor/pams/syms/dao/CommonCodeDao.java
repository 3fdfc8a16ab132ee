/*
 * Declares data access for CommonCode dictionary entries, which form a tree through a parent link.
 * It covers lookups by code or name under a parent code, ordered child listings, paged name
 * searches, status updates that spread down the tree, checks for disabled ancestors, and a generic
 * paged SQL query.
 */
package com.ralvalor.pams.syms.dao;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.syms.entity.CommonCode;

import java.io.Serializable;
import java.util.List;

public interface CommonCodeDao {

    public CommonCode save(CommonCode commonCode);

    public void update(CommonCode commonCode);

    public void delete(CommonCode commonCode);

    /**
     * Removes entries whose type field equals the given value.
     */
    public void deleteByType(String type);

    public CommonCode get(Serializable id);

    /**
     *
     * @param type 区域
     * @param code 编码
     * @return
     */
    public CommonCode getByTypeAndCode(String type,String code);

    /**
     * 根据编码 和 区域 查询编码缓存
     * @param code
     * @param pcode
     * @param type
     * @return
     */
    public CommonCode getByCodeUnderType(String code, String pcode, String type);

    /**
     * 根据区域编码和名称查询
     * @param type 区域编码
     * @param codeName 名称
     * @return
     */
    public CommonCode getByTypeAndName(String type, String codeName);

    public List<CommonCode> queryByType(String type);

    public List<CommonCode> queryCodeByType(String type);

    public List<CommonCode> queryByTypeId(String type);

    public List<CommonCode> queryByName(CommonCode commonCode, Page page);

    public List<CommonCode> queryByNameDictManage(CommonCode commonCode, Page page);

    /**
     * Sets the status on the given entry and on every entry beneath it in the tree.
     */
    public void updDictStatus(CommonCode code) throws Exception;

    public boolean queryExistDisableParentType(CommonCode code) throws Exception;

    public List<CommonCode> queryByTypeIdDictManage(String type);

    /**
     * Takes the ids as one comma-separated string.
     */
    public boolean queryExistDisableParentTypeBatch(String ids);

    public void updDictStatusBatch(String ids, String status);

    /**
     * When className is given, it names the class that each result row is mapped to; otherwise no
     * class is passed on.
     */
    public List<?> getListBySqlDynamic(String selectCount, String selectSql, String[] values, Page page, List listKeys,
                                       String className) throws Exception;

    /**
     * 根据增值模块code和任意code任意父子两级关系及上层字典关系查询唯一对应的childCode
     */
    public CommonCode getByPCodeAndCIDInScopeCode(String pcode, String cid, String scope);
}
