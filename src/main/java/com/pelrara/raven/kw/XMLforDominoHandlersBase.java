/*
 * Shared base for the design and data SAX handlers: it owns the element stack and the lastColumn
 * cursor they use, and reports parse problems with urlString, which subclasses set to the source
 * they parse. Warnings and errors are only printed, so parsing continues, while fatal errors are
 * printed and rethrown.
 */
package com.pelrara.raven.kw;

import java.util.Stack;

import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Base class for the SAX call-back handlers that parse Domino XML.
 */


public class XMLforDominoHandlersBase
	extends HandlerBase
{

	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp, 5724-B88, " +
		"(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
	
	protected Stack elementStack;
	
	/**
	 * -1 means no column element is open.
	 */
	protected int lastColumn = -1;
	
	protected String urlString;
	
	public XMLforDominoHandlersBase()
	{
		super();
		elementStack = new Stack();
	}

	/* Error handlers */
	public void warning(SAXParseException e)
		throws SAXException
	{
		System.err.println( 
			"Warning at (file " + urlString + 
			", line " + e.getLineNumber() + 
			", char " + e.getColumnNumber() + 
			"): " + e.getMessage() );
	}
	
	public void error(SAXParseException e)
		throws SAXException
	{
		
		System.err.println( 
			"Error at (file " + urlString + 
			", line " + e.getLineNumber() + 
			", char " + e.getColumnNumber() + 
			"): " + e.getMessage() );
	}
	
	public void fatalError(SAXParseException e)
	throws SAXException
	{
		String error;
	
	 	error = e.getMessage() +
	 		" Error occurred at " + urlString +
	 		" , line " + e.getLineNumber() + 
	 		" , char " + e.getColumnNumber();
		System.err.println(error);
		throw new SAXException(error);
	}
}
