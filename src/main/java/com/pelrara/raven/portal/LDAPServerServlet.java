/*
 * Serves XML listings for a portal's server and database browser. An authenticated GET carries a
 * type, an org, match values and cache options, and doGet maps the type to a request code and
 * dispatches to one search method. Those methods query LDAP for Domino servers, walk a server's
 * Notes database directory, list place directories and their pages and folders, list a database's
 * views or a view's top-level categories, or stream a view design fetched over HTTP. doGet writes
 * the XML header and usually the opening object_list element, and each search method writes its
 * own closing tag, including on its error paths. Place names and place IDs are translated by
 * reading a lookup view over HTTP line by line, and view listing runs in a child thread that is
 * polled against a timeout.
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.util.IntlURLEncoder;
import com.pelrara.raven.util.URLDecoder;
import com.pelrara.raven.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lotus.domino.Database;
import lotus.domino.DbDirectory;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewColumn;
import lotus.domino.ViewEntry;
import lotus.domino.ViewNavigator;

/**
 * For LDAP
 */

public class LDAPServerServlet extends HttpServlet
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM, 5724-B88, " +
        "(C) Copyright IBM Corp. 2001, 2002 - All Rights reserved.";

    // constants for the request type
    final static int REQUEST_NONE = 0;
    /**
     * Request codes returned by getServiceType and switched on in doGet; REQUEST_NONE (0) is the
     * fallback for an unrecognised type and produces an empty body.
     */
    final static int REQUEST_HOSTNAME = 1;
    final static int REQUEST_SERVER = 2;
    final static int REQUEST_DIRECTORY = 3;
    final static int REQUEST_QUICKPLACE = 4;
    final static int REQUEST_QPCOMPONENT = 5;
    final static int REQUEST_VIEW = 6;
    final static int REQUEST_CATEGORY = 7;
    final static int REQUEST_COLUMN = 8;
    final static int REQUEST_PLACEID = 9;
    /**
     * Modes for notesLDAPRequestThread, which is a separate numbering from the REQUEST_ codes
     * above; searchView uses SEARCH_DB_VIEWS_REQUEST.
     */
    final static int SEARCH_DB_DIRECTORY_REQUEST = 1;
    final static int SEARCH_DB_VIEWS_REQUEST     = 2;

    // Timeout in milliseconds for the child thread request
    final static long SEARCH_REQUEST_TIMEOUT = 60000;

    /**
     * Authenticates the caller, may rewrite the server name from LDAP, and then dispatches on the
     * type parameter. The response is always declared as UTF-8 XML, but the body is written
     * piecemeal by this method and by the chosen search method, so the element structure depends
     * on both.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException
    {
        URLDecoder decoder = new URLDecoder(req);
        res.setContentType("text/xml; charset=utf-8");
        PrintWriter out = res.getWriter();
        String type = decoder.getParameter("type");
        String org = decoder.getParameter("org");
        // The match values are positional: index 0 is the server, index 1 a database path or place
        // directory, and index 2 a view name, depending on the request type.
        String[] matchNames = decoder.getParameterValues("match");
        PortalUserCredentials cred = null;
        try {
            cred = new PortalUserCredentials(req, res);
            // A failed or unauthenticated credential check returns with no body at all; only the
            // content type has been set by this point.
            if (!cred.authenticated())
            {
                return;
            }
        } catch (Exception e) {
        
            return;
        }
        
        int serviceType = this.getServiceType(type);
        Object cache = null;
        String usecache = decoder.getParameter("cache");
        // The default of 20*3600 = 72000 is used when ttl is absent or not an integer, for example
        // "abc".
        int ttl = 20*3600;
        String time = decoder.getParameter("ttl");
        if (time != null) {
            try
            {  
                ttl = Integer.parseInt(time);
            }
            catch(NumberFormatException nfe)
            {  
                ttl = 20*3600;
            }
        }
        String protocol = "http://";
        String[][] ldapResults = null;
        // A non-empty server name may be replaced by its http-hostname attribute from LDAP before
        // any request type uses it.
        if (matchNames[0].length()>0)
        {
          String servername = matchNames[0];
          // The lookup runs for names with no dot, or with both a dot and a slash. For example,
          // "srv1/Org1" and "srv1" are looked up, while "srv1.a.b" is passed through unchanged.
          if (servername.indexOf(".")==-1 || (servername.indexOf(".")>-1&&servername.indexOf("/")>-1) )
          {

            // The cache is built here so that the REQUEST_SERVER case can reuse it instead of
            // building a second one.
            cache = getCache(req, usecache, ttl);
            try
            {
                // Searches by cn= for the server name and asks only for the http-hostname
                // attribute.
                ldapResults = LDAPUtil.getLDAPQuery(cred, new String[] {servername}, new String[] {"http-hostname"}, null, "cn=", cache);

            }
            catch (PortalUnAuthorizedException pue)
            {
              out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
              out.println("<object_list>");
              out.print("<auth>ldap_authentication_fail</auth>");
              out.println("</object_list>");
              return;
            }
            catch (IOException ioe)
            {
              ldapResults = null;
              return;
            }
            // A first row holding two values with a non-null second value replaces the server
            // name. Otherwise a hierarchical name keeps only its part before the first slash, so
            // "srv1/Org1" becomes "srv1".
            if (ldapResults!=null&&ldapResults[0].length==2)
            {
              if (ldapResults[0][1]!=null)
                matchNames[0] = ldapResults[0][1];
              else
              {  
                if (matchNames[0].indexOf("/")>-1) matchNames[0] = servername.substring(0, servername.indexOf("/"));
              }
            } 
          }            
        }
        // "*" means no LDAP search base; any other org becomes "o=<org>", for example "o=Org1".
        if (org.equals("*"))
            org = "";
        else
            org = "o=" + org;

        try
        {
            // Each case writes its own header. REQUEST_QPCOMPONENT omits object_list, and
            // REQUEST_COLUMN and REQUEST_PLACEID write no header here at all.
            switch (serviceType)
            {
                case REQUEST_HOSTNAME:

                    out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                    out.println("<object_list>");
                    out.println("<httphostname>" + Util.checkEscapeXML(matchNames[0]) + "</httphostname>");
                    out.println("</object_list>");
                    break;

                case REQUEST_SERVER:

                    if( cache == null)
                    {
                        cache = getCache(req, usecache, ttl);
                    }
                    out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                    out.println("<object_list>");
                    searchServer(org, out, cache, cred, req, res);
                    break;

                case REQUEST_DIRECTORY:

                    out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                    out.println("<object_list>");
                    searchDbDirectory(type, matchNames, out, cred);
                    break;
                    
                case REQUEST_QUICKPLACE:

                    out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                    out.println("<object_list>");
                    searchQPDirectory(matchNames, out, cred, protocol);
                    break;

                 // The component response has nsf as its root element, opened by listQPComponent,
                 // so no object_list is written.
                 case REQUEST_QPCOMPONENT:

                    out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                    searchQPComponent(matchNames, out, cred, protocol);
                    break;

                 case REQUEST_VIEW:

                    out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                    out.println("<object_list>");
                    searchView(type, matchNames, out, cred);
                    break;

                 case REQUEST_CATEGORY:

                    out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                    out.println("<object_list>");
                    searchCategory(matchNames, out, cred);
                    break;

                 // The column case streams the server's design XML verbatim, so it gets no header
                 // or wrapper from this method.
                 case REQUEST_COLUMN:

                    searchColumn(matchNames, out, cred, protocol);
                    break;

                 // convertPlaceID writes its own complete document.
                 case REQUEST_PLACEID:

                    convertPlaceID(matchNames, out, cred, protocol);
                    break;

                 default:
                    break;
            }
        }
        catch (PortalUnAuthorizedException e)
        {
            // The search methods rethrow this from their session setup before closing object_list,
            // so this closes the element that doGet opened.
            e.printStackTrace();
            out.print("<auth>need_basic_authentication</auth>");
            out.println("</object_list>");
        }
    }

    /**
     * PUT is handled exactly like GET.
     */
    public void doPut(HttpServletRequest req, HttpServletResponse res)
                throws ServletException, IOException
    {
        this.doGet(req, res);
    }

    /**
     * A cache value of "2" selects a per-user cache and "0" selects none (null). Anything else,
     * including an absent parameter, selects the global cache, and ttl is passed through
     * unchanged.
     */
    private Object getCache(HttpServletRequest req, String usecache, int ttl)
    {
          Object cache = null;
          if( usecache != null && usecache.equals("2"))
          {
              cache = LDAPDatabaseType.getUserCache(req, ttl);
          }
          else if( usecache == null || !usecache.equals("0"))
          {
              cache = LDAPDatabaseType.getGlobalCache(ttl);
          }
          return cache;
    }

    /**
     * returns the normalized username from the given fullName
     * This is done by standardizing the name for lowercase and by
     * returning just the common name
     */
    private String normalizeUserName(String fullName)
    {
        // Lowercases the name first, so a prefix of "CN=" is also stripped; "CN=User1/Org1" gives
        // "user1".
        String userName = fullName.toLowerCase();
        if (userName.startsWith("cn="))
        {
            userName = userName.substring(3);
        }
        int idx = userName.indexOf("/");
        if (idx > -1)
        {
            userName = userName.substring(0, idx);
        }
        return userName;
    }

    /**
     * Lists every LDAP entry with objectclass=dominoserver under the org base as an obj element,
     * and closes object_list itself on every path, including an LDAP authentication failure.
     */
    private void searchServer( String org, PrintWriter out, Object cache,
                               PortalUserCredentials cred,
                               HttpServletRequest req,
                               HttpServletResponse res )
    {
    NamingEnumeration results = null;
    boolean resultFlag = false;
            String servername = null;
            boolean addbase = !(org.equals(""));
            LDAPDatabaseType ldap = null;
            try
            {
                ldap = LDAPUtil.connectToLDAP(cred, cache);
            }
            catch (PortalUnAuthorizedException pue)
            {
              out.print("<auth>ldap_authentication_fail</auth>");
              out.println("</object_list>");
              return;
            }
            SearchControls constraints = ldap.getConstraints();
            // Only the cn attribute is requested; the constraints object is taken from the
            // connection and changed before the query runs.
            constraints.setReturningAttributes(new String[]{ "cn" });
            // An empty org means the query runs against the connection's default base.
            results = ldap.getAllResultsByQuery(org, "objectclass=dominoserver");
            try
            {
                if (results != null)
                {
                    while (results.hasMore())
                    {
                        SearchResult si = (SearchResult)results.next();
                        if (si != null)
                        {
                            resultFlag = true;
                            out.print("<obj>");
                            servername = si.getName();
                            // When an org base was given, it is appended to the result name with
                            // LDAPDatabaseType.addBase so that the printed name is complete.
                            if ( addbase )
                            {
                                servername = LDAPDatabaseType.addBase(servername,org);
                            }
                            servername = Util.checkEscapeXML(servername);
                            out.print(servername);
                            out.println("</obj>");
                        }
                        else
                        {
                            out.print("<obj fullname = \"No matches were found.\">");
                            out.println("</obj>");
                        }
                    }
                }
            }
            catch (NamingException resultsexception)
            {}
            // A NamingException is swallowed, so the result is also "No matches were found." when
            // the search fails before printing anything.
            if (!resultFlag)
            {
                out.print("<obj fullname = \"No matches were found.\">");
                out.println("</obj>");
            }
             out.println("</object_list>");
    }

    /**
     * Lists the databases on the server named by matchNames[0] as "path|title" file elements,
     * optionally keeping only those whose design template name contains a filter taken from the
     * type parameter.
     */
    private void searchDbDirectory(String type, String[] matchNames, PrintWriter out, PortalUserCredentials cred) throws PortalUnAuthorizedException
    {
	    LPSessionContext ctx = null;
	    try {
	        ctx = new LPSessionContext(this.getServletContext(), cred, matchNames[0]);
	    } catch (PortalUnAuthorizedException e) {
	        throw e;
	    } catch (PortalException e) {
			e.printStackTrace();
			out.print("<file>lp_unable_retrieve_server</file>");
            out.println("</object_list>");
			return;
		}
	    DbDirectory dbdir = null;
	    Database db = null;
	    String filepath = null;
	    String dbtitle = null;
	    // The filter is the text after the first "|": "directory|mail" gives "mail" and
	    // "directory|" gives an empty filter that lists everything. With no "|", indexOf returns
	    // -1, so the whole type string becomes the filter.
	    String templatename = type.substring(type.indexOf("|")+1);
	    try
	    {
	        Session session = ctx.getSessionObject();
	        // A null session leaves dbdir null, so only the closing tag is written.
	        if( session != null )
	          dbdir = session.getDbDirectory(null);
	    }
	    catch (NotesException ne)
	    {
	    	out.print("<file>lp_unable_retrieve_server</file>");
	        System.out.println("NotesException! " + ne.id + " " + ne.text);
	    }

	    try
	    {
			if( dbdir != null)
			{
			  // The httphostname element is written before the file list so the client knows which
			  // host the paths belong to.
			  db = dbdir.getFirstDatabase(DbDirectory.DATABASE);
			  out.println("<httphostname>" + Util.checkEscapeXML(matchNames[0]) + "</httphostname>");
			}

			while( db != null)
		    {
				// The match is a case-sensitive substring test on the design template name.
				if( templatename.length() > 0 )
				{
		           if( db.getDesignTemplateName().indexOf(templatename) > -1 )
		           {
		               filepath = Util.checkEscapeXML(db.getFilePath());
		               dbtitle = Util.checkEscapeXML(db.getTitle());
                       out.println("<file>" + filepath + "|" + dbtitle + "</file>");
		           }
				}
                else
                {
                    filepath = Util.checkEscapeXML(db.getFilePath());
                    dbtitle = Util.checkEscapeXML(db.getTitle());
					out.println("<file>" + filepath + "|" + dbtitle + "</file>");
				}
                // Each database is recycled before the next one is fetched, which frees its Notes
                // handle during a long directory walk.
                db.recycle();
                db = dbdir.getNextDatabase();
	        }
		    if( dbdir != null) dbdir.recycle();
	    }
	    catch (NotesException ne)
	    {
	    	out.print("<file>lp_unable_retrieve_server</file>");
	        System.out.println("NotesException! " + ne.id + " " + ne.text);
	    }
        out.println("</object_list>");
		if (ctx != null)
				ctx.recycle();
    }

    /**
     * Lists each place directory on the server once, translated where possible to "name|dir" by
     * maybeConvertFromPlaceIDToName. The finally block closes object_list and recycles the session
     * context even when a Notes call fails.
     */
    private void searchQPDirectory( String[] matchNames, PrintWriter out,
                                    PortalUserCredentials cred,
                                    String protocol)
                                    throws PortalUnAuthorizedException
	{
	    LPSessionContext ctx = null;
	    try {
	        ctx = new LPSessionContext(this.getServletContext(), cred, matchNames[0]);
	    } catch (PortalUnAuthorizedException e) {
	        throw e;
	    } catch (PortalException e) {
			e.printStackTrace();
			out.print("<file>lp_unable_retrieve_server</file>");
            out.println("</object_list>");
			return;
		}
	    DbDirectory dbdir = null;
	    Database db = null;
	    String quickplace = null;
        String filepath = null;
        String prevquickplace = null;

	    try
	    {
	        Session session = ctx.getSessionObject();
	        dbdir = session.getDbDirectory(null);
			if( dbdir != null)
			{
			    db = dbdir.getFirstDatabase(DbDirectory.DATABASE);
				out.println("<httphostname>" + Util.checkEscapeXML(matchNames[0]) + "</httphostname>");
			}
            String trueQPName = "";
            while( db != null)
		    {
                // Separators are normalised to backslashes so the substring logic below works on
                // either platform.
                filepath = db.getFilePath().replace(java.io.File.separatorChar, '\\');
                // Keeps paths containing "quickplace" in any case, but not those containing
                // "AreaTypes".
                if (filepath.toLowerCase().indexOf("quickplace") > -1 && filepath.indexOf("AreaTypes") == -1)
                {
                    // Drops the first path segment. For example, "quickplace\sales\main.nsf"
                    // becomes "sales\main.nsf" and then yields the directory "sales"; a path with
                    // no second backslash is skipped.
                    filepath = filepath.substring(filepath.indexOf("\\")+1);
                    if( filepath.indexOf("\\") > -1 )
                    {
                        quickplace = filepath.substring(0, filepath.indexOf("\\"));
                        // Duplicates are suppressed only against the immediately preceding
                        // directory, so this relies on the directory listing returning databases
                        // of one place consecutively.
                        if( !quickplace.equals(prevquickplace) )
                        {
                            // The directory name is XML-escaped before the lookup, so the
                            // comparison inside uses the escaped form.
                            trueQPName = maybeConvertFromPlaceIDToName(matchNames[0], Util.checkEscapeXML(quickplace), cred, protocol);
                            out.println("<file>" + trueQPName + "</file>");
                        }
                        prevquickplace = quickplace;
					}
				}
                db.recycle();
                db = dbdir.getNextDatabase();
			}
			if (dbdir != null) dbdir.recycle();
	    }
	    catch( NotesException ne )
	    {
	    	out.print("<file>lp_unable_retrieve_server</file>");
	        System.out.println("NotesException! " + ne.id + " " + ne.text);
	    }
        finally
        {
            // The closing tag is written here so it appears even when a NotesException cut the
            // walk short.
            out.println("</object_list>");
		    if (ctx != null)
				ctx.recycle();
        }
	}

    /**
     * Convert from a "QuickPlace/12345567....ABCDEF" to a "/abc's Room" format.
     */
    private String maybeConvertFromPlaceIDToName(String server,
        String QPName, PortalUserCredentials cred, String protocol) throws PortalUnAuthorizedException
    {
        // The input is returned unchanged unless the lookup succeeds, so any connection or parsing
        // failure quietly falls back to the original place ID.
        String ret = QPName;

        InputStream in = null;
        // Fetches the lookup view's entries as text over HTTP with the caller's credentials; up to
        // 1000 entries are requested.
        String urlString = protocol + server + "/lp/lpplace.nsf/va_lookup9?readviewentries&preformat&ExpandView&count=1000";
        try
        {
            PortalURLConnection connection = new PortalURLConnection(urlString, cred);
            in = connection.openConnection();
        }
        catch (MalformedURLException me)
        {
            in = null;
        }
        catch (IOException ioe)
        {
            in = null;
        }

        try
        {
            boolean found = false;
            boolean thisentry = false;
            String s = null;
            String line = null;
            String value = "";
            if( in != null)
            {
                BufferedReader reader = new BufferedReader( new InputStreamReader( in, "UTF8"));
                int index = -1;
                // Scanning stops at the first match or at the end of the stream.
                while ((s = reader.readLine()) != null && !found)
                {
                    // The match is case-insensitive and requires the line to begin exactly with
                    // the text element holding the place ID.
                    if (s.toLowerCase().startsWith ( "<text>" + QPName.toLowerCase() + "</text>"))
                    {
                        // The display name is taken from the second line after the match. The
                        // substring starts at offset 6, the length of "<text>", so "<text>Sales
                        // Room</text>" yields "Sales Room".
                        line = reader.readLine();
                        line = reader.readLine();
                        index = line.indexOf("</text>");
                        value = line.substring(6, index);
                        found = true;
                    }
                }
            }
            // A match yields "name|placeID", which searchQPDirectory prints inside a file element.
            if( found )
            {
                ret = value + "|" + QPName;
            }
        }
        catch ( Exception e) {}

        return ret;
    }

    /**
     * Converts a place name to its place ID and writes it as XML.
     */
    private void convertPlaceID(String[] matchNames, PrintWriter out, PortalUserCredentials cred, String protocol) throws PortalUnAuthorizedException
    {
            // Converts matchNames[1] against the server in matchNames[0] and always prints a
            // result; when no match is found, the input itself is echoed as the placeid.
            String trueQPDir = matchNames[1];
            trueQPDir = maybeConvertFromNameToPlaceID( matchNames[0], trueQPDir, cred, protocol);
            out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            out.println("<object_list>");
            out.println("<placeid>" + Util.checkEscapeXML(trueQPDir) + "</placeid>");
            out.println("</object_list>");
    }

    /**
     * Look up a Quickplace String, convert from place name to placeID.
     */
    private void searchQPComponent( String[] matchNames, PrintWriter out, PortalUserCredentials cred, String protocol) throws PortalUnAuthorizedException
    {
	    LPSessionContext ctx = null;
	    try {
	        ctx = new LPSessionContext(this.getServletContext(), cred, matchNames[0]);
	    } catch (PortalUnAuthorizedException e) {
	        throw e;
	    } catch (PortalException e) {
			e.printStackTrace();
			out.println("<nsf>lp_unable_retrieve_qp_dir</nsf>");
			return;
	    }
        Database db = null;
	    try
	    {
	        Session session = ctx.getSessionObject();
		    // The converted place ID is written back into matchNames[1] because listQPComponent
		    // builds nested database paths from that slot.
		    String trueQPDir = matchNames[1];
            trueQPDir = maybeConvertFromNameToPlaceID( matchNames[0], trueQPDir, cred, protocol);
            matchNames[1] = trueQPDir;
            // The place's main database is expected at "<placeID>/Main.nsf".
            db = session.getDatabase(null, trueQPDir + "/Main.nsf");
			if (db != null)
			{
			    listQPComponent(db, matchNames, out, session);
                // Closes the nsf root element that listQPComponent opened; when the database is
                // null, nothing beyond the header is written.
                out.println("</nsf>");
                db.recycle();
			}
	    }
	    catch (NotesException ne)
	    {
	    	out.println("<nsf>lp_unable_retrieve_qp_dir</nsf>");
	        System.out.println("NotesException! " + ne.id + " " + ne.text);
	    }
		if (ctx != null)
				ctx.recycle();
	}
    
    /**
     * Convert from a "/abc's Room" to "QuickPlace/12345567....ABCDEF" format.
     */
    private String maybeConvertFromNameToPlaceID(String server,
        String qpDir, PortalUserCredentials cred, String protocol) throws PortalUnAuthorizedException
    {
        // Falls back to the unchanged input when nothing matches or any error occurs, including a
        // Throwable.
        String ret = qpDir;
        // Drops the first 11 characters, as many as the "QuickPlace/" prefix this method returns,
        // and lowercases the rest for comparison. A shorter input throws here, outside the try.
        String dirToConvert = qpDir.substring(11).toLowerCase();

        // Uses the same lookup URL as maybeConvertFromPlaceIDToName, read in the opposite
        // direction.
        String urlString = protocol + server + "/lp/lpplace.nsf/va_lookup9?readviewentries&preformat&ExpandView&count=1000";
        InputStream in = null;
        try
        {
            PortalURLConnection connection = new PortalURLConnection(urlString, cred);
            in = connection.openConnection();
        }
        catch (MalformedURLException me)
        {
            in = null;
        }
        catch (IOException ioe)
        {
            in = null;
        }

        try
        {
            boolean found = false;
            boolean thisentry = false;
            String s = null;
            String line = null;
            String unid = "";
            String value = "";
            if( in != null)
            {
                BufferedReader reader = new BufferedReader( new InputStreamReader( in, "UTF8"));
                int index = -1;
                while ((s = reader.readLine()) != null && !found)
                {
                    // Each entry is recognised by its instance-ID column header, and the next line
                    // holds that ID in a text element.
                    if (s.startsWith( "<entrydata columnnumber=\"0\" name=\"fd_instanceid\">"))
                    {
                        line = reader.readLine();
                        index = line.indexOf("</text>");
                        // Offset 6 skips "<text>", so "<text>ABC123</text>" gives "ABC123".
                        unid = line.substring(6, index);

                        // The display name sits two lines further down. It is unescaped for
                        // apostrophes and then compared case-insensitively with the requested
                        // directory.
                        line = reader.readLine();
                        line = reader.readLine();
                        index = line.indexOf("</text>");
                        value = line.substring(6, index);
                        value = Util.unescapeApostrophes( value);
                        if( value.toLowerCase().equals( dirToConvert) )
                        {
                            found = true;
                        }
                    }
                }
            }
            // A match returns "QuickPlace/<id>", for example "QuickPlace/ABC123".
            if( found )
                ret = "QuickPlace/" + unid;
        }
        catch ( Exception e) {}
        catch ( Throwable e) {}
        return ret;
    }
    

    /**
     * Writes an nsf element for the database and lists its table of contents from the h_Toc view:
     * type "0" is a page, "1" a folder with its pages, and "3" a nested database listed
     * recursively. The opening nsf tag is written here, but the caller writes the closing one.
     */
    private void listQPComponent( Database db, String[] matchNames, PrintWriter out, Session session)
    {
        View view = null;
        View folder = null;
        Document doc = null;
        Document page = null;
        Document olddoc = null;
        Document oldpage = null;
        String foldername = null;
        String doctype = null;
        try
        {
            // The database attribute is "title|filename", with each part XML-escaped.
            out.println("<nsf database = \"" + Util.checkEscapeXML(db.getTitle()) + "|" + Util.checkEscapeXML(db.getFileName()) + "\">" );
            // A database that cannot be opened gets an error page element and an open nsf element;
            // the caller still closes it.
            if( !db.isOpen())
            {
              if( !db.open())
              {
                  out.println("<page>lp_unable_retrieve_qp_dir</page>");
                  return;
              }
            }
            // A missing h_Toc view leaves doc null, so the loop is skipped and only the nsf
            // opening is written.
            view = db.getView("h_Toc");
            if (view != null)
            {
                doc = view.getFirstDocument();
            }
                while( doc != null )
                {
                    // Each h_Type value is tested independently, and any type other than 0, 1 or 3
                    // is skipped.
                    doctype = doc.getItemValueString("h_Type");
                    if( doctype.equals("0") )
                    {
                        // exposed page
                        out.println("<page>" + Util.checkEscapeXML(doc.getItemValueString("h_Name")) + "|" + doc.getUniversalID() + "</page>");
                    }
                    if (doctype.equals("1"))
                    {
                        // exposed folder

                        foldername = doc.getItemValueString("h_Name");
                        // The folder's view is looked up by its system name, while the display
                        // name is what gets printed.
                        folder = db.getView(doc.getItemValueString("h_SystemName"));
                        // Folders whose display name contains "Members" are left out of the
                        // listing.
                        if( foldername.indexOf("Members") == -1 )
                        {
                            out.println("<folder foldername = \"" + Util.checkEscapeXML(foldername) + "|" + doc.getUniversalID() + "\">");
                            try
                            {
                                if (folder != null)
                                {
                                    page = folder.getFirstDocument();
                                    while( page != null )
                                    {
                                        out.println("<page>" + Util.checkEscapeXML(page.getItemValueString("h_Name")) + "|" + page.getUniversalID() + "</page>");
                                        // The next document is fetched before the current one is
                                        // recycled, because getNextDocument needs the current
                                        // document to still be valid.
                                        oldpage = page;
                                        page = folder.getNextDocument(page);
                                        oldpage.recycle();
                                    }
                                }
                                else
                                {
                                    out.println("<page>lp_unable_retrieve_qp_comp</page>");
                                }
                                if ( folder != null ) folder.recycle();
                            }
                            catch (NotesException ne)
                            {
                                out.println("<page>lp_unable_retrieve_qp_comp</page>");
                                System.out.println("NotesException! " + ne.id + " " + ne.text);
                            }
                            out.println("</folder>");
                        }
                    }
                    if (doctype.equals("3"))
                    {
                        // place topic block
                        Database Db = null;
                        try
                        {
                            // The nested database path is "<placeID>/<h_LocDbName>", relying on
                            // the place ID that searchQPComponent stored in matchNames[1].
                            Db = session.getDatabase(null, matchNames[1] + "/" + doc.getItemValueString("h_LocDbName") );
                            if (Db != null)
                            {
                                listQPComponent(Db, matchNames, out, session);
                                Db.recycle();
                                // Closes the nsf element that the recursive call opened for the
                                // nested database.
                                out.println("</nsf>");
                            }
                        }
                        catch (NotesException ne)
                        {
                            out.println("<page>lp_unable_retrieve_qp_comp</page>");
                            System.out.println("NotesException! " + ne.id + " " + ne.text);
                        }
                    }
                    // The same fetch-then-recycle order is used as in the folder loop, for the
                    // same reason.
                    olddoc = doc;
                    doc = view.getNextDocument(doc);
                    olddoc.recycle();
                }
			if (view != null) view.recycle();
		}
		catch (NotesException ne)
		{
			out.println("<page>lp_unable_retrieve_qp_comp</page>");
			System.out.println("NotesException! " + ne.id + " " + ne.text);
			return;
		}
    }
    
    /**
     * Lists the non-private views of the database matchNames[1] on server matchNames[0], each as
     * "name|alias|alias..." in a view element. View loading runs in a child thread, and this
     * method gives up after SEARCH_REQUEST_TIMEOUT. Session and database handles are recycled
     * before every return that follows a successful load.
     */
    private void searchView( String type, String[] matchNames, PrintWriter out, PortalUserCredentials cred) throws PortalUnAuthorizedException
    {
			LPSessionContext ctx = null;
		    try {
		        ctx = new LPSessionContext(this.getServletContext(), cred, matchNames[0]);
		    } catch (PortalUnAuthorizedException e) {
		        throw e;
		    } catch (PortalException e) {
				e.printStackTrace();
				out.println("<view>lp_unable_retrieve_views</view>");
				out.println("</object_list>");
				return;
		    }
            Database db = null;
		    Vector views = new Vector();
		    View view = null;
            Vector aliases = null;
            String viewname = null;
            StringBuffer viewtext = null;
		    // The filter is parsed as in searchDbDirectory. Here it only switches calendar
		    // handling, and "view" with no "|" counts as a non-empty filter.
		    String templatename = type.substring(type.indexOf("|")+1);
            // A mutable buffer serves as the completion flag shared with the child thread: "0"
            // means pending and the child sets it to "1".
            StringBuffer isChildThreadDone = new StringBuffer("0");  // for thread usage
            long t = 0;
            // The flag is true when no template text follows the "|".
            boolean isNotesViewEditor = true;
		    if( templatename.length() > 0 )
                isNotesViewEditor = false;

            try
            {
                Session session = ctx.getSessionObject();
                db = session.getDatabase(null, matchNames[1]);

                if (db != null && !db.isOpen())
                {
                    if( !db.open() )
                        out.println("<view>lp_unable_open_db_type_view</view>");
                }

                // Views are read in a child thread so the request can be abandoned after the timeout
                Thread rt = new Thread(new notesLDAPRequestThread(SEARCH_DB_VIEWS_REQUEST, db, views, isChildThreadDone));
                // The caller then polls instead of joining, so it can abandon the load.
                rt.start();
                // Polls once per second. A thread that never finishes exits the loop when t
                // reaches 61000, which is past the 60000 ms limit.
                while( isChildThreadDone.toString().equals("0") && t <= SEARCH_REQUEST_TIMEOUT)
                {
                    Thread.sleep(1000);
                    t = t + 1000;
                }
                // A thread that finished during the last sleep is not treated as timed out,
                // because the flag is checked again.
                if( t >= SEARCH_REQUEST_TIMEOUT )
                {
                    if( isChildThreadDone.toString().equals("0") )
                    {
                        rt.stop(); // kill the child thread forcefully
                        if (db != null) db.recycle();
                        if (session != null) session.recycle();
                        out.println("<view>lp_unable_complete_intime</view>");
                        out.println("</object_list>");
                        return;
                    }
                }
                int viewsSize = 0;
                // An empty result covers a database with no views and also a child thread that
                // returned early or failed; both give the same error element.
                if( views == null)
                {
                    if (db != null) db.recycle();
                    if (session != null) session.recycle();
                    out.println("<view>lp_unable_retrieve_views</view>");
                    out.println("</object_list>");
                    return;
                }
                viewsSize = views.size();
                if( viewsSize == 0)
                {
                    if (db != null) db.recycle();
                    if (session != null) session.recycle();
                    out.println("<view>lp_unable_retrieve_views</view>");
                    out.println("</object_list>");
                    return;
                }
                
                // The R5 mail check reads the database's template name and is combined with the
                // filter flag below.
                boolean isR5Mail = false;
                isR5Mail = db.getDesignTemplateName().indexOf("StdR50Mail") > -1;

                for (int i = 0; i < viewsSize; i++)
                {
                    view = (View) views.elementAt(i);
                    
                    viewname = view.getName();
                    
                    // An empty view name ends the whole listing after an error element, and the
                    // remaining views are neither printed nor recycled.
                    if( "".equals(viewname) )
                    {
                        out.println("<view>lp_unable_retrieve_viewname</view>");
                        break;
                    }
                    
                    // Calendar views are skipped unless this is an R5 mail database
                    // requested with a template name
                    if( !isR5Mail || isNotesViewEditor )
                    {
                        if (view.isCalendar())
                        {
                            view.recycle();
                            continue;
                        }
                    }

                    // Private views are recycled and omitted from the output.
                    if (view.isPrivate())
                    {
                        view.recycle();
                    }
                    else
                    {
                        // The text is the view name followed by "|" and each alias, so "Inbox"
                        // with alias "($Inbox)" gives "Inbox|($Inbox)".
                        aliases = view.getAliases();
                        viewtext = new StringBuffer(viewname);
                        int numaliases = aliases.size();
                        if( numaliases > 0 )
                        {
                            for( int j=0; j < aliases.size(); j++ )
                            {
                                viewtext.append("|");
                                viewtext.append(aliases.elementAt(j));
                            }
                        }
                        else
                        {
                            // A view with no aliases still gets a trailing "|", which keeps the
                            // name/alias format consistent for the client.
                            viewtext.append("|");
                        }
                        out.println("<view>" + Util.checkEscapeXML(viewtext.toString()) + "</view>");
                        if (view != null) view.recycle();
                    }
                }
                if ( db != null) db.recycle();
                if(session != null) session.recycle();
            }
            catch (NotesException ne)
            {
                out.println("<view>lp_unable_retrieve_views</view>");
                System.out.println("NotesException! " + ne.id + " " + ne.text );
            }
            catch(InterruptedException ie)
            {
              out.println("<view>lp_unable_retrieve_views</view>");
              System.out.println("Thread InterruptedException! " + ie.toString() );
            }
            if (ctx != null)
                ctx.recycle();
            out.println("</object_list>");
    }

    /**
     * Lists the first-column value of every top-level category in view matchNames[2] of database
     * matchNames[1], one category element per value. An empty value is written as "empty".
     */
    private void searchCategory( String[] matchNames, PrintWriter out, PortalUserCredentials cred) throws PortalUnAuthorizedException
    {
        LPSessionContext ctx = null;
        Session session = null;
        Database db = null;
        View view = null;
        ViewNavigator nav = null;
        ViewEntry entry = null;
        String position = null;
        Vector columns = null;

        String col = null;
        String value = null;
        ViewColumn viewcol = null;

        try {
            ctx = new LPSessionContext(this.getServletContext(), cred, matchNames[0]);
        } catch (PortalUnAuthorizedException e) {
            throw e;
        } catch (PortalException e) {
            e.printStackTrace();
            out.println("<category>lp_unable_retrieve_category</category>");
            out.println("</object_list>");
            return;
        }
        try
        {
	        session = ctx.getSessionObject();
	        if( session != null )
	          db = session.getDatabase(null, matchNames[1]);
		    if (db != null && !db.isOpen())
		    {
		        if( !db.open() )
		            out.println("<category>lp_unable_open_db_type_category</category>");
		    }
			if (db != null)
			{
			    // A missing database or view gives an error element and closes object_list right
			    // away.
			    view = db.getView(matchNames[2]);
			}
            if( view == null )
            {
               out.println("<category>lp_unable_retrieve_category</category>");
			   out.println("</object_list>");
               return;
            }
			// Non-categorized views get a specific error element instead of a list.
			if (view.isCategorized())
			{
     		   nav = view.createViewNav();
	           entry = nav.getFirst();

                Vector cols = view.getColumns();
                // The first column's format is needed so that date categories print the same way
                // the view shows them.
                viewcol = (ViewColumn)cols.elementAt(0);
                if( entry != null )
                {
                   while (entry != null)
                   {
                      position = entry.getPosition('.');
                      // A position without a dot is a top-level entry, so "3" is printed while
                      // "3.1" is skipped.
                      if( position.indexOf('.') < 0 )
                      {
                          columns = entry.getColumnValues();
                          // Date category values are formatted per the column; all other values
                          // are cast to String.
                          if (columns.elementAt(0) instanceof lotus.domino.DateTime)
                          {
                              value = formatNotesDate(viewcol, (lotus.domino.DateTime)columns.elementAt(0));
                          }
                          else
                          {
                              value = (String)columns.elementAt(0);
                          }
                          if( value.length() > 0 )
                              out.println("<category>" + Util.checkEscapeXML(value) + "</category>");
                          else
                              out.println("<category>empty</category>");
                      }
                      entry.recycle();
                      // The navigator jumps from one category to the next, skipping the documents
                      // between them.
                      entry = nav.getNextCategory();
                   }
               }
               else
               {
                    out.println("<category>lp_unable_retrieve_category</category>");
               }
               if (nav != null) nav.recycle();
               if (entry != null) entry.recycle();
            }
            else
                out.println("<category>lp_unable_retrieve_category_noncate_view</category>");
            if (db != null) db.recycle();
            if (viewcol != null)  viewcol.recycle();
        }
        catch (NotesException ne)
        {
            out.println("<category>lp_unable_retrieve_category_type.</category>");
        }
        if (ctx != null) ctx.recycle();
        out.println("</object_list>");
    }

    /**
     * Fetches a view's design over HTTP as "<protocol><server>/<db>.nsf/<view>?ReadDesign" and
     * copies the response to the client line by line, with no wrapper. Failure writes a single
     * column error element.
     */
    private void searchColumn( String[] matchNames, PrintWriter out, PortalUserCredentials cred, String protocol) throws PortalUnAuthorizedException
    {
        String temp = null;
        // ".nsf" is appended only when missing, in any case, so "db/x" becomes "db/x.nsf" before
        // encoding. The encoded values replace the caller's matchNames entries.
        if( !matchNames[1].toLowerCase().endsWith(".nsf") )
        {
          temp = IntlURLEncoder.encode(matchNames[1] + ".nsf");
        }
        else
          temp = IntlURLEncoder.encode(matchNames[1]);
        matchNames[1]=temp;

        temp = IntlURLEncoder.encode(matchNames[2]);
        matchNames[2]= temp;

        String urlString = protocol + matchNames[0] + "/" + matchNames[1] +"/" + matchNames[2] + "?ReadDesign";
        InputStream in = null;

        try
        {
            PortalURLConnection connection = new PortalURLConnection(urlString, cred);
            in = connection.openConnection();
        }
        catch (MalformedURLException me)
        {
            in = null;
        }
        catch (IOException ioe)
        {
            in = null;
        }

	    try
	    {
			if( in != null)
			{
				String line = null;
				BufferedReader dis = new BufferedReader( new InputStreamReader( in, "UTF8"));
				boolean read = false;
				// Echoes lines until the stream ends. An error element is written only if the
				// first read already returns null, so an empty response is reported as an error.
				do
				{
					if( (line=dis.readLine())==null )
					{
						if( !read )
						    out.println("<column>lp_unable_retrieve_column</column>");
						return;
					}
					out.println( line );
					read = true;
				} while( true );
			}
            // This is reached only when no connection could be opened, because the loop always
            // returns.
            out.println("<column>lp_unable_retrieve_column</column>");
	    }
		catch (Exception ex)
		{
			System.out.println("Exception: " + ex );
            out.println("<column>lp_unable_retrieve_column</column>");

		}
    }

    /**
     *   <summary>
     *   Converts the given NotesDateTime object to a String whose format
     *   corresponds to the date format of the given view column.
     *   </summary>
     *   <param name="viewcol">View column, to determine date format.</param>
     *   <param name="datetime">The NotesDateTime object to convert to string.</param>
     */
    private String formatNotesDate ( ViewColumn viewcol, lotus.domino.DateTime datetime )
    {
        // Stays null, and null is returned, when a Notes call throws, because the finally block
        // returns s.
        String s = null;
        try
        {
            switch (viewcol.getTimeDateFmt()) {
                case 0: // date only
                    s = datetime.getDateOnly();
                    break;
                case 1: // time only
                    s = datetime.getTimeOnly();
                    break;
                case 2: // date and time
                    s = datetime.getDateOnly() + " " + datetime.getTimeOnly();
                    break;
                // Format code 3 overwrites the passed DateTime with the current time, so the
                // result ignores the stored value.
                case 3: // current date and time
                    datetime.setNow();
                    s = datetime.getDateOnly() + " " + datetime.getTimeOnly();
                    break;
                default:
                    s = datetime.toString();
            }
        }
        catch (NotesException ne)
        {
            System.out.println("NotesException! " + ne.id + " " + ne.text);
        }
        catch (Exception e)
        {
            System.out.println("Exception! (NotesNavigator.formatNotesDate): " + e.getMessage());
        }
        finally
        {
            return s;
        }
    }
    
    /**
     * Order matters because some tests are substring matches. "http-hostname", "directory" and
     * "view" match anywhere in the type, so "directory|mail" and "view|StdR50Mail" are recognised,
     * while the other types must match exactly.
     */
    private int getServiceType( String type )
    {
        int serviceType = REQUEST_NONE;
        if( type.indexOf("http-hostname") > -1 )
        {
            serviceType = REQUEST_HOSTNAME;
        }
        else if( type.equals("server") )
        {
            serviceType = REQUEST_SERVER;
        }
        else if( type.indexOf("directory") > -1 )
        {
            serviceType = REQUEST_DIRECTORY;
        }
        else if( type.equals("quickplace") )
        {
            serviceType = REQUEST_QUICKPLACE;
        }
        else if( type.equals("component") )
        {
            serviceType = REQUEST_QPCOMPONENT;
        }
        else if( type.indexOf("view") > -1 )
        {
            serviceType = REQUEST_VIEW;
        }
        else if( type.equals("category") )
        {
            serviceType = REQUEST_CATEGORY;
        }
        else if( type.equals("column") )
        {
            serviceType = REQUEST_COLUMN;
        }
        else if( type.equals("placeID") )
        {   
            serviceType = REQUEST_PLACEID;
        }
        return serviceType;
    }

    // Runs a Notes request in a separate thread and flags completion
    // by setting the shared buffer to "1".
    private class notesLDAPRequestThread implements Runnable
    {
        /**
         * Selects which branch run takes; only the matching constructor's fields are set, so the
         * other handle stays null.
         */
        private int m_RequestMode = 0;
        private Session m_sess;
        private Database m_db;
        private Vector m_returnVector;
        /**
         * Shared with the caller, which polls its first character: run writes '1' at index 0 once
         * a branch finishes.
         */
        private StringBuffer m_isWorkDone;

        /**
         * Database form, used with SEARCH_DB_VIEWS_REQUEST.
         */
        public notesLDAPRequestThread(int threadRequestMode, Database db, Vector views, StringBuffer isChildThreadDone)
        {
            m_RequestMode = threadRequestMode;
            m_db = db;
            m_returnVector = views;
            m_isWorkDone = isChildThreadDone;
        }

        /**
         * Session form, for SEARCH_DB_DIRECTORY_REQUEST.
         */
        public notesLDAPRequestThread(int threadRequestMode, Session sess, Vector dbs, StringBuffer isChildThreadDone)
        {
            m_RequestMode = threadRequestMode;
            m_sess = sess;
            m_returnVector = dbs;
            m_isWorkDone = isChildThreadDone;
        }

        /**
         * Fills the shared vector and then sets the flag. A NotesException leaves the flag at "0",
         * so the polling caller waits until its timeout.
         */
        public void run()
        {
            try
            {
                switch (m_RequestMode)
                {
                  case SEARCH_DB_DIRECTORY_REQUEST :
                  {
                    DbDirectory dbdir = null;
                    int retVectorSize = 0;

                    // Walks the session's database directory and sets the flag whether or not a
                    // directory was returned.
                    dbdir = m_sess.getDbDirectory(null);
                    if( dbdir != null)
                    {
                      Database db = dbdir.getFirstDatabase(DbDirectory.DATABASE);

                      while( db != null)
                      {
                        retVectorSize = retVectorSize + 1;
                        m_returnVector.setSize(retVectorSize);
                        m_returnVector.addElement(db);
                        db.recycle();
                        db = dbdir.getNextDatabase();
                      }
                      dbdir.recycle();
                      m_isWorkDone.setCharAt(0, '1');  // child thread complete its job
                    }
                    else
                    {
                        m_isWorkDone.setCharAt(0, '1');
                    }
                  }
                  break;

                  case SEARCH_DB_VIEWS_REQUEST:
                  {
                      Vector dbViews = null;
                      int viewsize = 0;
                      // The views are copied element by element into the caller's vector because
                      // the caller keeps its own reference to that vector.
                      dbViews = m_db.getViews();
                      if(dbViews == null)
                      {
                           m_isWorkDone.setCharAt(0, '1');
                          return;
                      }
                      viewsize = dbViews.size();
                      if( viewsize == 0)
                      {
                          m_isWorkDone.setCharAt(0, '1');
                          return;
                      }
					  // Capacity is reserved up front for all views before copying.
					  m_returnVector.ensureCapacity(viewsize);
					  for(int i=0; i < viewsize; i++ )
					  {
					  	m_returnVector.addElement(dbViews.elementAt(i));
					  }
                      m_isWorkDone.setCharAt(0, '1');
                  }
                  break;

                  default:
                  break;
                }
            }
            catch (NotesException ne)
            {
                // Errors are only logged here; the caller sees them as an empty view list or a
                // timeout.
                System.out.println("Notes exception in view search thread: " + ne.id + " " + ne.text );
            }
        }
    }
}
