<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>添加放行策略</title></head>
<body>
<form action="${ctx}/strategy/StrategyLogController/addStrategy.do" method="post">
    名称 <input name="name">
    <p><input type="hidden" name="infoList[0].type" value="TERMINAL_TYPE"><input type="hidden" name="infoList[0].operator" value="=">
        终端类型 <input name="infoList[0].strategy" value="<c:out value="${entity.terminalType}"/>"></p>
    <p><input type="hidden" name="infoList[1].type" value="CARD_TYPE"><input type="hidden" name="infoList[1].operator" value="=">
        卡类型 <input name="infoList[1].strategy" value="<c:out value="${entity.cardType}"/>"></p>
    <p><input type="hidden" name="infoList[2].type" value="DEVICE_TYPE"><input type="hidden" name="infoList[2].operator" value="=">
        设备型号 <input name="infoList[2].strategy" value="<c:out value="${entity.deviceType}"/>"></p>
    <p><input type="hidden" name="infoList[3].type" value="OS_VERSION"><input type="hidden" name="infoList[3].operator" value="=">
        系统版本 <input name="infoList[3].strategy" value="<c:out value="${entity.osVersion}"/>"></p>
    <button type="submit">保存</button>
</form>
</body>
</html>
