<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>反馈详情</title></head>
<body>
<h3>反馈详情</h3>
<table>
    <tr><th>反馈id</th><td><c:out value="${feedbackBean.feedbackId}"/></td></tr>
    <tr><th>应用</th><td><c:out value="${feedbackBean.appName}"/></td></tr>
    <tr><th>反馈人</th><td><c:out value="${feedbackBean.feedbackUserName}"/></td></tr>
    <tr><th>内容</th><td><c:out value="${feedbackBean.content}"/></td></tr>
    <tr><th>时间</th><td><c:out value="${feedbackBean.createTime}"/></td></tr>
    <tr><th>回复数</th><td><c:out value="${feedbackBean.replyCount}"/></td></tr>
</table>
<form action="${ctx}/app/AppFeedBackManagerController/addReply.do" method="post">
    <input type="hidden" name="feedbackId" value="<c:out value="${feedbackBean.feedbackId}"/>"/>
    回复 <input name="replyContent"/> <button type="submit">回复</button>
</form>
</body>
</html>
