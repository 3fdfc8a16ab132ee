/*
 * Parameters of a getAppRanking request; count and type are strings, so a numeric count is sent as
 * text such as "10".
 */
package com.ralvalor.pams.sso.bean;

/**
 * 查询应用排行（getAppRanking）的参数：返回记录数、排行类型
 */
public class AppRankingQueryInParams {

    private String count;

    private String type;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
