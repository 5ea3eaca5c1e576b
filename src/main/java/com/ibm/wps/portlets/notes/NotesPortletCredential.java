package com.ibm.wps.portlets.notes;

import com.pelrara.raven.kw.Credentials;

import org.apache.jetspeed.portlet.PortletData;
import org.apache.jetspeed.portlet.PortletRequest;

/**
 * The portal user's credential for the database server. The object is kept in the portlet
 * session under CRED_ATTR_NAME; the saved credential, a Basic authorization value, is kept in
 * PortletData under the same name (after "uid_" and the portal user unless the configuration
 * is shared) and in the HTTP session value from which the view data model reads it.
 */
public class NotesPortletCredential
{
	public static final String CRED_ATTR_NAME = "notesPortletCredential";

	/** The HTTP session value holding the credential for the view data model (PortalUserCredentials). */
	static final String AUTHORIZATION = "WPSPim_Authorization";

	private String username = null;

	/**
	 * @param username the portal user, or null when the portal knows none
	 */
	public NotesPortletCredential(String username)
	{
		this.username = username;
	}

	public String getUsername()
	{
		return username;
	}

	/**
	 * Saves the user name and password of the request fields username_attr and password_attr
	 * for this session and the next ones.
	 */
	public void saveCredential(PortletRequest request)
	{
		String credential = "Basic " + Credentials.base64Encode(request.getParameter("username_attr") + ":" +
			request.getParameter("password_attr"));
		request.getSession(true).setAttribute(AUTHORIZATION, credential);

		NotesPortletBean bean = (NotesPortletBean)request.getPortletSession().getAttribute(NotesPortletHTMLController.NOTES_PORTLET_BEAN_NAME);
		PortletData data = request.getData();
		if (username != null && (bean == null || !bean.getShareConfig()))
			data.setAttribute("uid_" + username + CRED_ATTR_NAME, credential);
		else
			data.setAttribute(CRED_ATTR_NAME, credential);
		data.store();
	}
}
