/*
 * Stand-in for the portal server's portlet API: the HTTP response into which the portlet's
 * pages are rendered.
 */
package org.apache.jetspeed.portlet;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class PortletResponse extends HttpServletResponseWrapper
{
    public PortletResponse(HttpServletResponse response)
    {
        super(response);
    }
}
