/*
 * The result of a user application permission query: a status string and the list of permitted
 * applications, parsed by Jackson with unknown properties ignored.
 */
package com.ralvalor.pams.sso.bean;

import java.util.List;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 人员应用权限的查询结果：结果状态（0 成功）与有权限的应用
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppLimitQueryOutResult {

    private String resultStatus;

    /**
     * Left null when the reply has no content field, rather than an empty list.
     */
    private List<AppLimitQueryOutResultContent> content;

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public List<AppLimitQueryOutResultContent> getContent() {
        return content;
    }

    public void setContent(List<AppLimitQueryOutResultContent> content) {
        this.content = content;
    }
}
