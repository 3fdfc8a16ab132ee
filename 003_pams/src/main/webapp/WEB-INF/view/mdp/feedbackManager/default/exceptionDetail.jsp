<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>上报详情</title></head>
<body>
<h3>上报详情</h3>
<table>
    <tr><th>上报id</th><td><c:out value="${exceptionBean.exceptionId}"/></td></tr>
    <tr><th>应用</th><td><c:out value="${exceptionBean.appName}"/> <c:out value="${exceptionBean.appVersion}"/></td></tr>
    <tr><th>设备型号</th><td><c:out value="${exceptionBean.deviceModel}"/></td></tr>
    <tr><th>上报人</th><td><c:out value="${exceptionBean.reporterName}"/></td></tr>
    <tr><th>上报时间</th><td><c:out value="${exceptionBean.reportTime}"/></td></tr>
    <tr><th>异常内容</th><td><c:out value="${exceptionBean.content}"/></td></tr>
</table>
</body>
</html>
