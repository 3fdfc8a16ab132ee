package pams.function.mdp.app.service;

import pams.function.mdp.app.bean.AppStatisticsQueryBean;

/**
 * MyAPP APP统计的接口
 */
public interface AppStatisticsService {

    //APP使用统计
    String getStatisticsList(AppStatisticsQueryBean statisticsQueryBean);

    //所有的APP应用类型
    String getAppTypeList();

    //所有的APP应用
    String getAllAppList();
}
