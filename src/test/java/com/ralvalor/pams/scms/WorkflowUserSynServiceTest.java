/*
 * Checks that the workflow user sync service writes persons into the workflow engine's identity
 * store, reading them back through IdentityService. Every step uses the fixed user ID scmstwfu,
 * and the @After method deletes that user so each run starts without it.
 */
package com.ralvalor.pams.scms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.wfms.service.WorkflowUserSynService;

import org.activiti.engine.IdentityService;
import org.activiti.engine.identity.User;
import org.activiti.engine.impl.persistence.entity.UserEntity;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Persons as the workflow's users: saved, renamed, and deleted with their approval group membership.
 */
public class WorkflowUserSynServiceTest extends WebTest {

    @Autowired
    private WorkflowUserSynService workflowUserSynService;

    @Autowired
    private IdentityService identityService;

    @After
    public void removeTheUser() {
        identityService.deleteUser("scmstwfu");
    }

    /**
     * Builds a new UserEntity on each call, so every sync call gets its own object with the same
     * ID.
     */
    private static User user(String name) {
        User user = new UserEntity();
        user.setId("scmstwfu");
        user.setFirstName(name);
        return user;
    }

    @Test
    public void savesRenamesAndDeletesAnApprover() {
        workflowUserSynService.saveUser(user("审批甲"));
        // The membership is created directly in the engine, and the assertion after updateUser
        // checks that a rename keeps it.
        identityService.createMembership("scmstwfu", "safeCardApprover");
        workflowUserSynService.updateUser(user("审批乙"));
        assertEquals("审批乙", identityService.createUserQuery().userId("scmstwfu").singleResult().getFirstName());
        assertEquals(1, identityService.createUserQuery().memberOfGroup("safeCardApprover").userId("scmstwfu").count());

        // Deleting the user must also drop its safeCardApprover membership, as the final count
        // checks.
        workflowUserSynService.deleteUser(user("审批乙"));
        assertNull(identityService.createUserQuery().userId("scmstwfu").singleResult());
        assertEquals(0, identityService.createUserQuery().memberOfGroup("safeCardApprover").userId("scmstwfu").count());
    }
}
