/*
 * Stand-in for the portal server's portlet API: a portlet that cannot be put in service.
 */
package org.apache.jetspeed.portlet;

public class UnavailableException extends PortletException
{
    public UnavailableException(String message)
    {
        super(message);
    }
}
