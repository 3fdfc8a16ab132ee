/*
 * Declares saves and lookups for SystemConfig entries by type, exact code, id or code prefix.
 */
package com.ralvalor.pams.syms.dao;

import com.ralvalor.pams.syms.entity.SystemConfig;

import java.util.List;

public interface SystemConfigDao {

    public SystemConfig save(SystemConfig systemConfig);

    public void update(SystemConfig systemConfig);

    public List<SystemConfig> getByType(String type);

    public SystemConfig getByCode(String code);

    public SystemConfig getById(String id);

    public List<SystemConfig> queryByCodeLike(String code);
}
