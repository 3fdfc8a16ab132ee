/*
 * Declares the main device service. It covers paged queries that take a QueryForm or SynQueryParam
 * together with a Page, and save, update and delete, where delete works by entity or by id. It
 * also covers state and binding-state updates and lookups by person, card number, mobile, IMEI,
 * serial and identifier. Further methods cover workflow and approval steps, conversion of a Device
 * into a TerminalLog for a named operation, and video-device queries.
 */
package com.ralvalor.pams.scms.service;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.bean.DeviceBean;
import com.ralvalor.pams.scms.bean.PersonImei;
import com.ralvalor.pams.scms.bean.QueryForm;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.DeviceWorkflow;
import com.ralvalor.pams.scms.entity.TerminalLog;
import com.ralvalor.pams.sso.bean.SynQueryParam;

import java.io.Serializable;
import java.util.List;

public abstract interface DeviceService
{
  public abstract List<Device> query(QueryForm queryForm, Page page);

  public abstract List<Device> queryDeviceByImeiImsiIccid(QueryForm queryForm, Page page);
  
  public abstract List<Device> getApproveCard();
  
  public abstract Device save(Device device);
  
  public abstract void saveDeviceForWorkflow(Device device);
  /**
   * Like its neighbours, this overload is implicitly abstract even without the keyword, because it
   * has no body.
   */
  public  Device save(Device device,Person person);
  
  public abstract void update(Device device);
  
  public abstract void delete(Device device);
  
  public abstract void delete(Serializable id);
  
  public abstract void updateState(String state, String[] ids);
  
  public abstract void updateBindingState(String state, String[] ids);
  
  public abstract void updateBindStateAll(String state);
  
  public abstract Device get(Serializable id);
  
  public abstract Device getByEnaasUserId(String identifier);
  
  public abstract Device getByCardNO(String cardNo);
  
  public abstract List<Device> getByPersonId(String personId);
  
  public abstract List<Device> getAllByPersonId(String personId);
  
  public abstract void writecard(Device device);
  
  public abstract void reBand(String personId);
  
  public abstract TerminalLog cvsDeviceToTerminalLog(Device device, String operation);
  
  public abstract boolean isWrite(String cardNo);
  
  public abstract List<Device> getByMobile(String mobile);
  
  public abstract DeviceWorkflow getDeviceWorkFlow(String workflowId);
  
  public abstract String writeOffline();
  
  public abstract List<Device> querySynDeviceList(SynQueryParam sqp, Page page);
  
  public abstract List<DeviceBean> querySynDeviceBeanList(SynQueryParam sqp, Page page);
  
  public abstract void revokeApprove(String[] ids);
  
  public abstract boolean isExistImeiOrImsi(String imei, String imsi);

  public abstract List<PersonImei> queryPersonImei(String date, String type);
  
  public abstract Device reSubmitAuthentication(String id);
  
  public abstract void updateVideoState(String id, String videoState);
  
  public abstract List<Device> queryVideoDeviceList(long creatorDepId, Page page);
  
  public abstract void addCardMobile(String cardNo, String mobile);
  
  /**
   * getByIMEI and getByImei differ only in letter case and return type: this one yields a single
   * Device and the other a list.
   */
  public  Device getByIMEI(String imei);
  
  public abstract List<Device> getByImei(String imei);
  public  Device getBySn(String data);
  public abstract String getVedioDevicesInfo(String personId);
  /**
   * These two declare the checked Exception, so every caller must catch or rethrow it.
   */
  public abstract String getVedioDeviceIdByCardId(String cardId) throws Exception;
  public abstract String getVedioDeviceIdByCode(String code) throws Exception;
}
