/*
 * Stand-in for the portal server's portlet API: an action the portal routes to the portlet,
 * with the request that carried it.
 */
package org.apache.jetspeed.portlet.event;

import org.apache.jetspeed.portlet.PortletRequest;

public class ActionEvent implements Event
{
    private final Object m_Action;
    private final PortletRequest m_Request;

    public ActionEvent(Object action, PortletRequest request)
    {
        m_Action = action;
        m_Request = request;
    }

    public Object getAction()
    {
        return m_Action;
    }

    public PortletRequest getRequest()
    {
        return m_Request;
    }
}
