<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改终端</title></head>
<body>
<form action="${ctx}/strategy/StrategyTerminalController/edit.do" method="post">
    <input type="hidden" name="id" value="${bean.id}">
    <select name="terminalType">
        <c:forEach items="IMEI,IMSI,CARD_ID" var="t"><option<c:if test="${t == bean.terminalType}"> selected</c:if>>${t}</option></c:forEach>
    </select>
    <input name="terminalValue" value="<c:out value="${bean.terminalValue}"/>">
    <button type="submit">保存</button>
</form>
</body>
</html>
