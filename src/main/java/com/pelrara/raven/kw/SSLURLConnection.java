package com.pelrara.raven.kw;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class SSLURLConnection
    extends URLConnection
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp., 5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    /** SSL Connection handler in charge of doing the work */
    protected SSLConnectionHandler m_Handler;

    /** Headers to be specified in the request */
    Hashtable m_Headers;

    /** Constructor
        @param p_url URL that we want to read from
    */
    public SSLURLConnection(URL p_url)
    {
        super(p_url);
    }

    /** Get the inputstream connection to the server
        @return InputStream such as to get the input stream connection to a server
    */
    public InputStream getInputStream()
        throws IOException
    {
        if (connected == false)
        {
            connect();
        }

        if (m_Headers != null)
        {
            m_Handler.setRequestHeaders(m_Headers);
        }

        return m_Handler.getInputStream();
    }

    /** Get the OutputStream connection to the server
        @return OutputStream such as to get the output stream connection to a server
    */
    public OutputStream getOutputStream() throws IOException
    {
        if (connected == false)
        {
            connect();
        }
        return m_Handler.getOutputStream();
    }

    /** Get the content type
        @return MIME content type
    */

    public String getContentType()
    {
        if (m_Handler != null)
        {
            return m_Handler.getContentType();
        }
        return URLConnection.guessContentTypeFromName(url.getFile());
    }

    /** Connect to the server */
    public void connect() throws IOException
    {
        if (connected)
        {
            return;
        }
        m_Handler =
            new SSLConnectionHandler(
                url.toString());

        m_Handler.connect();
        connected = true;
    }

    /** Add a request header
        @param p_key Request header field - for example "If-Modified-Since" or "Accept"
        @param p_value Request header value
    */
    public void setRequestProperty(String p_key, String p_value)
    {
        if (m_Headers == null)
            m_Headers = new Hashtable();

        m_Headers.put(p_key, p_value);
    }
}
