/*
 * Opens each URL it is asked to handle as an SSLURLConnection instead of the platform's default
 * connection.
 */
package com.pelrara.raven.kw;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class SSLHandler extends URLStreamHandler
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp., 5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    protected URLConnection openConnection(URL url) 
        throws IOException
    {
        // Only wraps the URL; the socket opens later, when connect or a stream getter runs.
        return new SSLURLConnection(url);
    }
}
