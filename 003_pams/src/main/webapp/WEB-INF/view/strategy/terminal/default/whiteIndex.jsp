<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>终端白名单</title></head>
<body>
<c:set var="base" value="${ctx}/strategy/StrategyTerminalController"/>
<p><c:out value="${errMsg}"/></p>
<h3>终端白名单</h3>
<form action="${base}/queryList.do" method="post">
    <input type="hidden" name="type" value="1">
    标识 <input name="terminalValue"> 状态 <select name="state"><option value="">全部</option><option value="1">启用</option><option value="0">停用</option></select>
    <input type="hidden" name="page" value="1"> <input type="hidden" name="rows" value="30">
    <button type="submit">查询</button>
</form>
<p><a href="${base}/toAdd.do?type=1">添加</a></p>
<form action="${base}/toEdit.do" method="get">ID <input name="id"> <button type="submit">修改</button></form>
<form action="${base}/changeState.do" method="post">ID <input name="id">
    <select name="state"><option value="1">启用</option><option value="0">停用</option></select> <button type="submit">改状态</button></form>
<form action="${base}/delete.do" method="post">ID <input name="id"> <button type="submit">删除</button></form>
</body>
</html>
