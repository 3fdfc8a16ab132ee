<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>单位</title></head>
<body>
<h1><c:choose><c:when test="${empty dep.id}">新增单位</c:when><c:otherwise>修改单位</c:otherwise></c:choose></h1>
<form method="post" action="${ctx}/bims/DepManageControler/<c:out value='${empty dep.id ? "add" : "edit"}'/>.do">
    <input type="hidden" name="id" value="<c:out value='${dep.id}'/>">
    <p><label>上级单位id <input name="parentID" value="<c:out value='${dep.parentDep.id}'/>"></label> <c:out value="${dep.parentDep.name}"/></p>
    <p><label>编码 <input name="code" value="<c:out value='${dep.code}'/>"></label></p>
    <p><label>名称 <input name="name" value="<c:out value='${dep.name}'/>"></label></p>
    <p><label>简称 <input name="nameAbbr" value="<c:out value='${dep.nameAbbr}'/>"></label></p>
    <p><label>联系人 <input name="linkman" value="<c:out value='${dep.linkman}'/>"></label></p>
    <p><label>电话 <input name="phone" value="<c:out value='${dep.phone}'/>"></label></p>
    <p><label>排序 <input name="orderField" value="<c:out value='${dep.orderField}'/>"></label></p>
    <p><label>显示 <select name="displayState">
        <option value="1">显示</option>
        <option value="0" <c:if test="${dep.displayState == '0'}">selected</c:if>>隐藏</option>
    </select></label></p>
    <p><label>备注 <input name="note" value="<c:out value='${dep.note}'/>"></label></p>
    <button type="submit">保存</button>
</form>
</body>
</html>
