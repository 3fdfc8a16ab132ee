/*
 * Carries the result part of an applicationDetail reply: a status string and one content object
 * with the application's details. Jackson ignores unknown properties here, so extra fields in the
 * reply do not break parsing.
 */
package com.ralvalor.pams.sso.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 应用详细信息的查询结果：结果状态（0 成功）与应用信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppDetailQueryOutResult {

    private String resultStatus;

    private AppDetailQueryOutResultContent content;

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public AppDetailQueryOutResultContent getContent() {
        return content;
    }

    public void setContent(AppDetailQueryOutResultContent content) {
        this.content = content;
    }
}
