<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>主动上报</title></head>
<body>
<h3>应用主动上报</h3>
<form action="${ctx}/feedback/feedbackManagerController/listException.do" method="post">
    应用 <input name="appName"/> 日期 <input name="dateStart" placeholder="yyyy-MM-dd"/> 至 <input name="dateEnd" placeholder="yyyy-MM-dd"/>
    页码 <input name="page" value="1" size="3"/> 每页 <input name="rows" value="20" size="3"/>
    <button type="submit">查询</button>
</form>
<form action="${ctx}/feedback/feedbackManagerController/toExceptionDetail.do" method="get">
    上报id <input name="exceptionId"/> <button type="submit">上报详情</button>
</form>
</body>
</html>
