/*
 * Picks the XML service for a request: a template service when the decoded xmlil parameter is
 * "template", otherwise the current-place service.
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.util.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Serves the current place, or a template when xmlil=template, as XML.
 */
public class CurrentPlaceXMLServlet extends PortalServiceServlet
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
	
	PortalService createService(int cmd, HttpServletRequest req, HttpServletResponse res, 
								URLDecoder decoder, LPAccess access) throws PortalException
	{
        PortalService ps = null;
		String name = decoder.getParameter("xmlil");
		// The match is exact and case-sensitive, so a missing xmlil or any other value, such as
		// "Template", falls through to the current place.
		if (name != null && name.equals("template"))
		{
	        ps = new XMLTemplateService(req, decoder, access);
        }
		else
		{
        	// Unlike the template branch, this service gets the raw response instead of the
        	// decoder.
        	ps = new XMLCurrentPlaceService(req, res, access);
		}
        return ps;
	}
	
	private void debug( String message )
	{ 
	}	
}
