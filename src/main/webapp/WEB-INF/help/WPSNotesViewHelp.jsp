<%@ page contentType="text/html; charset=UTF-8" %>
<h3>View portlet help</h3>
<p>The portlet shows a view of a database on a database server, or a calendar.</p>
<p>In edit mode give the server (or @mailserver with a directory host, to use your mail server),
the database (or @mailfile, your mail file), the view and its kind: email, calendar or todo.
A calendar shows one day, two days, one or two weeks, or a month.</p>
<p>The first time you open the view you are asked for your user name and password on the server.</p>
<p>In the view, click a column title to sort on it, and use the filter (column,starts|ends|equals,text)
to show only some rows.</p>
<p><a href="<%= request.getRequestURI() %>">Back to the view</a></p>
