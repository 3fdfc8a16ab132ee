<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PAMS</title></head>
<body>
<%-- 补录卡的入网手机号 --%>
<h3>补录手机号</h3>
<table>
    <tr><td>姓名</td><td><c:out value="${device.name}"/></td></tr>
    <tr><td>警号</td><td><c:out value="${device.code}"/></td></tr>
    <tr><td>单位</td><td><c:out value="${device.depname}"/></td></tr>
    <tr><td>身份证号</td><td><c:out value="${device.identifier}"/></td></tr>
    <tr><td>卡类型</td><td><c:out value="${device.cardtype}"/></td></tr>
    <tr><td>用途</td><td><c:out value="${device.usetype}"/></td></tr>
    <tr><td>运营商</td><td><c:out value="${device.commType}"/></td></tr>
    <tr><td>卡名称</td><td><c:out value="${device.devicename}"/></td></tr>
    <tr><td>手机号</td><td><c:out value="${device.mobile}"/></td></tr>
</table>
<form action="${ctx}/scms/deviceaddmobilecontroller/cardAddMobile.do" method="post">
    <input type="hidden" name="deviceId" value="<c:out value="${device.id}"/>"/>
    手机号 <input name="mobile"/> <button type="submit">保存</button>
</form>
</body>
</html>
