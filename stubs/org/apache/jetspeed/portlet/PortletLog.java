/*
 * Stand-in for the portal server's portlet API: the portlet log, written to the servlet
 * context's log. Debug output is off.
 */
package org.apache.jetspeed.portlet;

import javax.servlet.ServletContext;

public class PortletLog
{
    private final ServletContext m_Context;

    public PortletLog(ServletContext context)
    {
        m_Context = context;
    }

    public boolean isDebugEnabled()
    {
        return false;
    }

    public void debug(String message)
    {
        m_Context.log(message);
    }

    public void info(String message)
    {
        m_Context.log(message);
    }

    public void error(String message, Throwable cause)
    {
        m_Context.log(message, cause);
    }
}
