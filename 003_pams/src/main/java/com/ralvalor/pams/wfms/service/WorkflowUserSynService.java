/*
 * Copies people into workflow engine users, with the person id used as the user id.
 */
package com.ralvalor.pams.wfms.service;

import org.activiti.engine.identity.User;

/**
 * 人员同步为流程用户（id 为人员 id）
 */
public interface WorkflowUserSynService {

    void saveUser(User user);

    void updateUser(User user);

    void deleteUser(User user);
}
