/*
 * Builds the per-request data model for a Notes view display: init reads view, menu and style
 * settings from decoded request parameters into a KWViewInfo. getData then reads SSL and
 * anonymous-access flags, creates portal credentials, resolves the target server and database into
 * a KWNotesWorldInfo and constructs an XMLNavigator. It asks that navigator for the Domino
 * version; for version 1 calendar views it swaps in a NotesNavigator, otherwise it adjusts the
 * view info and initialises the XMLNavigator. Failures are recorded as the navigator's error type
 * and message rather than thrown. The remaining getters expose paths built from baseURI, the
 * paging start index and a per-column sort toggle.
 */
package com.pelrara.raven.kw;

import com.pelrara.raven.portal.PortalCookie;
import com.pelrara.raven.portal.PortalException;
import com.pelrara.raven.portal.PortalUnAuthorizedException;
import com.pelrara.raven.portal.PortalUserCredentials;
import com.pelrara.raven.portal.PortalUtils;
import com.pelrara.raven.util.ServletResourceBean;
import com.pelrara.raven.util.URLDecoder;

import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lotus.domino.NotesException;

public class DataModelBean implements KWDataModel {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, " +
                    "5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    /**
     * Set by getData: null until credentials authenticate, then an XMLNavigator, or a
     * NotesNavigator for version-1 calendar views.
     */
    private KWNavigator nav = null;

    // User definable properties
    private String useXML = null;
    /**
     * Set by fillMenuInfo, with a fixed default path when the parameter is absent.
     */
    private String menuXMLLocation;
    private String menuJavascriptLocation;
    private String styleSheetURL;
    private String altbgcolor;
    /**
     * Rebuilt on each init call by fillViewInfo; getData and adjustForEmail46 read and modify it,
     * so init must run before getData.
     */
    private KWViewInfo viewInfo;
    /**
     * Created by fillNotesWorldInfo during createXMLNavigator; getData then writes the detected
     * Domino version into it.
     */
    private KWNotesWorldInfo notesDataSourceInfo;
    /**
     * Loaded only on the first init call and reused after that for localized phrases and filter
     * setup.
     */
    private ServletResourceBean loader;

    /**
     * Credentials from createXMLNavigator; null while authentication is pending or after it
     * failed.
     */
    private PortalUserCredentials cred = null;
    /**
     * Paging start index kept as a string; it holds its last value unless a startIndex parameter
     * replaces it.
     */
    private String startIndex = "1";

    //Stores the current sort order ("down" or "up") for each column.
    //The key is the column, the value is its sort order.
    private Hashtable sortInfo = new Hashtable();

    /**
     * Prefix for the script and icon paths returned by the getters; setBaseURI keeps it ending in
     * a slash.
     */
    private String baseURI = "/";

    /**
     * When a token is set and anonymous access is off, createXMLNavigator builds the credentials
     * from this token and the stored user name.
     */
    private String ltpaToken = null;
    private String username = null;
    private String password = null;
    /**
     * HTTP 401 status code, set as the navigator's error type for authorization failures and for
     * other failures while reading the version or building a NotesNavigator.
     */
    public static int NOT_AUTHORIZED = HttpServletResponse.SC_UNAUTHORIZED;

    /**
     * These flags can be turned on by the setters or by request parameters in getData; getData
     * only ever sets them to true, never back to false.
     */
    private boolean allowAnonymousAccess = false;
    private boolean httpUseSSL = false;
    private boolean ldapUseSSL = false;
    private String ldapPortNumber = null;

    /**
     * Loads the resource bean (once) and reads the view, menu and style
     * settings from the request parameters.
     */
    public void init(HttpServletRequest req, HttpServletResponse res, ServletContext context, URLDecoder decoder ) throws ServletException, IOException {
        if (loader==null)
            loader = PortalUtils.getResourceBean(context, req, decoder, "kw_resources", false);

        // fillViewInfo passes loader to the filter setup, so the resource bean has to be loaded
        // before this call.
        fillViewInfo(req, decoder);
        fillMenuInfo(req, decoder);
        fillStyleInfo(req, decoder);
    }

    /**
     * Stores an LTPA token and user name for createXMLNavigator, which uses them only when
     * anonymous access is off.
     */
    public void setUserCredential(String token, String uname, String pd) {
        ltpaToken = token;
        username = uname;
        password = pd;
    }

    public void setAllowAnonymousAccess(boolean val) {
        allowAnonymousAccess = val;
    }

    public void setHTTPUseSSL(boolean val) {
        httpUseSSL = val;
    }

    public void setLDAPUseSSL(boolean val) {
        ldapUseSSL = val;
    }

    /**
     * Must follow init, since it relies on viewInfo and loader. It returns quietly with nav null
     * when credentials are unavailable. Errors after that are recorded on the navigator rather
     * than thrown, so callers should check nav and its error state.
     */
    public void getData(HttpServletRequest req, HttpServletResponse res, ServletContext context, URLDecoder decoder) throws ServletException, IOException {
        // Initialize SSL properties
        com.pelrara.raven.kw.SSLUtil.init();

        // Get the allow anonymous access parameter
        String allowAnonymousStr = decoder.getParameter("allowAnonymousAccess");
        // A value of true in any case enables the flag; any other value or a missing parameter
        // leaves the current setting.
        if (allowAnonymousStr != null && allowAnonymousStr.equalsIgnoreCase("true")) {
            allowAnonymousAccess = true;
        }

        // Get the HTTP use SSL parameter
        String httpUseSSLStr = decoder.getParameter("httpusessl");
        if (httpUseSSLStr != null && httpUseSSLStr.equalsIgnoreCase("true")) {
            httpUseSSL = true;
        }

        // Get the LDAP use SSL parameter
        String ldapUseSSLStr = decoder.getParameter("ldapusessl");
        if (ldapUseSSLStr != null && ldapUseSSLStr.equalsIgnoreCase("true")) {
            ldapUseSSL = true;
        }

        // Get the LDAP port number parameter
        ldapPortNumber = decoder.getParameter("ldapport");

        // Builds the credentials, notesDataSourceInfo and an XMLNavigator; a null result means
        // authentication was started or failed.
        cred = createXMLNavigator(req, res, decoder);

        if (null == cred) {
            return;
        }

        // First determine the Domino version
        int dominoVersion = -1;
        String errorReadingDominoVersion = "";
        // The version probe is also the first authorization check: an unauthorized result marks
        // the navigator and stops before any view data is read.
        try {
                dominoVersion = ((XMLNavigator)nav).determineDominoVersion();
                notesDataSourceInfo.dominoVersion = dominoVersion;
        } catch (PortalUnAuthorizedException uae) {
                ((XMLNavigator)nav).setErrorType(NOT_AUTHORIZED);
                return;
        }
        catch (Exception e) {
                System.out.println("Caught ex: " + e);
                errorReadingDominoVersion = e.getMessage();
                // Falls back to the exception class name when there is no message, so the error
                // content shown is not null.
                if(errorReadingDominoVersion==null ) {
                   errorReadingDominoVersion = e.getClass().getName();
                }
                System.out.println("Caught exception: e = " + e + ", nav = " + nav);
                ((XMLNavigator)nav).setErrorMessageKWContent(errorReadingDominoVersion);
                ((XMLNavigator)nav).setErrorType(NOT_AUTHORIZED);
                return;
        }

        // A version of 1 together with a calendar view replaces the XMLNavigator with a
        // NotesNavigator. If construction fails the assignment never happens, so the catch blocks
        // below still mark the original XMLNavigator.
        if ("1".equals(String.valueOf(dominoVersion)) && viewInfo.kwtypeIsCalendar) {
            try {
                this.nav = new NotesNavigator(this.notesDataSourceInfo,
                                this.viewInfo,
                                this.cred,
                                this.loader);
            }
            catch (PortalUnAuthorizedException uae) {
            	  // An unauthorized result here returns with nav unchanged and no error type set.
            	  return;
            }
            catch (NotesException ne) {
                String msg;
                // For these ids the message is a localized phrase naming the server; other ids are
                // shown as the id followed by the exception text.
                if (ne.id == 4456 || ne.id == 4457 || ne.id == 4463 || ne.id == 4062) { // DIIOP_ERROR
                    Object [] args = {notesDataSourceInfo.getServerName()};
                    msg = loader.getPhrase("ERROR_DIIOP1", args);
                    System.out.println(msg);
                } else {
                    msg = ne.id + " " + ne.text;
                    System.out.println("NotesException in DataModelBean! " + msg);
                }
                ((XMLNavigator)nav).setErrorMessageKWContent(msg);
                ((XMLNavigator)nav).setErrorType(NOT_AUTHORIZED);
            }
            catch (Exception e) {
                String msg = e.getMessage();
                if (msg==null)
                    msg = e.getClass().getName();
                System.out.println("1: Exception in DataModelBean! " + msg);
                e.printStackTrace();
                ((XMLNavigator)nav).setErrorMessageKWContent(msg);
                ((XMLNavigator)nav).setErrorType(NOT_AUTHORIZED);
            }
        }
        else if (null != this.nav && (dominoVersion!=-1)) {
            // Reached for any other detected version. For calendar views the menu icon column is
            // forced to 1 here, overriding the menuiconcolumn parameter.
            try {
                if(viewInfo.kwtypeIsCalendar)
                    viewInfo.menuIconColumnNum = 1;
                // if Domino 4.6 and email view
                if ((dominoVersion == XMLNavigator.DOMINO_46) && (viewInfo.kwtypeIsEmail))
                    adjustForEmail46();

                // Deletion runs only when deletedMsgs is longer than five characters; shorter or
                // missing values are ignored.
                String delMsgs = decoder.getParameter("deletedMsgs");
                if (delMsgs != null && delMsgs.length() > 5)
                    ((XMLNavigator)this.nav).deleteMessages(delMsgs);

                ((XMLNavigator)nav).init();
            } catch (PortalUnAuthorizedException uae) {
                ((XMLNavigator)nav).setErrorType(NOT_AUTHORIZED);
            } catch (Exception e) {
                // Unlike the other branches, a general exception here is only logged, and the
                // navigator's error type is not set.
                String msg = e.getMessage();
                if (msg==null)
                    msg = e.getClass().getName();
                System.out.println("2:Exception in DataModelBean! " + msg);
                e.printStackTrace();
            }
        }
    }

    /**
     * Null keeps the previous base; otherwise a missing trailing slash is added, e.g. /kw becomes
     * /kw/, so getTwistieJSLocation returns /kw/script/kwtwistie.js.
     */
    public void setBaseURI(String uri) {
        if (uri==null)
            return;
        if (!uri.endsWith("/"))
            baseURI = uri + "/";
        else
            baseURI = uri;
    }

    public KWNavigator getNavigator() {
        return this.nav;
    }

    public String getStyleSheet() {
        return this.styleSheetURL;
    }

    public String getAltBgColor() {
        return this.altbgcolor;
    }

    public String getMenuXMLLocation() {
        return this.menuXMLLocation;
    }

    public String getMenuJSLocation() {
        return this.menuJavascriptLocation;
    }

    public String getTwistieJSLocation() {
        return baseURI + "script/kwtwistie.js";
    }

    public String getPaJSLocation() {
        return baseURI + "script/kwpa.js";
    }

    public String getOpenTwistieImage() {
        return baseURI + "icons/collapse.gif";
    }

    public String getClosedTwistieImage() {
        return baseURI + "icons/expand.gif";
    }

    /**
     * Unlike the icons paths, this image and the menu images sit directly under baseURI.
     */
    public String getBlankTwistieImage() {
        return baseURI + "blanktwistie.gif";
    }

    public String getMenuDefaultImage() {
        return baseURI + "docai_0.gif";
    }

    public String getMenuMouseOverImage() {
        return baseURI + "docai_1.gif";
    }

    public String getMenuMouseDownImage() {
        return baseURI + "docai_2.gif";
    }

    /**
     * The status images use fixed absolute paths that ignore baseURI.
     */
    public String getOfflineStatusImage() {
        return "/peopleawareness/PA-AwayIcon.gif";
    }

    public String getOnlineStatusImage() {
        return "/peopleawareness/PA-ActiveIcon.gif";
    }

    public String getDoNotDisturbStatusImage() {
        return "/peopleawareness/PA-DNDIcon.gif";
    }

    public String getBlankStatusImage() {
        return "/peopleawareness/PA-OfflineIcon.gif";
    }

    public int getIndentAmount() {
        return 3;
    }

    public String getSortAscendingImage() {
        return baseURI + "icons/ascsort.gif";
    }

    public String getSortDescendingImage() {
        return baseURI + "icons/descsort.gif";
    }

    public String getStartIndex() {
        return startIndex;
    }

    /**
     * Returns the count parameter parsed in fillViewInfo, or the KWViewInfo default when no valid
     * count was given.
     */
    public int getChunkSize() {
        return viewInfo.totalCount;
    }

    /**
     * Each call toggles the column's stored order and returns the new value: the first call gives
     * down, then up, then down again. A stored value other than up or down is returned unchanged.
     */
    public String getSortString(String col) {
        String retval = (String)sortInfo.get(col);
        if (retval==null) {
            retval = "down";
            sortInfo.put(col, "down");
        }
        else if (retval.equalsIgnoreCase("down")) {
            retval = "up";
            sortInfo.put(col, "up");
        }
        else if (retval.equalsIgnoreCase("up")) {
            retval = "down";
            sortInfo.put(col, "down");
        }

        return retval;
    }


    private void fillNotesWorldInfo(HttpServletRequest req, HttpServletResponse res, PortalUserCredentials cred, URLDecoder decoder) {
        this.notesDataSourceInfo = new KWNotesWorldInfo(cred);
        boolean mailDbFound = false; 

        String serverParam = decoder.getParameter("server");
        String server;
        String notesDB = decoder.getParameter("db");
        // The server parameter is required here, because serverParam is compared without a null
        // check.
        if(serverParam.equals("@this"))
            server = cred.getRequestingHost();
        else if(serverParam.equals("@primaryserver")) {
            String primaryServer = PortalCookie.getCookieValue(PortalUtils.COOKIE_PRIMARYSERVER, req);
            if(primaryServer!=null && primaryServer.length()>0)
                server = primaryServer;
            else
                server = cred.getRequestingHost();
        } else if(serverParam.toLowerCase().startsWith("@mailserver")) {
            server = decoder.getParameter("ldaphost");
        } else {
            server = serverParam;
            cred.setLDAPHost(serverParam);
        }

        // A db other than @mailfile overrides the choice above: the server reverts to the raw
        // server parameter, which also becomes the LDAP host. A missing db or @mailfile instead
        // looks up the user's mail file.
        if((notesDB!=null) && (!notesDB.equals("@mailfile"))) {
            server = serverParam;
            cred.setLDAPHost(serverParam);
        }
        else {
            // When the session holds both mailserver and maildb, they supply the mail location
            // without a directory lookup.
            HttpSession hs = req.getSession(true);
            String serverCookieValue = (String) hs.getValue("mailserver");
            String dbCookieValue = (String) hs.getValue("maildb");
            if(serverCookieValue != null && dbCookieValue != null) {
                server = serverCookieValue;
                notesDataSourceInfo.dbName = dbCookieValue;
                mailDbFound = true;
            } else {
                try {
                    String userName = cred.getUserName();
                    // On success notesDataSourceInfo already holds the mail server and database
                    // name; on failure or an exception the raw server parameter is used.
                    if(notesDataSourceInfo.getMailInfoForUser(userName)) {
                        server = notesDataSourceInfo.getServerName();
                        String db = notesDataSourceInfo.dbName;
                        if ( !db.toLowerCase().endsWith(".nsf") ) {
                            db += ".nsf";
                        }
                        mailDbFound = true;
                    } else
                        server = serverParam;
                } catch (Exception e) {
                    // Can not find the mail database.
                    server = serverParam;
                }
            }
        }

        this.notesDataSourceInfo.setTrueServerName(server, req, res);
        // The db parameter becomes the database name only when no mail database was found, so a
        // session or lookup result is kept.
        if(!mailDbFound)
            this.notesDataSourceInfo.dbName = decoder.getParameter("db");
        this.notesDataSourceInfo.viewName = decoder.getParameter("view");
    }

    /**
     * Creates a fresh KWViewInfo from request parameters; numbers that fail to parse are skipped
     * silently, leaving the defaults.
     */
    private void fillViewInfo(HttpServletRequest req, URLDecoder decoder) {
        this.useXML = decoder.getParameter("usexml");
        this.viewInfo = new KWViewInfo();
        this.viewInfo.category = decoder.getParameter("category");
        String tempString = decoder.getParameter("filter");
        this.viewInfo.filterInfo.initFilter(tempString, loader);
        Integer tempInteger;
        // A valid count sets both the row total used by getChunkSize and the filter's maximum.
        tempString = decoder.getParameter("count");
        if(tempString!=null) {
            try {
                tempInteger = new Integer(tempString);
                this.viewInfo.totalCount = tempInteger.intValue();
                this.viewInfo.filterInfo.setMaximum( tempInteger.intValue() );
            } catch (NumberFormatException e) {
            }
        }
        this.viewInfo.startdate = decoder.getParameter("date");

        this.viewInfo.setGridStyle(decoder.getParameter("grid"));
        int colNum;

        Vector hiddenColumns = this.viewInfo.hiddenColumns;

        int numHiddenColumns=0;
        // hidecolumn is a comma-separated list of column numbers; -1 entries and non-numbers are
        // dropped, e.g. 2,-1,x,5 hides columns 2 and 5.
        tempString = decoder.getParameter("hidecolumn");
        if(tempString!=null) {
            StringTokenizer st = new StringTokenizer(tempString, ",");
            while(st.hasMoreTokens()) {
                tempString = st.nextToken();
                if(!tempString.equals("-1"))
                    try {
                        tempInteger = new Integer(tempString);
                        hiddenColumns.addElement(tempInteger);
                    } catch (NumberFormatException e) {}
            }
        }

        if(hiddenColumns!=null)
            numHiddenColumns = hiddenColumns.size();

        // Only the part before the first comma is used, e.g. 4,foo gives column 4; menumap is read
        // only when that number parses.
        tempString = decoder.getParameter("menuiconcolumn");
        colNum=0;
        int indexComma;
        if(tempString!=null) {
            indexComma = tempString.indexOf(',');
            if(indexComma!=-1)
                tempString=tempString.substring(0,indexComma);
            try {
                tempInteger = new Integer(tempString);
                colNum = tempInteger.intValue();
                this.viewInfo.menuIconColumnNum = colNum;
                this.viewInfo.menumap = decoder.getParameter("menumap");
            } catch (NumberFormatException e) {}
        }
        // Maps the person column from its full-view number to its position among visible columns:
        // a hidden column gives -1, otherwise each hidden column at or before it lowers the number
        // by one. Example: column 5 with columns 2 and 3 hidden becomes 3.
        tempString = decoder.getParameter("peoplecolumn");
        try {
            colNum = 0;
            if(tempString!=null && !tempString.equals("-1")) {
                indexComma = tempString.indexOf(',');
                if(indexComma!=-1)
                    tempString=tempString.substring(0,indexComma);
                tempInteger = new Integer(tempString);
                colNum = tempInteger.intValue();
                // see if the column number is one of the hiddenColumns
                int testCol;
                for(int i=0; i<numHiddenColumns; i++) {
                    tempInteger = (Integer)hiddenColumns.elementAt(i);
                    testCol = tempInteger.intValue();
                    if(testCol==colNum) {
                        colNum=-1;
                        break;
                    }
                }
                int newColNum=-1;
                if(colNum!=-1) {
                    newColNum = colNum;
                    for(int i=0; i<numHiddenColumns; i++) {
                        tempInteger = (Integer)hiddenColumns.elementAt(i);
                        testCol = tempInteger.intValue();
                        if(testCol <=colNum)
                            newColNum--;
                    }
                }

                this.viewInfo.personColumnNum = newColNum;
            }
        } catch (Exception e) {}
        // Same mapping as the person column, applied to launchcolumn; any parse error leaves
        // launchColumnNum unchanged.
        tempString = decoder.getParameter("launchcolumn");
        try {
            colNum = 0;
            if(tempString!=null && !tempString.equals("-1")) {
                indexComma = tempString.indexOf(',');
                if(indexComma!=-1)
                    tempString=tempString.substring(0,indexComma);
                tempInteger = new Integer(tempString);
                colNum = tempInteger.intValue();
                // see if the column number is one of the hiddenColumns
                int testCol;
                for(int i=0; i<numHiddenColumns; i++) {
                    tempInteger = (Integer)hiddenColumns.elementAt(i);
                    testCol = tempInteger.intValue();
                    if(testCol==colNum) {
                        colNum=-1;
                        break;
                    }
                }
                int newColNum=-1;
                if(colNum!=-1) {
                    newColNum = colNum;
                    for(int i=0; i<numHiddenColumns; i++) {
                        tempInteger = (Integer)hiddenColumns.elementAt(i);
                        testCol = tempInteger.intValue();
                        if(testCol <=colNum)
                            newColNum--;
                    }
                }

                this.viewInfo.launchColumnNum = newColNum;
            }
        } catch (Exception e) {}
        this.viewInfo.columnwidths = decoder.getParameter("columnwidths");
        this.viewInfo.sort = decoder.getParameter("kwsort");
        this.viewInfo.kwtype = decoder.getParameter("kwtype");
        if(viewInfo.kwtype!=null) {
            if(viewInfo.kwtype.equals("email"))
                viewInfo.kwtypeIsEmail = true;
            else if(viewInfo.kwtype.equals("calendar"))
                viewInfo.kwtypeIsCalendar = true;
            else if(viewInfo.kwtype.equals("todo"))
                viewInfo.kwtypeIsToDo = true;
        }
        // The start index is kept here for getStartIndex and also passed to the view info.
        String stStr = decoder.getParameter("startIndex");
        if (stStr!=null) {
            startIndex = stStr;
            viewInfo.setStartIndex(startIndex);
        }
    }

    /**
     * Missing menu locations fall back to fixed root-relative defaults that do not use baseURI.
     */
    private void fillMenuInfo(HttpServletRequest req, URLDecoder decoder) {
        this.menuXMLLocation = decoder.getParameter("menuxmllocation");
        if(this.menuXMLLocation==null)
            this.menuXMLLocation = new StringBuffer().append("/xml/kwmenudata.xml").toString();

        this.menuJavascriptLocation = decoder.getParameter("menujslocation");
        if(this.menuJavascriptLocation==null)
            this.menuJavascriptLocation = new StringBuffer().append("/script/xmlmenu.js").toString();
    }

    /**
     * Both values stay null when their parameters are absent.
     */
    private void fillStyleInfo(HttpServletRequest req, URLDecoder decoder) {
        this.styleSheetURL = decoder.getParameter("stylesource");
        this.altbgcolor = decoder.getParameter("kwaltbgcolor");
    }

    /**
     * Picks credentials in order: anonymous access, then the stored LTPA token, then request-based
     * credentials. Unauthenticated credentials trigger authenticate on the response and return
     * null with nav cleared; a PortalException also returns null. Otherwise the SSL and port
     * settings are applied before the server is resolved and the navigator is built.
     */
    private PortalUserCredentials createXMLNavigator(HttpServletRequest req, HttpServletResponse res, URLDecoder decoder) throws IOException {
        try {
            if (this.allowAnonymousAccess) {
                cred = new PortalUserCredentials(true);
            }
            else if (this.ltpaToken != null) {
                cred = new PortalUserCredentials(req, res, this.ltpaToken);
                // The stored user name replaces the token's user name only when one was set.
                if (this.username != null)
                    cred.setUserName(this.username);
            }
            else {
                cred = new PortalUserCredentials(req, res, true, false);
            }

            String ldapHost = decoder.getParameter("ldaphost");
            cred.setLDAPHost(ldapHost);
            if (!cred.authenticated()) {
                // not authenticated yet: issue the authenticate call and stop here
                this.nav = null;
                cred.authenticate(req, res);
                return null;
            }
        } catch (PortalException pe) {
            return null;
        }
        // Set the HTTP use SSL property.
        cred.setHTTPUseSSL(httpUseSSL);
        // Set the LDAP use SSL property.
        cred.setLDAPUseSSL(ldapUseSSL);
        // Set the LDAP port number property if it was specified.
        if (this.ldapPortNumber != null) {
            cred.setLDAPPortNumber(ldapPortNumber);
        }
        // Must run before the navigator is created, because the navigator takes the
        // notesDataSourceInfo built here.
        fillNotesWorldInfo(req, res, cred, decoder);
        this.nav = new XMLNavigator(notesDataSourceInfo, viewInfo, cred, loader, req);

        return cred;
    }

    /**
     * For Domino 4.6 email views, rewrites the menu map prefix and shifts the hidden email columns
     * 3 and 4.
     */
    private void adjustForEmail46() {
        // Adjust the menu map
        try {
            // Keeps everything after the first 11 characters and prefixes menu,email46,; a null or
            // shorter menumap throws and is left unchanged.
            String endmap = viewInfo.menumap.substring(11);
            viewInfo.menumap = (new StringBuffer().append("menu,email46,").append(endmap)).toString();
        }
        catch (Exception ex) {
        }

          // Adjust the hidden columns
          Vector hiddenColumns = this.viewInfo.hiddenColumns;

          // With both 3 and 4 hidden, 4 is unhidden; with only 3, 3 is unhidden; with only 4, it
          // becomes 3. Example: a hidden list of 1,4 becomes 1,3.
          int numHiddenColumns = hiddenColumns.size();
          boolean hidden3 = false;
          boolean hidden4 = false;
          for (int i=0; i<numHiddenColumns; i++) {
              if (((Integer) hiddenColumns.elementAt(i)).toString().equals("3"))
                  hidden3 = true;
              else if (((Integer) hiddenColumns.elementAt(i)).toString().equals("4"))
                  hidden4 = true;
          }

          if (hidden4 && hidden3) {
              for (int j=0; j<numHiddenColumns; j++) {
                  if (((Integer) hiddenColumns.elementAt(j)).toString().equals("4")) {
                      hiddenColumns.removeElementAt(j);
                      return;
                  }
              }
              return;
          }

          if (hidden3) {
              for (int j=0; j<numHiddenColumns; j++) {
                  if (((Integer) hiddenColumns.elementAt(j)).toString().equals("3")) {
                      hiddenColumns.removeElementAt(j);
                      return;
                  }
              }
              return;
          }

          if (hidden4) {
              for (int j=0; j<numHiddenColumns; j++) {
                  if (((Integer) hiddenColumns.elementAt(j)).toString().equals("4")) {
                      hiddenColumns.removeElementAt(j);
                      hiddenColumns.insertElementAt(new Integer("3"), j);
                      return;
                  }
              }
              return;
          }
          return;
    }
}
