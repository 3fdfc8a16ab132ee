<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PAMS</title></head>
<body>
<%-- 终端申请：需审批时（isNeedFlow 为 1）提交 save.do 启动 safeCard 流程，否则 saveWithoutFlow.do --%>
<h3>终端申请</h3>
<c:if test="${not empty errMsg}"><p class="error"><c:out value="${errMsg}"/></p></c:if>
<p>需审批：<c:out value="${isNeedFlow}"/> 流程按钮：<c:out value="${workflowFlowBean}"/></p>
<form action="${ctx}/scms/applyterminalcontroller/queryByCodeOrName.do" method="post">
    警号或姓名 <input name="q"/> <button type="submit">查找持卡人</button>
</form>
<form action="${ctx}/scms/applyterminalcontroller/save.do" method="post">
    <input type="hidden" name="powerId" value="<c:out value="${powerId}"/>"/>
    申请方式 <select name="applyType"><option value="0">按人</option><option value="1">按单位</option></select>
    持卡人 id <input name="personId"/> 单位 <input name="applyDepId"/> 含下级 <input type="checkbox" name="isContain" value="true"/><br/>
    审批组 <input name="groupId"/> 审批人 <input name="flowUser"/> 审批单位 <input name="flowDep"/><br/>
    卡：持卡人 <input name="deviceList[0].personId"/> 名称 <input name="deviceList[0].name"/>
    类型 <input name="deviceList[0].type"/> 运营商 <input name="deviceList[0].commType"/>
    用途 <input name="deviceList[0].useType"/> 手机号 id <input name="deviceList[0].mobile.id"/><br/>
    终端：名称 <input name="deviceList[0].terminal.terminalname"/> 品牌 <input name="deviceList[0].terminal.terminalband"/>
    系统 <input name="deviceList[0].terminal.terminalos"/> 型号 <input name="deviceList[0].terminal.terminaltype"/><br/>
    <button type="submit">提交申请</button>
    <button type="submit" formaction="${ctx}/scms/applyterminalcontroller/saveWithoutFlow.do">直接开卡</button>
</form>
<%-- 待办：勾选一条或多条（连带其申请 id），填意见，按流程按钮办理（approve.do） --%>
<form action="${ctx}/scms/applyterminalcontroller/approve.do" method="post">
<table>
    <tr><th></th><th>警号</th><th>姓名</th><th>单位</th><th>人员类型</th><th>申请时间</th><th>任务</th></tr>
    <c:forEach items="${todoList}" var="t">
    <tr><td><input type="checkbox" name="currentTaskId" value="${t.taskid}" onclick="this.nextSibling.disabled = !this.checked"/><input type="hidden" name="dwId" value="${t.id}" disabled/></td>
        <td><c:out value="${t.code}"/></td><td><c:out value="${t.name}"/></td><td><c:out value="${t.depName}"/></td>
        <td><c:out value="${t.personTypeName}"/></td><td><c:out value="${t.createDate}"/></td><td><c:out value="${t.taskname}"/></td></tr>
    </c:forEach>
</table>
    意见 <input name="opinion"/>
    <c:forEach items="${btnList}" var="b"><button type="submit" name="btnId" value="${b.btnId}"><c:out value="${b.btnName}"/></button></c:forEach>
</form>
</body>
</html>
