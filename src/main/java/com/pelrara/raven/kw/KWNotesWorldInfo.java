package com.pelrara.raven.kw;

import com.pelrara.raven.portal.LDAPUtil;
import com.pelrara.raven.portal.PortalUserCredentials;
import com.pelrara.raven.util.IntlURLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Works out the server host name and database name used in URLs, with LDAP lookups and a
 * per-session cache.
 */
public class KWNotesWorldInfo {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., " +
	                                        "(C) Copyright Example Corp. - All Rights reserved.";

	PortalUserCredentials cred = null;
    String requestingHostProtocol = "http"; // the client's scheme (http:, https:, etc)
	String requestingHost = null;           // the client's host name, including the domain (ex. host.example)
	String dbName = null;
	String viewName = null;
	String trueServerName = null;  
	String NotesServerName = null;
	int dominoVersion = -1; 

	/**
	 * The LDAP host is preferred as the source of the domain suffix used in setTrueServerName. The
	 * requesting host is the fallback.
	 */
	KWNotesWorldInfo(PortalUserCredentials inCred) {
		cred = inCred;
		requestingHost = cred.getLDAPHost(); //ldap host is our best guess if exists
		if (requestingHost == null) {
		    requestingHost = cred.getRequestingHost();
		}	
		requestingHostProtocol = cred.getRequestingScheme();
	}

	void setTrueServerName(String serverName, 
		                   HttpServletRequest req, HttpServletResponse res) {
	    NotesServerName = serverName;
		// Names starting with "@mailserver" in any case, or already containing a dot, are used
		// unchanged.
		if (serverName.toLowerCase().startsWith("@mailserver")) {
			trueServerName = serverName;
		}
		else if (serverName.indexOf('.') != -1) {
			trueServerName = serverName;
		}
		else {  //need to query LDAP or cookie for LDAP data to figure out host name
			boolean found = false;	 
			HttpSession hs = req.getSession(true);
			// The session attribute holds entries of the form "s=<lower-case name>h=<host>",
			// appended one after another with no separator.
			String cookie = (String) hs.getValue("httphostnames");
			if (cookie != null) {
				found = findHttpHostNameInCookie(cookie, serverName);
			}        
			if (!found){ 
			    String start = "";
				String end = "";
			    int indexDot = serverName.indexOf('.');	
				if (indexDot != -1) {
					start = serverName.substring(0, indexDot);
				}
				else {
					start = serverName;
				}
				String [][] ldapResults = null;
				try {		
				    ldapResults = LDAPUtil.getLDAPQuery(cred, new String[] {start},
							  						    new String[] {"http-hostname"});			
				}		
				catch (Exception e) {
					ldapResults = null;
				}

				if (ldapResults == null || ldapResults[0] == null ||
						ldapResults[0].length < 2 || ldapResults[0][1] == null) {
					//ldap query failed			
					int indexSlash = start.indexOf('/');  //in case org info present (which we dropped)
					if (indexSlash != -1) {
						start = start.substring(0, indexSlash);
					}
					indexDot = requestingHost.indexOf('.');
					if (indexDot != -1) {
						end = requestingHost.substring(indexDot);
					}
				    trueServerName = start + end;	
				}
				else {  //success at ldap query
					trueServerName = ldapResults[0][1];
				}
				//keep the servername info in the session, otherwise the code
				//will have to look it up all the time:
				StringBuffer newval;
				// The entry is stored even when it was built by the fallback, so later requests
				// reuse it without another LDAP query.
				if (cookie != null) {    //continuing from before
				    newval = new StringBuffer(cookie); 
				}	
				else {
					newval = new StringBuffer();
				}
				newval.append("s=");
				newval.append(serverName.toLowerCase());
				newval.append("h=");
				newval.append(trueServerName);
				hs.putValue("httphostnames",newval.toString());			
			}	
		}
	}

	String getServerName() {
		return trueServerName;
	}
	
	String getDatabaseName() {
		// Adds ".nsf" unless it is already there in any case. dbName must be set first, for
		// example by getMailInfoForUser.
		if (!dbName.toLowerCase().endsWith(".nsf")) {
			return IntlURLEncoder.encode(dbName + ".nsf");
		}
		else {
			return IntlURLEncoder.encode(dbName);
		}
	}	
	
	String getViewName() {
		return IntlURLEncoder.encode(viewName);  //no space or illegal characters
	}
	
	boolean getMailInfoForUser(String user) {
		//mail server and mail file are looked up in LDAP
		String [][] ldapResults = null;
		try {		
			// A single token with no space or slash uses the three-argument query; any other name
			// uses the four-argument form.
			if (user != null && user.indexOf(' ') == -1 && user.indexOf('/') == -1) { //looks like a cn: or short name?
			    ldapResults = LDAPUtil.getLDAPQuery(cred, new String[] {user},
				  						        new String[] {"mailserver","mailfile"});		
			}
			else {
				ldapResults = LDAPUtil.getLDAPQuery(cred, new String[] {user},
				  						        new String[] {"mailserver","mailfile"}, null);	
			}	
		}
		catch (Exception e) {
			ldapResults = null;
		}	
		if (ldapResults == null) {
			return false;
		}
		int numReturnValues = (ldapResults[0] != null ? ldapResults[0].length : 0);			
		// Accepted only for exactly one match with at least three values. Value 1 is the server
		// and the last value is the mail file.
		if (ldapResults.length == 1 && numReturnValues >= 3 && ldapResults[0][0] != null) {
			trueServerName = translatedServerName(ldapResults[0][1]);
			dbName = ldapResults[0][numReturnValues-1];
			return true;
		}	
		else {
			return false;
		}
	}

	private String translatedServerName(String server) {
		if (server == null || server.length() == 0) {
			return "@mailserver";
		}
		if (server.indexOf("CN=") != -1) {
			int slash = server.indexOf('/');
			int comma = server.indexOf(',');
			if (slash == -1 && comma == -1) {
				return server.substring(3); //just CN=mailhost
			}
			else if (slash != -1) {
				return server.substring(3,slash);  //CN=mailhost/...
			}	
			else {                             
				return server.substring(3,comma);  //CN=mailhost,...
			}
		}
		else {
			return server;
		}
	}

	private boolean findHttpHostNameInCookie(String cookie, String serverName) {
		boolean ret = false;
		try {
			// The match includes "h=", so "mail1" does not match an entry for "mail10". The value
			// runs to the next "s=" or the end, and any error reports not found.
			int s = cookie.indexOf("s=" + serverName.toLowerCase() + "h=");
			if (s != -1) {
				String restOfCookie = cookie.substring(s+2);
				int h = restOfCookie.indexOf("h=");
				if (h != -1) {
					s = restOfCookie.indexOf("s=");             //may not be last one on cookie
					if (s != -1) {
					    trueServerName = restOfCookie.substring(h+2, s);
					}
					else {
						trueServerName = restOfCookie.substring(h+2);        //yes, last one
					}
					ret = true; 
				}
			}
			return ret;
		}
		catch (Exception e) {
			return ret;
		}
		catch (Throwable e) {
			return ret;
		}	
	}
}
