/*
 * Stand-in for the outside SSL library's client socket (kw/SSLConnectionHandler.java), over the
 * JDK's javax.net.ssl.
 */
package com.ibm.sslight_ldap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SSLSocket
{
    /** Error category of a failed connection or handshake. */
    public static final int CATEGORY_CONNECT = 2;

    private javax.net.ssl.SSLSocket m_Socket;

    /** Connects to host:port and completes the handshake; the last two arguments are not used here. */
    public SSLSocket(String host, int port, SSLContext context, boolean unused, Object alsoUnused) throws SSLException
    {
        try
        {
            m_Socket = (javax.net.ssl.SSLSocket)context.getSocketFactory().createSocket(host, port);
            m_Socket.startHandshake();
        }
        catch (IOException e)
        {
            throw new SSLException(CATEGORY_CONNECT, 1, e);
        }
    }

    public InputStream getInputStream() throws IOException
    {
        return m_Socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException
    {
        return m_Socket.getOutputStream();
    }

    public void close() throws IOException
    {
        m_Socket.close();
    }
}
