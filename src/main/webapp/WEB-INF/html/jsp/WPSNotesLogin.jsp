<%@ page contentType="text/html; charset=UTF-8" %>
<form method="post" action="<%= request.getRequestURI() %>">
<input type="hidden" name="action" value="CredentialSaveAction">
<p>Log in to the database server.</p>
<p>User name <input type="text" name="username_attr"></p>
<p>Password <input type="password" name="password_attr"></p>
<p><input type="submit" value="Log in"></p>
</form>
