package pams.function.sbma.resapply.service;

import com.alibaba.fastjson.JSONObject;

import pams.function.sbma.resapply.bean.ResourceApplyBean;
import pams.function.sbma.resapply.bean.ReviewResBean;

/**
 * 资源申请：查询、发布、审核（调用移动平台的资源管理接口）
 */
public interface ResourceApplyService {

    /**
     * 查询资源申请列表
     */
    JSONObject queryList(ResourceApplyBean queryBean);

    /**
     * 发布资源
     */
    String publish(String resourceApplyId, String operatorId);

    /**
     * 审核资源申请
     */
    String review(ReviewResBean reviewResBean);
}
