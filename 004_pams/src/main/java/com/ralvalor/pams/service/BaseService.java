/*
 * Declares two parameterless void operations whose behavior and call order rest entirely with
 * implementing classes.
 */
package com.ralvalor.pams.service;

public interface BaseService {

     void pamsMain();
     
     void add();
}
