/*
 * Stand-in for the portal server's portlet API: the HTTP request as the portlet sees it, with the
 * portlet instance's data, the user's session and the portlet's settings.
 */
package org.apache.jetspeed.portlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class PortletRequest extends HttpServletRequestWrapper
{
    private final PortletData m_Data;
    private final PortletSettings m_Settings;

    public PortletRequest(HttpServletRequest request, PortletData data, PortletSettings settings)
    {
        super(request);
        m_Data = data;
        m_Settings = settings;
    }

    public PortletData getData()
    {
        return m_Data;
    }

    public PortletSession getPortletSession()
    {
        return new PortletSession(getSession(true));
    }

    public PortletSettings getPortletSettings()
    {
        return m_Settings;
    }
}
