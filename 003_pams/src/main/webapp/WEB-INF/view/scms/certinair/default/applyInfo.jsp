<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>证书申请详情</title></head>
<body>
<h3>证书申请详情</h3>
<table>
    <tr><td>姓名</td><td><c:out value="${apply.personName}"/></td></tr>
    <tr><td>警号</td><td><c:out value="${apply.personCode}"/></td></tr>
    <tr><td>身份证号</td><td><c:out value="${apply.identityNo}"/></td></tr>
    <tr><td>机构</td><td><c:out value="${apply.depName}"/>（<c:out value="${apply.depCode}"/>）</td></tr>
    <tr><td>卡号</td><td><c:out value="${apply.cardId}"/></td></tr>
    <tr><td>证书序列号</td><td><c:out value="${apply.sn}"/></td></tr>
    <tr><td>有效期</td><td><fmt:formatDate value="${apply.validityStart}" pattern="yyyy-MM-dd"/> ~ <fmt:formatDate value="${apply.validityEnd}" pattern="yyyy-MM-dd"/></td></tr>
    <tr><td>状态</td><td><c:out value="${apply.stateName}"/></td></tr>
    <tr><td>申请原因</td><td><c:out value="${apply.applyReason}"/></td></tr>
    <tr><td>审核意见</td><td><c:out value="${apply.refuseReason}"/></td></tr>
</table>
<form action="${ctx}/scms/issuingCertInAir/setState.do" method="post">
    <input type="hidden" name="id" value="${apply.id}"/>
    审核 <select name="state">
        <c:choose>
            <c:when test="${apply.state == '10'}"><option value="12">同意撤销</option><option value="11">拒绝撤销</option></c:when>
            <c:when test="${apply.state == '20'}"><option value="22">同意延期</option><option value="21">拒绝延期</option></c:when>
            <c:when test="${apply.state == '30'}"><option value="32">同意更新</option><option value="31">拒绝更新</option></c:when>
        </c:choose>
    </select>
    意见 <input name="reason" maxlength="50"/>
    <button type="submit">提交</button>
</form>
</body>
</html>
