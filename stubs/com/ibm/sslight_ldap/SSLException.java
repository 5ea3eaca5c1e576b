/*
 * Stand-in for the outside SSL library's exception (kw/SSLConnectionHandler.java).
 */
package com.ibm.sslight_ldap;

import java.io.IOException;

public class SSLException extends IOException
{
    private int m_Category;
    private int m_Error;

    public SSLException(int category, int error, Throwable cause)
    {
        super("SSL error " + category + "/" + error, cause);
        m_Category = category;
        m_Error = error;
    }

    public int getCategory()
    {
        return m_Category;
    }

    public int getError()
    {
        return m_Error;
    }
}
