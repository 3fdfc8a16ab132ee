<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PAMS</title></head>
<body>
<%-- 写卡：卡的参数（写卡插件据此申请证书），写卡结果提交 writeCard.do，失败时 recoveCertOnWriteCardFail.do（格尔 recoveCertOnWriteCardFailKR.do）撤销证书 --%>
<h3>写卡</h3>
<table>
    <tr><td>卡 id</td><td><c:out value="${id}"/></td></tr>
    <tr><td>卡类型</td><td><c:out value="${cardType}"/></td></tr>
    <tr><td>运营商</td><td><c:out value="${commType}"/></td></tr>
    <tr><td>延期</td><td><c:out value="${isDelayCard}"/></td></tr>
    <tr><td>SM2</td><td><c:out value="${isSM2}"/></td></tr>
    <tr><td>算法</td><td><c:out value="${algType}"/></td></tr>
    <tr><td>写网关证书</td><td><c:out value="${isWriteGateCert}"/></td></tr>
    <tr><td>写人员信息</td><td><c:out value="${isWritePersonInfo}"/></td></tr>
    <tr><td>第三方证书</td><td><c:out value="${useThirdCert}"/></td></tr>
    <tr><td>授权密钥</td><td><c:out value="${isEmpowerKey}"/></td></tr>
</table>
<form action="${ctx}/scms/devicecontroller/writeCard.do" method="post">
    <input type="hidden" name="id" value="${id}"/>
    <input type="hidden" name="personId" value="${personId}"/>
    <input type="hidden" name="taskId" value="${taskId}"/>
    <input type="hidden" name="commType" value="${commType}"/>
    人员类型 <input name="personType" value="1"/>
    卡号 <input name="hardNo"/> ICCID <input name="iccid"/> 算法 <input name="algType" value="${algType}"/>
    签名证书序列号 <input name="sn"/> 加密证书序列号 <input name="sn2"/><br/>
    签名证书 <textarea name="certificate"></textarea> 加密证书 <textarea name="certificate2"></textarea><br/>
    补卡 <input type="checkbox" name="patchcard" value="true"/>
    <button type="submit">写卡完成</button>
    <button type="submit" formaction="${ctx}/scms/devicecontroller/recoveCertOnWriteCardFail${useThirdCert == '2' ? 'KR' : ''}.do">写卡失败</button>
</form>
</body>
</html>
