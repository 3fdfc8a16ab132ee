/*
 * Declares device persistence operations: saving one or many devices, with or without a Person,
 * bulk state and binding-state updates by id or person id arrays, lookups by person, card number
 * and mobile, and cleanup of workflows and person-linked device data.
 */
package com.ralvalor.pams.scms.service;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.scms.entity.Device;

import java.util.List;

public abstract interface DevicePbService
{
  /**
   * Interface methods without a body are implicitly public and abstract, so leaving out the
   * abstract keyword here changes nothing.
   */
  public  Device save(Device device,Person person);
  public abstract void save(List<Device> deviceList,Person person);
  public abstract Device save(Device device);
  public abstract void updateState(String state, String[] ids);
  public abstract void updateBindingState(String state, String[] personIds);
  public abstract void updateBindingStateById(String state, String[] ids);
  public abstract List<Device> getByPersonId(String personId);
  public abstract boolean isWrite(String cardNo);
  public abstract List<Device> getByMobile(String mobile);
  public abstract List<Device> getUsableByMobile(String mobile);
  public abstract void deleteDeviceWorkflow(String workflowId);
  public abstract void updateDeviceWhereMobileNotExist();
  public abstract void updateDeviceInfoToNullByPersonId(String personId);
}
