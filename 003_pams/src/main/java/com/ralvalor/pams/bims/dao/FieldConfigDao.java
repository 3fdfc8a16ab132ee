/*
 * Defines storage for the field settings behind the person form. List reads come back in seq
 * order, and the lookup by field or display name lets a caller find clashes before saving.
 */
package com.ralvalor.pams.bims.dao;

import com.ralvalor.pams.bims.entity.FieldConfig;

import java.util.List;

/**
 * 人员表单字段配置dao
 */
public interface FieldConfigDao {

    void save(FieldConfig entity);

    void update(FieldConfig entity);

    void delete(String id);

    FieldConfig getById(String id);

    /**
     * 全部字段，按顺序
     */
    List<FieldConfig> queryList();

    /**
     * 自定义字段（type 1），按顺序
     */
    List<FieldConfig> queryCunstomList();

    /**
     * 固有字段（type 0），按顺序
     */
    List<FieldConfig> queryDefaultList();

    /**
     * 字段名或显示名称相同的字段
     */
    List<FieldConfig> getByFieldOrName(String field, String name);
}
