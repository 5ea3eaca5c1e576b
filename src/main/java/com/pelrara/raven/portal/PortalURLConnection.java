/*
 * Opens an input stream to a URL on behalf of a user, sending either the user's authentication
 * header or, failing that, the SSO token as a Cookie header, and neither when anonymous access is
 * allowed. If the first attempt fails with a refused connection or protocol error, the URL is
 * rewritten to https and tried once more. The last connection and the scheme that was used stay in
 * fields for callers to read afterwards. A static helper lets callers spot a login or 401 page in
 * HTML they read back.
 */
package com.pelrara.raven.portal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public class PortalURLConnection 
{

   private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp. - All Rights reserved.";
    
    // Request specific var.
    private String urlString = null;  // URL for current request
    private PortalUserCredentials cred = null;	 // Credentials
    private URL url = null;	 // URL
    /**
     * Becomes https once setHttps rewrites the URL, so callers can read which scheme was used
     * after opening.
     */
    private String protocol = "http";
    private URLConnection connection = null;
 
    public PortalURLConnection(String url, PortalUserCredentials credentials) throws MalformedURLException
    {
       urlString = url;
       cred = credentials;
       this.url =   new URL(url);
    }
    
    public InputStream openConnection() throws PortalUnAuthorizedException, IOException {
       return openConnection(false);
    }
    
    public InputStream openConnection(boolean useCaches) throws  PortalUnAuthorizedException, IOException
    {
        InputStream in = null;
        in = atemptToConnect(useCaches);
        return in;
    }
    
    public String getProtocol() {
	return protocol;
    } 
    
    
    public URLConnection getConnection() {
	return connection;
    } 
        
    
    /*
     * Checks whether an HTML page returned is a server login or 401 page
     */
    public static boolean checkOutsideDomainToken(PortalUserCredentials cred, String line, BufferedReader reader) throws PortalUnAuthorizedException {
	try { 
            // Only a line that starts an HTML document triggers the scan; up to five following
            // lines are read for a login or 401 marker. A marker with no authentication header
            // throws, with one it returns true, and a read error counts as no marker.
            if (((line.toUpperCase().indexOf("<HTML>")) != -1) || (line.toUpperCase().indexOf("DOCTYPE HTML PUBLIC")) != -1) {

	    // Look at the next few lines for a login or unauthorized phrase
	    int count = 0;    
	    while (count < 5 && line != null) {
		count++;
		line = reader.readLine();
		if (line != null && 
		    ((line.indexOf("Server Login")!=-1) || 
		     (line.indexOf("Error 401") != -1) ||
		     line.indexOf("Lotus-Domino") != -1)) {
		     // Without an authentication header the user must log in
		     if (cred.getAuthenticationHeader() == null) {
			throw new PortalUnAuthorizedException();
		     }
		    return true;
		}
	    }
            }
	}
	catch (IOException ioe) {}
	return false;
    }


    // Note that "connect" may do multiple tries
    private InputStream atemptToConnect(boolean useCaches) throws IOException
    {
        InputStream in = null;
        try
        {
            in = connect(useCaches);
        } 
        catch (ConnectException ce) {
            // A retry over https happens once; if the URL already used https the original
            // exception is rethrown.
            if (setHttps() == false)
                throw ce;
            in = connect(useCaches);
        } 
        catch (ProtocolException pe)  {
	    pe.getMessage();
                if (setHttps() == false) {
		    throw pe;
	    }
                in = connect(useCaches);
        }
        return in;
    }  

    private InputStream connect(boolean useCaches) throws IOException
    {
        // Each attempt opens a fresh connection, replacing the one getConnection returns.
        connection = url.openConnection();
        connection.setDoInput(true);
        connection.setUseCaches(useCaches);
        
        String authenticationHeader = cred.getAuthenticationHeader();
        boolean allowAnonymousAccess = cred.getAllowAnonymousAccess();
        // The token cookie is sent only when there is no authentication header, so at most one of
        // the two goes out.
        if (authenticationHeader != null && allowAnonymousAccess == false) { 
           connection.setRequestProperty("Authorization", authenticationHeader);
        }

        // SSO
        String ltpaTokenProperty = cred.getTokenProperty();
        if (ltpaTokenProperty != null && allowAnonymousAccess == false && authenticationHeader == null) {
            connection.setRequestProperty("Cookie", ltpaTokenProperty);
        }
        
        // All request headers must be set before this call, which sends the request.
        return connection.getInputStream();
    }

    private boolean setHttps() throws IOException {
	int indx = urlString.indexOf("http");
	boolean ishttps = false;
        if (indx != -1 && !urlString.startsWith("https", indx)) {
            urlString = "https"+urlString.substring(indx+4);
            url = new URL(urlString);
            protocol = "https";
	    ishttps = true;
    	}
	return ishttps;
    }
}
