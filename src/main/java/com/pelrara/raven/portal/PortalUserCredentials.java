package com.pelrara.raven.portal;

import com.pelrara.raven.kw.Credentials;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PortalUserCredentials 
	{
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme, 5724-B88, " +
	"(C) Copyright Acme Corp. 2001, 2002 - All Rights reserved.";
	
	private String userName = null;
	private String password = null;
	private String loginName = null;

	private String normalizedUserName = null;
	private String LtpaToken = "";
	private String userCredentials = null;
	private boolean isAuthenticated = false;
	private String requestingScheme = "";
	private String requestingHost = "";
	private boolean enforceSSO = false;
	private String ldapHost = null;
	private boolean allowAnonymousAccess = false;
	private boolean httpUseSSL = false;
	private boolean ldapUseSSL = false;

	private String ldapPortNumber = null;

	public PortalUserCredentials(HttpServletRequest req, HttpServletResponse res)
		throws PortalException
		{
		this(req, res, false, false);
		}
	/**
	 * PortalUserCredentials CTor.
	 * 
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param basicAuthentication not used; cookie authentication is always attempted.
	 */
	public PortalUserCredentials(HttpServletRequest req, HttpServletResponse res, boolean basicAuthentication)
		throws PortalException
		{
		this(req, res, false, false);
		}

	/**
	 * PortalUserCredentials CTor.
	 * 
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param basicAuthentication force requires autentication by bypassing all cookie auth values.
	 */
	public PortalUserCredentials(HttpServletRequest req, HttpServletResponse res, boolean basicAuthentication, boolean hasSSO)
		throws PortalException
		{

		requestingScheme	= req.getScheme();
		requestingHost 	= req.getServerName();
		if (hasSSO)
			{
			//PE looks like we'll do SSO, get the ltpa cookies
			//PE if there arn't any, we're not authenticated.
			enforceSSO 		= true;
			setLtpaToken(req);
			if (!isAuthenticated) return;
			}
		userName			= PortalCookie.getCookieValue(PortalUtils.COOKIE_FULLUSERNAME, req);

		if ((LtpaToken.length() == 0) && (!basicAuthentication)) setLtpaToken(req);
		
		if ((LtpaToken.length() != 0) && (!basicAuthentication))
			getUserCredentials(req);
		else
			authenticate(req, res);
		}

	/**
	 * PortalUserCredentials CTor.
	 * 
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param token The ltpa token
	 */
	public PortalUserCredentials(HttpServletRequest req, HttpServletResponse res, String token)
		throws PortalException
		{
		requestingScheme	= req.getScheme();
		requestingHost 	= req.getServerName();

		//PE Ltpa token for DataResource access
		if  ((token != null) && (token.length() > 1))
			{
			enforceSSO 		= true;
			LtpaToken 		= token;
			isAuthenticated = true;
			}

		getUserCredentials(req);
		}

	/**
	 * PortalUserCredentials CTor.
	 * 
	 * @param anonymousAccess  Pass TRUE to bypass all authentication for anonymous users.
	 */
	public PortalUserCredentials(boolean anonymousAccess)
		throws PortalException
		{
		allowAnonymousAccess = anonymousAccess;
		isAuthenticated = anonymousAccess;
		}

	/**
	 * Check if the user is authenticated.
	 * 
	 * @return boolean True if the user is authenticated.
	 */
	public boolean authenticated() 
		{ 
		return isAuthenticated; 
		}

	public boolean isSSO()
		{
		return enforceSSO;
		}

	private boolean getUserCredentials(HttpServletRequest req)
		throws PortalException
		{
		if (allowAnonymousAccess) return true;
		Credentials cred = new Credentials();
		HttpSession hs = req.getSession(true);
	
		userCredentials 	= (String)hs.getValue("WPSPim_Authorization");
		if (userCredentials == null)
			{
			userCredentials = (String)hs.getValue("Authorization");
			}

		if (!cred.setCredentials(userCredentials))
			{
			if (!cred.setCredentials(req))
				{
				return false;
				}

			userCredentials = cred.getHeader();
			if ((userCredentials != null) && (userCredentials.length() > 0)) hs.putValue("Authorization", userCredentials);
			}

		loginName			= cred.getUserName();
		if ((userName == null) || (userName.length() == 0)) userName = cred.getUserName();
		if ((userName != null) && (userName.length() != 0))		
			{
			password 		= cred.getPassword();
			isAuthenticated = true;
			return true;
			}
		else
			{
			throw (new PortalException(0, PortalUtils.ERRMSG_UNAUTHORIZED));
			}
		}

	/**
	 * Authenticate the user.  If no credentials are found, authentication is requested from the client.
	 * User credentials obtained from an Auth header are kept in a HttpSession.
	 * 
	 * @param req HttpServletRequest for the request.
	 * @param res HttpServletResponse for the response.
	 */
	public void authenticate(HttpServletRequest req, HttpServletResponse res)
		throws PortalException
		{
		if (!getUserCredentials(req))
			{
			try
				{
				Credentials.requireAuthentication(res, "/lp");
				}
			catch(IOException ioe)
				{
				throw (new PortalException(ioe, 0));
				}
			}
		}

	/**
	 * Return the property used for LtpaToken transmission.
	 */
	public String getTokenProperty()
		{
		String tokenProperty = null;
		if ((LtpaToken != null) && (LtpaToken.length() > 0))
			{
			tokenProperty = "LtpaToken=" + LtpaToken;
			}

		return tokenProperty;
		}

	public String getAuthenticationHeader()
		{
		return (userCredentials);
		}

	public void setAuthenticationHeader(String header)
		{
		if ((header != null) && (!(header.startsWith("Basic ")))) return;

		userCredentials = header;
		}

	private void setLtpaToken(HttpServletRequest req)
		{
		if ((LtpaToken == null) || (LtpaToken.length() == 0)) LtpaToken = PortalCookie.getCookieValue("LtpaToken", req, 0);
		
		if (LtpaToken.length() > 0) isAuthenticated = true;
		}

	/**
	 * Return the LTPA Token.
	 */
	 public String getLtpaToken() { return LtpaToken; }
	 public void   setLtpaToken(String tok){ LtpaToken = tok; }

	/**
	 * Return the name for the user.
	 */
	public String getUserName() { return userName; }

	/**
	 * Return the normalized name for the user.
	 */
	public String getNormalizedUserName()
		{
		if (normalizedUserName == null) normalizeUserName();
		return normalizedUserName;
		}

	/**
	 * Return the login-name for this user.  The login may be different than the username.
	 */
	public String getLoginName() { return loginName; }

	// Normalize user name
	private void normalizeUserName()
		{
		
		// Keep only the part of the user name before the first '/'
		normalizedUserName = userName;
		if ((normalizedUserName != null) && (normalizedUserName.length() > 0))
			{
			int idx = normalizedUserName.indexOf("/");
			if (idx > -1) normalizedUserName = normalizedUserName.substring(0, idx);
			}
		else
			normalizedUserName = null;
		}

	/**
	 * Return the password for this user.
	 */
	public String getPassword() { return password; }

	public void setUserName(String name)
		{
		userName = name;
		}

	public String getRequestingScheme()
		{
		return requestingScheme;
		}

	public String getRequestingHost()
		{
		return requestingHost;	
		}

	/**
	 * Return the name of the LDAP host.
	 */
	public String getLDAPHost()
		{
		return ldapHost;	
		}

	/**
	 * Set the LDAP host.
	 */
	public void setLDAPHost(String host)
		{
		ldapHost = host;	
		}

	/**
	 * Return flag indicating if anonymous access is allowd without login.
	 */
	public boolean getAllowAnonymousAccess()
		{
		return allowAnonymousAccess;
		}

	/**
	 * @return true if SSL is used for HTTP calls
	 */
	public boolean httpUseSSL()
		{
		return (httpUseSSL);
		}


	/**
	 * @return true if SSL is used for LDAP calls
	 */
	public boolean ldapUseSSL()
		{
		return (ldapUseSSL);
		}

	/**
	 * @param val true if SSL is to be used for HTTP calls
	 */
	public void setHTTPUseSSL(boolean val)
		{
		httpUseSSL = val;
		}

	/**
	 * @param val true if SSL is to be used for LDAP calls
	 */
	public void setLDAPUseSSL(boolean val)
		{
		ldapUseSSL = val;
		}
		
	/**
	 * Set application defined LDAP port number
	 */
	public void setLDAPPortNumber(String num)
		{
		ldapPortNumber = num;	
		}

	/**
	 * Get application defined LDAP port number
	 */
	public String getLDAPPortNumber()
		{
		return ldapPortNumber;	
		}		

	}
