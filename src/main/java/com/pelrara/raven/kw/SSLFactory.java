package com.pelrara.raven.kw;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class SSLFactory implements URLStreamHandlerFactory
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp., 5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    /** Constructor */
    public SSLFactory()
    {
    }

    /** 
    * Create a stream handler for the given protocol 
    * @param protocol URL protocol 
    * @return URLStreamHandler for URLs which are https
    */
    public URLStreamHandler createURLStreamHandler(String protocol)
    {
        if(protocol.equalsIgnoreCase("https"))
        {
            return new SSLHandler();
        }
        else
        {
            return null;
        }
    }
}
