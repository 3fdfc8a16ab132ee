/*
 * Derives the action buttons for a workflow step from the deployed BPMN model. Each public method
 * picks a starting node: every start event of the latest definition, or the node of the instance's
 * first active task. It passes that node to addButtons, which makes one button per outgoing flow
 * and looks one exclusive gateway deep. toButton fills each button from the flow's name and
 * condition and from the node the flow leads to.
 */
package com.ralvalor.pams.wfms.service.impl;

import com.ralvalor.pams.wfms.bean.WorkflowFlowBean;
import com.ralvalor.pams.wfms.service.WorkflowUtilService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.EndEvent;
import org.activiti.bpmn.model.ExclusiveGateway;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.FlowNode;
import org.activiti.bpmn.model.Process;
import org.activiti.bpmn.model.SequenceFlow;
import org.activiti.bpmn.model.StartEvent;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.TaskService;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.task.Task;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkflowUtilServiceImpl implements WorkflowUtilService {

    /**
     * 用户任务上写明由哪个历史节点的办理人办理的属性：pams:historyTask="节点key"
     */
    public static final String PAMS_NAMESPACE = "http://www.ralvalor.com/pams/bpmn";
    public static final String ATTR_HISTORY_TASK = "historyTask";

    /**
     * ${变量} 或 ${变量 == 值}
     */
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{\\s*(\\w+)\\s*\\}");
    /**
     * Example: "${approve == 'yes'}" gives "approve" and "yes". The quotes are optional, so
     * "${level == 2}" gives "level" and "2".
     */
    private static final Pattern CONDITION = Pattern.compile("\\$\\{\\s*(\\w+)\\s*==\\s*'?([^'}\\s]+)'?\\s*\\}");

    @Autowired
    private RepositoryService repositoryService;
    @Autowired
    private TaskService taskService;

    @Override
    public List<WorkflowFlowBean> getWorkFlowBtnListForStart(String processKey) {
        List<WorkflowFlowBean> list = new ArrayList<WorkflowFlowBean>();
        ProcessDefinition pd = repositoryService.createProcessDefinitionQuery()
                .processDefinitionKey(processKey).latestVersion().singleResult();
        if (pd == null) {
            return list;
        }
        Process process = repositoryService.getBpmnModel(pd.getId()).getMainProcess();
        // Each start event adds its own buttons, so a process with two start events puts both sets
        // into one list.
        for (FlowElement element : process.getFlowElements()) {
            if (element instanceof StartEvent) {
                addButtons(process, (FlowNode) element, list);
            }
        }
        return list;
    }

    @Override
    public List<WorkflowFlowBean> getWorkFlowBtnList(String processInstanceId) {
        List<WorkflowFlowBean> list = new ArrayList<WorkflowFlowBean>();
        List<Task> tasks = taskService.createTaskQuery().processInstanceId(processInstanceId).active().list();
        if (tasks.isEmpty()) {
            return list;
        }
        // Only the first active task is used, so when tasks run in parallel the buttons describe
        // just one of them.
        Task task = tasks.get(0);
        BpmnModel model = repositoryService.getBpmnModel(task.getProcessDefinitionId());
        Process process = model.getMainProcess();
        FlowElement element = process.getFlowElement(task.getTaskDefinitionKey());
        // If the task definition key finds no element, the instanceof test is false and the empty
        // list is returned.
        if (element instanceof FlowNode) {
            addButtons(process, (FlowNode) element, list);
        }
        return list;
    }

    /**
     * 节点的每条出口连线一个按钮；连到排他网关时，网关的每条出口连线一个按钮
     */
    private void addButtons(Process process, FlowNode node, List<WorkflowFlowBean> list) {
        // Example: a task with one flow into a gateway that has flows "agree" and "reject" yields
        // two buttons, and no button for the flow into the gateway.
        for (SequenceFlow flow : node.getOutgoingFlows()) {
            FlowElement target = process.getFlowElement(flow.getTargetRef());
            // Only one level is expanded: a flow from this gateway into another gateway still
            // becomes a single button.
            if (target instanceof ExclusiveGateway) {
                for (SequenceFlow gatewayFlow : ((ExclusiveGateway) target).getOutgoingFlows()) {
                    list.add(toButton(process, gatewayFlow));
                }
            } else {
                list.add(toButton(process, flow));
            }
        }
    }

    private WorkflowFlowBean toButton(Process process, SequenceFlow flow) {
        WorkflowFlowBean wfb = new WorkflowFlowBean();
        wfb.setBtnId(flow.getId());
        wfb.setBtnName(flow.getName());
        String condition = flow.getConditionExpression();
        if (StringUtils.isNotBlank(condition)) {
            wfb.setConditionText(condition);
            // find lets the comparison sit inside a longer expression and takes only the first
            // one. Example: flow "f1" with "${approve == 'yes'}" gets button id "f1_yes" and
            // condition variable "approve".
            Matcher m = CONDITION.matcher(condition);
            if (m.find()) {
                wfb.setFlowCondition(m.group(1));
                wfb.setBtnId(flow.getId() + "_" + m.group(2));
            }
        }
        // A target that is neither a user task nor an end event, such as a gateway, leaves the
        // task type and assignee unset.
        FlowElement target = process.getFlowElement(flow.getTargetRef());
        if (target instanceof UserTask) {
            UserTask userTask = (UserTask) target;
            wfb.setTaskType("userTask");
            wfb.setTaskAssignee(userTask.getAssignee());
            // When several candidates use the ${variable} form, the last one wins. Plain user ids
            // do not match and are skipped.
            for (String candidate : userTask.getCandidateUsers()) {
                Matcher m = VARIABLE.matcher(candidate);
                if (m.find()) {
                    wfb.setTaskGroupCode(m.group(1));
                }
            }
            wfb.setTaskUserHistoryTaskId(userTask.getAttributeValue(PAMS_NAMESPACE, ATTR_HISTORY_TASK));
        } else if (target instanceof EndEvent) {
            wfb.setTaskType("endEvent");
        }
        return wfb;
    }
}
