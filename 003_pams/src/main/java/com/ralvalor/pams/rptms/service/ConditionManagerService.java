package com.ralvalor.pams.rptms.service;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.rptms.bean.ConditionBean;

import java.util.List;

/**
 * 报表条件管理
 */
public interface ConditionManagerService {

    /**
     * 按关键字（名称或参数名包含）与控件类型查询条件，按名称排序；page 为空时不分页
     */
    List<ConditionBean> queryConditionList(ConditionBean conditionBean, Page page);

    /**
     * 添加条件：名称、参数名、控件类型必填，参数名不得重复
     */
    void addCondition(ConditionBean conditionBean);

    /**
     * 不存在时抛出异常
     */
    ConditionBean getConditionById(String conditionId);

    /**
     * 修改条件的各项（创建人与创建时间不变），校验同添加
     */
    void editCondition(ConditionBean conditionBean);

    /**
     * 删除条件，ID 可为逗号分隔的多个
     */
    void delCondition(ConditionBean conditionBean);
}
