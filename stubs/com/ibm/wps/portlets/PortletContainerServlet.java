/*
 * Stand-in for the portal server's part in running one portlet: creates the portlet named by the
 * init-parameter "portlet" and gives it every init-parameter as a setting. For each request it
 * routes the action named by the parameter "action" (with the request's parameters) to
 * doActionEvent, then renders the mode named by "mode" (view, edit, help, configure; view when
 * absent). The portlet's data is kept in memory for the life of the web application.
 * As a plain stand-in of the portal's sign-in, the portal user (getRemoteUser) is the user that
 * the request's Basic authorization (or sign-in token) signs in on the database server, as its web
 * side does; a request without one gets a 401 with a Basic challenge.
 */
package com.ibm.wps.portlets;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.jetspeed.portlet.DefaultPortletAction;
import org.apache.jetspeed.portlet.PortletConfig;
import org.apache.jetspeed.portlet.PortletContext;
import org.apache.jetspeed.portlet.PortletData;
import org.apache.jetspeed.portlet.PortletException;
import org.apache.jetspeed.portlet.PortletRequest;
import org.apache.jetspeed.portlet.PortletResponse;
import org.apache.jetspeed.portlet.PortletSettings;
import org.apache.jetspeed.portlet.event.ActionEvent;

import dbserver.web.DatabaseWebFilter;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class PortletContainerServlet extends HttpServlet
{
    private AbstractPortletController m_Portlet;
    private final Hashtable m_Settings = new Hashtable();
    private final Hashtable m_Data = new Hashtable();

    public void init() throws ServletException
    {
        for (Enumeration e = getInitParameterNames(); e.hasMoreElements(); )
        {
            String name = (String)e.nextElement();
            m_Settings.put(name, getInitParameter(name));
        }
        try
        {
            m_Portlet = (AbstractPortletController)Class.forName(getInitParameter("portlet")).getDeclaredConstructor().newInstance();
            m_Portlet.init(new PortletConfig(new PortletContext(getServletContext())));
        }
        catch (Exception e)
        {
            throw new ServletException(e);
        }
    }

    protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        Session session = DatabaseWebFilter.signIn(req);
        if (session == null)
        {
            res.setHeader("WWW-Authenticate", "Basic realm=\"Portal\"");
            res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        final String user;
        try
        {
            user = session.getUserNameObject().getAbbreviated();
        }
        catch (NotesException e)
        {
            throw new ServletException(e);
        }
        req = new HttpServletRequestWrapper(req)
        {
            public String getRemoteUser()
            {
                return user;
            }
        };
        res.setContentType("text/html; charset=UTF-8");
        PortletRequest request = new PortletRequest(req, new PortletData(m_Data), new PortletSettings(m_Settings));
        PortletResponse response = new PortletResponse(res);
        String action = req.getParameter("action");
        if (action != null)
        {
            Hashtable parameters = new Hashtable();
            for (Enumeration e = req.getParameterNames(); e.hasMoreElements(); )
            {
                String name = (String)e.nextElement();
                parameters.put(name, req.getParameter(name));
            }
            m_Portlet.doActionEvent(new ActionEvent(new DefaultPortletAction(action, parameters), request));
        }
        String mode = req.getParameter("mode");
        try
        {
            if ("edit".equals(mode))
                m_Portlet.doEdit(request, response);
            else if ("help".equals(mode))
                m_Portlet.doHelp(request, response);
            else if ("configure".equals(mode))
                m_Portlet.doConfigure(request, response);
            else
                m_Portlet.doView(request, response);
        }
        catch (PortletException e)
        {
            throw new ServletException(e);
        }
    }
}
