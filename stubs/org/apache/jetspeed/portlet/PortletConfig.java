/*
 * Stand-in for the portal server's portlet API: what the portal hands a portlet at init.
 */
package org.apache.jetspeed.portlet;

public class PortletConfig
{
    private final PortletContext m_Context;

    public PortletConfig(PortletContext context)
    {
        m_Context = context;
    }

    public PortletContext getContext()
    {
        return m_Context;
    }
}
