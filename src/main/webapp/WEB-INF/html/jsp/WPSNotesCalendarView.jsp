<%@ page contentType="text/html; charset=UTF-8"
	import="java.util.*, com.pelrara.raven.kw.*, com.pelrara.raven.portal.PortalUtils, com.pelrara.raven.util.*" %>
<%!
	// Display modes: value, label
	static final String[][] MODES = {{"1", "Day"}, {"2", "Two days"}, {"7", "Week"}, {"14", "Two weeks"}, {"31", "Month"}};

	static String text(String s)
	{
		return (s == null) ? "" : Util.escapeXMLValue(s);
	}
%>
<%
	// In the portlet the calendar's parameters come as the request attribute queryString; as
	// /servlet/KWCalendar (the calendar's own period links) they come as NC_<name> parameters.
	URLDecoder decoder = new URLDecoder(request);
	String query = (String)request.getAttribute("queryString");
	boolean portlet = (query != null);
	if (portlet)
	{
		for (StringTokenizer pairs = new StringTokenizer(query, "&"); pairs.hasMoreTokens(); )
		{
			String pair = pairs.nextToken();
			int eq = pair.indexOf('=');
			if (eq > 0)
				decoder.setParameter(pair.substring(0, eq), pair.substring(eq + 1));
		}
	}
	else
	{
		for (Enumeration names = request.getParameterNames(); names.hasMoreElements(); )
		{
			String name = (String)names.nextElement();
			if (name.startsWith("NC_"))
				decoder.setParameter(name.substring(3), decoder.getParameter(name));
		}
	}

	KWDataModel model = KWDataModelFactory.createDataModel(request, application, decoder);
	model.init(request, response, application, decoder);
	model.getData(request, response, application, decoder);
	if (portlet && model.getNavigator() instanceof XMLNavigator
		&& ((XMLNavigator)model.getNavigator()).getErrorType() == DataModelBean.NOT_AUTHORIZED)
	{
		// The design could not be read: the stored message (the first row) shows above the login page
		KWRow error = model.getNavigator().getFirstRow();
		if (error instanceof ErrorRow)
			out.print("<p>" + text(error.getColumnValues()[0]) + "</p>");
		pageContext.include("WPSNotesLogin.jsp");
		return;
	}

	ServletResourceBean loader = PortalUtils.getResourceBean(application, request, decoder, "kw_resources", false);
	CalendarBean calendar = new CalendarBean(loader);
	calendar.setLocale(loader.getLocale());
	calendar.setStyleAsString(decoder.getParameter("grid"));
	calendar.setDate(decoder.getParameter("date"));
	calendar.setNavigator(model.getNavigator());
	calendar.format();

	String action = request.getRequestURI() + "?action=CalendarViewAction";
%>
<%
	// Days per table row, as the cell widths assume: one for a day, seven for a month, else two
	int columns = (calendar.getStyle() == CalendarBean.ONE_DAY) ? 1 : (calendar.getStyle() == CalendarBean.ONE_MONTH) ? 7 : 2;
%>
<table border="1" width="100%">
<tr><th colspan="<%= columns %>">
<a href="<%= portlet ? action + "&Date=" + calendar.getPreviousDateString() : text(calendar.getPreviousLinkURL()) %>">Previous</a>
<%= text(calendar.getMonthText()) %> <%= text(calendar.getYearText()) %>
<a href="<%= portlet ? action + "&Date=" + calendar.getNextDateString() : text(calendar.getNextLinkURL()) %>">Next</a>
</th></tr>
<% if (model.getNavigator() == null) { %>
<tr><td colspan="<%= columns %>">The calendar could not be read.</td></tr>
<% }
for (int i = 0; i < calendar.getDayCount(); i++) {
	CalendarDayPanel panel = calendar.getDayPanel(i); %>
<%= (i % columns == 0) ? "<tr>" : "" %><td width="<%= calendar.getCellWidth(i) %>" valign="top">
<% if (panel != null) { %>
<b><%= text(calendar.getDayNameText(panel.getDate())) %> <%= text(calendar.getDayText(panel.getDate())) %></b>
<% for (Enumeration entries = panel.getEntryList().elements(); entries.hasMoreElements(); ) {
	CalendarEntry entry = (CalendarEntry)entries.nextElement(); %>
<div title="<%= text(entry.getAltText()) %>"><%= text(entry.getRowText()) %></div>
<% } } %>
</td><%= (i % columns == columns - 1) ? "</tr>" : "" %>
<% } %>
</table>
<p>
<% for (int i = 0; i < MODES.length; i++) { %>
<a href="<%= portlet ? action + "&DisplayMode=" + MODES[i][0] : text(calendar.getLinkText(Integer.parseInt(MODES[i][0]), calendar.getStartDate())) %>"><%= MODES[i][1] %></a>
<% } %>
<% if (portlet) { %>
<a href="<%= text(calendar.getLinkText(calendar.getStyle(), calendar.getStartDate())) %>">Own page</a>
<a href="<%= request.getRequestURI() %>?mode=edit">Edit</a> <a href="<%= request.getRequestURI() %>?mode=help">Help</a>
<% } %>
</p>
