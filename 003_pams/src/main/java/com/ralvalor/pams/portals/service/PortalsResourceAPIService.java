/*
 * Declares a lookup that returns the pending resource review count as text.
 */
package com.ralvalor.pams.portals.service;

public interface PortalsResourceAPIService {

    String queryResList(String operatorId, String vestInDepId);
}
