/*
 * Mirrors people into the Activiti identity store, in one Spring transaction per call. Only the id
 * and first name are copied, and update runs the same upsert as save.
 */
package com.ralvalor.pams.wfms.service.impl;

import com.ralvalor.pams.wfms.service.WorkflowUserSynService;

import org.activiti.engine.IdentityService;
import org.activiti.engine.identity.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class WorkflowUserSynServiceImpl implements WorkflowUserSynService {

    @Autowired
    private IdentityService identityService;

    @Override
    public void saveUser(User user) {
        // Looks the user up by id first, so saving the same person again updates the existing user
        // instead of inserting a second one with that id.
        User old = identityService.createUserQuery().userId(user.getId()).singleResult();
        if (old == null) {
            User newUser = identityService.newUser(user.getId());
            newUser.setFirstName(user.getFirstName());
            identityService.saveUser(newUser);
        } else {
            old.setFirstName(user.getFirstName());
            identityService.saveUser(old);
        }
    }

    @Override
    public void updateUser(User user) {
        // Delegates to saveUser, so updating a user who does not exist yet creates that user.
        saveUser(user);
    }

    @Override
    public void deleteUser(User user) {
        // 流程引擎删除用户时一并删除其审批组成员关系
        identityService.deleteUser(user.getId());
    }
}
