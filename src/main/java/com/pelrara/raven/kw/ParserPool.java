package com.pelrara.raven.kw;

import java.util.Vector;

import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.ParserFactory;

/*
 * Pooling of parsers
 */

class ParserPool
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., 0000-X00, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
    // maximum number of idle parsers kept in the pool
    private static final int	maxFreeParsers = 1000;

    // shared instance of the parser pool
    private static	ParserPool parserPool = null;

    // vector containing the parsers ready to be assigned to requesting threads
    private Vector	freeParsers = new Vector();

    public ParserPool() {}

    /*****
    * This is the one way to get the shared instance of the parser pool.
    *****/
    public static synchronized ParserPool getParserPool()
    {
        // Creation happens inside the synchronized method, so only one shared instance is made.
        if (parserPool == null)
            parserPool = new ParserPool();
        return parserPool;
    }

    /*****
    * This method is the way to get a SAX parser.
    * The request is satisfied either by a queued parser or a parser which is
    * created on the spot.
    *****/
    public synchronized Parser getParser()
    {
        Parser parser = null;

        // Idle parsers are handed out oldest first. If creation fails, null is returned.
        if (freeParsers.size() > 0)
        {
            parser = (Parser)freeParsers.firstElement();
            freeParsers.removeElementAt(0);
        }
        else
            parser = createNewSAXParser();

        return parser;
    }

    /*****
    * This is the way to give back parsers so they can be used by other threads.
    *****/
    public synchronized void returnParser(Parser returned)
    {
        // Beyond maxFreeParsers, returned parsers are dropped. Whatever is passed, null included,
        // is stored and later handed out.
        if (freeParsers.size() < maxFreeParsers)
            freeParsers.addElement(returned);

        notifyAll();
    }

    /*****
    * Get a new parser from the system.
    *****/
    private Parser createNewSAXParser()
    {
        try
        {
            // The Xerces parser is named by class string, so it must be on the classpath; any
            // failure yields null.
            Parser parser = ParserFactory.makeParser("org.apache.xerces.parsers.SAXParser");
            // do not resolve external entities
            if (parser instanceof XMLReader)
            {
                // Only an XMLReader gets the features. A SAXException for an unsupported feature
                // is ignored, leaving that parser's defaults.
                try
                {
                    ((XMLReader)parser).setFeature("http://xml.org/sax/features/external-general-entities", false);
                    ((XMLReader)parser).setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
                catch (SAXException se)
                {
                }
            }
            return parser;
        }
        catch (Exception e)
        {
            System.out.println("ParserPool: couldn't create new SAX parser");
            return null;
        }

    }
}
