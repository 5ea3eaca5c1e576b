<%@ page contentType="text/html; charset=UTF-8"
	import="com.ibm.wps.portlets.notes.*, com.pelrara.raven.kw.*, com.pelrara.raven.util.*, org.apache.jetspeed.portlet.*" %>
<%!
	// The bean's params that the data model reads (filter, kwsort and startIndex are set by this page's actions)
	static final String[] PARAMS = {"server", "db", "view", "kwtype", "count", "category", "hidecolumn", "filter",
		"kwsort", "startIndex", "ldaphost", "ldapport", "ldapusessl", "httpusessl"};

	static String text(String s)
	{
		return (s == null) ? "" : Util.escapeXMLValue(s);
	}
%>
<%
	PortletSession portletSession = ((PortletRequest)request).getPortletSession();
	NotesPortletBean bean = (NotesPortletBean)portletSession.getAttribute(NotesPortletHTMLController.NOTES_PORTLET_BEAN_NAME);
	URLDecoder decoder = new URLDecoder(request);
	for (int i = 0; i < PARAMS.length; i++)
		if (bean.getParam(PARAMS[i]) != null)
			decoder.setParameter(PARAMS[i], bean.getParam(PARAMS[i]));

	// The data model stays in the session: it remembers each column's sort order
	KWDataModel model = (KWDataModel)portletSession.getAttribute("kwDataModel");
	if (model == null)
	{
		model = KWDataModelFactory.createDataModel(request, application, decoder);
		portletSession.setAttribute("kwDataModel", model);
	}
	model.init(request, response, application, decoder);
	// getData only turns the SSL settings on, so the kept model starts each page with them off
	((DataModelBean)model).setHTTPUseSSL(false);
	((DataModelBean)model).setLDAPUseSSL(false);
	model.getData(request, response, application, decoder);
	KWNavigator nav = model.getNavigator();
	String uri = request.getRequestURI();
	String action = uri + "?action=PortletViewAction&startIndex_param=1";
	if (nav instanceof XMLNavigator && ((XMLNavigator)nav).getErrorType() == DataModelBean.NOT_AUTHORIZED)
	{
		// The design could not be read: the stored message (the first row) shows above the login page
		KWRow error = nav.getFirstRow();
		if (error instanceof ErrorRow)
			out.print("<p>" + text(error.getColumnValues()[0]) + "</p>");
		pageContext.include("WPSNotesLogin.jsp");
		return;
	}
%>
<form method="post" action="<%= uri %>">
<input type="hidden" name="action" value="PortletViewAction"><input type="hidden" name="startIndex_param" value="1">
Filter (column,starts|ends|equals,text) <input type="text" name="filter_param" value="<%= text(bean.getParam("filter")) %>">
<input type="submit" value="Filter">
</form>
<% if (nav == null) { %>
<p>The view could not be read.</p>
<% } else {
	String[] titles = nav.getColumnTitles();
	boolean email = "email".equals(bean.getParam("kwtype")); %>
<table border="1">
<tr>
<% for (int i = 0; titles != null && i < titles.length; i++) { %>
<th><a href="<%= action %>&kwsort_param=<%= i %>%2C<%= ((DataModelBean)model).getSortString(String.valueOf(i)) %>"><%= text(titles[i]) %></a></th>
<% } %>
</tr>
<% for (KWRow row = nav.getFirstRow(); row != null; row = nav.getNextRow()) {
	String[] values = row.getColumnValues(); %>
<tr>
<% for (int i = 0; values != null && i < values.length; i++) { %>
<td><%= text(values[i]) %></td>
<% } %>
<% if (email && row.getDocID() != null) { %>
<td><a href="<%= uri %>?deletedMsgs=<%= IntlURLEncoder.encode(row.getDocID()) %>">Delete</a></td>
<% } %>
</tr>
<% } %>
</table>
<% if (nav instanceof XMLNavigator && ((XMLNavigator)nav).getLastPositionString() != null) {
	// The server's Start is inclusive: the next page starts one row after the last one shown
	String last = ((XMLNavigator)nav).getLastPositionString();
	int dot = last.lastIndexOf('.') + 1; %>
<a href="<%= action %>">First page</a>
<a href="<%= uri %>?action=PortletViewAction&startIndex_param=<%= IntlURLEncoder.encode(last.substring(0, dot) + (Integer.parseInt(last.substring(dot)) + 1)) %>">Next page</a>
<% }
	nav.destroy();
} %>
<p><a href="<%= uri %>?mode=edit">Edit</a> <a href="<%= uri %>?mode=help">Help</a></p>
