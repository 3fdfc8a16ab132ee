<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>策略日志</title></head>
<body>
<c:set var="base" value="${ctx}/strategy/StrategyLogController"/>
<p><c:out value="${errMsg}"/></p>
<h3>拦截记录</h3>
<form action="${base}/queryList.do" method="post">
    IMEI <input name="imei"> IMSI <input name="imsi"> 卡号 <input name="cardId"> 卡类型 <input name="cardType">
    系统版本 <input name="osVersion"> 设备型号 <input name="deviceType"> 终端类型 <input name="terminalType">
    <input type="hidden" name="page" value="1"> <input type="hidden" name="rows" value="30">
    <button type="submit">查询</button>
</form>
<form action="${base}/toAddStrategy.do" method="get">记录ID <input name="id"> <button type="submit">按记录添加放行策略</button></form>
<form action="${base}/toAddWhiteList.do" method="get">记录ID <input name="id">
    <select name="type"><option value="1">白名单</option><option value="2">黑名单</option></select> <button type="submit">加入名单</button></form>
<form action="${base}/delete.do" method="post">记录ID <input name="id"> <button type="submit">删除</button></form>
<form action="${base}/clear.do" method="post"><button type="submit">清空</button></form>
</body>
</html>
