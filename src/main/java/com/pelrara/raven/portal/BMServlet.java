/*
 * Picks the bookmark service for a numeric command: membership XML, personal bookmark writes,
 * personal bookmark XML, or places bookmark writes. PortalServiceServlet receives the chosen
 * service, and unknown commands yield null.
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.util.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BMServlet extends PortalServiceServlet 
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, " +
        "5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
    
    PortalService createService(int cmd, HttpServletRequest req, HttpServletResponse res, 
                                URLDecoder decoder, LPAccess profile) 
        throws PortalException
    {
        PortalService svc = null;
        // svc stays null for any command outside 0 to 3, and for command 1 when there is no member
        // id.
        switch( cmd )
        {
            
            case 0:
                svc = new XMLBMMemebrshipService(req, profile);
                break;
                
            case 1:
		String memberid = PortalCookie.getCookieValue(PortalUtils.COOKIE_MEMBERID, req );
		// Personal bookmark writes are keyed by the member id cookie, so an empty value leaves svc
		// null and no service is created.
		if(memberid.length()>0)
            		svc = new WriteService(req, decoder, profile, LPDataDatabase.PERSONALBOOKMARK, memberid);
                break;
                
            case 2:
                svc = new XMLBMPersonalService(req,  profile);
                break;
                
            case 3:
                svc = new WritePlacesBookmarksService(req,  decoder, profile);
                break;
                

        }
        
        return svc;
    }
    
	private void debug( String str )
	{
	}
 
}
