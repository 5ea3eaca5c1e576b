<%@ page contentType="text/html; charset=UTF-8" %>
<p>This view is not set up yet: no database server is given.
<a href="<%= request.getRequestURI() %>?mode=edit">Set it up</a></p>
