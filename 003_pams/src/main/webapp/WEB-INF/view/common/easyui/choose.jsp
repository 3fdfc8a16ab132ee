<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择</title></head>
<body>
<form id="<c:out value='${boxId}'/>">
<c:forEach var="choice" items="${choices}">
    <label><input type="radio" name="<c:out value='${boxId}'/>" value="<c:out value='${choice.code}'/>" <c:if test="${choice['default']}">checked</c:if>> <c:out value="${choice.name}"/></label>
</c:forEach>
</form>
</body>
</html>
