<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>照片</title></head>
<body>
<c:choose>
<c:when test="${not empty img}"><p><img src="<c:out value='${img}'/>" alt="照片"></p><p><c:out value="${img}"/></p></c:when>
<c:otherwise><p>没有照片</p></c:otherwise>
</c:choose>
</body>
</html>
