/*
 * Stand-in for the portal server's portlet API: the portlet instance's saved data. A request sees
 * what store() last saved; changes not stored are dropped at the end of the request.
 */
package org.apache.jetspeed.portlet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class PortletData
{
    private final Map m_Saved;
    private final Hashtable m_Attributes;

    /** Works on a copy of saved, into which store() writes back. */
    public PortletData(Map saved)
    {
        m_Saved = saved;
        synchronized (saved)
        {
            m_Attributes = new Hashtable(saved);
        }
    }

    public Object getAttribute(String name)
    {
        return m_Attributes.get(name);
    }

    /** The names as they are now; removing attributes while going through them is allowed. */
    public Enumeration getAttributeNames()
    {
        return new Vector(m_Attributes.keySet()).elements();
    }

    public void setAttribute(String name, String value)
    {
        m_Attributes.put(name, value);
    }

    public void removeAttribute(String name)
    {
        m_Attributes.remove(name);
    }

    public void removeAllAttributes()
    {
        m_Attributes.clear();
    }

    /** Saves the attributes for the next requests. */
    public void store()
    {
        synchronized (m_Saved)
        {
            m_Saved.clear();
            m_Saved.putAll(m_Attributes);
        }
    }
}
