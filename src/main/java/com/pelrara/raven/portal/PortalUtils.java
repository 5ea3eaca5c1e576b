package com.pelrara.raven.portal;

import com.pelrara.raven.util.ServletResourceBean;
import com.pelrara.raven.util.URLDecoder;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Portal specific Utility functions
 */
public final class PortalUtils 
	{
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme, 5724-B88, " +
	"(C) Copyright Acme Corp. 2001, 2002 - All Rights reserved.";

	static final boolean Debugging = false;
	static final int ERROR_HTMLDISPLAY = 0;

	static final String ERRMSG_NOFILE					= "ERRMSG_NOFILE";
	static final String ERRMSG_UNAUTHORIZED 			= "ERRMSG_UNAUTHORIZED";
	static final String ERRMSG_ACCESS_FAILOURE 		= "ERRMSG_ACCESS_FAILOURE";
	static final String ERRMSG_PLACE_FAILOURE 		= "ERRMSG_PLACE_FAILOURE";

	static final String ERRMSG_UNSUPPORTEDBROWSER	= "ERRMSG_UNSUPPORTEDBROWSER";
	static final String ERRMSG_INVALIDPLACE			= "ERRMSG_INVALIDPLACE";
	static final String ERRMSG_NODEFAULTPLACE			= "ERRMSG_NODEFAULTPLACE";
	static final String PPLACE_NAME					= "PERSONAL_PLACE_NAME";
	static final String WELLCOME_HTML					= "default.htm";
	static final String UISHELL_HTML					= "portal.html";
	static final String TEMPLATE_HTML					= "template.html";
	static final String UISHELL_MOZILLA_HTML			= "mozilla.html";
	static final String TEMPLATE_MOZILLA_HTML			= "moztemplate.html";
	static final int COOKIE_FIRST				= 0;
	static final int COOKIE_MEMBERID			= 0;
	public static final int COOKIE_FULLUSERNAME		= 1; 
	static final int COOKIE_PROFILEID			= 2;
	static final int COOKIE_CURPLACEID			= 3;
	static final int COOKIE_CURROLE			= 4;
	static final int COOKIE_PERMISSIONS			= 5;
	public 	static final int COOKIE_BUILD				= 6;
	static final int COOKIE_FINDURL				= 7;
	static final int COOKIE_LANGUAGE			= 8;
	public static final int COOKIE_PRIMARYSERVER	= 9;
	static final int COOKIE_TEMPLATE = 10;
	static final int COOKIE_PLACEID = 11;
	static final int COOKIE_DEFAULTPLACE = 12;
	static final int COOKIE_QUICKPLACE = 13;
	static final int COOKIE_LAST = COOKIE_QUICKPLACE;

	
	
	
	
	
	/**
	 * Parses the value as an integer and returns a result.  If an exception
	 * occurs, defValue is returned.
	 * 
	 * @param	value		String to parse
	 * @param	defValue	value to return on error.
	 * @return	int
	 */
	static int getNumber(String value, int defValue)
		{
		if ((value == null) || (value.length() == 0)) return defValue;
	
		String number = value.trim();
		
		try
			{
			return Integer.parseInt(number);
			}
		catch(Exception e)
			{
			return defValue;
			}
	
		}
		
	/**
	 * Debug output hook; does nothing.
	 */
	static void debug(String message)
		{
		}
		
	/** 
	 * This function checks the browser version.  Internet Explorer below version 5 is not supported.
	 *
	 * @param req HttpRequest which currently being responsed.
	 * @param mozilla true if the request is for mozilla. false for domino.
	 * @return false for a Mozilla 5 or Netscape 6 browser when mozilla is true, otherwise true.
	 */
	static boolean browserVersion( HttpServletRequest req , boolean mozilla)
	throws PortalException
		{
		String value= req.getHeader("User-Agent");
		
		if ( value == null)return true;

		if( mozilla == true )
			{
			// Mozilla 5 and Netscape 6 are not checked any further
			if (((value.indexOf("Mozilla/5") != -1)) || (value.indexOf("Netscape6") != -1 ))
				{
				return false;
				}
			}

		String version;
		int i = value.toUpperCase().indexOf("MSIE");
		if (i == -1) throw ( new PortalException(0, ERRMSG_UNSUPPORTEDBROWSER));
		
		int l = value.length();
		char dst[] = new char[l - i];
		value.getChars(i,l-1,dst,0);
		int n = 0;
		while(n < dst.length && !java.lang.Character.isDigit(dst[n]))
			{
			n++;
			}
		int m = n;
		while(m < dst.length && java.lang.Character.isDigit(dst[m]))
			{
			m++;
			}
		version = new String(dst, n, m - n);	
		int msieVersion = getNumber(version, 0);
		if ( msieVersion < 5 )throw ( new PortalException( 0, ERRMSG_UNSUPPORTEDBROWSER));
		
		debug("browser version is " + version);	
		return true;
		}
		
	static void appendVectors(Vector from, Vector to)
		{
		if ((to == null) || (from == null)) return;
		
		Enumeration e = from.elements();
		while(e.hasMoreElements())
			to.addElement(e.nextElement());
		}
	
	

         /** obtains the base URL of the request
          @return the base URL
         */
         static String getBaseURL(HttpServletRequest req)
                {
                String host     = req.getHeader("HOST");
                String protocol = req.getScheme();
                String base = "http://";
                if (protocol != null)
                        if (protocol.startsWith("https"))
                                base = "https://";
                return(base + host);
               }


	public static String escape ( String str )
	{
	str = stripChar( str, '\n');
	str = stripChar( str, '"');
	return str;
	}

	private static String stripChar ( String str, char c )
	{
	int i = str.indexOf(c);
	while ( i != -1 ) 
	    {
	    str = str.substring(0, i) + str.substring(i+1);
	    i = str.indexOf(c);
	    }
	return str;
	}

	public static void displayError ( HttpServletResponse res, PortalException pe, ServletResourceBean loader )
	{
	if ( pe.getErrorType() == ERROR_HTMLDISPLAY )
	    {
	    try 
		{
		    PrintWriter out = getUTF8Writer (res, "text/html");
		    out.println ( "<html>" );
		    out.println ( "<head><title>"+((loader==null)?"PORTAL_ERROR":loader.getString("PORTAL_ERROR"))+"</title>");
		    out.println ( "<link href=\"/lp/theme/system.css\" id=\"system\" rel=\"stylesheet\" title=\"system\" type=\"text/css\" />");
		    out.println ( "</head>" );
		    out.println ( "<body bgcolor=\"#FFFFFF\">" );
		    out.println ( "<span class=\"ErrorTitle\">" + ((loader==null)?"ERRMSG_SORRY":loader.getString("ERRMSG_SORRY")) + "</span>" );
		    out.println ( "<table border=\"0\" width=\"100%\" height=\"2\" cellspacing=\"0\" cellpadding=\"0\"><tr>" );
		    out.println ( "<td><img src=\"/lp/image/errorline.gif\" width=\"100%\" height=\"2\"></td></tr></table>" );

		    String message = null;
		    if ( loader != null )
		    	{
		    	// 1: details is a resource key, 2: a phrase key with arguments
		    	if ( pe.getLocalizedType() == 1 )
		    		message = loader.getString(pe.getDetails());
		    	else if ( pe.getLocalizedType() == 2 )
		    		message = loader.getPhrase(pe.getDetails(),pe.getArguments());
		    	}
		    if ( message == null )
		    	message = pe.getDetails();	
		    if ( message == null )
	 		message = "Unknown Portal Exception"; 	    	
		    out.println ( "<blockquote><blockquote><span class=\"ErrorText\">" + message + "</span></blockquote></blockquote>" );

		    out.println ( "</body>" );
		    out.println ( "</html>" );
		    out.close();
		    }
		catch ( IOException ioe )
		    {
		    }
		}
	}

/**
* Crafts and returns a writer with the UTF-8 encoding
**/
public static PrintWriter getUTF8Writer(HttpServletResponse res, String type) throws IOException
	{
    PrintWriter ret = null;
    try
	{
	res.setContentType(type + "; charset=utf-8");
	ret = res.getWriter(); 
	}
    catch (java.lang.IllegalArgumentException e)
	{
	res.setContentType(type + "; charset=UTF8");
	ret = res.getWriter();
	}
    return (ret);
	}

public static ServletOutputStream getUTF8OutputStream(HttpServletResponse res, String type) throws IOException
	{
    ServletOutputStream ret = null;
    try
	{
	res.setContentType(type + "; charset=utf-8");
	ret = res.getOutputStream(); 
	}
    catch (java.lang.IllegalArgumentException e)
	{
	res.setContentType(type + "; charset=UTF8");
	ret = res.getOutputStream();
	}
    return (ret);
	}

public static void setUTF8ContentType(HttpServletResponse res, String type) 
	{
    try
	{
	res.setContentType(type + "; charset=utf-8");
	}
    catch (java.lang.IllegalArgumentException e)
	{
	res.setContentType(type + "; charset=UTF8");
	}
	}

/** Is true when sametime is enabled
**/
static boolean isSametimeEnabled = true;
public static boolean isSametimeEnabled()
	{
	return isSametimeEnabled;
	}
/** Is true until place integration is turned off
**/
static boolean isPlaceIntegrationEnabled = true;
public static void turnOffPlaceIntegration()
	{
	isPlaceIntegrationEnabled = false;
	}
public static boolean isPlaceIntegrationEnabled()
	{
	return isPlaceIntegrationEnabled;
	}

/** Is number of retries if an SSLException occurs in an HTTP connection
**/
private static int SSLRetryCount = 0;
public static int getSSLRetryCount()
	{
	return SSLRetryCount;
	}
public static synchronized void setSSLRetryCount(String count)
	{
	if (count == null) return;
	try
		{
		int temp = Integer.parseInt(count);
		if (temp <= 0 || temp >= 100) return;
		SSLRetryCount = temp;
		}
	catch (NumberFormatException e) {}
	}

private static Hashtable s_Resources = new Hashtable();

public static String getResource(ServletContext ctx, HttpServletRequest req, URLDecoder decoder, String bundlename, String key, boolean checkcookie)
	{
	ServletResourceBean loader = PortalUtils.getResourceBean(ctx,req,decoder,bundlename,checkcookie);
	if (loader == null)
		loader = new ServletResourceBean(ctx, req, decoder, bundlename);
	return loader.getString(key);
	}


public static ServletResourceBean getResourceBean(ServletContext context, HttpServletRequest request, URLDecoder decoder, String bundlename, boolean checkcookie)
	{
	String language = null;
	ServletResourceBean loader = null;
	Hashtable bundleHash = (Hashtable) PortalUtils.s_Resources.get(bundlename);
	
	// We have not tried to load this bundle yet
	if (bundleHash == null) 
		{
		// Set locale according to cookie
		if (checkcookie)
			{
			String lang = PortalCookie.getCookieValue(PortalUtils.COOKIE_LANGUAGE,request);
			if ((decoder != null) && (lang.length() != 0))
				decoder.setParameter("lang", lang);
			}
		loader = new ServletResourceBean(context,request,decoder,bundlename);
		language = loader.getLocale().toString();
		bundleHash = new Hashtable();
		bundleHash.put(language, loader);
		PortalUtils.s_Resources.put(bundlename, bundleHash);		
		}
	
	// We found a hashtable to store the locale's for this resource bundle
	// so either a cookie or the browser is going to override this locale
	if (language == null)
		{
		if (checkcookie)
			language = PortalCookie.getCookieValue(PortalUtils.COOKIE_LANGUAGE,request);
		if ((language == null) || (language.length() == 0)) 
			{
			ServletResourceBean detector = new ServletResourceBean(null, request, null);
			language = detector.getLocale().toString();
			}
		}
	
	// Get the locale for the language we want to find
	// If we find nothing, then we create a ResourceBundle based on this locale
	if ((bundleHash != null) && (language != null))
		{
		ServletResourceBean bundle = (ServletResourceBean) bundleHash.get(language);
		if (bundle == null)
			{
			if (loader==null)
				bundle = new ServletResourceBean(context,request,decoder,bundlename);
			else
				bundle = loader;
			bundleHash.put(language, bundle);
			}
		return bundle;
		}
		
	return (new ServletResourceBean(context,request,decoder,bundlename));
	}

}
