/*
 * Declares storage for PersonKOALInfo records found by person and mdm type or by device id. It has
 * two save overloads, of which only the one taking actionType returns the entity, plus state
 * updates by person or by type, a pki update and delete.
 */
package com.ralvalor.pams.scms.service;

import com.ralvalor.pams.scms.entity.PersonKOALInfo;

public abstract interface PersonKOALInfoService
{
  public  PersonKOALInfo findByDeviceId(String deviceId);
  public  void updatePki(PersonKOALInfo entity);

  public abstract void save(String personId, String mdmType,String pki,String pkipublic);
  public abstract PersonKOALInfo save(String personId, String mdmType,String pki,String pkipublic,String actionType);
  
  public abstract PersonKOALInfo findByPerson(String personId, String mdmType);
  
  public abstract void updateState(String personId, String state);
  
  public abstract void updateState(String type);
  
  public abstract void delete(PersonKOALInfo personKOALInfo);
}
