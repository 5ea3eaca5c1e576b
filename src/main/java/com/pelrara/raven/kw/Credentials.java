package com.pelrara.raven.kw;

import java.io.IOException;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The user name and password of a Basic authorization header.
 */
public class Credentials
{
    private static final String BASIC = "Basic ";

    private String m_Header = null;
    private String m_UserName = null;
    private String m_Password = null;

    /** Reads a "Basic <base64(user:password)>" value; false when it is null or not of that form. */
    public boolean setCredentials(String header)
    {
        if (header == null || !header.startsWith(BASIC)) return false;
        String userPassword;
        try
        {
            userPassword = new String(base64Decode(header.substring(BASIC.length()).trim().toCharArray()), "UTF8");
        }
        catch (IOException | IllegalArgumentException e)
        {
            return false;
        }
        int colon = userPassword.indexOf(':');
        if (colon < 0) return false;
        m_Header = header;
        m_UserName = userPassword.substring(0, colon);
        m_Password = userPassword.substring(colon + 1);
        return true;
    }

    /** Reads the request's Authorization header. */
    public boolean setCredentials(HttpServletRequest req)
    {
        return setCredentials(req.getHeader("Authorization"));
    }

    public String getHeader()
    {
        return m_Header;
    }

    public String getUserName()
    {
        return m_UserName;
    }

    public String getPassword()
    {
        return m_Password;
    }

    /** Asks the browser for Basic authorization in the given realm; the page may still be written. */
    public static void requireAuthentication(HttpServletResponse res, String realm) throws IOException
    {
        res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        res.setHeader("WWW-Authenticate", "Basic realm=\"" + realm + "\"");
    }

    public static String base64Encode(String s)
    {
        try
        {
            return Base64.getEncoder().encodeToString(s.getBytes("UTF8"));
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public static byte[] base64Decode(char[] data)
    {
        return Base64.getDecoder().decode(new String(data));
    }
}
