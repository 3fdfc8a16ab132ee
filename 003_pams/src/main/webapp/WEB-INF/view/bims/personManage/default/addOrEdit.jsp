<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>人员</title></head>
<body>
<h1><c:choose><c:when test="${personId == 'noID'}">新增人员</c:when><c:otherwise>修改人员</c:otherwise></c:choose></h1>
<p>操作人：<c:out value="${operator.person.name}"/>；警号最大长度 <c:out value="${codeSize}"/>；发卡模式 <c:out value="${cardcount}"/>；
可改认证信息：<c:out value="${hasCardIsAllowedModifyBaseFiled}"/><c:if test="${not empty cardTypeName}">；卡类型：<c:out value="${cardTypeName}"/></c:if></p>
<form method="post" action="${ctx}/bims/UserManageControler/<c:out value='${personId == "noID" ? "addUser" : "editUser"}'/>.do">
    <c:if test="${personId != 'noID'}"><input type="hidden" name="id" value="<c:out value='${person.id}'/>"></c:if>
    <p><label>单位id <input name="depId" value="<c:out value='${person.department.id}'/>"></label> <c:out value="${person.department.name}"/></p>
    <p><label>账号 <input name="code" maxlength="${codeSize}" value="<c:out value='${person.code}'/>"></label></p>
    <p><label>姓名 <input name="name" value="<c:out value='${person.name}'/>"></label></p>
    <p><label>性别 <input name="sex" value="<c:out value='${person.sex}'/>"></label></p>
    <p><label>身份证号 <input name="identifier" value="<c:out value='${person.identifier}'/>"></label></p>
    <p><label>警种 <input name="police" value="<c:out value='${person.police}'/>"></label></p>
    <p><label>职位 <input name="position" value="<c:out value='${person.position}'/>"></label></p>
    <p><label>人员类型 <input name="personType" value="<c:out value='${person.personType}'/>"></label></p>
    <p><label>手机号（逗号分隔） <input name="mobile" value="<c:out value='${person.mobile}'/>"></label></p>
    <c:if test="${showPersonalNo == 'true'}"><p><label>私人手机号 <input name="mobilePersonal" value="<c:out value='${person.mobilePersonal}'/>"></label></p></c:if>
    <p><label>办公电话 <input name="officePhone" value="<c:out value='${person.officePhone}'/>"></label></p>
    <p><label>排序 <input name="orderField" value="<c:out value='${person.orderField}'/>"></label></p>
    <p><label>类组id（逗号分隔） <input name="groupIds" value="<c:out value='${person.groupIds}'/>"></label></p>
    <p><label>角色id（逗号分隔） <input name="roleIds" value="<c:out value='${person.roleIds}'/>"></label></p>
    <p><label>终端角色id（逗号分隔） <input name="terminalRoleIds" value="<c:out value='${person.terminalRoleIds}'/>"></label></p>
    <c:forEach var="extra" items="${personExtraColumns}">
    <p><label><c:out value="${extra.name}"/> <input name="extra<c:out value='${extra.code}'/>" value="<c:out value='${extra.value}'/>"></label></p>
    </c:forEach>
    <h2>卡</h2>
    <p>卡：<c:out value="${device.name}"/> <c:out value="${device.state}"/></p>
    <p><label>卡类型 <input name="type" value="<c:out value='${device.type}'/>"></label></p>
    <p><label>卡名称 <input name="cardName" value="<c:out value='${device.name}'/>"></label></p>
    <p><label>运营商 <input name="commType" value="<c:out value='${device.commType}'/>"></label></p>
    <p><label>终端类型 <input name="terminalType" value="<c:out value='${device.terminal.terminaltype}'/>"></label></p>
    <p><label>终端品牌 <input name="terminalBrand" value="<c:out value='${device.terminal.terminalband}'/>"></label></p>
    <p><label>终端系统 <input name="terminalOs" value="<c:out value='${device.terminal.terminalos}'/>"></label></p>
    <p><label>终端名称 <input name="terminalName" value="<c:out value='${device.terminal.terminalname}'/>"></label></p>
    <button type="submit">保存</button>
</form>
</body>
</html>
