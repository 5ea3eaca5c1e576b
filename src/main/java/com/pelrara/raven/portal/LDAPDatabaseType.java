/*
 * Wraps a JNDI connection to an LDAP server and the caches that can be attached to it. Callers set
 * host, port, secure mode and credentials, then call connect. connect binds with those settings
 * and, depending on the error, falls back to the default port, to SSL or to an unauthenticated
 * bind. getAllResultsByQuery runs subtree searches on the resulting context, and disconnect closes
 * it. Static methods lazily build three process-wide LDAPCache instances and per-session caches,
 * each handed out in an LDAPCacheControl with a caller-chosen TTL, which addCache installs in the
 * context environment.
 */
package com.pelrara.raven.portal;

import com.ibm.ldap.LDAPCache;
import com.ibm.ldap.LDAPCacheControl;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ReferralException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

//
//LDAPDatabaseType contains routines used to retrieve values from LDAP server
//

public class LDAPDatabaseType
{
	
	public static final String DEFAULT_PORT = "389";
    public static final String DEFAULT_SSL_PORT = "636";
    /**
     * Result codes returned by connect.
     */
    public static final int LDAP_CONNECTED = 0;
    public static final int LDAP_NOT_CONNECTED = 1;
    public static final int LDAP_FAILED_AUTHENTICATION = 2;
    /**
     * Default capacities for the three shared caches. The size setters can change these only
     * before the matching cache is first built.
     */
    public static final int DEFAULT_GLOBAL_CACHE_SIZE = 6000;
    public static final int DEFAULT_SERVERLIST_CACHE_SIZE = 3000;
    public static final int DEFAULT_GROUP_CACHE_SIZE = 2000;
    /**
     * Environment of the last bind attempt. The fallbacks and the referral handling edit this same
     * table, so its contents reflect whichever retry ran last.
     */
    private Hashtable env;
    private SearchControls constraints;
    private DirContext ctx;
    private String m_hostname;
    private String m_portnumber;
    private PortalUserCredentials m_cred;
    private boolean m_isSecure;
    /**
     * Holds an LDAPCacheControl typed as Object, which setCacheEnabled and setCacheTTL cast back.
     */
    private Object m_Cache;
    private static int s_GlobalCacheSize = DEFAULT_GLOBAL_CACHE_SIZE;
    private static int s_ServerListCacheSize = DEFAULT_SERVERLIST_CACHE_SIZE;
    private static int s_GroupCacheSize = DEFAULT_GROUP_CACHE_SIZE;
    /**
     * Static, so it is shared by every instance. When set, connect binds with authentication
     * "none", and several failures report LDAP_FAILED_AUTHENTICATION instead of
     * LDAP_NOT_CONNECTED.
     */
    private static boolean s_tryAnonymousAccess = false;
    private static final Object s_DataLock = new Object();
    /**
     * Each shared cache has its own lock and volatile flag, so lazily building one never waits on
     * another.
     */
    private static volatile boolean s_isInitialized = false;
    private static LDAPCache s_GlobalCache = null;
    private static final Object s_GroupDataLock = new Object();
    private static volatile boolean s_isGroupInitialized = false;
    private static LDAPCache s_GlobalGroupCache = null;
    private static final Object s_ServerListDataLock = new Object();
    private static volatile boolean s_isServerListInitialized = false;
    private static LDAPCache s_GlobalServerListCache = null;
    private static final String DIR_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    public static final boolean USE_NEW_IBMJNDI = true;

    public LDAPDatabaseType()
    {
        env = null;
        constraints = null;
        ctx = null;
        m_hostname = "";
        m_portnumber = "";
        m_cred = null;
        m_isSecure = false;
    }

    /**
     * setCredential must run first; the host and port are used as they stand. A null or empty user
     * name returns LDAP_FAILED_AUTHENTICATION without contacting the server.
     */
    public int connect()
    {
        int result;
    
        try
        {
            env = new Hashtable();
            String username = m_cred.getUserName();
            if(username != null && username.length() > 0)
            {
                // The name is lower-cased and gets a cn= prefix when none appears anywhere in it,
                // so "Admin User" binds as "cn=admin user".
                username = username.toLowerCase();
                if(username.indexOf("cn=") == -1)
                    username = "cn=" + username;
                String password = m_cred.getPassword();
                if(!s_tryAnonymousAccess)
                {
                    env.put("java.naming.security.authentication", "simple");
                    env.put("java.naming.security.principal", username);
                    env.put("java.naming.security.credentials", password);
                } else
                {
                    env.put("java.naming.security.authentication", "none");
                }
                // Secure mode overwrites the port field with 636, so any port set earlier is lost
                // for this and later connects.
                if(m_isSecure)
                {
                    env.put("java.naming.security.protocol", "ssl");
                    setPortnumber(DEFAULT_SSL_PORT);
                }
                constraints = new SearchControls();
                // 2 is SearchControls.SUBTREE_SCOPE, so searches cover the base entry and
                // everything beneath it.
                constraints.setSearchScope(2);
                env.put("java.naming.factory.initial", DIR_CONTEXT_FACTORY);
                env.put("java.naming.provider.url", "ldap://" + m_hostname + ":" + m_portnumber);
                ctx = new InitialDirContext(env);
                result = LDAP_CONNECTED;
            } else
            {
                System.out.println("DominoLDAPConnector: invalid userName = " + username);
                result = LDAP_FAILED_AUTHENTICATION;
            }
        }
        catch(CommunicationException ce)
        {
            // CommunicationException is a NamingException, so it is caught first. A refused
            // connection retries once on port 389 with the same environment, including any SSL
            // protocol entry. Any other communication failure gives LDAP_NOT_CONNECTED.
            String explanation = ce.getExplanation();
            if(explanation != null && explanation.indexOf("java.net.ConnectException: Connection refused") != -1)
            {
                env.put("java.naming.provider.url", "ldap://" + m_hostname + ":" + DEFAULT_PORT);
                try
                {
                    constraints = new SearchControls();
                    constraints.setSearchScope(2);
                    ctx = new InitialDirContext(env);
                    result = LDAP_CONNECTED;
                }
                catch(Exception e)
                {
                    ctx = null;
                    result = LDAP_NOT_CONNECTED;
                    e.printStackTrace();
                }
            } else
            {
                ctx = null;
                result = LDAP_NOT_CONNECTED;
                ce.printStackTrace();
            }
        }
        catch(NamingException ae)
        {
            String explanation = ae.getExplanation();
            // A server that demands strong authentication gets one retry with SSL on port 636.
            if(explanation != null && explanation.indexOf("strong authentication required") != -1)
            {
                env.put("java.naming.security.protocol", "ssl");
                env.put("java.naming.provider.url", "ldap://" + m_hostname + ":" + DEFAULT_SSL_PORT);
                try
                {
                    constraints = new SearchControls();
                    constraints.setSearchScope(2);
                    ctx = new InitialDirContext(env);
                    result = LDAP_CONNECTED;
                }
                catch(Exception e)
                {
                    ctx = null;
                    result = LDAP_NOT_CONNECTED;
                    e.printStackTrace();
                    if(s_tryAnonymousAccess)
                        result = LDAP_FAILED_AUTHENTICATION;
                }
            } else
            {
                ctx = null;
                // Any other naming error is reported as an authentication failure in anonymous
                // mode. Otherwise the bind is retried with authentication "none", and the
                // principal and credentials stay in env for that retry.
                if(s_tryAnonymousAccess)
                {
                    result = LDAP_FAILED_AUTHENTICATION;
                } else
                {
                    try
                    {
                        env.put("java.naming.security.authentication", "none");
                        constraints = new SearchControls();
                        constraints.setSearchScope(2);
                        ctx = new InitialDirContext(env);
                        result = LDAP_CONNECTED;
                    }
                    catch(Exception ex)
                    {
                        ctx = null;
                        result = LDAP_NOT_CONNECTED;
                        ex.printStackTrace();
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any other exception, including one from a null credential object, gives
            // LDAP_NOT_CONNECTED, or LDAP_FAILED_AUTHENTICATION in anonymous mode.
            ctx = null;
            result = LDAP_NOT_CONNECTED;
            e.printStackTrace();
            if(s_tryAnonymousAccess)
                result = LDAP_FAILED_AUTHENTICATION;
        }
        return result;
    }

    /**
     * Close errors are ignored and ctx is always cleared, so getAllResultsByQuery returns null
     * until connect succeeds again.
     */
    public void disconnect()
    {
        try
        {
            if(ctx != null)
                ctx.close();
        }
        catch(Exception e) { }
        ctx = null;
    }

    /**
     * Runs a subtree search of ldapbase with ldapfilter and returns the live enumeration. It
     * returns null when there is no context or when the search, including the referral retry,
     * fails.
     */
    public NamingEnumeration getAllResultsByQuery(String ldapbase, String ldapfilter)
    {
        if(ctx == null)
            return null;
        NamingEnumeration results = null;
        try
        {
            results = ctx.search(ldapbase, ldapfilter, constraints);
        }
        catch(ReferralException re)
        {
            // On a referral the current context is closed first. In normal mode a new context is
            // built from env without principal and credentials, and the same search runs again. In
            // anonymous mode the search goes to the referral's context, using the referral info as
            // the new base.
            disconnect();
            try
            {
                if(!s_tryAnonymousAccess)
                {
                    env.remove("java.naming.security.principal");
                    env.remove("java.naming.security.credentials");
                    constraints = new SearchControls();
                    constraints.setSearchScope(2);
                    ctx = new InitialDirContext(env);
                    results = ctx.search(ldapbase, ldapfilter, constraints);
                } else
                {
                    // This ctx is a local variable, so the field stays null after the disconnect
                    // above.
                    DirContext ctx = (DirContext)re.getReferralContext();
                    String newBase = re.getReferralInfo().toString();
                    results = ctx.search(newBase, ldapfilter, constraints);
                }
            }
            catch(NamingException ne)
            {
                System.out.println("Searching name failed: " + ne.getRootCause());
                return null;
            }
        }
        catch(Exception ex)
        {
            System.out.println("Searching name failed.");
            return null;
        }
        return results;
    }

    public DirContext getContext()
    {
        return ctx;
    }

    public SearchControls getConstraints()
    {
        return constraints;
    }

    public String getHostname()
    {
        return m_hostname;
    }

    public String getPortnumber()
    {
        return m_portnumber;
    }

    public void setHostname(String newValue)
    {
        m_hostname = newValue;
    }

    public void setPortnumber(String newValue)
    {
        m_portnumber = newValue;
    }

    public void setSecure(boolean isSecure)
    {
        m_isSecure = isSecure;
    }

    public void setTryAnonymousAccess(boolean tryAnonymousAccess)
    {
        s_tryAnonymousAccess = tryAnonymousAccess;
    }

    public void setCredential(PortalUserCredentials cred)
    {
        m_cred = cred;
    }

    public boolean isSecure()
    {
        return m_isSecure;
    }

    public void setCache(Object cache)
    {
        m_Cache = cache;
    }

    public Object getCache()
    {
        return m_Cache;
    }

    /**
     * Removes the cache entry from the live context environment when both exist, then drops the
     * reference in every case.
     */
    public void removeCache()
    {
        try
        {
            if(m_Cache != null && ctx != null)
                ctx.removeFromEnvironment("java.naming.control.cache");
        }
        catch(Exception e)
        {
            System.out.println("LDAPDatabaseType.exception while removing LDAP cache" + e);
        }
        m_Cache = null;
    }

    /**
     * The cache is stored even when there is no context yet, but it reaches the environment only
     * if ctx is set. connect builds its context from env, which holds no cache entry.
     */
    public void addCache(Object cache)
    {
        setCache(cache);
        try
        {
            if(m_Cache != null && ctx != null)
                ctx.addToEnvironment("java.naming.control.cache", m_Cache);
        }
        catch(Exception e)
        {
            System.out.println("LDAPDatabaseType.exception while adding LDAP cache to environment" + e);
        }
    }

    /**
     * A cache object of any other type fails the cast; the exception is printed and nothing
     * changes.
     */
    public void setCacheEnabled(boolean enabled)
    {
        try
        {
            if(m_Cache != null)
                ((LDAPCacheControl)m_Cache).putReadFlag(enabled);
        }
        catch(Exception e)
        {
            System.out.println("LDAPDatabaseType.setCacheEnabled caught" + e);
        }
    }

    public void setCacheTTL(int ttl)
    {
        try
        {
            if(m_Cache != null)
                ((LDAPCacheControl)m_Cache).putTTL(ttl);
        }
        catch(Exception e)
        {
            System.out.println("LDAPDatabaseType.setCacheTTL caught" + e);
        }
    }

    /**
     * Null, non-numeric and non-positive sizes are ignored and the previous value is kept; for
     * example "0" or "abc" leaves 6000 in place.
     */
    public static synchronized void setGlobalCacheSize(String size)
    {
        if(size == null)
            return;
        try
        {
            int temp = Integer.parseInt(size);
            if(temp > 0)
                s_GlobalCacheSize = temp;
        }
        catch(NumberFormatException e) { }
    }

    public static synchronized void setServerListCacheSize(String size)
    {
        if(size == null)
            return;
        try
        {
            int temp = Integer.parseInt(size);
            if(temp > 0)
                s_ServerListCacheSize = temp;
        }
        catch(NumberFormatException e) { }
    }

    public static synchronized void setGroupCacheSize(String size)
    {
        if(size == null)
            return;
        try
        {
            int temp = Integer.parseInt(size);
            if(temp > 0)
                s_GroupCacheSize = temp;
        }
        catch(NumberFormatException e) { }
    }

    /**
     * Builds the shared cache once with double-checked locking on the volatile flag, using the
     * size in effect at that first call. Every call then returns a new LDAPCacheControl over the
     * same cache with the given TTL, or null if creating it throws.
     */
    public static Object getGlobalCache(int ttl)
    {
        if(!s_isInitialized)
        {
            synchronized(s_DataLock)
            {
                if(!s_isInitialized)
                {
                    s_GlobalCache = new LDAPCache(s_GlobalCacheSize);
                    s_isInitialized = true;
                }
            }
        }
        LDAPCacheControl control = null;
        if(s_GlobalCache != null)
            try
            {
                control = new LDAPCacheControl(s_GlobalCache);
                control.putTTL(ttl);
            }
            catch(NamingException ne)
            {
                control = null;
                String message = ne.getMessage();
                if(message == null)
                    message = ne.toString();
                System.out.println("LDAPDatabaseType.getGlobalCache " + message);
            }
        return control;
    }

    /**
     * Same lazy creation as getGlobalCache, over the server-list cache and its own lock.
     */
    public static Object getGlobalServerListCache(int ttl)
    {
        if(!s_isServerListInitialized)
        {
            synchronized(s_ServerListDataLock)
            {
                if(!s_isServerListInitialized)
                {
                    s_GlobalServerListCache = new LDAPCache(s_ServerListCacheSize);
                    s_isServerListInitialized = true;
                }
            }
        }
        LDAPCacheControl control = null;
        if(s_GlobalServerListCache != null)
            try
            {
                control = new LDAPCacheControl(s_GlobalServerListCache);
                control.putTTL(ttl);
            }
            catch(NamingException ne)
            {
                control = null;
                String message = ne.getMessage();
                if(message == null)
                    message = ne.toString();
                System.out.println("LDAPDatabaseType.getGlobalServerListCache " + message);
            }
        return control;
    }

    /**
     * Same lazy creation as getGlobalCache, over the group cache and its own lock.
     */
    public static Object getGlobalGroupCache(int ttl)
    {
        if(!s_isGroupInitialized)
        {
            synchronized(s_GroupDataLock)
            {
                if(!s_isGroupInitialized)
                {
                    s_GlobalGroupCache = new LDAPCache(s_GroupCacheSize);
                    s_isGroupInitialized = true;
                }
            }
        }
        LDAPCacheControl control = null;
        if(s_GlobalGroupCache != null)
            try
            {
                control = new LDAPCacheControl(s_GlobalGroupCache);
                control.putTTL(ttl);
            }
            catch(NamingException ne)
            {
                control = null;
                String message = ne.getMessage();
                if(message == null)
                    message = ne.toString();
                System.out.println("LDAPDatabaseType.getGlobalGroupCache " + message);
            }
        return control;
    }

    /**
     * Keeps one default-sized cache per HTTP session under the attribute "ldapdatabase.cache",
     * creating the session and the cache on first use. Its entries are therefore shared only by
     * requests of the same session.
     */
    public static Object getUserCache(HttpServletRequest request, int ttl)
    {
        HttpSession session = request.getSession(true);
        if(session == null)
            return null;
        LDAPCache cache = (LDAPCache)session.getValue("ldapdatabase.cache");
        if(cache == null)
        {
            cache = new LDAPCache();
            session.putValue("ldapdatabase.cache", cache);
        }
        LDAPCacheControl control = null;
        if(cache != null)
            try
            {
                control = new LDAPCacheControl(cache);
                control.putTTL(ttl);
            }
            catch(NamingException ne)
            {
                control = null;
                String message = ne.getMessage();
                if(message == null)
                    message = ne.toString();
                System.out.println("LDAPDatabaseType.getUserCache " + message);
            }
        return control;
    }

    /**
     * Appends the value of each attr=value part of base to name, separated by slashes; parts
     * without '=' are skipped. Example: name "Admin" and base "ou=Sales,o=Org" give
     * "Admin/Sales/Org".
     */
    public static final String addBase(String name, String base)
    {
        StringBuffer sb = new StringBuffer(name);
        for(StringTokenizer st = new StringTokenizer(base, ","); st.hasMoreTokens();)
        {
            String token = st.nextToken();
            if(token != null && token.length() > 0)
            {
                int i = token.indexOf('=');
                if(i > -1)
                {
                    String value = token.substring(i + 1);
                    sb.append('/');
                    sb.append(value);
                }
            }
        }
        return sb.toString();
    }
}
