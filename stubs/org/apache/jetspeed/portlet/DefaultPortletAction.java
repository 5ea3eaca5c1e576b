/*
 * Stand-in for the portal server's portlet API: an action a page asked for, by name, with its
 * parameters (String values).
 */
package org.apache.jetspeed.portlet;

import java.util.Map;

public class DefaultPortletAction
{
    private final String m_Name;
    private final Map m_Parameters;

    public DefaultPortletAction(String name, Map parameters)
    {
        m_Name = name;
        m_Parameters = parameters;
    }

    public String getName()
    {
        return m_Name;
    }

    public Map getParameters()
    {
        return m_Parameters;
    }
}
