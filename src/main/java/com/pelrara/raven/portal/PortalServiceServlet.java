package com.pelrara.raven.portal;

import com.pelrara.raven.util.ServletResourceBean;
import com.pelrara.raven.util.URLDecoder;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lotus.domino.NotesThread;

/**
  * This class provides a wrapper to many Portal Servlets.
  *  It installs the LPSessionContext object and can be used as a mixin for
  *  many servlets
  */
public abstract class PortalServiceServlet extends HttpServlet {

    /**
      * Debug hook, currently writes nothing
      * @param message the debug message
      */
    private void debug(String message) {
    }
    private static final String COPYRIGHT =
    "Licensed Materials - Property of Example Corp. - All Rights reserved.";


    /**
      * Delegates a portal request
      */ 
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        boolean init = false;
        LPSessionContext ctx = null;

        try {
            PortalUserCredentials authentication = getAuthentication(req, res);
            
            NotesThread.sinitThread();
            init = true;
            ctx = new LPSessionContext(getServletContext(),authentication);

            // EXEC
            LPAccess lp = new LPAccess(ctx);
            res.setHeader("Cache-Control", "no-cache");
	    debug("exec");
            exec(req, res, lp);
        } 
        catch (PortalException pe) {
            ServletResourceBean loader = PortalUtils.getResourceBean(getServletContext(),req,null,"kw_resources",false);
            PortalUtils.displayError(res,pe, loader);

            if (pe.e != null) {
                if (pe.e instanceof ServletException) {
                    throw (ServletException)(pe.e);
                } 
                else if (pe.e instanceof IOException) {
                    throw (IOException)(pe.e);
                }
            }
            return;
        }
        finally {
            if (ctx != null)    
            	ctx.recycle();
            if (init) {
                NotesThread.stermThread();
            }
        }			
    } 
  
    /**
      * Delegates a portal request
      */ 
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        doGet(req, res);
    } 


    /** Obtains the appropriate PortalService implementation, chosen by the command query parameter */
    abstract PortalService createService(int command, HttpServletRequest req, HttpServletResponse res, URLDecoder urlDecoder, LPAccess lp) throws PortalException;

    /** 
      * Delegates the call to a PortalService object. This provides a layer for requests to be
      *  dispatched to several different handlers.
      */
    void exec(HttpServletRequest req, HttpServletResponse res, LPAccess lp) throws PortalException {
        URLDecoder urlDecoder = new URLDecoder(req);
        String command1 = urlDecoder.getParameter("command");
        int command = PortalUtils.getNumber(command1,0);
        PortalService service = createService(command, req, res, urlDecoder, lp);
        
        if(service != null) {
	    service.provideService(res, lp);
        }

    } 



     
    /** Returns the credentials of the currently logged in user
      */	
    private PortalUserCredentials getAuthentication(HttpServletRequest req, HttpServletResponse res) throws PortalException	{
        String member = PortalCookie.getCookieValue(PortalUtils.COOKIE_MEMBERID,req);
        PortalUserCredentials creds = null;

        // If we have no member cookie, then throw unauthorized.
        if (member == null || member.length() == 0) 
	    throw new PortalException(0,"ERRMSG_UNAUTHORIZED");

        creds = new PortalUserCredentials(req, res);
        return creds;
    } 
}
