/*
 * An unchecked exception that carries only a message, so it can leave service methods without a
 * throws clause.
 */
package com.ralvalor.pams.common.commonException;

/**
 * 工作流异常：找不到审批人、流程流转失败等，消息可直接提示给用户。
 */
public class WorkflowException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WorkflowException(String message) {
        super(message);
    }
}
