<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>策略条件</title></head>
<body>
<p><c:out value="${main.name}"/>：<c:out value="${main.strategy}"/></p>
<p><a href="${ctx}/strategy/StrategyController/queryStrategyList.do?id=${main.id}">当前条件</a></p>
<form action="${ctx}/strategy/StrategyController/addStrategyInfo.do" method="post">
    <input type="hidden" name="id" value="${main.id}">
    <c:forEach begin="0" end="2" var="i">
    <p><input type="hidden" name="infoList[${i}].strategyMainId" value="${main.id}">
        <select name="infoList[${i}].type">
            <option value="TERMINAL_TYPE">终端类型</option><option value="PERSON_TYPE">人员类型</option>
            <option value="CARD_TYPE">卡类型</option><option value="DEVICE_TYPE">设备型号</option><option value="OS_VERSION">系统版本</option>
        </select>
        <select name="infoList[${i}].operator"><option value="=">=</option><option value="&lt;&gt;">&lt;&gt;</option></select>
        <input name="infoList[${i}].strategy"></p>
    </c:forEach>
    <button type="submit">保存（替换原有条件）</button>
</form>
</body>
</html>
