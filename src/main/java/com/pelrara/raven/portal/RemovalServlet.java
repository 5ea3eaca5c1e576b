/*
 * Runs database cleanup commands over HTTP, with one CleanupThread shared by every instance of the
 * servlet, created in init and interrupted in destroy. Each GET or POST first requires a member-id
 * cookie, then builds the user's credentials, a session context and an LPAccess. It then hands the
 * numeric command parameter to CleanupService and redirects if the service returns a URL. Failures
 * are written to the client as an HTML error page.
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.util.ServletResourceBean;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lotus.domino.NotesThread;

/**
* This servlet runs cleanup services that remove database records.
*/
public class RemovalServlet extends HttpServlet 
	{
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme, 5724-B88, " +
	"(C) Copyright Acme Corp. 2001, 2002 - All Rights reserved.";

	static final int CLEANUP_PLACES		= 0;
	static final int CLEANUP_USERS		= 1;
	static final int CLEANUP_ALL		= 2;
	static final int CLEANUP_PLACE		= 3;
	static final int CLEANUP_IMAGE		= 4;
	/**
	 * Static, so it is created only once, by whichever instance runs init first.
	 */
	private static CleanupThread cleanupThread = null;

	/**
	 * Creates the shared CleanupThread
	 */
	public void init(ServletConfig config)
		throws javax.servlet.ServletException
		{
		super.init(config);
		if (cleanupThread == null)
			cleanupThread = new CleanupThread(getServletContext());
		}

	public void destroy()
		{
		if(cleanupThread!=null)
			cleanupThread.interrupt();
		}

	/**
	* Performs removal of redundant database entries as a servlet.
	*/
	public void doGet(HttpServletRequest req, HttpServletResponse res)
		throws javax.servlet.ServletException, IOException
		{
		LPSessionContext ctx = null;
		try
			{
			// Paired with stermThread in the finally block, so every request's thread is
			// initialized and terminated, even when it fails.
			NotesThread.sinitThread();
			UserData user = getAuthentication(req, res);
			PortalUserCredentials cred = user.getUserCredentials();
			ctx = new LPSessionContext(getServletContext(), cred); 
			LPAccess access = new LPAccess(ctx);
			access = new LPAccess(ctx);
			String service = req.getParameter("command");
			// A missing or non-numeric command becomes -1.
			int cmd = PortalUtils.getNumber(service, -1);
			PortalUserCredentials placeRepositoryInfo = null;
			// Credentials go to the cleanup thread and to removeRecords only when the build cookie
			// equals ka_raven, ignoring case; otherwise removeRecords receives null.
			if (PortalCookie.getCookieValue(PortalUtils.COOKIE_BUILD, req).equalsIgnoreCase("ka_raven"))
				{
				cleanupThread.setplaceRepositoryInfo(cred);
				placeRepositoryInfo = cred;
				}
			CleanupService cs = new CleanupService(cmd, access);	
			cs.removeRecords(req, placeRepositoryInfo); 
			
			// Redirect Code
			String redirectURL = cs.getRedirectURL();
			if(redirectURL!=null)
				{
				String scheme = req.getScheme();
				if (scheme == null) scheme = "http";
				String location = scheme+"://"+req.getHeader("HOST")+redirectURL;
				res.sendRedirect(location);
				}
			}
		catch ( PortalException pe )
			{
			ServletResourceBean loader = new ServletResourceBean(getServletContext(), req, "kw_resources");
			PortalUtils.displayError( res, pe, loader);
			// The error page is written first; a wrapped ServletException or IOException is then
			// rethrown, and any other cause is dropped.
			if(pe.e!=null)
				{
				if(pe.e instanceof ServletException) throw (ServletException)pe.e;
				else if(pe.e instanceof IOException) throw (IOException) pe.e;
				}
			}
		finally
			{
			// ctx is still null if the failure came before it was created.
			if (ctx != null)
				ctx.recycle();
			NotesThread.stermThread();
			}
		}

	/**
	* Handles POST method.
	*/
	public void doPost(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
		{
		doGet(req, res);
		}

	/**
	 * try to authenticate using cookies
	 */
	private UserData getAuthentication(HttpServletRequest req, HttpServletResponse res)
		throws PortalException
		{
		String memberid = PortalCookie.getCookieValue(PortalUtils.COOKIE_MEMBERID, req);
		if( memberid == null || memberid.length() == 0)
			throw (new PortalException(0, PortalUtils.ERRMSG_UNAUTHORIZED));
		return ( new UserData(req,res) );
		}
	
	private void debug(String msg)
		{
		}
	}
