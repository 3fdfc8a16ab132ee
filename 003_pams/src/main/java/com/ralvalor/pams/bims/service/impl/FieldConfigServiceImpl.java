/*
 * Exposes field configuration records through FieldConfigDao, with each write method running in a
 * transaction. Plain saves, deletes and list queries pass straight to the DAO. updateField and
 * updateDisplayState load the stored entity by id, copy over only a few properties and then update
 * it, so every other column keeps its stored value. checkFieldIfExisted tells a duplicate from the
 * record's own row by treating a blank id as an add and a non-blank id as an edit.
 */
package com.ralvalor.pams.bims.service.impl;

import com.ralvalor.pams.bims.bean.FieldConfigBean;
import com.ralvalor.pams.bims.dao.FieldConfigDao;
import com.ralvalor.pams.bims.entity.FieldConfig;
import com.ralvalor.pams.bims.service.FieldConfigService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FieldConfigServiceImpl implements FieldConfigService {
	
	@Autowired
	private FieldConfigDao dao;

	@Override
	@Transactional
	public void save(FieldConfig entity) {
		dao.save(entity);
	}

	@Override
	@Transactional
	public void update(FieldConfig entity) {
		dao.update(entity);
	}


	@Override
	@Transactional
	public void updateField(FieldConfig fc) {
		//先查询出已有实体，只更新指定字段，避免未赋值的字段被置空
		FieldConfig config = dao.getById(fc.getId());
		// Only name, seq and fieldName are copied; the display states and canEdit keep their
		// stored values.
		config.setName(fc.getName());
		config.setSeq(fc.getSeq());
		config.setFieldName(fc.getFieldName());
		dao.update(config);
	}

	@Override
	@Transactional
	public void deleteField(FieldConfig fc) {
		dao.delete(fc.getId());
	}

	@Override
	public List<FieldConfig> queryList() {
		return dao.queryList();
	}

	@Override
	@Transactional
	public void updateDisplayState(List<FieldConfigBean> fcbs) {
		// A null or empty list does nothing, so no DAO calls are made.
		if(fcbs==null||fcbs.isEmpty()){
			return ;
		}
		for(FieldConfigBean fcb : fcbs){
			// Each bean is matched to its stored entity by id, and only the three display and edit
			// properties are copied onto it before the update.
			FieldConfig fc = dao.getById(fcb.getId());
			fc.setDisplayStateDetail(fcb.getDisplayStateDetail());
			fc.setDisplayStateList(fcb.getDisplayStateList());
			fc.setCanEdit(fcb.getCanEdit());
			dao.update(fc);
		}
	}

	@Override
	public List<FieldConfig> queryCustomList() {
		return dao.queryCunstomList();
	}

    @Override
    public List<FieldConfig> queryDefaultList() {
        return dao.queryDefaultList();
    }

    @Override
    public FieldConfig getById(String id) {
        return dao.getById(id);
    }

	@Override
	public boolean checkFieldIfExisted(String field, String name, String id) {
		// Any returned record means the field value or the name is already in use by some row,
		// which may be the row being edited.
		List<FieldConfig> list = dao.getByFieldOrName(field, name);
		if(list!=null&&!list.isEmpty()){//如果查询出结果
			if(StringUtils.isBlank(id)){//id为空说明是添加
				return true;//直接返回字段存在
			}else{//id不为空，说明是修改
				// Example: when editing record "a", a result of just ["a"] gives false, while
				// ["a","b"] or ["b"] gives true.
				if(list.size()==1&&list.get(0).getId().equals(id)){//如果查询出来的结果只有一个，并且id和参数的id相同，说明是自己已存在的记录不包括在内
					return false;
				}else{
					return true;//否则说明有别的记录包含该字段名
				}
			}
		}else{//没有结果直接返回不存在
			return false;
		}
	}
}
