<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>人员照片</title></head>
<body>
<h1>人员照片</h1>
<c:if test="${not empty errMsg}"><p class="error"><c:out value="${errMsg}"/></p></c:if>
<p>管辖的单位 <c:out value="${rootDep}"/> | <a href="${ctx}/tdms/personImgController/toEditOrAdd.do?id=noID">新增</a> | <a href="${ctx}/tdms/personImgController/toAddBatch.do">批量导入</a></p>
<form method="post" action="${ctx}/tdms/personImgController/list.do">
    <label>账号 <input name="code"></label>
    <label>姓名 <input name="name"></label>
    <label>身份证号 <input name="identifier"></label>
    <label>单位id <input name="depId" value="<c:out value='${rootDep}'/>"></label>
    <label><input type="checkbox" name="isContain" value="1" checked> 含下级单位</label>
    <label>页码 <input name="page" value="1" size="3"></label>
    <label>每页 <input name="rows" value="20" size="3"></label>
    <button type="submit">查询</button>
</form>
<form method="post" action="${ctx}/tdms/personImgController/toEditOrAdd.do">
    <label>照片id <input name="id"></label>
    <button type="submit">修改</button>
    <button type="submit" formaction="${ctx}/tdms/personImgController/delete.do">删除</button>
    <button type="submit" formaction="${ctx}/tdms/personImgController/toImage.do" name="type" value="1">头像</button>
    <button type="submit" formaction="${ctx}/tdms/personImgController/toImage.do" name="type" value="2">身份证</button>
</form>
</body>
</html>
