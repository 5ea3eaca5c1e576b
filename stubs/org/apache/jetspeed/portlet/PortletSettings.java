/*
 * Stand-in for the portal server's portlet API: the settings the portal's administrator gave
 * this portlet (read only).
 */
package org.apache.jetspeed.portlet;

import java.util.Map;

public class PortletSettings
{
    private final Map m_Settings;

    public PortletSettings(Map settings)
    {
        m_Settings = settings;
    }

    /** The setting's value, or null when it is not given. */
    public Object getAttribute(String name)
    {
        return m_Settings.get(name);
    }
}
