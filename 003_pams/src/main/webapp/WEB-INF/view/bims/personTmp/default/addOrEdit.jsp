<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>预录入警员</title></head>
<body>
<h1><c:choose><c:when test="${approveFlag == '1'}">审批</c:when><c:when test="${empty person.id}">录入</c:when><c:otherwise>修改</c:otherwise></c:choose></h1>
<c:if test="${not empty person.id}"><p>审批状态：<c:out value="${person.approvalState}"/> <c:out value="${person.approvalNote}"/>；单位：<c:out value="${person.depName}"/></p></c:if>
<form method="post" enctype="multipart/form-data" action="${ctx}/bims/PersonTmpControler/uploadFile.do">
    <input type="file" name="file"> <button type="submit">上传附件</button>（所答的 data 填入附件）
</form>
<form method="post" action="${ctx}/bims/PersonTmpControler/<c:out value='${empty person.id ? "save" : "update"}'/>.do">
    <input type="hidden" name="id" value="<c:out value='${person.id}'/>">
    <p><label>姓名 <input name="name" value="<c:out value='${person.name}'/>"></label></p>
    <p><label>账号 <input name="code" value="<c:out value='${person.code}'/>"></label></p>
    <p><label>身份证号 <input name="identifier" value="<c:out value='${person.identifier}'/>"></label></p>
    <p><label>性别 <input name="sex" value="<c:out value='${person.sex}'/>"></label></p>
    <p><label>单位id <input name="depId" value="<c:out value='${person.depId}'/>"></label></p>
    <p><label>警种 <input name="police" value="<c:out value='${person.police}'/>"></label></p>
    <p><label>职位 <input name="position" value="<c:out value='${person.position}'/>"></label></p>
    <p><label>手机号 <input name="mobile" value="<c:out value='${person.mobile}'/>"></label></p>
    <p><label>附件 <input name="enclosure" value="<c:out value='${person.enclosure}'/>"></label></p>
    <p><label>备注 <input name="note" value="<c:out value='${person.note}'/>"></label></p>
    <c:choose>
    <c:when test="${approveFlag == '1'}">
    <p><label>审批 <select name="approvalState"><option value="1">通过</option><option value="2">不通过</option></select></label>
       <label>意见 <input name="approvalNote"></label></p>
    <button type="submit" formaction="${ctx}/bims/PersonTmpControler/approve.do">审批</button>
    </c:when>
    <c:otherwise><button type="submit">保存</button></c:otherwise>
    </c:choose>
</form>
</body>
</html>
