/*
 * Declares storage operations for person images: paged queries by sync parameters or by a query
 * bean, lookups by image id or person id, and insert, save and update.
 */
package com.ralvalor.pams.bims.dao;

import com.ralvalor.pams.bims.bean.PersonImgBean;
import com.ralvalor.pams.bims.bean.SyncParam;
import com.ralvalor.pams.bims.entity.PersonImg;
import com.ralvalor.pams.common.util.Page;

import java.util.List;

public interface PersonImgDao {
	
	List<PersonImg> query(Page page, SyncParam param);
	
	void add(PersonImg img);
	
	void save(PersonImg img);
	
	void update(PersonImg img);

	/** 
	* @Title: queryById 
	* @Description: 根据id查询
	*/ 
	PersonImg queryById(String personImgId);
	
	
	/** 
	* @Description: 根据警员id查询
	*/ 
	PersonImg queryByPersonId(String personId);
	/** 
	* @Title: list 
	* @Description: 分页查询人员
	*/ 
	List<PersonImg> list(PersonImgBean bean, Page page);

	

}
