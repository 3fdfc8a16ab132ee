<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PAMS</title></head>
<body>
<%-- 安全卡：查询（query.do、exportDevice.do 返回 JSON、Excel），对所选卡的操作 --%>
<h3>安全卡</h3>
<c:if test="${not empty errMsg}"><p class="error"><c:out value="${errMsg}"/></p></c:if>
<form action="${ctx}/scms/devicecontroller/query.do" method="post">
    警号 <input name="code"/> 姓名 <input name="name"/> 手机号 <input name="mobile"/>
    卡类型 <input name="cardType"/> 卡状态 <input name="cardState" value="all"/>
    单位 <input name="depId"/> 含下级 <input type="checkbox" name="isContain" value="true"/>
    <input type="hidden" name="page" value="1"/> 每页 <input name="rows" value="20"/>
    <button type="submit">查询</button>
    <button type="submit" formaction="${ctx}/scms/devicecontroller/exportDevice.do">导出</button>
</form>
<form method="post">
    卡 id（多个用逗号分隔）<input name="ids"/>
    <button type="submit" formaction="${ctx}/scms/devicecontroller/pause.do">暂停</button>
    <button type="submit" formaction="${ctx}/scms/devicecontroller/resume.do">恢复</button>
    <button type="submit" formaction="${ctx}/scms/devicecontroller/revokeapprove.do">撤销审批</button>
</form>
<form method="post">
    卡 id <input name="id"/> 人员类型 <input name="personType" value="1"/>
    <button type="submit" formaction="${ctx}/scms/devicecontroller/getById.do">卡信息</button>
    <button type="submit" formaction="${ctx}/scms/devicecontroller/toWriteCard.do">写卡</button>
    <button type="submit" formaction="${ctx}/scms/devicecontroller/toRevokeCert.do">撤卡</button>
    <button type="submit" formaction="${ctx}/scms/devicecontroller/toCardInfo.do">修改卡信息</button>
    视频状态 <input name="state"/>
    <button type="submit" formaction="${ctx}/scms/devicecontroller/videoState.do">设视频状态</button>
</form>
<p>支持证书更新：<c:out value="${isSupportCertUpdate}"/></p>
</body>
</html>
