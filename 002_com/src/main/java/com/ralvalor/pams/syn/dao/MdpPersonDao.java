/*
 * Contract for fetching one MDPPerson matched by a query parameter's filters.
 */
package com.ralvalor.pams.syn.dao;

import com.ralvalor.pams.syn.bean.QueryParamPoliceAndMDP;
import com.ralvalor.pams.syn.entity.MDPPerson;

public interface MdpPersonDao {

    MDPPerson queryMdpPerson(QueryParamPoliceAndMDP doPerson);
}
