/*
 * Stand-in for the portal server's portlet API: the user's session, kept in the HTTP session.
 */
package org.apache.jetspeed.portlet;

import javax.servlet.http.HttpSession;

public class PortletSession
{
    private final HttpSession m_Session;

    public PortletSession(HttpSession session)
    {
        m_Session = session;
    }

    public Object getAttribute(String name)
    {
        return m_Session.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        m_Session.setAttribute(name, value);
    }
}
