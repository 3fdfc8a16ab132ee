package com.ralvalor.pams.scms.dao;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.bean.CertInAirForm;
import com.ralvalor.pams.scms.entity.CertAir;

import java.util.List;

/**
 * Every lookup except findByCardId returns only entries whose deleteFlag is '0'. findByCardId also
 * returns deleted entries. The single and list cardId lookups use the same filter.
 */
public interface CertAirDao {
    /**
     * 保存凭证
     * @param cert
     */
    void create(CertAir cert);

    /**
     * 根据卡号查询凭证
     * @param cardId
     * @return
     */
    CertAir findNotDelteByCardId(String cardId);

    /**
     * 根据卡号查询未删除凭证
     *
     * @param cardId
     * @return
     */
    List<CertAir> findNotDeletesByCardId(String cardId);

    /**
     * 根据卡号查询所有凭证
     *
     * @param cardId
     * @return
     */
    List<CertAir> findByCardId(String cardId);

    /**
     * 根据卡号和凭证号查询凭证信息
     */
    CertAir getByCardIdAndSN(String cardNo,String sn);

    /**
     * 根据编号查找证书
     * @param id
     * @return
     */
    CertAir findById(String id);

    /**
     * 根据证书编号查询
     *
     * @param sn
     * @return
     */
    CertAir getBySn(String sn);
    /**
     * 更新
     *
     * @param cert
     * @return
     */
    void updateCert(CertAir cert);
    /**
     * 分页查询
     *
     * @param certInAirForm
     * @param page
     *@return
     */
    List<CertAir> listCertAir(CertInAirForm certInAirForm, Page page);
}
