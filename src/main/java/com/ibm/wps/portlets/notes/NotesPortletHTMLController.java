/*
 * Routes portlet action events and renders each portlet mode by including a JSP. doActionEvent
 * picks a handler by action name. The handlers copy parameters ending in _param or _attr either
 * into the session-held NotesPortletBean, which lasts only for the session, or into the persistent
 * PortletData. Persistent keys get a "uid_" plus portal-user prefix unless the bean reports a
 * shared configuration. doView, doEdit and doConfigure each call setPortletData first, which
 * fetches or creates that bean and initialises it with the current request. For calendar beans,
 * setCalendarViewParams then places the grid, date and query string on the request before the
 * chosen JSP is included.
 */
package com.ibm.wps.portlets.notes;

import com.ibm.wps.portlets.AbstractPortletController;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import org.apache.jetspeed.portlet.DefaultPortletAction;
import org.apache.jetspeed.portlet.PortletConfig;
import org.apache.jetspeed.portlet.PortletContext;
import org.apache.jetspeed.portlet.PortletData;
import org.apache.jetspeed.portlet.PortletException;
import org.apache.jetspeed.portlet.PortletLog;
import org.apache.jetspeed.portlet.PortletRequest;
import org.apache.jetspeed.portlet.PortletResponse;
import org.apache.jetspeed.portlet.PortletSession;
import org.apache.jetspeed.portlet.UnavailableException;
import org.apache.jetspeed.portlet.event.ActionEvent;
import org.apache.jetspeed.portlet.event.Event;

/**
 * <p>
 * A portlet controller that renders access to Notes and Domino data.
 * </p>
 */


public class NotesPortletHTMLController extends AbstractPortletController
{

	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp, " + "All Rights reserved.";
    
    /**
     * Default JSP paths, used when portlet settings give no path or give one pointing into the
     * /notesportlets/jsp/ tree; the configure and edit defaults name the same JSP.
     */
    public static final String NOTESVIEW_RUN_JSP = "/WEB-INF/html/jsp/WPSNotesView.jsp";
    public static final String NOTESVIEW_EDIT_JSP = "/WEB-INF/html/jsp/WPSNotesViewEdit.jsp";
    public static final String NOTESVIEW_CONFIG_JSP = "/WEB-INF/html/jsp/WPSNotesViewEdit.jsp";
    public static final String NOTESVIEW_AUTH_JSP = "/WEB-INF/html/jsp/WPSNotesLogin.jsp";
    public static final String NOTESCAL_RUN_JSP = "/WEB-INF/html/jsp/WPSNotesCalendarView.jsp";
    public static final String NOTESCAL_EDIT_JSP = "/WEB-INF/html/jsp/WPSNotesCalendarEdit.jsp";
    public static final String NOTES_PORTLET_NOT_READY_JSP = "/WEB-INF/html/jsp/WPSNotesNotReady.jsp";
    
    /**
     * Session attribute name under which the bean is kept between action handling and rendering.
     */
    public static final String NOTES_PORTLET_BEAN_NAME = "notesPortletBean";
    public static final String NOTES_VIEW_HELP_URI = "/WEB-INF/help/WPSNotesViewHelp.jsp";

	/**
	 * Every handler and setPortletData read and write the session bean under this key, so changing
	 * it affects all of them together.
	 */
	private String notesPortletBeanName = NOTES_PORTLET_BEAN_NAME;

	/**
	 * Assigned in doActionEvent; until an action has run on this instance it stays null and the
	 * handlers' debug logging is skipped by the null checks.
	 */
	private PortletLog portletLog = null;

	/**
	 * Holds no resources, so there is nothing to release.
	 */
	public void destroy()
    {
    }

    /**
     * init
     *
     * @param portletConfig the portlet configuration
     */
    public void init(PortletConfig portletConfig) throws UnavailableException
    {
        // Lets the superclass keep the config so getPortletConfig works later in the render
        // methods.
        super.init(portletConfig);
    }


	/**
	 * Does nothing; credentials are read from and saved through the NotesPortletCredential kept in
	 * the session.
	 */
	public void login(PortletRequest request) throws PortletException
	{
	}

	public void logout(PortletSession session)
	{
	}

	/**
	 * Dispatches by action name, ignoring case; an action with no name and any unrecognised name
	 * both leave all state untouched.
	 */
	public void doActionEvent(ActionEvent event)
	{
		DefaultPortletAction action = (DefaultPortletAction)event.getAction();

		PortletConfig portletConfig = null;
		// A failure here is only printed, and dispatch still goes ahead with whatever portletLog
		// held before.
		try {
			portletConfig = getPortletConfig();
			portletLog = getPortletLog();
		} catch (Exception ex) { ex.printStackTrace(); }

		String actionName = null;

		if (action != null)
		{
			actionName = action.getName();

			if (actionName == null)
				return;

			if (portletLog != null && portletLog.isDebugEnabled())
				portletLog.debug("NotesPortletActionListener: actionName = " + actionName);

			// CalendarSaveAction is handled by the same persisting save as edit mode, and
			// CalendarViewAction by handleCalendarAction with save false, so nothing
			// calendar-related is persisted from here.
			if (actionName.equalsIgnoreCase("PortletViewAction"))
				handlePortletViewAction(event);
			else if (actionName.equalsIgnoreCase("PortletSaveAction"))
				handlePortletSaveAction(event);
			else if (actionName.equalsIgnoreCase("CredentialSaveAction"))
				handleCredentialSaveAction(event);
			else if (actionName.equalsIgnoreCase("CalendarViewAction"))
				handleCalendarAction(event, false);
			else if (actionName.equalsIgnoreCase("CalendarSaveAction"))
				handlePortletSaveAction(event);
		}
	}

    /**
     * Merges the view and save paths. When the action parameter inViewMode is "true" (any case)
     * and a bean exists, action parameters go onto the bean only. Otherwise request parameters are
     * persisted, but credential fields are skipped, and old entries are wiped only when the
     * username or password field is missing.
     */
    protected void doSave(ActionEvent event) {
        PortletRequest request = event.getRequest();
        PortletData data = request.getData();
        PortletSession psession = request.getPortletSession();
        DefaultPortletAction action = (DefaultPortletAction) event
            .getAction();
        Map actionMap = action.getParameters();
        // If the action has no inViewMode entry the value becomes null, which, like "false",
        // selects the persisting branch.
        String inViewMode = "false";
        NotesPortletBean notesPortletBean = (NotesPortletBean) psession
            .getAttribute(notesPortletBeanName);
        Enumeration requestParams = request.getParameterNames();

        boolean shareConfig = false;
        if (notesPortletBean != null) {
            shareConfig = notesPortletBean.getShareConfig();
        }
        if (actionMap != null) {
            inViewMode = (String) actionMap.get("inViewMode");
            if (portletLog != null && portletLog.isDebugEnabled())
                portletLog.debug("NotesPortletActionListener: inViewMode = "
                                 + inViewMode);
        }
        // Retrieve the PortletCredential object
        NotesPortletCredential notesCred = (NotesPortletCredential) request
            .getPortletSession()
            .getAttribute(NotesPortletCredential.CRED_ATTR_NAME);
        // With no credential in the session portalUser stays null, and entries are then written
        // under plain keys, as in shared mode.
        String portalUser = null;
        // Get the user name attribute
        if (notesCred != null)
            portalUser = notesCred.getUsername();
        // Set the last modified time for bean
        if (notesPortletBean != null) {
            // The timestamp is updated on every call, before any change is applied.
            notesPortletBean.setLastModified(System.currentTimeMillis());
        }
        // Real work starts here
        if (notesPortletBean != null && inViewMode != null
            && inViewMode.equalsIgnoreCase("true")) {
            Iterator iter = actionMap.keySet().iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                String key = (String) obj;
                String val = (String) actionMap.get(obj);
                if (portletLog != null && portletLog.isDebugEnabled())
                    portletLog
                        .debug("NotesPortletActionListener: from view mode, key = "
                               + key
                               + ", val = "
                               + val);
                // The suffix is stripped before applying; for example "server_param" becomes
                // setParam("server", val) and "DisplayMode_attr" becomes
                // setAttribute("DisplayMode", val). Keys with neither suffix are ignored.
                if (key != null && key.endsWith("_param")) {
                    notesPortletBean.setParam(key.substring(0, key.length()
                                                            - "_param".length()),
                                              val);
                } else if (key != null && key.endsWith("_attr")) {
                    notesPortletBean.setAttribute(key.substring(0, key.length()
                                                                - "_attr".length()),
                                                  val);
                }
            }
        } else {
            String username = request.getParameter("username_attr");
            String password = request.getParameter("password_attr");
            String param;
            String val;
            String tempCred = null;
            try {
                // The stored credential is read before any removal so it can be written back
                // afterwards. For user u1 the key is "uid_u1" followed by CRED_ATTR_NAME.
                if (portalUser != null && !shareConfig) {
                    tempCred = (String) data
                        .getAttribute("uid_" + portalUser
                                      + NotesPortletCredential.CRED_ATTR_NAME);
                } else {
                    tempCred = (String) data
                        .getAttribute(NotesPortletCredential.CRED_ATTR_NAME);
                }
                // If no username and password field are added, we interpret
                // it to be credentials
                // where to be removed from the portlet preferences
                if (username == null || password == null) {
                    // In per-user mode only names starting with "uid_" plus the user are removed,
                    // so other users' entries stay; in shared mode the whole store is cleared.
                    if (portalUser != null && !shareConfig) {
                        Enumeration attrNames = data.getAttributeNames();
                        while (attrNames.hasMoreElements()) {
                            String name = (String) attrNames.nextElement();
                            if (name != null
                                && name.startsWith("uid_" + portalUser)) {
                                data.removeAttribute(name);
                            }
                        }
                    } else {
                        data.removeAllAttributes();
                    }
                    // We still have the time to put the temp credential back
                    if (tempCred != null) {
                        if (portalUser != null && !shareConfig) {
                            data
                                .setAttribute("uid_" + portalUser
                                              + NotesPortletCredential.CRED_ATTR_NAME,
                                              tempCred);
                        } else {
                            data
                                .setAttribute(NotesPortletCredential.CRED_ATTR_NAME,
                                              tempCred);
                        }
                    }
                }
                // Only fields ending in _param or _attr are saved, and those starting with
                // username or password are skipped, so credential fields never become plain stored
                // entries.
                while (requestParams.hasMoreElements()) {
                    param = (String) requestParams.nextElement();
                    val = request.getParameter(param);
                    if (param != null && val != null
                        && (param.endsWith("_param") || param.endsWith("_attr"))
                        && !param.startsWith("username")
                        && !param.startsWith("password")) {
                        // An empty field is stored as the literal "EMPTY" instead of an empty
                        // string.
                        if (val.length() == 0)
                            val = "EMPTY";
                        if (portletLog != null && portletLog.isDebugEnabled())
                            portletLog
                                .debug("NotesPortletActionListener: inEditMode, saving: "
                                       + param + ", val = " + val);
                        // Make the data into preferences
                        if (portalUser != null && !shareConfig) {
                            // There is no separator between user and field name: user u1 with
                            // "server_param" gives the key "uid_u1server_param".
                            data.setAttribute("uid_" + portalUser + param, val);
                        } else {
                            data.setAttribute(param, val);
                        }
                    }
                }
                // Both credential fields must be present; the credential object then saves itself
                // from the request, and the bean's needauth attribute is set to "false".
                if (username != null && password != null) {
                    if (portletLog != null && portletLog.isDebugEnabled())
                        portletLog
                            .debug("NotesPortletActionListener: saving cred for userid = "
                                   + username);
                    notesCred.saveCredential(request);
                    notesPortletBean.setAttribute("needauth", "false");
                }
                // Persistence info is reset and the edited flag set only for ordinary saves, not
                // for credential saves.
                if (notesPortletBean != null
                    && (username == null || password == null)) {
                    notesPortletBean.clearPersistenceInfo();
                    notesPortletBean.setEdited(true);
                }
                // Commits all changes at once; any exception in this branch is printed and
                // swallowed, so the caller never sees a failure.
                data.store();
            } catch (Exception ex) {
                System.out.println("Failed to save data: " + ex);
            }
        }
    }

	// Code for saving attributes defined from edit mode
	protected void handlePortletSaveAction(ActionEvent event)
	{
		// Replaces the whole stored configuration for this user, or for everyone in shared mode.
		// The old entries are deleted, the credential entry is put back, and every request field
		// ending in _param or _attr is written before a single store.
		PortletRequest request = event.getRequest();
		PortletData data = request.getData();
		PortletSession psession = request.getPortletSession();
		NotesPortletBean notesPortletBean = (NotesPortletBean)psession.getAttribute(notesPortletBeanName);
		Enumeration requestParams = request.getParameterNames();

		boolean shareConfig = false;
		if (notesPortletBean != null)
			shareConfig = notesPortletBean.getShareConfig();

		// Retrieve the PortletCredential object
		NotesPortletCredential notesCred =
			(NotesPortletCredential)request.getPortletSession().getAttribute(NotesPortletCredential.CRED_ATTR_NAME);
		String portalUser = null;
		// Get the user name attribute
		if (notesCred != null)
			portalUser = notesCred.getUsername();

		// Set the last modified time for bean
		if (notesPortletBean != null)
			notesPortletBean.setLastModified(System.currentTimeMillis());

		try
		{
			String param;
			String val;
			String tempCred = null;
			// Captures the credential entry first, because the removal below would otherwise
			// delete it.
			if (portalUser != null && !shareConfig)
				tempCred = (String)data.getAttribute("uid_" + portalUser + NotesPortletCredential.CRED_ATTR_NAME);
			else
				tempCred = (String)data.getAttribute(NotesPortletCredential.CRED_ATTR_NAME);

			// In per-user mode only this user's prefixed entries go; in shared mode every entry is
			// cleared, including other users' prefixed ones.
			if (portalUser != null && !shareConfig)
			{
				Enumeration attrNames = data.getAttributeNames();
				while (attrNames.hasMoreElements())
				{
					String name = (String)attrNames.nextElement();
					if (name != null && name.startsWith("uid_" + portalUser))
						data.removeAttribute(name);
				}
			}
			else
			{
				data.removeAllAttributes();
			}

			// We still have the time to put the temp credential back
			if (tempCred != null)
			{
				if (portalUser != null && !shareConfig)
					data.setAttribute("uid_" + portalUser + NotesPortletCredential.CRED_ATTR_NAME, tempCred);
				else
					data.setAttribute(NotesPortletCredential.CRED_ATTR_NAME, tempCred);
			}

			while (requestParams.hasMoreElements())
			{
				param = (String)requestParams.nextElement();
				val = request.getParameter(param);

				// No username or password exclusion is applied here, so username_attr and
				// password_attr are stored like any other field.
				if (param != null && val != null && (param.endsWith("_param") || param.endsWith("_attr")))
				{
					// Empty values become "EMPTY", matching doSave.
					if (val.length() == 0)
						val = "EMPTY";

					if (portletLog != null && portletLog.isDebugEnabled())
						portletLog.debug("NotesPortletActionListener: saving: "+
							param + ", val = " + val);

					// Make the data into preferences
					if (portalUser != null && !shareConfig)
					{
						if (portletLog != null && portletLog.isDebugEnabled())
							portletLog.debug("NotesPortletActionListener: appending userID: "+
								"uid_" + portalUser + param);
						data.setAttribute("uid_" + portalUser + param, val);
					}
					else
						data.setAttribute(param, val);
				}
			}

			// Resets the bean's persistence info and marks it edited so the next render picks up
			// the new stored values.
			if (notesPortletBean != null)
			{
				notesPortletBean.clearPersistenceInfo();
				notesPortletBean.setEdited(true);
			}

			// Any failure, including in store, is printed and swallowed.
			data.store();
		}
		catch(Exception ex)
		{
			System.out.println("Failed to save data: " + ex);
		}
	}

	// Code for applying attributes defined in view mode to the portlet bean
	protected void handlePortletViewAction(ActionEvent event)
	{
		// View-mode changes touch only the session bean, never PortletData, so they last only as
		// long as the session; without a bean nothing happens.
		PortletRequest request = event.getRequest();
		PortletData data = request.getData();
		PortletSession psession = request.getPortletSession();
		DefaultPortletAction action = (DefaultPortletAction)event.getAction();
		Map actionMap = action.getParameters();
		NotesPortletBean notesPortletBean = (NotesPortletBean)psession.getAttribute(notesPortletBeanName);
		Enumeration requestParams = request.getParameterNames();

		if (notesPortletBean != null)
		{
			Iterator iter = actionMap.keySet().iterator();
			while (iter.hasNext())
			{
				Object obj = iter.next();
				String key = (String)obj;
				String val = (String)actionMap.get(obj);
				if (portletLog != null && portletLog.isDebugEnabled())
					portletLog.debug("NotesPortletActionListener: from view mode, key = "+
						key + ", val = " + val);
				// Uses the same suffix stripping as doSave: "db_param" leads to setParam("db",
				// val).
				if (key != null && key.endsWith("_param"))
					notesPortletBean.setParam(key.substring(0, key.length()-"_param".length()), val);
				else if (key != null && key.endsWith("_attr"))
					notesPortletBean.setAttribute(key.substring(0, key.length()-"_attr".length()), val);
			}
		}
	}

	// Code for saving credential
	protected void handleCredentialSaveAction(ActionEvent event)
	{
		// Saves the backend credential only; stored configuration entries are left untouched here.
		PortletRequest request = event.getRequest();
		PortletData data = request.getData();
		PortletSession psession = request.getPortletSession();
		NotesPortletBean notesPortletBean = (NotesPortletBean)psession.getAttribute(notesPortletBeanName);

		// Retrieve the PortletCredential object
		NotesPortletCredential notesCred =
			(NotesPortletCredential)request.getPortletSession().getAttribute(NotesPortletCredential.CRED_ATTR_NAME);
		String portalUser = null;

		// Set the last modified time for bean
		if (notesPortletBean != null)
			notesPortletBean.setLastModified(System.currentTimeMillis());

		// Both fields must be non-null, though either may be empty, for the save to happen.
		String username = request.getParameter("username_attr");
		String password = request.getParameter("password_attr");

		try
		{
			// Save the credential only when both username and password are given
			if (username != null && password != null)
			{
				if (portletLog != null && portletLog.isDebugEnabled())
					portletLog.debug("NotesPortletActionListener: saving cred for userid = "+
						username);
				// Exceptions from the credential save are printed and swallowed.
				notesCred.saveCredential(request);
				notesPortletBean.setAttribute("needauth","false");
			}
		}
		catch(Exception ex)
		{
			System.out.println("Failed to save credential: " + ex);
		}
	}


	/**
	 * Updates the calendar display mode and date in the session and on the bean. The date comes
	 * from the request parameter "Date" first, or else from the action parameters. With save false
	 * the display mode also comes from the action parameters; with save true it comes from the
	 * request and is also persisted.
	 */
	public void handleCalendarAction(ActionEvent event, boolean save) {
		DefaultPortletAction action = (DefaultPortletAction) event
			.getAction();
		PortletRequest request = event.getRequest();
		PortletSession session = request.getPortletSession();

		String displayModeStr = null;
		String dateStr = null;

		if (action != null) {
			String date = null;

			// A request date is put in the session at once and takes priority over any date
			// carried in the action parameters.
			date = request.getParameter("Date");
			if (date != null) {
				dateStr = date;
				// It's a put in session
				session.setAttribute("Date", date);
			}
			NotesPortletBean notesPortletBean = (NotesPortletBean) session
				.getAttribute(notesPortletBeanName);

			if (!save) {
				Map map = action.getParameters();
				// An empty action map leaves both values as they are, so the session keeps its
				// earlier mode.
				if (!map.isEmpty()) {
					displayModeStr = (String) map.get("DisplayMode");
					if (dateStr == null)
						dateStr = (String) map.get("Date");
				}
			} else {
				// Only in save mode is DisplayMode written to PortletData, where
				// setCalendarViewParams can find it on later renders; store failures are only
				// logged at debug level.
				displayModeStr = request.getParameter("DisplayMode");
				if (displayModeStr != null) {
					try {
						PortletData data = request.getData();
						data.setAttribute("DisplayMode", displayModeStr);
						data.store();
						if (portletLog != null && portletLog.isDebugEnabled())
							portletLog
								.debug("NotesPortletActionListener: saving DisplayMode =  "
									   + displayModeStr);
					} catch (Exception ex) {
						if (portletLog != null && portletLog.isDebugEnabled())
							portletLog
								.debug("NotesPortletActionListener: caught exception when saving 'DisplayMode'.");
					}
				}
			}
			// Copied to both the session and the bean, because setCalendarViewParams reads the
			// mode from the bean first.
			if (displayModeStr != null) {
				session.setAttribute("DisplayMode", displayModeStr);
				if (notesPortletBean != null)
					notesPortletBean.setAttribute("DisplayMode", displayModeStr);
			}

			// Written to the session because setCalendarViewParams reads the date from the
			// session, not the bean.
			if (dateStr != null) {
				session.setAttribute("Date", dateStr);
				if (notesPortletBean != null)
					notesPortletBean.setAttribute("Date", dateStr);
			}
		}
	}

	/**
	 * Returns the current time, so every call reports a fresh modification time.
	 */
	public long getLastModified(PortletRequest request)
	{
		return System.currentTimeMillis();
	}

	/**
	 * Renders view mode. It sets up the bean, resolves the run, edit, auth and not-ready JSP paths
	 * from portlet settings with defaults, switches to the calendar JSP for calendar beans, and
	 * then includes one page.
	 */
	public void doView(PortletRequest request, PortletResponse response) throws PortletException, IOException {
		// Retrieve the path
		String runURI;
        NotesPortletBean portletBean = setPortletData(request, response);
        PortletContext context = getPortletConfig().getContext();

		// Set the run JSP
		runURI = (String) request.getPortletSettings().getAttribute("runURI");
		if (runURI == null)
			runURI = NOTESVIEW_RUN_JSP;
        // A configured path containing "/notesportlets/jsp/" in any case, such as
        // "/NotesPortlets/JSP/x.jsp", is replaced by the built-in default.
        if (runURI.toLowerCase().indexOf("/notesportlets/jsp/")!=-1) {
            runURI = NOTESVIEW_RUN_JSP;
        }
		String editURI = (String) request.getPortletSettings().getAttribute("editURI");
		if (editURI == null)
			editURI = NOTESVIEW_EDIT_JSP;
        if (editURI.toLowerCase().indexOf("/notesportlets/jsp/")!=-1) {
            editURI = NOTESVIEW_EDIT_JSP;
        }

        // authURI is not checked against the /notesportlets/jsp/ tree, so any configured value is
        // used as is.
        String authURI = (String) request.getPortletSettings().getAttribute("authURI");
		if (authURI == null)
			authURI = NOTESVIEW_AUTH_JSP;
        String notReadyURI = (String) request.getPortletSettings().getAttribute("notReadyURI");
		if (notReadyURI == null)
			notReadyURI = NOTES_PORTLET_NOT_READY_JSP;
        if (notReadyURI.toLowerCase().indexOf("/notesportlets/jsp/")!=-1) {
            notReadyURI = NOTES_PORTLET_NOT_READY_JSP;
        }


		// Calendar request attributes are set before the calendar run path replaces the normal
		// one.
		if (portletBean.isCalendar()) {
			setCalendarViewParams(request, response, portletBean);

			runURI = (String) request.getPortletSettings().getAttribute("calendarRunURI");
			if (runURI == null)
				runURI = NOTESCAL_RUN_JSP;

            if (runURI.toLowerCase().indexOf("/notesportlets/jsp/")!=-1) {
                runURI = NOTESCAL_RUN_JSP;
            }

		}

		String server = portletBean.getParam("server");
		String ldaphost = portletBean.getParam("ldaphost");
        boolean needAuth = portletBean.needAuthentication();

        // Authentication is checked first, so the not-ready and run pages are reached only once no
        // authentication is needed.
        if(needAuth) {
            context.include(authURI, request, response);
        }
        else {
            // Shows the not-ready page when the server param is missing, empty, equal to one fixed
            // host value, or "@mailserver" while no ldaphost param is set.
            if (server == null || server.length() == 0 || server.equalsIgnoreCase("yourco.com") ||
                (server.equalsIgnoreCase("@mailserver") && ldaphost==null))
                context.include(notReadyURI, request, response);
            else {
                context.include(runURI, request, response);
            }
        }
	}

	/**
	 * Includes the help JSP named by the helpURI setting, or the default when it is absent or
	 * points into the /notesportlets/jsp/ tree.
	 */
	public void doHelp(PortletRequest request, PortletResponse response) throws PortletException, IOException {
		String helpURI;
		// Retrieve the path to the JSP that implements help
        PortletContext context = getPortletConfig().getContext();

        helpURI = (String) request.getPortletSettings().getAttribute("helpURI");
		if (helpURI == null)
		  helpURI = NOTES_VIEW_HELP_URI;
        if (helpURI.toLowerCase().indexOf("/notesportlets/jsp/")!=-1) {
            helpURI = NOTES_VIEW_HELP_URI;
        }
        // This local log shadows the field, and the message is logged at info level but only when
        // debug is enabled.
        PortletLog portletLog = getPortletConfig().getContext().getLog();
        if (portletLog.isDebugEnabled()) {
            portletLog.info("Help URI: " + helpURI);
        }

		// helpURI cannot be null at this point, so the include always runs.
		if (helpURI != null)
		  context.include(helpURI, request, response);
    }

    /**
     * Renders edit mode with the same path rules as doView, using the calendar edit path for
     * calendar beans.
     */
    public void doEdit(PortletRequest request, PortletResponse response) throws PortletException, IOException {
		String editURI;
        NotesPortletBean portletBean = setPortletData(request, response);
        PortletContext context = getPortletConfig().getContext();

		// Set edit JSP
		editURI = (String) request.getPortletSettings().getAttribute("editURI");
		if (editURI == null)
			editURI = NOTESVIEW_EDIT_JSP;
        if (editURI.toLowerCase().indexOf("/notesportlets/jsp/")!=-1) {
            editURI = NOTESVIEW_EDIT_JSP;
        }

		if (portletBean.isCalendar()) {
			setCalendarViewParams(request, response, portletBean);

			editURI = (String) request.getPortletSettings().getAttribute("calendarEditURI");
			if (editURI == null)
				editURI = NOTESCAL_EDIT_JSP;
            if (editURI.toLowerCase().indexOf("/notesportlets/jsp/")!=-1) {
                editURI = NOTESCAL_EDIT_JSP;
            }
		}

		context.include(editURI, request, response);
    }

    /**
     * Prepares the bean and includes the configure JSP, falling back to the default, which is the
     * same page as the edit default.
     */
    public void doConfigure(PortletRequest request, PortletResponse response) throws PortletException, IOException {
        String configURI;
        setPortletData(request, response);
        // Retrieve the path
        configURI = (String) request.getPortletSettings().getAttribute("configURI");
        if (configURI == null)
            configURI = NOTESVIEW_CONFIG_JSP;
        if (configURI.toLowerCase().indexOf("/notesportlets/jsp/")!=-1) {
            configURI = NOTESVIEW_CONFIG_JSP;
        }
        PortletContext context = getPortletConfig().getContext();
        System.out.println("Rendering config: " + configURI);
        context.include(configURI, request, response);
	}

	/**
	 * Returns the session bean, creating it on first use from the class named by the
	 * portletBeanClass setting. That class needs a public no-argument constructor and must extend
	 * NotesPortletBean; a failure is logged.
	 */
	private NotesPortletBean setPortletData(PortletRequest request, PortletResponse response) {
		NotesPortletBean notesPortletBean = null;
		PortletSession psession = request.getPortletSession();
		String portletBeanClass = null;

		try {
			portletBeanClass = (String)request.getPortletSettings().getAttribute("portletBeanClass");
			if (portletBeanClass == null)
				portletBeanClass = "com.ibm.wps.portlets.notes.NotesPortletBean";

			// An existing session bean is reused whatever class the setting names now.
			notesPortletBean = (NotesPortletBean)psession.getAttribute(notesPortletBeanName);
			if (notesPortletBean == null)
			{
				notesPortletBean = (NotesPortletBean)Class.forName(portletBeanClass).newInstance();
			}
			NotesPortletCredential notesCred =
				(NotesPortletCredential)request.getPortletSession().getAttribute(NotesPortletCredential.CRED_ATTR_NAME);
			// The portal user is refreshed from the credential on every render.
			if (notesCred != null)
				notesPortletBean.setPortalUser(notesCred.getUsername());

		} catch (Exception ex) {
            PortletLog portletLog = getPortletConfig().getContext().getLog();
            portletLog.error("NotesPortlet: failed to find portlet bean class." + portletBeanClass, ex);
		}

		// Push the request & response object in so portlet bean can use it
		notesPortletBean.init(request, response, getPortletConfig());

		// Store it in session
		psession.setAttribute(notesPortletBeanName, notesPortletBean);

		// The bean is stored in the session on every call, so a newly created one is kept for
		// later actions and renders.
		return notesPortletBean;
	}


	/**
	 * Resolves the calendar grid from the bean attribute, then the stored DisplayMode, then "2".
	 * It writes the result back to the bean so buildQueryString sees the same value, and exposes
	 * grid, date and the query string as request attributes.
	 */
	protected void setCalendarViewParams(PortletRequest request, PortletResponse response, NotesPortletBean portletBean) {
        PortletConfig portletConfig = getPortletConfig();
        PortletSession session = request.getPortletSession();

		String displayType = null;
		// Direct count to grid ID
		displayType = (String) portletBean.getAttribute("DisplayMode");
		if (displayType == null)
			displayType = (String) request.getData().getAttribute("DisplayMode");

		if (displayType == null)
			displayType = "2";

		request.setAttribute("grid", displayType);
		portletBean.setAttribute("DisplayMode", displayType);

		// The date comes only from the session, where handleCalendarAction places it.
		String date = (String) session.getAttribute("Date");
		if (date != null)
		{
			request.setAttribute("date", date);
			portletBean.setAttribute("Date", date);
		}

		// Build query String
		String queryString = buildQueryString(portletBean);
		request.setAttribute("queryString", queryString);
	}


	/**
	 * Builds a query string from bean params. For ldaphost "ld", server "srv", db "d1" and no date
	 * it yields
	 * "ldaphost=ld&server=srv&db=d1&view=($Calendar)&kwtype=calendar&grid=2&usexml=0&menuiconcolumn=1".
	 * Values are appended without encoding.
	 */
	protected String buildQueryString(NotesPortletBean portletBean) {
		StringBuffer ret = new StringBuffer();

		// Setup LDAP host
		String ldapServerName = portletBean.getParam("ldaphost");
		if (ldapServerName != null) {
			ret.append("ldaphost="); ret.append(ldapServerName);
		}

		// Setup mail server host
		String serverName = portletBean.getParam("server");
		if (serverName != null) {
			// The buffer is empty only when no ldaphost was added, since anything added there is
			// at least nine characters; "&" is used only after an earlier pair.
			if (ret.length() < 2)
				ret.append("server=");
			else
				ret.append("&server=");
			ret.append(serverName);
		}

		// Setup mail file name
		String dbName = portletBean.getParam("db");
		if (dbName != null) {
			ret.append("&db="); ret.append(dbName);
		}

		// Setup calendar view
		String viewName = "($Calendar)";
		// viewName is a constant, so this test always passes.
		if (viewName != null) {
			ret.append("&view="); ret.append(viewName);
		}

		// Add required URL info for all calendar application
		ret.append("&kwtype=calendar");

		// Falls back to grid "2", the same default that setCalendarViewParams uses.
		String displayType = (String) portletBean.getAttribute("DisplayMode");

		if (displayType == null)
			displayType = "2";

		ret.append("&grid="); ret.append(displayType);

		String date = (String) portletBean.getAttribute("Date");
		if (date != null) {
			ret.append("&date="); ret.append(date);
		}

		ret.append("&usexml=");
		ret.append("0");

		ret.append("&menuiconcolumn=");
		ret.append("1");

		// The optional SSL and port params are added only when set, in this fixed order.
		String httpUseSSL = portletBean.getParam("httpusessl");
		if (httpUseSSL != null) {
			ret.append("&httpusessl=");
			ret.append(httpUseSSL);
		}

		String ldapUseSSL = portletBean.getParam("ldapusessl");
		if (ldapUseSSL != null) {
			ret.append("&ldapusessl=");
			ret.append(ldapUseSSL);
		}

		String ldapport = portletBean.getParam("ldapport");
		if (ldapport != null) {
			ret.append("&ldapport="); ret.append(ldapport);
		}

		return ret.toString();
	}

}
