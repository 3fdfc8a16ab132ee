<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>文件管理</title></head>
<body>
<c:set var="base" value="${ctx}/tims/fileuploadcontroller"/>
<p><c:out value="${errMsg}"/></p>
<form action="${base}/query.do" method="post">
    名称 <input name="wjmc"> 描述 <input name="wjms">
    <label><input type="checkbox" name="scr" value="<c:out value="${currentPersonID}"/>">只看我的</label>
    <input type="hidden" name="page" value="1"> <input type="hidden" name="rows" value="30">
    <button type="submit">查询</button>
</form>
<p><a href="${base}/toAdd.do">上传文件</a></p>
<form action="${base}/toEdit.do" method="get">文件ID <input name="id"> <button type="submit">修改</button></form>
<form action="${base}/getById.do" method="get">文件ID <input name="id"> <button type="submit">详情</button></form>
<form action="${base}/downloadById.do" method="get">文件ID <input name="id"> <button type="submit">下载</button></form>
<form action="${base}/del.do" method="post">文件ID <input name="id"> <button type="submit">删除</button></form>
</body>
</html>
