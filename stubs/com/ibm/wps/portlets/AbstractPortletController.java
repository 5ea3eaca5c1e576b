/*
 * Stand-in for the portal server's portlet base class: keeps the configuration given at init
 * and declares the modes and the action handler that the portal calls.
 */
package com.ibm.wps.portlets;

import java.io.IOException;

import org.apache.jetspeed.portlet.PortletConfig;
import org.apache.jetspeed.portlet.PortletException;
import org.apache.jetspeed.portlet.PortletLog;
import org.apache.jetspeed.portlet.PortletRequest;
import org.apache.jetspeed.portlet.PortletResponse;
import org.apache.jetspeed.portlet.UnavailableException;
import org.apache.jetspeed.portlet.event.ActionEvent;

public abstract class AbstractPortletController
{
    private PortletConfig m_Config;

    public void init(PortletConfig config) throws UnavailableException
    {
        m_Config = config;
    }

    public PortletConfig getPortletConfig()
    {
        return m_Config;
    }

    public PortletLog getPortletLog()
    {
        return m_Config.getContext().getLog();
    }

    public abstract void doActionEvent(ActionEvent event);

    public abstract void doView(PortletRequest request, PortletResponse response) throws PortletException, IOException;

    public abstract void doEdit(PortletRequest request, PortletResponse response) throws PortletException, IOException;

    public abstract void doHelp(PortletRequest request, PortletResponse response) throws PortletException, IOException;

    public abstract void doConfigure(PortletRequest request, PortletResponse response) throws PortletException, IOException;
}
