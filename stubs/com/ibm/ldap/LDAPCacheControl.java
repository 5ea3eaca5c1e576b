/*
 * Stand-in for the outside directory provider's cache handle (portal/LDAPDatabaseType.java):
 * the settings a search would apply to its LDAPCache (see LDAPCache: the JDK's provider reads none).
 */
package com.ibm.ldap;

import javax.naming.NamingException;

public class LDAPCacheControl
{
    private LDAPCache m_Cache;
    private int m_TTL;
    private boolean m_Read = true;

    public LDAPCacheControl(LDAPCache cache) throws NamingException
    {
        m_Cache = cache;
    }

    /** Time to live of the cached results, in seconds. */
    public void putTTL(int ttl) throws NamingException
    {
        m_TTL = ttl;
    }

    /** Whether searches may read from the cache. */
    public void putReadFlag(boolean read) throws NamingException
    {
        m_Read = read;
    }
}
