/*
 * Declares two no-argument void operations for implementing services to supply.
 */
package com.ralvalor.pams.service;

public interface BaseService {

    public void add();

    public void pamsZhengzhou();

}
