/*
 * Declares the operations on the person form's field configuration. It can save, edit and remove
 * FieldConfig rows, list them all or split into built-in and custom groups, and check for name
 * clashes before a save.
 */
package com.ralvalor.pams.bims.service;

import com.ralvalor.pams.bims.bean.FieldConfigBean;
import com.ralvalor.pams.bims.entity.FieldConfig;

import java.util.List;

/**
 * 人员表单字段配置
 */
public interface FieldConfigService {

    void save(FieldConfig entity);

    void update(FieldConfig entity);

    /**
     * 只更新名称、顺序与字段名
     */
    void updateField(FieldConfig fc);

    void deleteField(FieldConfig fc);

    List<FieldConfig> queryList();

    /**
     * 更新各字段的显示状态与能否编辑
     */
    void updateDisplayState(List<FieldConfigBean> fcbs);

    /**
     * 自定义字段
     */
    List<FieldConfig> queryCustomList();

    /**
     * 固有字段
     */
    List<FieldConfig> queryDefaultList();

    FieldConfig getById(String id);

    /**
     * 字段名或名称是否已被 id 以外的字段使用（id 为空时为新增）
     */
    boolean checkFieldIfExisted(String field, String name, String id);
}
