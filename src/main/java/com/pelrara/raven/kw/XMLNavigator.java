/*
 * Loads one view from a web server by fetching its design through a "?ReadDesign" URL and its
 * entries through paged "?ReadViewEntries" URLs, parsing each reply as XML with pooled SAX parsers
 * or, for the DOMINO_46 format, as name=value lines, and then serves the filtered rows and the
 * column layout to callers through the KWNavigator methods. The constructor builds urlBase or
 * records an error; determineDominoVersion fetches and caches the design and sets version; init
 * then runs fillNavigator and an optional in-memory sort, and only after that do the row and
 * column getters have data. errorMessageKWContent is read by nearly every method: once it is
 * non-empty, most getters return an error row, one column or false. columnData holds one entry per
 * real column, and adjustments maps a visible column index to its real index.
 */
package com.pelrara.raven.kw;

import com.pelrara.raven.portal.PortalURLConnection;
import com.pelrara.raven.portal.PortalUnAuthorizedException;
import com.pelrara.raven.portal.PortalUserCredentials;
import com.pelrara.raven.portal.PortalUtils;
import com.pelrara.raven.util.IntlURLEncoder;
import com.pelrara.raven.util.ServletResourceBean;
import com.pelrara.raven.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;

public class XMLNavigator
   implements KWNavigator, KWSortable
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp 2001, 2002 - All Rights reserved.";

    private KWNotesWorldInfo notesDataSourceInfo;

    private String urlBase;
    private PortalUserCredentials cred;
    /**
     * Rows handed out by getFirstRow and getNextRow; fillNavigator replaces it with the rows that
     * pass the filter, or with the whole parsed list when no filter is on, and setSortedRows can
     * replace it again.
     */
    private Vector filteredRows = new Vector();
    /**
     * XMLColumnData entries in real column order, filled by readDesign or readDesign46; a response
     * column takes two consecutive entries, which is why several methods shift indices by the
     * number of response columns before them.
     */
    private Vector columnData = new Vector();
    private int numColumns; // The actual number of columns for this view, even if some are hidden.
    private KWViewInfo viewInfo = null;
    private Filter filterInfo = null;
    /**
     * Upper bound on the rows getNextRow hands out, taken from the filter in init; getFirstRow
     * sets it to 0 on error so the error row is the only row.
     */
    private int maxRowsToReturn = 0;
    /**
     * Number of rows handed out so far, which is also the index of the next row in filteredRows;
     * getFirstRow resets it to 1.
     */
    private int totalRows = 0;
    /**
     * The same Vector object as viewInfo.hiddenColumns, so the index shifts and extra entries that
     * fillNavigator writes into it are also seen through viewInfo.
     */
    private Vector hiddenColumns = null;
    /**
     * For each visible column in order, the number of hidden columns before it; built in
     * fillNavigator and read by adjustForJSP, and null until then.
     */
    private Vector adjustments = null;
	/**
	 * An empty string means no error; the getters treat a non-empty value, and most of them a null
	 * one, as an error.
	 */
	private String errorMessageKWContent = ""; // Error message (if any) for KWContent

    /** Version of Domino to which we are communicating; -1 = not yet determined; 0 = undetermined;
    *     1 = Domino 5.0 through 5.0.3 calendar design XML;
    *     2 = Domino 5.0.4 through 5.0.6 calendar design XML;
    *     4 = Domino 4.6.x design XML;
    *     5 = Domino 5.0+ design XML */
    private int version = -1;

    /**
     * Cached result of sortParam(); null means not yet computed, while an empty string is a
     * computed result that adds nothing to the URL.
     */
    private String sortParam = null;
    private boolean viewHasTwisties = false;
    /**
     * Position string of the last row read, reported by getLastPositionString; stays "1" when no
     * row was read.
     */
    private String lastPosition = "1";

    /**
     * Set once the database answered the design request from outside the domain; getXMLInputStream
     * then clears the authentication header and LTPA token on cred before each connection.
     */
    private boolean m_DatabaseIsWideOpen = false;

    private String m_Protocol = "http";

    /**
     * Cache for getColumnWidths; once set, later calls return this same array even if the columns
     * change.
     */
    private String [] m_Widths = null;

    public static final int DOMINO_46 = 4, DOMINO_5PLUS = 5;

    private ServletResourceBean m_Loader;

    /**
     * Obtained only when urlBase was built, and set to null when fillNavigator ends, so the parse
     * methods only have a pool during that first fillNavigator call.
     */
    private ParserPool ppool;


    /**
     * Bytes of this view's design document, stored on the first cached fetch so that
     * determineDominoVersion and fillNavigator read the same design without a second request.
     */
    private byte[] m_DesignData = null;
    /**
     * Static, so place catalog design bytes cached by any instance are served to every later
     * instance that asks for that catalog design over http.
     */
    private static byte[] m_CatalogDesignData = null;
    /**
     * Stored by setErrorType and returned by getErrorType; no other method here reads it.
     */
    private int errorType = 0;

    public static final int DOMINO_CALENDARCAUTION = 1;
    public static final int DOMINO_CALENDARMISSINGDESCRIPTION = 2;

    /**
     * Constructor for the XMLNavigator object.
     *
     * @param kwnotesworldInfo info concerning the resource to be read
     * @param kwviewInfo view settings
     * @param kwcred credentials of the user
     * @param loader resource bean for error phrases
     * @param req the servlet request
     */
    XMLNavigator(KWNotesWorldInfo kwnotesworldInfo, KWViewInfo kwviewInfo, PortalUserCredentials kwcred,
            ServletResourceBean loader, HttpServletRequest req)
    {
        this.notesDataSourceInfo = kwnotesworldInfo;
        this.viewInfo = kwviewInfo;
        this.hiddenColumns = viewInfo.hiddenColumns;
        this.cred = kwcred;
        m_Loader = loader;

        // Only used as the argument of the ERROR_MAILINFO message.
        String userName = cred.getNormalizedUserName();

        try
        {
            String serverName = notesDataSourceInfo.getServerName();
            String dbName = notesDataSourceInfo.getDatabaseName();
            String viewName = notesDataSourceInfo.getViewName();

            if (cred.httpUseSSL())
                m_Protocol = "https";

            // A null server, a server or database name starting with @mailserver or @mailfile, or a
            // database named just ".nsf" is reported with ERROR_MAILINFO. A null database name
            // throws and ends in the catch.
            if (
                 (serverName == null)
                 ||
                 (serverName.toLowerCase().startsWith("@mailserver"))
                 ||
                 (notesDataSourceInfo.dbName.toLowerCase().startsWith("@mailfile"))
                 ||
                 (dbName.equals(".nsf"))
               )
            {
                Object [] args = {userName};
                this.errorMessageKWContent = m_Loader.getPhrase("ERROR_MAILINFO",args);
            }
            else
            {
                this.urlBase = m_Protocol + "://" + serverName + "/" + dbName + "/" + viewName;
                ppool = ParserPool.getParserPool();
            }
        }
        catch (Exception e)
        {
            // A null database name raises NullPointerException, whose message is null, so the
            // class name is stored instead; urlBase then stays null, which determineDominoVersion
            // detects so that it rethrows this message.
            this.errorMessageKWContent = e.getMessage();
            if (this.errorMessageKWContent == null)
               this.errorMessageKWContent = e.getClass().getName();
        }
    }


    void init() throws Exception
    {
        try
        {
            // filterInfo must be set before fillNavigator, which calls filterOn, initFilterType
            // and throughFilter on it.
            filterInfo = viewInfo.filterInfo;
            // fillNavigator picks its parser from version and reads the cached design, so
            // determineDominoVersion runs first in the expected order; if it has not, version is
            // still -1 and the XML design path is taken with a fresh fetch.
            fillNavigator();
            maxRowsToReturn = filterInfo.getMaximum();

            // if we have a secondary sort and we're not working with a Domino 4.6 ToDo view, sort
            if ( viewInfo.sort != null && filteredRows.size() > 1
                    && (! viewInfo.kwtypeIsToDo || version != DOMINO_46) )
            {
                KWSorter sorter = new KWSorter(this, viewInfo.sort, filterInfo, viewInfo.kwtypeIsToDo);
                try
                {
                    sorter.sort();
                }
                catch ( Exception ex )
                {
                    // A sort failure is only logged, and the rows stay in the order the server
                    // sent them.
                    System.out.println("Failed to sort!");
                }
            }
        }
        catch(PortalUnAuthorizedException uae)
        {
            // Authorization failures keep their type; every other exception is stored in
            // errorMessageKWContent and rethrown as a plain Exception with the same message.
            throw uae;
        }
        catch (Exception e)
        {
            this.errorMessageKWContent = e.getMessage();
            if (this.errorMessageKWContent == null)
               this.errorMessageKWContent = e.getClass().getName();
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Classifies the design response and stores the result in version, so later calls return it
     * without a request: 0 when no stream is returned, DOMINO_46 when the first line contains
     * HEADER_LINES, and for an XML first line DOMINO_5PLUS on non-calendar views or, on calendar
     * views, DOMINO_CALENDARCAUTION, DOMINO_CALENDARMISSINGDESCRIPTION or DOMINO_5PLUS chosen from
     * the release text. Every failure leaves as an Exception whose message comes from a phrase in
     * m_Loader.
     */
    int determineDominoVersion() throws Exception
    {
        // if we've already determined the version, then don't do the work again
        if ( version != -1 )
            return version;

        InputStream in;
        try
        {
            // When the constructor left urlBase null, the StringBuffer constructor throws
            // NullPointerException here and the catch below rethrows the constructor's stored
            // message.
            StringBuffer designURL = new StringBuffer(urlBase);
            designURL.append("?ReadDesign");

            in = getXMLInputStream(designURL.toString(), true);

            // checkagain drives a second pass after the stream has been reopened without
            // credentials; that second pass is also what marks the database as wide open.
            boolean checkagain = false;
            do
            {
                if ( checkagain )
                    m_DatabaseIsWideOpen = true;

                checkagain = false; // assume no outside domain check will be needed

                if (in == null)
                {
                    // page not found
                    version = 0;
                    return version;
                }

                // read first line to determine the kind of design document
                BufferedReader reader = new BufferedReader(new InputStreamReader(in,"ASCII"));

                // Only the first line decides the format; the stream is decoded as ASCII.
                String line = reader.readLine();
                if (line != null && (line.indexOf("xml version") >= 0))
                {
                    // only calendar views need the exact release
                    if ( !viewInfo.kwtypeIsCalendar )
                        version = XMLNavigator.DOMINO_5PLUS;
                    else
                    {
                        // Both branches below set found, so the loop stops after the first line it
                        // reads; a line without "Release 5" makes the calendar DOMINO_5PLUS.
                        boolean found = false;
                        int index = 0;
                        while(!found && (line = reader.readLine()) != null)
                        {
                            index = line.indexOf("Release 5");
                            if(index >= 0)
                            {
                                found = true;

                                String partLine = line.substring(index);
                                //Looks like Release 5.0.x  - 
                                int dash = partLine.indexOf('-');
                                String verString = "";
                                // Skips the 8 characters of "Release " and stops at the dash, so
                                // "Release 5.0.5 - x" gives "5.0.5 ". Without
                                // a dash, verString stays empty and ends up as DOMINO_5PLUS.
                                if(dash >= 0)
                                {
                                    //eliminate ending version info
                                    //versions are 5.0.x so "8" below will eventually be "9"
                                    //if more than single digit versions are released
                                    verString = partLine.substring(8, dash);
                                }
                                // Worked values: "5.0.2 " and "5.0a " fall through to
                                // DOMINO_CALENDARCAUTION below, "5.0.5 " gives
                                // DOMINO_CALENDARMISSINGDESCRIPTION, and "5.0.8 " gives
                                // DOMINO_5PLUS.
                                if( (verString.indexOf("5.0 ") ==-1) && (verString.indexOf("5.0a") ==-1 ) && !verString.startsWith("5.0.0") && !verString.startsWith("5.0.1") && !verString.startsWith("5.0.2") && !verString.startsWith("5.0.3"))
                                {
                                    if(verString.startsWith("5.0.4") || verString.startsWith("5.0.5") || verString.startsWith("5.0.6"))
                                    {
                                        version = DOMINO_CALENDARMISSINGDESCRIPTION;
                                    }
                                    else
                                        version = DOMINO_5PLUS;
                                    // found is already true, so continue ends the loop and skips
                                    // the DOMINO_CALENDARCAUTION assignment that follows.
                                    continue;
                                }
                                // Domino 5.0 through 5.0.3
                                version = DOMINO_CALENDARCAUTION;
                            }
                            else
                            {
                                found = true;
                                version = DOMINO_5PLUS;
                            }
                        }
                    }
                }
                else if (line != null && (line.indexOf("HEADER_LINES")) >= 0)
                {
                    // DOMINO_46 design arrives as name=value lines rather than XML, and
                    // readDesign46 parses it later.
                    version = DOMINO_46;
                }
                else if (line == null)
                {
                    // empty response: treat as an authentication failure
                    version = 0;
                    // This exception is caught by the catch below and, being neither a network nor
                    // a FileNotFound exception, leaves wrapped in ERROR_XML with the
                    // authentication text as its argument.
                    Object[] args = { cred.getUserName(),
                                      notesDataSourceInfo.getDatabaseName(),
                                      notesDataSourceInfo.getServerName() };
                    Exception badAuth = new Exception(m_Loader.getPhrase("ERROR_AUTHENTICATION1", args));
                    throw badAuth;
                }
                else
                {
                    // no design data; check whether the database is open to outside domains
                    version = 0;

                    // The first line and the open reader go to
                    // PortalURLConnection.checkOutsideDomainToken; a false result ends the
                    // detection with "No XML support" for this URL.
                    boolean wideopen = PortalURLConnection.checkOutsideDomainToken(cred,line,reader);
                    if ( ! wideopen )
                        throw new Exception("No XML support for: " + designURL.toString());

                    m_DesignData = null;
                    // replace the handle to the open stream with a new handle

                    URL url = new URL(designURL.toString());
                    in = url.openStream();

                    // The design is fetched again with plain URL.openStream and no portal
                    // credentials, cached into m_DesignData, and the loop runs again so the new
                    // first line is classified as above.
                    if ( in == null )
                        throw new Exception("No XML support for: " + designURL.toString());

                    in = cacheStream(in, false);
                    checkagain = true;
                }
            }
            while ( checkagain );

            return version;
        }
        catch(PortalUnAuthorizedException uae)
        {
            throw uae;
        }
        catch (Exception e)
        {
            // A null urlBase rethrows the constructor's message; refused connections give
            // ERROR_NO_HTTP; unknown or unreachable hosts give ERROR_MACHINE_DOWN; a missing page
            // gives ERROR_XML_FILENOTFOUND with database, view and user; anything else is stored
            // in errorMessageKWContent and wrapped in ERROR_XML.
            Object [] args = {notesDataSourceInfo.getServerName()};
            if (urlBase == null)
                throw new Exception(errorMessageKWContent);
            else if (e instanceof ConnectException)
                throw new Exception(m_Loader.getPhrase("ERROR_NO_HTTP",args));
            else if (e instanceof NoRouteToHostException)
                throw new Exception(m_Loader.getPhrase("ERROR_MACHINE_DOWN",args));
            else if (e instanceof UnknownHostException)
                throw new Exception( m_Loader.getPhrase("ERROR_MACHINE_DOWN",args));
            else if (e instanceof FileNotFoundException) {
                Object [] fileNotFoundArgs = { notesDataSourceInfo.dbName,
                                               notesDataSourceInfo.viewName,
                                               cred.getUserName()
                                             };
                throw new Exception(m_Loader.getPhrase("ERROR_XML_FILENOTFOUND",fileNotFoundArgs));
            }
            else
            {
                String msg = e.getMessage();
                if ( msg != null )
                    errorMessageKWContent = msg;
                else
                    errorMessageKWContent = e.getClass().getName();
                Object [] args2 = {errorMessageKWContent};
                throw new Exception(m_Loader.getPhrase("ERROR_XML",args2));
           }
        }
    }



    /**
     * Opens resourceURL through PortalURLConnection with the user's credentials. With usecache
     * true it serves bytes from m_DesignData or, for the place catalog design over http, from the
     * static m_CatalogDesignData, and otherwise caches what it reads; with usecache false the live
     * stream is returned. A FileNotFoundException gets one retry through plain URL.openStream, and
     * if that also fails the original exception is thrown.
     */
    private InputStream getXMLInputStream(String resourceURL, boolean usecache) throws Exception
    {
        // The place catalog design is recognised by a URL substring; the flag is turned off for
        // https, so the static catalog cache is neither read nor written over https.
        boolean bGotPlaceCatalog = resourceURL.indexOf("va_placecatalog?ReadDesign") >= 0;

        // get local cached copy
        if ( usecache && (m_DesignData != null) )
            return new ByteArrayInputStream(m_DesignData);

        InputStream ret = null;
        try
        {
            PortalUserCredentials credentials = this.cred;
            // Are we already wide open?  If so, clear the authentication information
            if ( this.m_DatabaseIsWideOpen )
            {
                // This changes the cred object itself, so the header and token stay cleared for
                // every later request made with it.
                credentials.setAuthenticationHeader(null);
                credentials.setLtpaToken((String) null);
            }

            PortalURLConnection connection = new PortalURLConnection(resourceURL, credentials);
            if ( m_Protocol.equalsIgnoreCase("https") )
            {
                bGotPlaceCatalog = false; // secure!

                int index = urlBase.indexOf("http://");
                if ( index != -1 )
                    urlBase = new StringBuffer("https").append(urlBase.substring(index+4)).toString();
            }
            // force use of local cached "catalog" design doc
            if ( usecache && (m_CatalogDesignData != null) && bGotPlaceCatalog )
                return new ByteArrayInputStream(m_CatalogDesignData);
            ret = connection.openConnection(usecache);

            // cache contents
            if ( usecache )
                ret = cacheStream(ret, bGotPlaceCatalog);
        }
        catch (FileNotFoundException fnf)
        {
            try
            {
                // The fallback request carries no portal credentials.
                URL url = new URL(resourceURL);
                ret = url.openStream();
                if ( usecache )
                    ret = cacheStream(ret, bGotPlaceCatalog);
            }
            catch (Exception e)
            {
                throw fnf;
            }
        }

        return ret;
    }


    /**
     * Reads the whole stream through Util.cacheStream, keeps the bytes in the static catalog cache
     * when bPlace is true and in m_DesignData otherwise, and returns a new stream over those bytes
     * so the caller reads from the beginning.
     */
    private InputStream cacheStream(InputStream in, boolean bPlace)
            throws java.io.IOException
    {
        byte [] cacheData = Util.cacheStream(in,4000);
        if ( bPlace )
        {
            m_CatalogDesignData = cacheData;
            return new ByteArrayInputStream(m_CatalogDesignData);
        }
        else
        {
            m_DesignData = cacheData;
            return new ByteArrayInputStream(m_DesignData);
        }
    }


    void setErrorMessageKWContent(String errorMessage)
    {
        this.errorMessageKWContent = errorMessage;
    }

    public String getProtocol()
    {
        return m_Protocol;
    }

    public int getServerVersion()
    {
        return this.notesDataSourceInfo.dominoVersion;
    }
    //gets the first row of data from the XmlNavigator
    public KWRow getFirstRow()
    {
        // Any non-empty error message replaces all data with one ErrorRow; maxRowsToReturn is
        // zeroed so getNextRow, with totalRows still 0, returns null on its first call.
        if (errorMessageKWContent != null && errorMessageKWContent.length() > 0)
        {
            maxRowsToReturn = 0;
            return new ErrorRow(errorMessageKWContent);
        }

        // check to see if we have data to display
        if ((maxRowsToReturn == 0) || (filteredRows.size() == 0))
            return null;

        KWRow row = null;
        try
        {
            // The cast requires an XMLRow; any other element becomes an ErrorRow carrying the
            // exception's message or class name, and the finally block returns row in every case.
            try
            {
                row = (XMLRow) filteredRows.elementAt(0);
                totalRows = 1;
            }
            catch (Exception e)
            {
                String msg = e.getMessage();
                if ( msg == null )
                    msg = e.getClass().getName();

                row = new ErrorRow("Exception in XMLNavigator getFirstRow: " + msg);
            }
        }
        finally
        {
            return row;
        }
    }

    //gets the next row after the first row from the XmlNavigator
    public KWRow getNextRow()
    {
        // Example: maximum 3 and 10 rows gives row 0 from getFirstRow (totalRows 1), then rows 1
        // and 2, and the next call sees totalRows 3 and returns null. When the maximum is never
        // reached, the size check below ends the rows with null.
        if (totalRows == maxRowsToReturn)
            return null;


        KWRow row = null;

        try
        {
            try
            {
                if (totalRows < filteredRows.size())
                {
                    row = (XMLRow) filteredRows.elementAt(totalRows);
                    totalRows++;
                }
            }
            catch (Exception e)
            {
                String msg = e.getMessage();
                if ( msg == null )
                    msg = e.getClass().getName();
                row = new ErrorRow("Exception in XMLNavigator getNextRow: " + msg);
            }
        }
        finally
        {
            return row;
        }
    }

    //whether the column shows an icon or a menu icon
    public boolean isColumnIcon(int index, boolean adjust)
    {
        if (this.errorMessageKWContent != null && this.errorMessageKWContent.length() <= 0)
        {
            boolean ret = false;
            XMLColumnData data;

            // Email views use fixed positions: visible column 0 always shows an icon, and the menu
            // icon sits at 4, or at 5 in the XML formats when real column 3 is visible.
            if (viewInfo.kwtypeIsEmail)
            {
                if (index == 0)
                    ret = true;
                else if (version == DOMINO_46)
                {
                    ret = (index == 4); // menu icon
                }
                else
                {
                    data = (XMLColumnData) columnData.elementAt(3);
                    if (!data.hidden)
                        ret = (index == 5);
                    else
                        ret = (index == 4); // menu icon
                }
            }
            else
            {
                // index is a visible position, mapped to its real column through adjustForJSP;
                // calendar views in DOMINO_5PLUS or DOMINO_CALENDARMISSINGDESCRIPTION format also
                // report visible column 1 as an icon.
                data = (XMLColumnData) columnData.elementAt(adjustForJSP(index));
                if (viewInfo.kwtypeIsCalendar && (version == DOMINO_5PLUS || version == DOMINO_CALENDARMISSINGDESCRIPTION))
                    ret = data.icon || index == 1;
                else
                    ret = data.icon;
            }
            return ret;
        }
        else
            return false;
    }

    /**
     * Counts columns for the table. With response true every visible entry counts, so a visible
     * response column adds two; with false its first entry is left out. Example: entries A, R
     * (response), the entry after R, and a hidden one give 3 for true and 2 for false. An error
     * gives 1, matching the single error column.
     */
    public int getNumberofColumns(boolean response)
    {
        int ret = 0;
        XMLColumnData data;

        if (errorMessageKWContent.length() <= 0)
        {
            for (int i = 0; i < numColumns; i++)
            {
                data = (XMLColumnData) columnData.elementAt(i);
                if (response)
                {
                    if (!data.hidden)
                        ret += 1;
                }
                else
                {
                    if (!data.hidden && ! data.response)
                        ret += 1;
                }
            }
        }
        else
            ret = 1;

        return ret;
    }
    //gets the width of the columns and generates the table width
    public String[] getColumnWidths()
    {
        // Cache the calculation of widths
        if ( m_Widths != null )
            return m_Widths;

        String[] widths = null;
        XMLColumnData data;

        if (errorMessageKWContent != null && errorMessageKWContent.length() <= 0)
        {
            // A width string from the view settings takes precedence and is split by
            // getColumnWidthsAsArray; email views without one use getColumnWidthsEmail.
            String widthString =  viewInfo.columnwidths;
            if (widthString != null)
                widths = getColumnWidthsAsArray(widthString);
            else if (!viewInfo.kwtypeIsEmail)
            {
                // Hidden and response columns still add to totalWidth, so the visible percentages
                // can sum to less than 100 and the remainder step below gives the difference to
                // the last visible column. Example: widths 10, 30 (hidden) and 60 give 10 and 60,
                // a remainder of 30, and finally 10 and 90.
                int totalWidth = 0;
                for (int i = 0; i < numColumns; i++)
                {
                    data = (XMLColumnData) columnData.elementAt(i);
                    totalWidth += data.width;
                }

                int numWidths = 0;
                for (int i = 0; i < numColumns; i++)
                {
                    data = (XMLColumnData) columnData.elementAt(i);
                    if (!data.hidden && ! data.response)
                        ++numWidths; // count number non-hidden columns
                }
                widths = new String[numWidths];

                Integer totalWidthInteger = new Integer(totalWidth);
                Float percent = new Float(0);
                int j = 0;

                int runningtotal = 0;
                for (int i = 0; i < numColumns; i++)
                {
                    data = (XMLColumnData) columnData.elementAt(i);

                    Integer widthInteger = new Integer(data.width);
                    // Percentages are truncated toward zero: widths 10, 20 and 30 give 16, 33 and
                    // 50, 99 in all, and the last becomes 51. A total width of 0 makes every
                    // quotient NaN, whose int value is 0, so the last visible column receives all
                    // 100.
                    percent = new Float((widthInteger.floatValue() / totalWidthInteger.floatValue())*100);
                    widthInteger = new Integer(percent.intValue());

                    if (!data.hidden && !data.response)
                    {
                        widths[j++] = new String(widthInteger.toString());
                        runningtotal += widthInteger.intValue();
                    }
                }
                // there is normally an error in running percent calculation, which the rounding to an integer makes significant
                // to avoid white space on right side of browser, make sure the total percent adds up to 100%
                int remainder = 100 - runningtotal;
                if ( remainder > 0 )
                {
                    // add to last column because it is least likely to contain an icon, launch link, or other item with a specific length
                    int lastIndex = (j-1);
                    if ( lastIndex >= 0 && lastIndex < widths.length )
                    {
                        Integer widthInteger = new Integer(widths[lastIndex]);
                        int current = widthInteger.intValue();
                        current = current + remainder;
                        widthInteger = new Integer(current);
                        widths[lastIndex] = new String(widthInteger.toString());
                    }
                }
            }
            else
                widths = this.getColumnWidthsEmail();
        }
        else
        {
            widths = new String[1];
            widths[0] = "100";
        }

        // The error case is cached as well, so later calls keep returning the single "100".
        m_Widths = widths;

        return m_Widths;
    }

    //gets the titles for all the columns for a view
    public String[] getColumnTitles()
    {
        String[] titles = null;
        XMLColumnData data;

        // An error yields one empty title, matching the single column reported by
        // getNumberofColumns.
        if (errorMessageKWContent == null || errorMessageKWContent.length() > 0)
        {
            titles = new String[1];
            titles[0] = "";
        }
        else
        {
            int numTitles = 0;
            int i = 0;
            int j = 0;

            for(i = 0; i < numColumns; i++)
            {
                data = (XMLColumnData) columnData.elementAt(i);
                if (!data.hidden && ! data.response)
                    ++numTitles; // count number non-hidden columns
            }

            titles = new String[numTitles];

            if (!viewInfo.kwtypeIsEmail)
            {
                for(i = 0; i < numColumns; i++)
                {
                    data = (XMLColumnData) columnData.elementAt(i);
                    if (!data.hidden && ! data.response)
                    titles[j++] = new String(data.title);
                }
            }
            else
            {
                // Put title of last column in the second column

                for(i = 0; i < numColumns - 1; i++)
                {
                    // Email order: visible real columns A, B, C, D and E give titles A, E, B, C,
                    // D, because slot 1 is skipped in this loop and filled with the last column's
                    // title after it.
                    data = (XMLColumnData) columnData.elementAt(i);
                    if (i == 1)
                        j++; // leave the second title for the last column
                    if(!data.hidden)
                        titles[j++] = new String(data.title);
                }

                if (numColumns > 0)
                {
                    data = (XMLColumnData) columnData.elementAt(numColumns - 1);
                    titles[1] = new String(data.title);
                }
            }
        }

        return titles;
    }

    public boolean isLaunchable(int index)
    {
        boolean ret = false;

        if (errorMessageKWContent != null && errorMessageKWContent.length() == 0)
        {
            // In email views the launch column is visible column 1, where the email title and
            // width methods place the last real column.
            if (viewInfo.kwtypeIsEmail)
                ret = (index == 1);
            else if (viewInfo.launchColumnNum == -1)
                ret = false;
            else if (viewInfo.launchColumnNum == -2)
            {
                // -2 selects the last real column, compared after mapping index through
                // adjustForJSP.
                int lastColumnNum = columnData.size() - 1;
                ret = (adjustForJSP(index) == lastColumnNum);
            }
            else if (!isCategory(index))
            {
                // count the response columns up to requested column number
                // because response column will be on two columns, but only be one column in the browser's window
                int numResponseCols = 0;
                // Example: launchColumnNum 2 and a visible response column at real 0 give a count
                // of 1 for any later index, so index 3 launches. The second test also launches the
                // visible column right after a response column when that response column's index
                // equals launchColumnNum.
                for( int i=0; i < adjustForJSP(index); i++ )
                {
                    XMLColumnData data = (XMLColumnData) columnData.elementAt( i ); // get column information
                    if ( data.response && ! data.hidden )
                    {
                        // found non-hidden response column
                        ++numResponseCols;
                    }
                }
                if (index == viewInfo.launchColumnNum + numResponseCols)
                    ret = true;
                else if (index > 0 && isResponse(index-1) && (index - 1 == viewInfo.launchColumnNum) )
                    ret = true;
            }
        }

        return ret;
    }

    //determines if there are any people columns in a given view
    public boolean isPerson(int index)
    {
        if (errorMessageKWContent == null || errorMessageKWContent.length() > 0)
            return false;

        if (viewInfo.personColumnNum == -1)
            return false;

        // In email views the person column is always visible column 2.
        if (viewInfo.kwtypeIsEmail)
            return (index == 2);
        else
        {
            // count the response columns up to requested column number
            // because response column will be on two columns, but only be one column in the browser's window
            int numResponseCols = 0;
            // Same response shift as isLaunchable: with personColumnNum 1 and a visible response
            // column at real 0, index 2 is the person column.
            for( int i=0; i < adjustForJSP(index); i++ )
            {
                XMLColumnData data = (XMLColumnData) columnData.elementAt( i ); // get column information
                if ( data.response && ! data.hidden )
                {
                    // found non-hidden response column
                    ++numResponseCols;
                }
            }

            return (index == viewInfo.personColumnNum + numResponseCols);
        }
    }

    public boolean isCategory(int index)
    {
        if (errorMessageKWContent != null && errorMessageKWContent.length() <= 0)
        {
            // Callers pass visible positions; adjustForJSP converts them to real entries in
            // columnData.
            XMLColumnData data = (XMLColumnData) columnData.elementAt(adjustForJSP(index));
            return data.category;
        }
        else
            return false;
    }

    public boolean isShowTwistie(int index)
    {
        if (errorMessageKWContent != null && errorMessageKWContent.length() <= 0)
        {
            XMLColumnData data = (XMLColumnData) columnData.elementAt(adjustForJSP(index));
            // Category columns always report a twistie, even when their showtwistie flag is false.
            return data.showtwistie || data.category;
        }
        else
            return false;
    }

    public boolean isResponse(int index)
    {
        if (errorMessageKWContent != null && errorMessageKWContent.length() <= 0)
        {
            XMLColumnData data = (XMLColumnData) columnData.elementAt(adjustForJSP(index));
            return data.response;
        }
        else
            return false;
    }

    public void destroy()
    {
    }

    public String getServerName()
    {
        return this.notesDataSourceInfo.getServerName();
    }
    public String getDatabaseName()
    {
        return this.notesDataSourceInfo.getDatabaseName();
    }
    public String getViewName()
    {
        return this.notesDataSourceInfo.getViewName();
    }

    //get all rows of data from the XmlNavigator
    public Vector getAllRows()
    {
        return filteredRows;
    }

    /**
     * Installs a reordered or replaced row list; the row getters and getRowCount read whichever
     * Vector is current.
     */
    public void setSortedRows(Vector sortedRows)
    {
        this.filteredRows = sortedRows;
    }

    public String getLastPositionString()
    {
        return lastPosition;
    }

    //check if twisties exists in the view
    private boolean hasTwisties()
    {
        if (errorMessageKWContent == null || errorMessageKWContent.length() > 0)
            return false;

        // Twisties are judged from the showtwistie flags alone; category flags are not consulted
        // here.
        boolean ret = false;
        XMLColumnData data;

        for (int i = 0; i < numColumns; i++)
        {
            data = (XMLColumnData) columnData.elementAt(i);
            if (data.showtwistie)
            {
                ret = true;
                break;
            }
        }

        return ret;
    }

    //gets the design and view data and fills the navigator
    private void fillNavigator() throws Exception
    {
        InputStream in;
        try
        {
            // With the design already cached by determineDominoVersion, this request is served
            // from m_DesignData without a second download.
            StringBuffer designURL = new StringBuffer(urlBase);
            designURL.append("?ReadDesign");

            in = new BufferedInputStream(getXMLInputStream(designURL.toString(), true));

            if (version == DOMINO_46)
                readDesign46(in); //loads the design for Domino XML 4.6
            else
                readDesign(new InputSource(in)); //loads the design for Domino XML 5


            // A calendar view in DOMINO_5PLUS format with exactly five columns gets a blank sixth
            // entry, so numColumns below becomes 6.
            if (viewInfo.kwtypeIsCalendar && version == DOMINO_5PLUS && columnData.size() == 5)
                columnData.addElement(new XMLColumnData());

            numColumns = columnData.size();

            int numHiddenColumns = 0;
            if (hiddenColumns != null)
                numHiddenColumns = hiddenColumns.size();

            int numResponseCols = 0;
            Integer colInteger;
            XMLColumnData data;
            int col;
            // Hidden column numbers from the settings count each response column once, but
            // columnData holds it as two entries, so each number is shifted by the response
            // columns before it. Example: a response column at 1 (entries 1 and 2) turns hidden
            // column 3 into entry 4, written back into the Vector.
            for (int i = 0; i < numHiddenColumns; i++)
            {
                // count the response columns up to requested column number
                // because response column will be on two columns, but only be one column in the browser's window
                numResponseCols = 0;
                colInteger = (Integer) hiddenColumns.elementAt(i);
                col = colInteger.intValue();
                for( int j=0; j < col && j < columnData.size(); j++ )
                {
                    XMLColumnData colData = (XMLColumnData) columnData.elementAt( j ); // get column information
                    if ( colData.response )
                    {
                        ++numResponseCols;
                    }
                }

                if ( numResponseCols > 0 )
                {
                    colInteger = new Integer(col + numResponseCols);
                    hiddenColumns.setElementAt(colInteger, i);
                    col = colInteger.intValue();
                }

                if (col < columnData.size())
                {
                    data = (XMLColumnData) columnData.elementAt(col);
                    if (data != null)
                    {
                        data.hidden = true;
                        data.icon = false;
                        // Hiding a response column also hides its second entry and appends that
                        // entry's number; the loop bound was read beforehand, so appended numbers
                        // are not processed again.
                        if (data.response)
                        {
                            data = (XMLColumnData) columnData.elementAt(col+1);
                            data.hidden = true;
                            hiddenColumns.addElement(new Integer(col + 1));
                        }
                    }
                }
            }

            // Calendar views in these formats keep real column 0 visible and without an icon even
            // when it was listed as hidden.
            if (viewInfo.kwtypeIsCalendar && (version == DOMINO_5PLUS || version == DOMINO_CALENDARMISSINGDESCRIPTION) && numColumns > 1)
            {
                data = (XMLColumnData) columnData.elementAt(0);
                data.hidden = false;
                data.icon = false;
            }

            numHiddenColumns = 0;
            adjustments = new Vector();

            // Only the first column carrying a default sort flag keeps it; the flags on every
            // later column are cleared.
            boolean defaultSortFound = false;
            for(int i = 0; i < numColumns; i++)
            {
                // Example: entries visible, hidden, visible, visible give adjustments [0, 1, 1],
                // so visible index 1 maps to real 2 and index 2 to real 3.
                data = (XMLColumnData) columnData.elementAt(i);
                if (!data.hidden)
                    adjustments.addElement(new Integer(numHiddenColumns));
                else
                    numHiddenColumns++;

                if (!defaultSortFound)
                {
                    if (data.defaultup || data.defaultdown)
                        defaultSortFound = true;
                }
                else
                {
                    if (data.defaultup)
                        data.defaultup = false;

                    if (data.defaultdown)
                        data.defaultdown = false;
                }
            }

            // Both branches request viewInfo.totalCount entries per page and set useCount.
            boolean moreData = true;
            String start = viewInfo.getStartIndex();
            int count = viewInfo.totalCount;
            String countString;
            boolean useCount = false;
            if (viewInfo.sort == null && ! filterInfo.filterOn())
            {

                    countString = "&Count=" + count;
                    useCount = true;
            }
            else
            {
                countString = "&Count=" + count;
                useCount = true;
            }
            XMLRow lastrow;
            int numRows = 0;
            int previousNumRows = 0;
            Vector xmlVectorData = new Vector(1000,1);

            byte[] cacheData = null;

            int SSLRetryCount = PortalUtils.getSSLRetryCount();
            while (moreData == true)
            {
                // Each page URL is urlBase?ReadViewEntries&Count=N&Start=S followed by the sort,
                // category and calendar parameters and "&preformat&ExpandView"; sortParam caches
                // its result, so every page asks for the same resort.
                StringBuffer urlbuf = new StringBuffer(urlBase);
                urlbuf.append("?ReadViewEntries");
                urlbuf.append(countString);
                urlbuf.append("&Start=");
                urlbuf.append(start);
                urlbuf.append(sortParam());
                urlbuf.append(categoryParam());
                urlbuf.append(calendarParams());
                urlbuf.append("&preformat&ExpandView");

                String dataurl = urlbuf.toString();
                // Over https each page is read completely into memory first, and the parsers then
                // read from that copy.
                if ( (dataurl.indexOf("https:") != -1) || (dataurl.indexOf("HTTPS:") != -1) )
                {
                    // over https, cache the record data first, retrying on I/O errors,
                    // then hand an inputstream over the cache to the existing read code
                    InputStream datain = null;
                    // retry default
                    if ( SSLRetryCount == 0 )
                        SSLRetryCount = 1;
                    // A retry count of 0 is raised to 1, and the loop runs count + 1 times, so a
                    // count of 2 means three attempts; an IOException on the last attempt is
                    // rethrown, and any other exception leaves at once.
                    for ( int loop = 0 ; loop < SSLRetryCount + 1 ; loop++)
                    {
                        try
                        {
                            // Read View Entries
                            datain = getXMLInputStream(dataurl, false);
                            cacheData = Util.cacheStreamSynched(datain,32768);
                            break;  // success
                        }
                        catch ( IOException se )
                        {
                            if ( loop == SSLRetryCount )
                                throw se;
                        }
                    }
                    in = new BufferedInputStream(new ByteArrayInputStream(cacheData));
                }
                else
                    in = new BufferedInputStream(getXMLInputStream(dataurl, false));

                // readData relies on numColumns, which was set above from the design.
                if (version != DOMINO_46)
                    readData(new InputSource(in), xmlVectorData);
                else
                {
                    readData46(in, xmlVectorData);

                    if( viewInfo.kwtypeIsCalendar )
                        viewInfo.menuIconColumnNum = 4;
                    else if(viewInfo.kwtypeIsToDo)
                        viewInfo.launchColumnNum = 2;
                }
                in.close();

                // Each later page starts at the position of the previous page's last row, and the
                // entry at index previousNumRows, the first one of the new page, is removed.
                if (previousNumRows > 0)
                    xmlVectorData.removeElementAt(previousNumRows);

                numRows = xmlVectorData.size();

                // Calendar and category-restricted views read one page; otherwise, while the list
                // grows and holds fewer than count rows, the next page starts at the last row's
                // position. Example with count 50: a first page of 50 stops; a first page of 30
                // asks again from row 30, and a reply holding only that row leaves 30 after the
                // removal, which stops the loop.
                if (viewInfo.kwtypeIsCalendar)
                    moreData = false;
                else if( (numRows > previousNumRows) && (viewInfo.category == null) )
                {
                    lastrow = (XMLRow) xmlVectorData.lastElement();
                    // look for next set of data if the number of rows returned
                    // is not as many as requested, and more data is needed
                    if (! useCount)
                        start = lastrow.getPositionString();
                    else if( numRows < count)
                        start = lastrow.getPositionString(); //skip to the next page
                    else
                        moreData = false; // stop if reached total count requested
                    previousNumRows = numRows;
                }
                else
                    moreData = false;
            }

            // Remember the position of the last row read
            if (xmlVectorData != null
                   && xmlVectorData.size() >= 1
                       && xmlVectorData.lastElement() instanceof XMLRow)
            {
                lastrow = (XMLRow) xmlVectorData.lastElement();
                this.lastPosition = lastrow.getPositionString();
            }

            /* load the results in the filtered row vector */
            numRows = xmlVectorData.size();
            this.filteredRows = new Vector(numRows,1);

            if (numRows > 0)
            {
                // initFilterType sees all parsed rows before any single row is tested.
                filterInfo.initFilterType(xmlVectorData, (viewInfo.category == null));
                if (!viewHasTwisties)
                    viewHasTwisties = this.hasTwisties();

                KWRow row;
                boolean parentthrough = false;
                boolean addIt = false;

                // Handle the filter criteria if any exist
                if(filterInfo.filterOn())
                {
                    for (int i = 0; i < numRows; i++)
                    {
                        row = (XMLRow) xmlVectorData.elementAt(i);
                        // With twisties, only rows at indent level 0 are tested, and every nested
                        // row follows the result of the last top-level row before it: a passing
                        // parent keeps all its children, a failing one drops them.
                        if(viewHasTwisties)
                        {
                            if(row.getIndentLevel() == 0)
                            {
                                parentthrough = filterInfo.throughFilter(row);
                                addIt = parentthrough;
                            }
                            else
                            {
                                if(parentthrough)
                                    addIt = true;
                                else
                                    addIt = false;
                            }

                            if(addIt)
                                filteredRows.addElement(row);
                        }
                        else
                        {
                            if(filterInfo.throughFilter(row))
                              filteredRows.addElement(row);
                        }
                    }
                }
                else
                    filteredRows = xmlVectorData;
            }
        }
        catch(PortalUnAuthorizedException uae)
        {
            throw uae;
        }
        catch (Exception e)
        {
            // Errors from readDesign or readData arrive here already phrased and are wrapped again
            // in ERROR_XML.
            e.printStackTrace();
            Object [] args = {e.getMessage()};
            errorMessageKWContent = m_Loader.getPhrase("ERROR_XML",args);
            throw new Exception(errorMessageKWContent);
        }
        finally
        {
            ppool = null;
        }
    }


    //reads the design document for a Notes 5 database resource.
    private void readDesign(InputSource source)
            throws Exception
    {
        Parser parser = null;
        try
        {
            parser = ppool.getParser();
            // XMLDesignHandlers appends column entries to columnData; any parse failure becomes
            // ERROR_XML_DESIGN naming urlBase.
            XMLDesignHandlers handler = new XMLDesignHandlers(this.columnData, urlBase);
            parser.setDocumentHandler(handler);
            parser.setErrorHandler(handler);
            parser.parse(source);
            ppool.returnParser(parser);
        }
        catch (Exception e)
        {
            Object [] args = {urlBase};
            errorMessageKWContent = m_Loader.getPhrase("ERROR_XML_DESIGN",args);
            throw new Exception(errorMessageKWContent);
        }
    }

    //reads the data documents for a Notes 5 database.
    private void readData(InputSource source, Vector xmlVectorData)
            throws Exception
    {
        Parser parser = null;
        try
        {
            parser = ppool.getParser();
            // The handler is given numColumns, columnData and viewInfo, so the design must already
            // be read; rows are appended to xmlVectorData after those of earlier pages.
            XMLDataHandlers handler = new XMLDataHandlers(xmlVectorData, numColumns,
                                       this.columnData, viewInfo, urlBase);
            parser.setDocumentHandler(handler);
            parser.setErrorHandler(handler);

            parser.parse(source);
            ppool.returnParser(parser);
        }
        catch (Exception e)
        {
            System.out.println("XMLNavigator: exception = " + e);
            e.printStackTrace();
            Object [] args = {urlBase};
            errorMessageKWContent = m_Loader.getPhrase("ERROR_XML_DATA",args);
            throw new Exception(errorMessageKWContent);
        }
    }

    //creates the sort parameter to a url param string
    private String sortParam()
    {
        // check the default values for the column so that the &resort value isn't set
        //sortString = the &resort value
        String param = "";

        // The sort string has the form "column,direction". Example "2,up" in a non-email view:
        // column 2 is mapped to its real entry; if that entry's default is ascending nothing is
        // added and viewInfo.sort is cleared; if it allows an ascending resort the result is
        // "&ResortAscending=" plus the real number and viewInfo.sort is cleared; otherwise
        // viewInfo.sort stays for init's in-memory sort. A missing comma or non-numeric column
        // gives an empty result, which is cached. Views with a category or twisties get no resort
        // and nothing is cached, so the check repeats on every page.
        if (sortParam == null)
        {
            if (viewInfo.category == null && !twistieCheck())
            {
                String sortString = viewInfo.sort;
                if (sortString != null)
                {
                    int index = sortString.indexOf(',');
                    if (index != -1)
                    {
                        String directionString = sortString.substring(index +1);
                        String colNumString = sortString.substring(0,index);
                        try
                        {
                            int colNum = (new Integer((colNumString))).intValue();
                            if(viewInfo.kwtypeIsEmail)
                            {
                                colNum = adjustColNumForEmail(colNum);
                            }
                            else
                                colNum = adjustForJSP(colNum);
                            colNumString = (new Integer(colNum)).toString();
                            XMLColumnData data = (XMLColumnData) columnData.elementAt(colNum);

                            if (directionString.equals("up"))
                            {
                                if (data.defaultup)
                                    viewInfo.sort = null;
                                else if (data.sortup)
                                {
                                    param = "&ResortAscending=" + colNumString;
                                    viewInfo.sort = null;
                                }
                            }
                            else if (directionString.equals("down"))
                            {
                                if (data.defaultdown)
                                    viewInfo.sort = null;
                                else if (data.sortdown)
                                {
                                    param = "&ResortDescending=" + colNumString;
                                    viewInfo.sort = null;
                                }
                            }
                        }
                        catch (java.lang.NumberFormatException pe)
                        {
                        }
                    }
                }
                sortParam = param; // save calculated value
            }
        }
        else
            param = sortParam;

        return param;
    }

    //determines if the view has twisties
    private boolean twistieCheck()
    {
        if (viewInfo.kwtypeIsToDo)
            return true;

        // Besides answering, this refreshes viewHasTwisties, which fillNavigator later uses for
        // filtering.
        this.viewHasTwisties = this.hasTwisties();
        return this.viewHasTwisties;
    }

    private int adjustColNumForEmail(int colNum)
    {
        // Maps a visible email column to its real entry, with visible 1 going to the highest entry
        // as in getColumnTitles: in DOMINO_46 format 1 becomes 4 and 2 to 4 become 1 to 3;
        // otherwise 1 becomes 5 and 2 to 5 become 1 to 4. Any other number, including 0, is
        // returned unchanged.
        if (version == DOMINO_46)
        {
            switch (colNum)
            {
                case 1:
                    return 4;

                case 2:
                    return 1;

                case 3:
                    return 2;

                case 4:
                    return 3;
            }
        }
        else
        {
            switch (colNum)
            {
                case 1:
                    return 5;

                case 2:
                    return 1;

                case 3:
                    return 2;

                case 4:
                    return 3;

                case 5:
                    return 4;
            }
        }

        return colNum;
    }

    //returns category param string to match notes syntax
    private String categoryParam()
    {
        String categoryString = viewInfo.category;
        String param = "";

        // The category text is URL-encoded with IntlURLEncoder before it is appended.
        if (categoryString != null)
            param = "&RestrictToCategory=" + IntlURLEncoder.encode(categoryString);

        return param;
    }

    private String calendarParams()
    {
        if (!viewInfo.kwtypeIsCalendar)
            return "";

        StringBuffer ret = new StringBuffer("&Grid=");

        String gridStyle = viewInfo.getGridStyle();

        // Grid codes: style "1" or "2" gives 1, "7" gives 2, "14" gives 3 and "31" gives 4; any
        // other style leaves "&Grid=" with no value.
        if (gridStyle.equals("1") || gridStyle.equals("2"))
            ret.append("1");
        else if (gridStyle.equals("7"))
            ret.append("2");
        else if (gridStyle.equals("14"))
            ret.append("3");
        else if (gridStyle.equals("31"))
            ret.append("4");

        String startdateString = viewInfo.startdate;
        // Without a start date the current date in the JVM's default time zone is used, formatted
        // yyyy-MM-dd, so the result reads "&Grid=2&Date=" followed by that date for style "7".
        if (startdateString == null)
        {
            GregorianCalendar startDate = new GregorianCalendar();
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            startdateString = dateFormatter.format(startDate.getTime());
        }

        ret.append("&Date=");
        ret.append(startdateString);

        return ret.toString();
    }


    private int adjustForJSP(int index)
    {
        // Negative or out-of-range indices, and every call before fillNavigator has built
        // adjustments, return index unchanged.
        if (index < 0 || adjustments == null || adjustments.size() < 1 ||
            index > adjustments.size() - 1)
            return index;

        Integer adjustment = (Integer) adjustments.elementAt(index);
        return index + adjustment.intValue();
    }

    private String [] getColumnWidthsEmail()
    {
        int numWidths = 0;
        XMLColumnData data;
        // Unlike getColumnWidths, only visible columns add to totalWidth here, and no remainder is
        // added, so the percentages can sum below 100.
        int totalWidth = 0;
        for (int i = 0; i < numColumns; i++)
        {
            data = (XMLColumnData) columnData.elementAt(i);
            if (!data.hidden)
            {
                totalWidth += data.width;
                ++numWidths; // count number non-hidden columns
            }
        }
        String[] widths = new String[numWidths];

        Integer totalWidthInteger = new Integer(totalWidth);
        Float percent = new Float(0);
        Integer widthInteger;
        int j = 0;

        // Same slot order as getColumnTitles. Example: visible widths 10, 20, 30 and 40 give 10,
        // 40, 20, 30, with slot 1 skipped in the loop and filled with the last real column's
        // percentage afterwards.
        for (int i = 0; i < numColumns - 1; i++)
        {
            data = (XMLColumnData) columnData.elementAt(i);
            if (i == 1)
                j++;
            if (!data.hidden)
            {
                widthInteger = new Integer(data.width);
                percent = new Float((widthInteger.floatValue() / totalWidthInteger.floatValue())*100);
                widthInteger = new Integer(percent.intValue());

                widths[j++] = new String(widthInteger.toString());
            }
        }

        if (numColumns > 0)
        {
            data = (XMLColumnData) columnData.elementAt(numColumns -1);
            widthInteger = new Integer(data.width);
            percent = new Float((widthInteger.floatValue() / totalWidthInteger.floatValue())*100);
            widthInteger = new Integer(percent.intValue());
            widths[1] = new String(widthInteger.toString());
        }

        return widths;
    }

    private String[] getColumnWidthsAsArray(String widthString)
    {
        String[] widths = null;

        // When the token count equals getNumberofColumns(false) the tokens are returned as they
        // are. Otherwise category columns get "1" and the others take the tokens in order: "30,70"
        // over three columns whose first is a category gives "1", "30", "70", while "30" over
        // three plain columns gives "30", "1", "1"; surplus tokens are dropped.
        StringTokenizer st = new StringTokenizer(widthString,",");
        widths = new String[st.countTokens()];
        int j=0;
        while ( st.hasMoreTokens() )
        {
            widths[j++] = new String(st.nextToken());
        }

        int num = this.getNumberofColumns(false);
        if ( widths.length == num )
            return widths;

        // create a string with as many widths as columns
        String [] newwidths = new String[num];
        j = 0;
        int next = 0;
        int max = widths.length;
        for ( int i=0; i < num; i++ )
        {
            if ( this.isCategory(i) )
                newwidths[j++] = "1";
            else
            {
                if ( next < max )
                    newwidths[j++] = widths[next++];
                else // fewer widths than columns: give the extra columns a width of 1
                    newwidths[j++] = "1";

            }
        }

        return newwidths;
    }

    //------------------------------domino 46 methods ----------------------------

    private void readDesign46(InputStream in)
            throws Exception
    {
        try
        {
            // Each line is name=value: COLUMNS creates that many entries, and COLUMN-NUMBER
            // selects the entry that later TITLE, WIDTH, RESPONSE and SORT lines change. Lines
            // without '=' are skipped and unknown names are logged; the reader uses the platform
            // default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String s;
            Integer tempInteger;
            String name;
            String value;
            XMLColumnData data;
            int lastColumn = -1;

            while ((s = reader.readLine()) != null)
            {
                name = getAttributeName(s);
                if (name == null)
                    continue;
                else if (name.equals("COLUMNS"))
                {
                    value = getAttributeValue(s);
                    tempInteger = new Integer(value);
                    int numCols = tempInteger.intValue();

                    for (int j = 0; j < numCols; j++)
                        columnData.addElement(new XMLColumnData());
                }
                else if (name.equals("COLUMN-NUMBER"))
                {
                    value = getAttributeValue(s);
                    tempInteger = new Integer(value);
                    lastColumn = tempInteger.intValue();
                }
                else if (name.equals("TITLE"))
                {
                    value = getAttributeValue(s);
                    data = (XMLColumnData) columnData.elementAt(lastColumn);
                    data.title = value;
                }
                else if (name.equals("WIDTH"))
                {
                    value = getAttributeValue(s);
                    tempInteger = new Integer(value);
                    data = (XMLColumnData) columnData.elementAt(lastColumn);
                    data.width = tempInteger.intValue();
                }
                else if (name.equals("RESPONSE"))
                {
                    value = getAttributeValue(s);
                    // A value of "true", in any case, marks the column as a response column and
                    // gives twisties to its entry and the one after it.
                    Boolean tempBoolean = new Boolean(value);
                    data = (XMLColumnData) columnData.elementAt(lastColumn);
                    data.response = tempBoolean.booleanValue();
                    if (data.response)
                    {
                        data.showtwistie = true;
                        data = (XMLColumnData) columnData.elementAt(lastColumn+1);
                        data.showtwistie = true;
                    }
                }
                else if (name.equals("SORT"))
                {
                    value = getAttributeValue(s);
                    // SORT only sets an ascending default; this format sets no descending default.
                    Boolean tempBoolean = new Boolean(value);
                    data = (XMLColumnData) columnData.elementAt(lastColumn);
                    data.defaultup = tempBoolean.booleanValue();
                }
                else if ((name.equals("HEADER_LINES")) ||
                         (name.equals("ROW_LINES")) ||
                         (name.equals("SPACING")) ||
                         (name.equals("RESIZE")) ||
                         (name.equals("ALIGN")) ||
                         (name.equals("HEADER-ALIGN")) ||
                         (name.equals("FORMAT-TYPE")))
                    continue;  // Tags we don't care about
                else
                    System.out.println("Unhandled XML 4.6 design attribute: " + name);
            }
        }
        catch (Exception e)
        {
            Object [] args = {e.getMessage()};
            errorMessageKWContent = m_Loader.getPhrase("ERROR_XML_DESIGN",args);
            throw new Exception(errorMessageKWContent);
        }
    }

    private void readData46(InputStream in, Vector xmlVectorData)
            throws Exception
    {
        try
        {
            // ROW-NUMBER starts a new XMLRow sized numColumns, and the POSITION, UNID, CHILDREN,
            // COLUMN-NUMBER, DATA and ICON lines after it fill that row until the next ROW-NUMBER;
            // a row field before the first ROW-NUMBER finds xmlRow null and ends in the catch as
            // ERROR_XML_DATA.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String s;
            XMLColumnData data;
            XMLRow xmlRow = null;
            String name;
            String value;
            int lastColumn = -1;

            while ((s = reader.readLine()) != null)
            {
                name = getAttributeName(s);
                if (name == null)
                    continue;
                else if (name.equals("ROW-NUMBER"))
                {
                    xmlRow = new XMLRow(numColumns, viewInfo);
                    boolean hasResponse = false;
                    // Both entries of every response column start as null in each new row.
                    for (int i = 0; i < numColumns; i++)
                    {
                        data = (XMLColumnData) columnData.elementAt(i);
                        if (data.response)
                        {
                            xmlRow.setColData(i, null); // add null to column vector because outer column (having twistie) is blank
                            xmlRow.setColData(i+1, null); // add null for inner column (containing response doc data)
                            hasResponse = true;
                        }
                    }

                    xmlVectorData.addElement(xmlRow);
                }
                else if (name.equals("POSITION"))
                {
                    value = getAttributeValue(s);
                    xmlRow.setPositionString( value );
                }
                else if (name.equals("UNID"))
                {
                    value = getAttributeValue(s);
                    value.length();

                    if (value.equals("00000000000000000000000000000000"))
                    {
                        data = (XMLColumnData) columnData.elementAt(0);
                        data.showtwistie = true;
                        data.category = true;
                        for (int i = 1; i < numColumns; i++ )
                            xmlRow.setColData(i, null);
                    }
                    else
                        xmlRow.setDocID(value);
                }
                else if (name.equals("CHILDREN"))
                {
                    value = getAttributeValue(s);
                    Integer tempInteger = new Integer(value);
                    // Any positive child count gives the row a twistie.
                    if (tempInteger.intValue() > 0)
                        xmlRow.setTwistie(true);
                }
                else if (name.equals("COLUMN-NUMBER"))
                {
                    value = getAttributeValue(s);
                    Integer tempInteger = new Integer(value);
                    lastColumn = tempInteger.intValue();
                }
                else if (name.equals("DATA"))
                {
                    value = getAttributeValue(s);
                    xmlRow.setColData(lastColumn,value);
                }
                else if (name.equals("ICON"))
                {
                    value = getAttributeValue(s);
                    // Hidden flags were set in fillNavigator before any page was read, so only
                    // visible columns become icon columns here.
                    xmlRow.setColData(lastColumn, makeIconString46(value));
                    if (lastColumn >= 0) {
                        data = (XMLColumnData) columnData.elementAt(lastColumn);
                        if (!data.hidden)
                            data.icon = true;
                    }
                }
                // These are tags that we don't care about
                else if ((name.equals("INDENT-LEVEL")) ||
                         (name.equals("TOP-LEVEL-ENTRIES")))
                    continue;
                else
                    System.out.println("Unhandled XML 4.6 data attribute: " + name);
            }
        }
        catch (Exception e)
        {
            Object [] args = {e.getMessage()};
            errorMessageKWContent = m_Loader.getPhrase("ERROR_XML_DATA",args);
            throw new Exception(errorMessageKWContent);
        }
    }

    // On each XML design or data line, the attribute name always appears
    // first, then the attribute value. Those strings are separated by '='
    private String getAttributeName(String line)
    {
        // Only the first '=' splits: "TITLE=Subject" gives "TITLE" and "Subject", "A=b=c" gives
        // "A" and "b=c"; a line without '=' gives null here and "" from getAttributeValue.
        int pos = line.indexOf('=');
        if (pos != -1)
            return line.substring(0, pos);
        else
            return null;
    }

    private String getAttributeValue(String line)
    {
        int pos = line.indexOf('=');
        if (pos != -1)
            return line.substring(pos+1);
        else
            return "";
    }

    private String makeIconString46(String data)
    {
        String s;

        // make sure all icon strings are 3 char
        if (data.length() == 3)
        {
            // Shorter codes are left-padded with zeros, so "7" becomes "007" and "42" becomes
            // "042"; "000", "999", an empty string and anything longer than three characters all
            // become "trn".
            if (data.equals("000") || data.equals("999"))
                s = "trn";
            else
                s = data;
        }
        else if (data.length() == 2)
            s = "0" + data;
        else if (data.length() == 1)
            s = "00" + data;
        else
            s = "trn";

        return s;
    }

    public void deleteMessages( String msgs )
    {
        String docID = null;
        // Example: "A1,B2" opens urlBase/A1?DeleteDocument and then urlBase/B2?DeleteDocument;
        // one-character IDs are skipped, and the first exception stops the remaining deletions and
        // is only logged.
        StringTokenizer token = new StringTokenizer( msgs, "," );
        int numTokens = token.countTokens();
        InputStream in = null;
        try
        {
            for( int i =0; i < numTokens; i++ )
            {
                StringBuffer delURL = new StringBuffer(urlBase);
                docID = token.nextToken();
                System.out.println("Deleting doc: "+ docID);
                if ( docID != null && docID.length() > 1)
                {
                    delURL.append("/" + docID + "?DeleteDocument");
                    // opening the stream sends the delete document command to the server
                    in = getXMLInputStream(delURL.toString(), false);
                    if ( in != null )
                        in.close();
                }
            }
        }
        catch ( Exception ex )
        {
            System.out.println("XMLNavigator: failed to delete msgs: " + msgs);
        }
    }

    public int getRowCount()
    {
        // Counts the rows after filtering; this is not capped by maxRowsToReturn.
        return filteredRows.size();
    }

    public void setErrorType(int type)
    {
        this.errorType = type;
    }

    public int getErrorType()
    {
        return errorType;
    }
}
