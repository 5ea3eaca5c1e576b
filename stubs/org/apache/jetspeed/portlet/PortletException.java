/*
 * Stand-in for the portal server's portlet API (org.apache.jetspeed.portlet): the failure of a
 * portlet or of what it includes.
 */
package org.apache.jetspeed.portlet;

public class PortletException extends Exception
{
    public PortletException(String message)
    {
        super(message);
    }

    public PortletException(Throwable cause)
    {
        super(cause);
    }
}
