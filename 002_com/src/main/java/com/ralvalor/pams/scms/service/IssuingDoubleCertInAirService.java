/*
 * Declares the in-air certificate service for devices: applying for, downloading, revoking,
 * querying, delaying, renewing and unfreezing certificates, plus keeping CertAir records tied to
 * devices and card numbers. Eleven of its operations return a CertInAirRtn result, while
 * changeState and the three SPCA-named operations return a string map. Many parameters are plain
 * positional strings, so callers must follow the implementation's argument order exactly.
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
   * These two values mark where a certificate record came from; compare against the constants
   * rather than repeating the literals.
   */
  public static final String CERT_AIR_SOURCE_PAMS = "pams";
  public static final String CERT_AIR_SOURCE_INAIR = "inair";

  public abstract CertInAirRtn apply2(String arg1, String arg2, String arg3, String arg4);

  public abstract CertInAirRtn certDownload2(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14);

  public abstract CertAir addDeviceAir(Device device, String arg2, Person person, String arg4, String arg5, String arg6);

  public abstract void updateCertAir(CertAir certAir);

  public abstract void deleteCertAirByCardNo(String cardNo, String arg2, String arg3);

  public abstract CertInAirRtn revokeApply(String arg1, String arg2, String arg3);

  public abstract CertInAirRtn revokeForPage(String arg1, String arg2);

  public abstract CertInAirRtn queryState(String arg1, String arg2);

  public abstract CertInAirRtn delayOrRenew(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6);

  public abstract CertInAirRtn delayForPage(String arg1, String arg2, String arg3);

  /**
   * renew and downloadCertSPCA are the only operations here that take a boolean switch among their
   * strings.
   */
  public abstract CertInAirRtn renew(String arg1, String arg2, String arg3, String arg4, boolean flag, String arg6);

  public abstract CertInAirRtn applyUnfreeze(String arg1, String arg2, String arg3);

  public abstract CertInAirRtn reportWriteState(String arg1, String arg2);

  public abstract CertInAirRtn getDNByCardNo(String cardNo);

  /**
   * listCertAir filters with a CertInAirForm and pages with a Page; getCertAir takes the same form
   * type and returns one CertAirExt.
   */
  public abstract List<CertAirExt> listCertAir(CertInAirForm form, Page page);

  public abstract CertAirExt getCertAir(CertInAirForm form);

  public abstract Map<String, String> changeState(CertInAirForm form);

  public abstract Map<String, String> applySPCA4Page(String arg1, String arg2);

  public abstract Map<String, String> downloadCertSPCA(String arg1, String arg2, String arg3, String arg4, boolean flag, String arg6);

  public abstract Map<String, String> revokeCertSPCA(Device device);

  public abstract void deleteOldCertAirOfCard(String cardNo);
}
