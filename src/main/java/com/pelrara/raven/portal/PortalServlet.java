/*
 * Serves the portal entry page for GET requests. init reads the build type, forced basic
 * authentication and SSO settings once from the Notes environment into static fields that every
 * later doGet reads. doGet authenticates through UserData, then either returns the template studio
 * page or opens a Notes thread and session context to set cookies, optionally create a public
 * place, and stream portal.html. Unauthenticated requests go to forceLogin. After the first fully
 * handled request, a background thread queries the LDAP server servlet once.
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.kw.SSLUtil;
import com.pelrara.raven.util.ServletResourceBean;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

public class PortalServlet extends HttpServlet { 

    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    // Static vars
    private static final Object s_DataLock = new Object();
    /**
     * Set once, under s_DataLock, by the first initLDAPServerCache call and never reset, so the
     * background query starts at most once while the class is loaded.
     */
    private static boolean s_isInitialized = false;

    /**
     * Replaced by ka_raven in init when the KDSSetup environment value equals dsandk-station in
     * any letter case; copied into each request's UserData.
     */
    private static String s_build = "ka_portal";            // App Building Type
    /**
     * Path of the SSO login form, which forceLogin appends to the requesting scheme and host; it
     * is checked for null before use.
     */
    private static String s_ssoForm = "";                   // SSO form name
    private static boolean s_sso = false;                   // Indicates whether the SSO is enabled of not.
    private static boolean s_forceBasicAuth = false;        // Indicates whether user will be forces use Basic Auth
    
    private static boolean s_Mozilla = false; // whether we are on a mozilla compatible browser

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String factory = getInitParameter("sslfactory");
        if (factory != null) {
            SSLUtil.init(factory);
        }
        else {
            SSLUtil.init();
        }
        // check if this is on a mozilla server or not

        String moz = getInitParameter("mozilla");
        // Any value of the mozilla parameter, even an empty one, turns the flag on.
        if (moz != null) {
            s_Mozilla = true;
        }

        Session session = null;
        try { 
            // The Notes thread must be initialized before a session is created on it; the finally
            // block terminates it whether or not the reads succeed.
            NotesThread.sinitThread();
            session = NotesFactory.createSession();

            // Determines which application build type to use
            String buildString = session.getEnvironmentString("KDSSetup", true);
            if (buildString != null && buildString.toLowerCase().equals("dsandk-station")) {
                s_build = "ka_raven";
            }

            // Determine if we are using Basic Authentication
            String auth = session.getEnvironmentString("LPBasicAuth", true);
            // Only the exact value 1 enables forced basic authentication.
            if (auth != null && auth.toLowerCase().equals("1")) {
                s_forceBasicAuth = true;
            }
                
            // Determine if we are using SSO
            s_ssoForm = session.getEnvironmentString("LPSSO", true);
            if (s_ssoForm != null && s_ssoForm.length() > 0) {
                s_sso = true;
            } 
            // Reached only when all three reads succeed; an exception skips it and is merely
            // logged, leaving any settings not yet read at their defaults.
            session.recycle();
        }
        catch (Exception e) {
            System.out.println("portal init: unable to read environment settings: " + e);
        } 
        finally {
            NotesThread.stermThread();
        }

    }
 

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        boolean init = false;
        LPSessionContext ctx = null;
        PortalUserCredentials auth = null;

        try {  
            // Perform browser check/redirect each time
            PortalUtils.browserVersion(req, s_Mozilla);

            // Request User initialization
            UserData userData = new UserData(req, res, s_forceBasicAuth, s_sso);
            auth = userData.getUserCredentials();
            userData.build = s_build;

            // Perform authentication
            if (userData.authenticated()==true) {
                // A request carrying the member cookie is treated as a returning visit; without it
                // the cookies are created from scratch below.
                boolean hasCookies = hasCookies(req);

                int command = getIdx(req);

                // Command 2 from a returning user serves the template studio page without opening
                // a Notes thread or session context.
                if (hasCookies && command == 2) { 
                    editTemplateHTML(req,res);
                }
                else {
                    NotesThread.sinitThread();
                    // Records that the thread was started, so the finally block terminates it only
                    // in that case.
                    init = true;
                    // Create LPSessionContext
                    ctx = new LPSessionContext(getServletContext(),auth);
            
                    // forward to page
                    LPAccess lp = new LPAccess(ctx);
                    // createPublicPlace builds its Place from this access object on userData, so
                    // it must be set before that call.
                    userData.access = lp;

                    res.setHeader("Cache-Control", "no-cache");
                    if (!hasCookies) { 
                        userData.initMembership(req);
                        userData.initCookies(req,res);
                        loadHTML("portal.html",res);
                    }
                    else { 
                        // When place creation returns true nothing more is written here; otherwise
                        // the cookies are refreshed and the portal page is sent.
                        if(!createPublicPlace(req, res, userData)) {
                            userData.updateCookies(req,res);
					        loadHTML("portal.html",res);
                        }
                    }
                    // Runs after each fully handled request, but only the first call while the
                    // class is loaded starts the background query.
                    initLDAPServerCache(req, userData.getUserCredentials());
                }
            }
            else {
                // Login attempt failed, retry
                forceLogin(req, res, auth);
            }
        } 
        
        catch (PortalUnAuthorizedException puae) {
            // This catch must stay ahead of the PortalException one, its superclass, or an
            // unauthorized user would get an error page instead of the login redirect.
            forceLogin(req, res, auth);
        }
        catch (PortalException pe) {
                System.out.println("portal exception: " + pe.getDetails() + ". User: " + (auth != null ? auth.getUserName() : "unknown"));
                ServletResourceBean loader = PortalUtils.getResourceBean(getServletContext(),req,null,"kw_resources",false);
                PortalUtils.displayError(res,pe, loader);
        }
        finally {
            if (ctx != null) {
                try {
                    ctx.recycle();
                }
                catch (Exception e) {
                    System.out.println("portal: unable to recycle session context: " + e);
                }
            }
            // Terminated only if this request initialized it; the template and unauthenticated
            // paths never do.
            if (init)
                NotesThread.stermThread();
        }
             
    } 

    /**
      * Redirects the user to the SSO login form, if SSO is enabled
      */
    private void forceLogin(HttpServletRequest req, HttpServletResponse res, PortalUserCredentials auth) throws IOException {
        String query = req.getQueryString();
        // Without SSO nothing is written to the response here.
        if (s_sso && s_ssoForm != null && s_ssoForm.length() > 0) {
            String loc_url = auth.getRequestingScheme() + "://"+ auth.getRequestingHost() + s_ssoForm;

            if (query != null && query.length() > 0)
                loc_url += "&" + query;

            res.sendRedirect(loc_url);
        }
    }

    /**
      * Returns the template studio HTML page (not handled by the general system)
      */
    private void editTemplateHTML(HttpServletRequest req, HttpServletResponse res) throws PortalException {
        String templateid = req.getParameter("templateid");

        // The cookie is set only when templateid is present; the template page is loaded either
        // way.
        if (templateid != null) { 
            PortalCookie templateCookie = new PortalCookie(PortalUtils.COOKIE_TEMPLATE);
            templateCookie.setValue(templateid);
            // add() returns no cookie for an empty value
            Cookie cookie = templateCookie.add();
            if (cookie != null) {
                res.addCookie(cookie);
            }

        }

        loadHTML("template.html",res);

    }

    /**
      * Loads the given HTML page, from the app dir
      */
    private void loadHTML(String name, HttpServletResponse res) throws PortalException {
        // The page resolves to a file on disk under the LPAccess HTML directory; HTMLService
        // streams it and is given no LPAccess.
        String file = getServletContext().getRealPath(LPAccess.dominoHtmlDirectory+name);
        PortalService hs = new HTMLService(file);
        hs.provideService(res, null);
    }


    /**
      * Creates a public place, if so directed by the URL query parameter templateid.
      */
    private boolean createPublicPlace(HttpServletRequest req, HttpServletResponse res, UserData userData) throws PortalException {
        boolean redirectHome = false;
        String templateid = req.getParameter("templateid");

        // A missing or empty templateid creates nothing and returns false, so the caller updates
        // cookies and loads the portal page.
        if (templateid != null && templateid.length() != 0) {
            Place p = new Place(userData.access);
            redirectHome = p.CreatePublicPlace(req, res, templateid, userData.getUserCredentials());
        }

        return redirectHome;
    }


    /**
      * Returns the command query parameter as a number
      */ 
    private int getIdx(HttpServletRequest req)  {	
        String command1 = req.getParameter("command");
        return PortalUtils.getNumber(command1,0);
    } 

   /**
     *  Returns true if the member cookie is present on this request
     */
    private boolean hasCookies(HttpServletRequest req) {
        String lpName = PortalCookie.getCookieValue(PortalUtils.COOKIE_MEMBERID,req);
	// getCookieValue returns an empty string, not null, when the cookie is absent, so the length
	// test is what decides.
	if (lpName != null && lpName.length() > 0)
	    return true;
        return false;
    } 
    
    /**
     * Issues one delayed request to the LDAP server query servlet with the user's credentials and
     * closes the stream without reading it; any failure is dropped silently.
     */
    private class LDAPThread implements Runnable {

        private String m_URL = "";
        PortalUserCredentials m_cred = null;
        LDAPThread(String url, PortalUserCredentials cred) {
             m_URL = url;
             m_cred = cred;
        }
        
        public void run() {
            try {
                // Waits 30 seconds before connecting; an interrupt only cuts the wait short.
                Thread.sleep(30000);
            } 
            catch (InterruptedException e) {}
            
            try {
                PortalURLConnection conn = new PortalURLConnection(m_URL, m_cred);
                InputStream in = conn.openConnection();
                if (in != null) {
                    in.close();
                    in = null;
                }
            }
            catch (Exception e) {
            }
        }
    }

    private void initLDAPServerCache(HttpServletRequest req, PortalUserCredentials cred) {
        if (s_isInitialized == false) {
            synchronized (s_DataLock) {
                // Checked again under the lock so two requests that both passed the first check
                // start only one thread.
                if (s_isInitialized == false) {
                    try {
                        StringBuffer url = new StringBuffer(req.getScheme());
                        url.append("://" );
                        url.append(req.getHeader("HOST"));
                        // The URL points back at this same server, built from the request's scheme
                        // and HOST header.
                        url.append("/servlet/ldapserverquery?type=server&org=*&match=");

                        Thread t = new Thread(new LDAPThread(url.toString(), cred));
                        t.start();       
                    }
                    catch (Exception e) {}
                    // Set even when building or starting the thread threw, so a failure is never
                    // retried.
                    s_isInitialized = true;
                }
            }
        }
    }
}
