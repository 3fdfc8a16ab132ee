<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>策略</title></head>
<body>
<c:set var="base" value="${ctx}/strategy/StrategyController"/>
<p><c:out value="${errMsg}"/></p>
<h3>策略列表</h3>
<form action="${base}/queryList.do" method="post">
    名称 <input name="name"> 状态 <select name="state"><option value="">全部</option><option value="1">启用</option><option value="0">停用</option></select>
    <input type="hidden" name="page" value="1"> <input type="hidden" name="rows" value="30">
    <button type="submit">查询</button>
</form>
<p><a href="${base}/toAddMain.do">添加策略</a>
 | <a href="${ctx}/strategy/StrategyTerminalController/blackIndex.do?menuId=strategy03&amp;parentId=strategy">终端黑名单</a>
 | <a href="${ctx}/strategy/StrategyTerminalController/whiteIndex.do?menuId=strategy04&amp;parentId=strategy">终端白名单</a></p>
<h3>修改、启停、删除</h3>
<form action="${base}/toEditMain.do" method="get">策略ID <input name="id"> <button type="submit">修改名称</button></form>
<form action="${base}/toEditStrategy.do" method="get">策略ID <input name="id"> <button type="submit">修改条件</button></form>
<form action="${base}/changeState.do" method="post">策略ID <input name="id">
    <select name="state"><option value="1">启用</option><option value="0">停用</option></select> <button type="submit">改状态</button></form>
<form action="${base}/delete.do" method="post">策略ID <input name="id"> <button type="submit">删除</button></form>
</body>
</html>
