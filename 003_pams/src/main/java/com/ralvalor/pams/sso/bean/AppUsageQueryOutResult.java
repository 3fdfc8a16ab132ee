/*
 * The result of getAppUsageStatistics: a status string and per-application statistics kept as
 * untyped maps, so whatever keys the platform returns are preserved.
 */
package com.ralvalor.pams.sso.bean;

import java.util.List;
import java.util.Map;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 应用使用统计的查询结果：结果状态（0 成功）与各应用的使用统计
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppUsageQueryOutResult {

    private String resultStatus;

    /**
     * Each map is one application's statistics, with keys exactly as in the reply JSON.
     */
    private List<Map<String, Object>> content;

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public List<Map<String, Object>> getContent() {
        return content;
    }

    public void setContent(List<Map<String, Object>> content) {
        this.content = content;
    }
}
