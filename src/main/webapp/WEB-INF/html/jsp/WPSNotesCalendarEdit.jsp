<%@ page contentType="text/html; charset=UTF-8"
	import="com.ibm.wps.portlets.notes.*, com.pelrara.raven.util.Util, org.apache.jetspeed.portlet.PortletRequest" %>
<%!
	// The calendar's params (the save replaces them all): name, label
	static final String[][] FIELDS = {
		{"server", "Server"}, {"db", "Database"}, {"kwtype", "Kind (email, calendar, todo)"}, {"ldaphost", "Directory host"},
		{"ldapport", "Directory port"}, {"ldapusessl", "Directory over SSL (true)"}, {"httpusessl", "Server over SSL (true)"}};
	// Display modes: value, label
	static final String[][] MODES = {{"1", "One day"}, {"2", "Two days"}, {"7", "One week"}, {"14", "Two weeks"}, {"31", "One month"}};
%>
<%
	NotesPortletBean bean = (NotesPortletBean)((PortletRequest)request).getPortletSession().getAttribute(NotesPortletHTMLController.NOTES_PORTLET_BEAN_NAME);
%>
<form method="post" action="<%= request.getRequestURI() %>">
<input type="hidden" name="action" value="CalendarSaveAction">
<table>
<% for (int i = 0; i < FIELDS.length; i++) {
	String value = bean.getParam(FIELDS[i][0]); %>
<tr><td><%= FIELDS[i][1] %></td><td><input type="text" name="<%= FIELDS[i][0] %>_param" value="<%= value == null ? "" : Util.escapeXMLValue(value) %>"></td></tr>
<% } %>
<tr><td>Display</td><td><select name="DisplayMode_attr">
<% for (int i = 0; i < MODES.length; i++) { %>
<option value="<%= MODES[i][0] %>"<%= MODES[i][0].equals(bean.getAttribute("DisplayMode")) ? " selected" : "" %>><%= MODES[i][1] %></option>
<% } %>
</select></td></tr>
</table>
<input type="submit" value="Save"> <a href="<%= request.getRequestURI() %>">Cancel</a>
</form>
