package com.pelrara.raven.kw;

import com.pelrara.raven.portal.PortalURLConnection;
import com.pelrara.raven.portal.PortalUnAuthorizedException;
import com.pelrara.raven.portal.PortalUserCredentials;
import com.pelrara.raven.util.ServletResourceBean;
import com.pelrara.raven.util.URLDecoder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class iNotesServlet extends HttpServlet
{
	public void doGet (HttpServletRequest req, HttpServletResponse res)
	{
		ServletResourceBean srb = null;
		PortalUserCredentials credentials = null;
		
		try
		{
			srb = new ServletResourceBean();
			srb.init(getServletContext(), req, KW_RESOURCES);
			
			credentials = new PortalUserCredentials (req, res);
			//not authenticated, so there is nothing more to do here
			if (!credentials.authenticated())
			{
				return;
			}
			
			
			KWNotesWorldInfo dataSource = new KWNotesWorldInfo(credentials);
			URLDecoder urlInfo = new URLDecoder(req);
			
			//get the server and db from the request
			
			String server = urlInfo.getParameter("server");
			String db = urlInfo.getParameter("db");
			String type = urlInfo.getParameter("type");
			
			//if the server name begins with the mail server keyword, we have to look up the user's mail server
			if (
				server.toLowerCase().startsWith(DB_MAILBOX.toLowerCase())
			)
			{
				//see if we have already done a mailbox lookup, if so use the session values
				boolean gotit = false;
				HttpSession session = req.getSession(true);
				String serv = (String) session.getValue("mailserver");
				String dbnam = (String) session.getValue("maildb");
				if (serv != null && dbnam != null)
				{
					server = serv;
					db = dbnam;
					gotit = true;
				}
				else  //we didn't find it in the session, so look up the name
				{
					try
					{
						
						//ask the data source for the user's mail server and database
						
						//a directory entry without a mail server gives the keyword back: not found
						if (dataSource.getMailInfoForUser(credentials.getUserName()) == true
							&& !dataSource.getServerName().startsWith(DB_MAILBOX))
						{
							server = dataSource.getServerName();
							session.putValue("mailserver", server);
							db = dataSource.dbName;
							if (!db.toLowerCase().endsWith(".nsf"))
							{
								db = db + ".nsf";
							}
							session.putValue("maildb", db);
							gotit = true;
						}
					}
					catch (Exception e)
					{
						//lookup failed, reported below
					}
				}
				if (!gotit)
				{
					res.setContentType("text/html;charset=utf-8");
					PrintWriter out = res.getWriter();
					String fetch = srb.getString("ERROR_INOTES");
					Object[] parms = {credentials.getUserName()};
					String second = srb.getPhrase("ERROR_MAILINFO", parms);
					out.println (fetch + " (" +second + ").");
					return;
				}
			}
			
			//get the true server name
			
			
			dataSource.setTrueServerName(server, req, res);
			server = dataSource.getServerName();
			StringBuffer sb = new StringBuffer(server);
			sb.append ("/");
			sb.append(db);
			
			
			/*
				The iNotes URL is <domino Server>/<memo nsf file>/iNotes/<type>?OpenDocument
				
				followed by:
				
				&PreSetFields=h_SkinTypeOverride;h_Portal&ui=iNotes
			*/
			
			if (type != null)
			{
				sb.append ("/iNotes/");
				sb.append(type);
				sb.append("?OpenDocument&PreSetFields=h_SkinTypeOverride;h_Portal&ui=iNotes");
				
			}
			
			
			String target  = sb.toString();
			
			String protocol = urlInfo.getParameter("protocol");
			
			
			//if automatic, call the Portal code to determine the protocol
			if (protocol.equals("automatic"))
			{
				PortalURLConnection urlConnection = null;
				urlConnection = new PortalURLConnection("http://" + target, credentials);
				try
				{
					urlConnection.openConnection();
				}
				catch (IOException e)
				{
					//the failure is tolerated only if the connection settled on https
					if (urlConnection.getProtocol().equals("https"))
					{
						//keep https
					}
					else
					{
						throw e;
					}
				}
				protocol = urlConnection.getProtocol();
			}
			
			
			sb.setLength(0);
			sb.append(protocol);
			sb.append("://");
			sb.append(target);
						
			//now we get our target to be what we want to send
			target = sb.toString();
			
			res.sendRedirect(target);
			
		}
		catch (Exception e)
		{
			try
			{
				res.setContentType("text/html;charset=utf-8");
				PrintWriter out = res.getWriter();
				if (e instanceof FileNotFoundException)
				{
					if (credentials != null)
					{
						Object[] args = {credentials.getUserName()};	
						String msg = srb.getPhrase("ERROR_INOTES_SETUP",args);
						out.println (msg);
					}
					else
					{
						String msg = srb.getString("ERROR_INOTES");
						out.println (msg + ".");
					}
				}
				else if(e instanceof PortalUnAuthorizedException)
				{
					Object[] args = {credentials.getUserName()};	
					String msg = srb.getPhrase("ERROR_INOTES_AUTHORIZATION",args);
					out.println(msg);
				}
				else
				{
					String msg = srb.getString("ERROR_INOTES");
					out.println (msg + " " + e.getClass().getName());
				}
			}
			catch (IOException er)
			{
			}
		}
	}
	
	
	public void doPost (HttpServletRequest req, HttpServletResponse res)
	{
		doGet (req, res);
	}
	
	private static final String DB_MAILBOX = "@mailserver";
	private static final String KW_RESOURCES = "kw_resources";

    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, " +
        "5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
}
