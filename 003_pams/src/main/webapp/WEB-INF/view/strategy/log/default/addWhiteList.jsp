<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>加入名单</title></head>
<body>
<form action="${ctx}/strategy/StrategyTerminalController/add.do" method="post">
    <input type="hidden" name="type" value="<c:out value="${type}"/>">
    <select name="terminalType"><option value="IMEI">IMEI</option><option value="IMSI">IMSI</option><option value="CARD_ID">卡号</option></select>
    <select name="terminalValue">
        <option><c:out value="${entity.imei}"/></option><option><c:out value="${entity.imsi}"/></option><option><c:out value="${entity.cardId}"/></option>
    </select>
    <button type="submit">保存</button>
</form>
</body>
</html>
