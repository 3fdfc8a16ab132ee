/*
 * Service contract for looking up one MDPPerson from query parameter filters.
 */
package com.ralvalor.pams.syn.service;

import com.ralvalor.pams.syn.bean.QueryParamPoliceAndMDP;
import com.ralvalor.pams.syn.entity.MDPPerson;

public interface MdpPersonService {

    MDPPerson queryMdpPerson(QueryParamPoliceAndMDP doPerson);
}
