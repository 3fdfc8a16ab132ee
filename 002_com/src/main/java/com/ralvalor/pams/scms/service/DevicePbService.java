/*
 * Declares device operations keyed by person, mobile number or card number: saving devices with or
 * without a person, bulk state and binding-state updates over arrays of ids, lookups, a write
 * check for a card number, workflow deletion and a mobile-related bulk update. It has no behaviour
 * of its own.
 */
package com.ralvalor.pams.scms.service;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.scms.entity.Device;

import java.util.List;

public abstract interface DevicePbService
{
  public abstract Device save(Device device, Person person);

  public abstract void save(List<Device> devices, Person person);

  public abstract Device save(Device device);

  public abstract void updateState(String state, String[] ids);

  public abstract void updateBindingState(String state, String[] ids);

  public abstract void updateBindingStateById(String state, String[] ids);

  public abstract List<Device> getByPersonId(String personId);

  public abstract boolean isWrite(String cardNo);

  public abstract List<Device> getByMobile(String mobile);

  public abstract List<Device> getUsableByMobile(String mobile);

  public abstract void deleteDeviceWorkflow(String id);

  public abstract void updateDeviceWhereMobileNotExist();
}
