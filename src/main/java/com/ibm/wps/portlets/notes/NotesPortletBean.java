package com.ibm.wps.portlets.notes;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.jetspeed.portlet.PortletConfig;
import org.apache.jetspeed.portlet.PortletData;
import org.apache.jetspeed.portlet.PortletRequest;
import org.apache.jetspeed.portlet.PortletResponse;
import org.apache.jetspeed.portlet.PortletSession;

/**
 * The view portlet's settings for one user: params (server, db, view, kwtype, ...) and
 * attributes, loaded from the <name>_param and <name>_attr values saved in PortletData (after
 * "uid_" and the portal user unless the configuration is shared; "EMPTY" stands for blank), and
 * changed for the session by the view mode's actions.
 */
public class NotesPortletBean
{
	private String portalUser = null;
	private boolean shareConfig = false;
	private boolean loaded = false;
	private boolean edited = false;
	/** When settings were last saved, by any session; a bean that loaded before loads again. */
	private static long lastModified = 0;
	private long loadedAt = 0;
	private String credential = null;
	private Hashtable params = new Hashtable();
	private Hashtable attributes = new Hashtable();

	/**
	 * Called on every render: creates the session's credential object when there is none, and
	 * loads the saved settings when they are not loaded yet or were saved since.
	 */
	public void init(PortletRequest request, PortletResponse response, PortletConfig config)
	{
		shareConfig = "true".equalsIgnoreCase((String)request.getPortletSettings().getAttribute("shareConfig"));

		PortletSession session = request.getPortletSession();
		if (session.getAttribute(NotesPortletCredential.CRED_ATTR_NAME) == null)
		{
			NotesPortletCredential cred = new NotesPortletCredential(request.getRemoteUser());
			session.setAttribute(NotesPortletCredential.CRED_ATTR_NAME, cred);
			setPortalUser(cred.getUsername());
		}

		if (lastModified > loadedAt)
			clearPersistenceInfo();
		if (!loaded)
		{
			loadedAt = System.currentTimeMillis();
			String prefix = (portalUser != null && !shareConfig) ? "uid_" + portalUser : "";
			PortletData data = request.getData();
			for (Enumeration names = data.getAttributeNames(); names.hasMoreElements(); )
			{
				String name = (String)names.nextElement();
				if (!name.startsWith(prefix))
					continue;
				String key = name.substring(prefix.length());
				String value = (String)data.getAttribute(name);
				if (key.equals(NotesPortletCredential.CRED_ATTR_NAME))
					credential = value;
				else if (value.equals("EMPTY"))
					continue;
				else if (key.endsWith("_param"))
					params.put(key.substring(0, key.length() - "_param".length()), value);
				else if (key.endsWith("_attr"))
					attributes.put(key.substring(0, key.length() - "_attr".length()), value);
			}
			loaded = true;
		}

		// A credential saved in an earlier session goes to this session's data model
		if (credential != null && request.getSession(true).getAttribute(NotesPortletCredential.AUTHORIZATION) == null)
			request.getSession(true).setAttribute(NotesPortletCredential.AUTHORIZATION, credential);
	}

	/** Sets the portal user whose settings are loaded; another user's are loaded anew. */
	public void setPortalUser(String user)
	{
		if (user == null ? portalUser != null : !user.equals(portalUser))
			clearPersistenceInfo();
		portalUser = user;
	}

	/** True when all users share one configuration (the portlet setting shareConfig). */
	public boolean getShareConfig()
	{
		return shareConfig;
	}

	public void setLastModified(long time)
	{
		lastModified = time;
	}

	/** The param, or null when it is not set or was saved blank. */
	public String getParam(String name)
	{
		return (String)params.get(name);
	}

	public void setParam(String name, String value)
	{
		params.put(name, value);
	}

	public Object getAttribute(String name)
	{
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value)
	{
		attributes.put(name, value);
	}

	/** Forgets the loaded settings, so that the next init loads them again. */
	public void clearPersistenceInfo()
	{
		params.clear();
		attributes.clear();
		credential = null;
		loaded = false;
	}

	public void setEdited(boolean edited)
	{
		this.edited = edited;
	}

	/** True when a calendar is configured (param kwtype "calendar"). */
	public boolean isCalendar()
	{
		return "calendar".equals(getParam("kwtype"));
	}

	/** True when no credential was saved and the attribute needauth is not "false". */
	public boolean needAuthentication()
	{
		return credential == null && !"false".equals(getAttribute("needauth"));
	}
}
