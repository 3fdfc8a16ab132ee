<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>应用评论</title></head>
<body>
<h3>应用评论</h3>
<form action="${ctx}/app/AppCommentManagerController/getCommonList.do" method="post">
    应用id <input name="appId" value="0"/> 评论人 <input name="commentUserName"/>
    页码 <input name="pageNumber" value="1" size="3"/> 每页 <input name="pageSize" value="25" size="3"/>
    <button type="submit">查询评论</button>
</form>
<form action="${ctx}/app/AppCommentManagerController/getCommentDetail.do" method="get">
    评论id <input name="arId"/> <button type="submit">评论详情</button>
</form>
<form action="${ctx}/app/AppCommentManagerController/getReplyList.do" method="post">
    评论id <input name="arId"/>
    页码 <input name="pageNumber" value="1" size="3"/> 每页 <input name="pageSize" value="25" size="3"/>
    <button type="submit">查询回复</button>
</form>
<form action="${ctx}/app/AppCommentManagerController/addReply.do" method="post">
    评论id <input name="arId"/> 回复 <input name="arrContent"/> <button type="submit">回复</button>
</form>
<form action="${ctx}/app/AppCommentManagerController/removeComment.do" method="post">
    评论id <input name="arId"/> <button type="submit">删除评论</button>
</form>
<form action="${ctx}/app/AppCommentManagerController/removeReply.do" method="post">
    回复id <input name="arrId"/> <button type="submit">删除回复</button>
</form>
</body>
</html>
