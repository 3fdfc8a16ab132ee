/*
 * Declares the main device service: paged queries that pair a QueryForm or SynQueryParam with a
 * Page, saving, updating and deleting devices, state and binding-state changes over id arrays, and
 * lookups by id, card number, person, mobile, enaas user id or IMEI. It also covers card writing,
 * rebinding, approval revocation, video state and the device workflow record. It holds no state;
 * all behaviour comes from an implementation.
 */
package com.ralvalor.pams.scms.service;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.util.Page;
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

  /**
   * There are three save variants: a plain save that returns the Device, one that also takes a
   * Person, and saveDeviceForWorkflow, which returns nothing.
   */
  public abstract Device save(Device device);

  public abstract void saveDeviceForWorkflow(Device device);

  public abstract Device save(Device device, Person person);

  public abstract void update(Device device);

  /**
   * Deletion is offered both by entity and by a Serializable id, matching the Serializable key
   * that get takes.
   */
  public abstract void delete(Device device);

  public abstract void delete(Serializable id);

  public abstract void updateState(String state, String[] ids);

  public abstract void updateBindingState(String state, String[] ids);

  public abstract void updateBindStateAll(String state);

  public abstract Device get(Serializable id);

  public abstract Device getByEnaasUserId(String enaasUserId);

  public abstract Device getByCardNO(String cardNo);

  public abstract List<Device> getByPersonId(String personId);

  public abstract List<Device> getAllByPersonId(String personId);

  public abstract void writecard(Device device);

  public abstract void reBand(String id);

  /**
   * Builds a TerminalLog from a device and an operation label and returns it, leaving the caller
   * to decide what happens to the log.
   */
  public abstract TerminalLog cvsDeviceToTerminalLog(Device device, String operation);

  public abstract boolean isWrite(String cardNo);

  public abstract List<Device> getByMobile(String mobile);

  public abstract DeviceWorkflow getDeviceWorkFlow(String id);

  public abstract String writeOffline();

  public abstract List<Device> querySynDeviceList(SynQueryParam param, Page page);

  public abstract void revokeApprove(String[] ids);

  public abstract boolean isExistImeiOrImsi(String imei, String imsi);

  public abstract List<PersonImei> queryPersonImei(String arg1, String arg2);

  public abstract Device reSubmitAuthentication(String id);

  public abstract void updateVideoState(String id, String state);

  public abstract List<Device> queryVideoDeviceList(long time, Page page);

  public abstract void addCardMobile(String cardNo, String mobile);

  public abstract Device getByIMEI(String imei);
}
