<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改报表条件</title></head>
<body>
<p><c:out value="${errMsg}"/></p>
<form action="${ctx}/rptms/conditionmanager/editCondition.do" method="post">
    <input type="hidden" name="id" value="<c:out value="${data.id}"/>">
    名称 <input name="name" value="<c:out value="${data.name}"/>">
    参数名 <input name="code" value="<c:out value="${data.code}"/>">
    控件类型 <select name="type">
        <c:forEach items="1:文本框,2:下拉单选,3:下拉多选,4:日期,5:部门树,6:日期文本,7:部门自动补全,8:公共代码" var="t">
            <c:set var="v" value="${t.substring(0, 1)}"/><option value="${v}"<c:if test="${v == data.type}"> selected</c:if>>${t.substring(2)}</option>
        </c:forEach>
    </select>
    取值方式 <select name="valueType"><option value="normal">normal</option><option value="sql"<c:if test="${data.valueType == 'sql'}"> selected</c:if>>sql</option></select>
    <p>可选值 <textarea name="data" rows="3" cols="60"><c:out value="${data.data}"/></textarea></p>
    默认值 <input name="defaultValue" value="<c:out value="${data.defaultValue}"/>">
    说明 <input name="note" value="<c:out value="${data.note}"/>">
    <button type="submit">保存</button>
</form>
</body>
</html>
