package com.ralvalor.pams.sso.service;

import com.ralvalor.pams.sso.bean.AppDetailQueryOutResultContent;
import com.ralvalor.pams.sso.bean.AppRankingQueryOutResultContent;
import com.ralvalor.pams.sso.bean.AppUsageQueryOutResult;

import java.util.List;

/**
 * 接入平台（移动应用平台）接口：人员的应用权限、应用排行、应用详细信息、应用使用统计
 */
public interface AppPlatformService {

    /**
     * 获取人员有权限的应用包名
     *
     * @param id 人员ID
     * @return 应用包名列表
     */
    List<String> getLimit(String id);

    /**
     * 获取人员有权限的应用，每项为 包名$应用类型
     *
     * @param id 人员ID
     * @return 应用列表
     */
    List<String> getLimitAndType(String id);

    /**
     * 获取应用排行信息
     *
     * @param count 返回记录数
     * @param type 排行类型
     * @return 应用排行列表
     */
    List<AppRankingQueryOutResultContent> getAppRanking(String count, String type);

    /**
     * 查询应用详细信息
     *
     * @param appId 应用编号
     * @return 应用详细信息
     */
    AppDetailQueryOutResultContent applicationDetail(String appId);

    /**
     * 查询单位用户的应用使用统计
     *
     * @param deptId 单位ID
     * @param type 类型
     * @return 应用使用统计结果
     */
    AppUsageQueryOutResult getAppUsageStatistics(String deptId, String type);
}
