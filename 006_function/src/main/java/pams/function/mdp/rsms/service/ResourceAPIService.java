package pams.function.mdp.rsms.service;

import com.ralvalor.pams.common.bean.PageParam;

import pams.function.mdp.rsms.bean.QueryBean;
import pams.function.mdp.rsms.bean.ResApplyBean;
import pams.function.mdp.rsms.bean.ResApplyQueryRst;

/**
 * 资源服务（人园系统）的资源申请接口
 */
public interface ResourceAPIService {

    /**
     * 查询资源申请列表
     */
    ResApplyQueryRst queryResApplyList(QueryBean param, PageParam page) throws Exception;

    /**
     * 查询资源申请详情（含申请明细）
     */
    ResApplyBean queryResApplyInfo(String id) throws Exception;
}
