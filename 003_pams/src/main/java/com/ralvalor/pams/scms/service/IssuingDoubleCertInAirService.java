/*
 * Declares certificate operations tied to devices and card numbers. These cover applying for and
 * downloading certificates, checking person and card modes, and revoking, delaying, renewing and
 * unfreezing. They also cover reporting write state, querying, maintaining CertAir records and
 * SPCA-specific calls. Most calls return a CertInAirRtn, while the listing, state-change and SPCA
 * methods return CertAirExt objects or string maps. In ApplyTerminalServiceImpl a CertInAirRtn
 * from pccmCheck counts as passed only when its flag is "0"; any other flag is looked up in
 * CertInAirRtn.FLAG_MAP and thrown as the message.
 */
package com.ralvalor.pams.scms.service;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.bean.CertAirExt;
import com.ralvalor.pams.scms.bean.CertInAirForm;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.entity.CertAir;
import com.ralvalor.pams.scms.entity.Device;

import java.util.List;
import java.util.Map;

public abstract interface IssuingDoubleCertInAirService
{
  /**
   * Interface fields are implicitly public, static and final, so these four string constants are
   * available to every implementer and caller without an instance.
   */
  public static final String CERT_AIR_SOURCE_PAMS = "pams";
  public static final String CERT_AIR_SOURCE_INAIR = "inair";
  public static final String RETURN_TYPE_PKSC7 = "1";
  public static final String RETURN_TYPE_ECC = "2";
  
  /**
   * apply2 and applyNew take the same six parameters, ending with the isWrite and isRefresh flags,
   * and both return a CertInAirRtn.
   */
  public abstract CertInAirRtn apply2(String certId, String cardNo, String cardSn, String certTag, boolean isWrite, boolean isRefresh);  
  public abstract CertInAirRtn applyNew(String certId, String cardNo, String cardSn, String certTag, boolean isWrite, boolean isRefresh);
  public abstract CertInAirRtn testCardType(String cardSn);
  public abstract CertInAirRtn personCardCertModeCheck(String personId, String certType);
  public abstract CertInAirRtn pccmCheck(String data,String type);
  /**
   * certDownload2 takes fourteen strings followed by the isWrite and isRefresh flags; all strings
   * are passed by position, so the argument order must match exactly.
   */
  public abstract CertInAirRtn certDownload2(String certId, String cardNo, String cardSn, String iccid, String cipherKey, String pukCode, String smCode, String smData, String sm2SignData, String sm2CryptData, String cerType, String snNum, String clientDN, String signCertBase64, boolean isWrite, boolean isRefresh);
  public abstract CertAir addDeviceAir(Device device, String cardNo, Person person, String certSn, String algorithm, String source);
  
  public abstract void updateCertAir(CertAir certAir);
  
  public abstract void deleteCertAirByCardNo(String cardNo, String deleteReason, String type);

  public abstract CertInAirRtn revokeApply(String cardNo, String opinion, String type);
  
  public abstract CertInAirRtn revokeForPage(String cardNo, String type);
  
  public abstract CertInAirRtn revokeForPage4WriteCardFailed(String cardNo, String type);
  
  public abstract CertInAirRtn queryState(String cardNo, String type);
  
  public abstract CertInAirRtn delayOrRenew(String cardNo, String type, String reason, String revokeSN, String applyType, String algorithm);
  
  public abstract CertInAirRtn delayForPage(String cardNo, String type, String applyType);
  
  public abstract CertInAirRtn renew(String cardNo, String type, String operator, String operatorID, boolean flag, String algorithm);
  
  public abstract CertInAirRtn applyUnfreeze(String cardSn, String type, String algorithm);
  
  public abstract CertInAirRtn reportWriteState(String cardNo, String state);
  
  public abstract CertInAirRtn getDNByCardNo(String cardNo);

  //查询证书信息
  public abstract List<CertAirExt> listCertAir(CertInAirForm certForm, Page page);
  
  public abstract CertAirExt getCertAir(CertInAirForm certForm);
  
  public abstract Map<String, String> changeState(CertInAirForm certForm);
  

  /**
   * The SPCA calls report results as string maps instead of CertInAirRtn, and revokeCertSPCA takes
   * a whole Device rather than a card number.
   */
  public abstract Map<String, String> applySPCA4Page(String cardNo, String dnType);
  
  public abstract Map<String, String> downloadCertSPCA(String cardNo, String rootCode, String serialNum, String certReqSid, boolean isWrite, String algorithm);

  public abstract Map<String, String> revokeCertSPCA(Device device);
      
  public abstract void deleteOldCertAirOfCard(String cardNo);
  
  public abstract CertInAirRtn getPersonInfoBySn(String cardSn);
  public abstract CertInAirRtn getDeviceInfoByIdentifier(String cardSn, String type);
}
