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
</body>
</html>
