/*
 * Declares three operations: a basic-info sync that takes query parameters and a current date-time
 * string, a paged department query by recursionStartDepid and name, and an update of a person's
 * department from beforeDep to afterDep.
 */
package com.ralvalor.pams.sso.service;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.sso.bean.SynDepartment;
import com.ralvalor.pams.sso.bean.SynQueryParam;
import com.ralvalor.pams.sso.bean.SynRst;

import java.util.List;

public interface BasicInfoSynchronizeService {

    public SynRst basicInfoSyn(SynQueryParam synQueryParam, String currentDateTime);

    public List<SynDepartment> querySynDep(long recursionStartDepid, String name, Page page);

    public void updatePersonDep(String personid, String beforeDep, String afterDep);
}
