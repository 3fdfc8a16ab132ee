/*
 * Declares a person query that takes a QueryPersonBean and returns rows as untyped maps.
 */
package com.ralvalor.pams.sso.service;

import com.ralvalor.pams.bims.bean.QueryPersonBean;

import java.util.List;
import java.util.Map;

public interface BasicInfoQueryService {

    public List<Map> queryPerson(QueryPersonBean queryPerson);
}
