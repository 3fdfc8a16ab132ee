<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PAMS</title></head>
<body>
<%-- 手机号绑定：待补录手机号的卡 --%>
<h3>手机号绑定</h3>
<c:if test="${not empty errMsg}"><p class="error"><c:out value="${errMsg}"/></p></c:if>
<form action="${ctx}/scms/deviceaddmobilecontroller/query.do" method="post">
    警号 <input name="code"/> 姓名 <input name="name"/> 单位 <input name="depId"/>
    <input type="hidden" name="page" value="1"/> 每页 <input name="rows" value="20"/>
    <button type="submit">查询</button>
</form>
<form action="${ctx}/scms/deviceaddmobilecontroller/toCardInfo.do" method="post">
    卡 id <input name="id"/> <button type="submit">补录手机号</button>
</form>
</body>
</html>
