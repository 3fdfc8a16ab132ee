<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>评论详情</title></head>
<body>
<h3>评论详情</h3>
<table>
    <tr><th>评论id</th><td><c:out value="${comment.arId}"/></td></tr>
    <tr><th>应用</th><td><c:out value="${comment.appName}"/></td></tr>
    <tr><th>评论人</th><td><c:out value="${comment.commentUserName}"/></td></tr>
    <tr><th>内容</th><td><c:out value="${comment.content}"/></td></tr>
    <tr><th>时间</th><td><c:out value="${comment.createTime}"/></td></tr>
    <tr><th>回复数</th><td><c:out value="${comment.replyCount}"/></td></tr>
</table>
<form action="${ctx}/app/AppCommentManagerController/addReply.do" method="post">
    <input type="hidden" name="arId" value="<c:out value="${comment.arId}"/>"/>
    回复 <input name="arrContent"/> <button type="submit">回复</button>
</form>
</body>
</html>
