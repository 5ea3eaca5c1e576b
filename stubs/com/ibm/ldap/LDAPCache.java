/*
 * Stand-in for the outside directory provider's search cache (portal/LDAPDatabaseType.java).
 * The JDK's LDAP provider, which the code uses, does not read a cache from its environment
 * ("java.naming.control.cache"), so this only keeps its size.
 */
package com.ibm.ldap;

public class LDAPCache
{
    private int m_Size;

    public LDAPCache()
    {
        this(0);
    }

    public LDAPCache(int size)
    {
        m_Size = size;
    }
}
