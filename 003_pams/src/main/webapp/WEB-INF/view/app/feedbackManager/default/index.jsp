<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>应用反馈</title></head>
<body>
<h3>用户反馈</h3>
<form action="${ctx}/app/AppFeedBackManagerController/getList.do" method="post">
    应用id <input name="appId"/> 反馈人 <input name="feedbackUserName"/>
    页码 <input name="pageNumber" value="1" size="3"/> 每页 <input name="pageSize" value="25" size="3"/>
    <button type="submit">查询反馈</button>
</form>
<form action="${ctx}/app/AppFeedBackManagerController/getDetail.do" method="get">
    反馈id <input name="feedbackId"/> <button type="submit">反馈详情</button>
</form>
<form action="${ctx}/app/AppFeedBackManagerController/getReplyList.do" method="post">
    反馈id <input name="feedbackId"/>
    页码 <input name="pageNumber" value="1" size="3"/> 每页 <input name="pageSize" value="25" size="3"/>
    <button type="submit">查询回复</button>
</form>
<form action="${ctx}/app/AppFeedBackManagerController/addReply.do" method="post">
    反馈id <input name="feedbackId"/> 回复 <input name="replyContent"/> <button type="submit">回复</button>
</form>
<form action="${ctx}/app/AppFeedBackManagerController/deleteFeedBack.do" method="post">
    反馈id <input name="feedBackId"/> <button type="submit">删除反馈</button>
</form>
<form action="${ctx}/app/AppFeedBackManagerController/deleteReply.do" method="post">
    回复id <input name="replyId"/> <button type="submit">删除回复</button>
</form>
</body>
</html>
