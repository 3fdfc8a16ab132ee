/*
 * The result of getAppRanking: a status string and the ranking entries under rankingList rather
 * than content as in the other result classes. Jackson matches by property name, so the list fills
 * only when the reply uses that key.
 */
package com.ralvalor.pams.sso.bean;

import java.util.List;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 应用排行的查询结果：结果状态（0 成功）与排行列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppRankingQueryOutResult {

    private String resultStatus;

    private List<AppRankingQueryOutResultContent> rankingList;

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public List<AppRankingQueryOutResultContent> getRankingList() {
        return rankingList;
    }

    public void setRankingList(List<AppRankingQueryOutResultContent> rankingList) {
        this.rankingList = rankingList;
    }
}
