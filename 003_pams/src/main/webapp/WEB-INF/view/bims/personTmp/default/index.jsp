<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>预录入警员</title></head>
<body>
<h1>预录入警员</h1>
<c:if test="${not empty errMsg}"><p class="error"><c:out value="${errMsg}"/></p></c:if>
<p>操作人 <c:out value="${personId}"/>，管辖的单位 <c:out value="${rootDep}"/> | <a href="${ctx}/bims/PersonTmpControler/toAdd.do">录入</a></p>
<form method="post" action="${ctx}/bims/PersonTmpControler/queryList.do">
    <label>姓名 <input name="name"></label>
    <label>账号 <input name="code"></label>
    <label>身份证号 <input name="identifier"></label>
    <label>单位id <input name="depId"></label>
    <label>审批状态 <select name="approvalState"><option value=""></option><option value="0">待审批</option><option value="1">通过</option><option value="2">不通过</option></select></label>
    <label>页码 <input name="page" value="1" size="3"></label>
    <label>每页 <input name="rows" value="20" size="3"></label>
    <button type="submit">查询</button>
</form>
<form method="post" action="${ctx}/bims/PersonTmpControler/toEdit.do">
    <label>预录入id <input name="id"></label>
    <button type="submit">修改</button>
    <button type="submit" name="approveFlag" value="1">审批</button>
    <button type="submit" formaction="${ctx}/bims/PersonTmpControler/delete.do">删除</button>
</form>
<form method="post" action="${ctx}/bims/PersonTmpControler/approveBatch.do">
    <label>预录入id（逗号分隔） <input name="ids"></label>
    <select name="approvalState"><option value="1">通过</option><option value="2">不通过</option></select>
    <button type="submit">批量审批</button>
</form>
<form method="post" action="${ctx}/bims/PersonTmpControler/downloadFile.do">
    <label>附件 <input name="filepath"></label> <button type="submit">下载</button>
</form>
</body>
</html>
