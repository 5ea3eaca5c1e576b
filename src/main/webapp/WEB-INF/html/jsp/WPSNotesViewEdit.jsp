<%@ page contentType="text/html; charset=UTF-8"
	import="com.ibm.wps.portlets.notes.*, com.pelrara.raven.util.Util, org.apache.jetspeed.portlet.PortletRequest" %>
<%!
	// The view's params: name, label
	static final String[][] FIELDS = {
		{"server", "Server"}, {"db", "Database"}, {"view", "View"}, {"kwtype", "Kind (email, calendar, todo)"},
		{"category", "Category"}, {"count", "Rows per page"}, {"hidecolumn", "Hidden columns"},
		{"ldaphost", "Directory host"}, {"ldapport", "Directory port"}, {"ldapusessl", "Directory over SSL (true)"}, {"httpusessl", "Server over SSL (true)"}};
%>
<%
	NotesPortletBean bean = (NotesPortletBean)((PortletRequest)request).getPortletSession().getAttribute(NotesPortletHTMLController.NOTES_PORTLET_BEAN_NAME);
%>
<form method="post" action="<%= request.getRequestURI() %>">
<input type="hidden" name="action" value="PortletSaveAction">
<table>
<% for (int i = 0; i < FIELDS.length; i++) {
	String value = bean.getParam(FIELDS[i][0]); %>
<tr><td><%= FIELDS[i][1] %></td><td><input type="text" name="<%= FIELDS[i][0] %>_param" value="<%= value == null ? "" : Util.escapeXMLValue(value) %>"></td></tr>
<% } %>
</table>
<input type="submit" value="Save"> <a href="<%= request.getRequestURI() %>">Cancel</a>
</form>
