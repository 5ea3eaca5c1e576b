/*
 * Stand-in for the portal server's portlet API: the portlet's web application, which renders
 * the pages (JSPs) at paths of that application.
 */
package org.apache.jetspeed.portlet;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public class PortletContext
{
    private final ServletContext m_Context;
    private final PortletLog m_Log;

    public PortletContext(ServletContext context)
    {
        m_Context = context;
        m_Log = new PortletLog(context);
    }

    /** Renders the page at this path of the web application into the response. */
    public void include(String path, PortletRequest request, PortletResponse response) throws PortletException, IOException
    {
        try
        {
            m_Context.getRequestDispatcher(path).include(request, response);
        }
        catch (ServletException e)
        {
            throw new PortletException(e);
        }
    }

    public PortletLog getLog()
    {
        return m_Log;
    }
}
