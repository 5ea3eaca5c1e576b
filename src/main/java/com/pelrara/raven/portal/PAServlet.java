/*
 * Builds the portal service for a numeric service key, passing the request and access object to
 * the chosen service; only key 1 also needs the decoder and a member id.
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.util.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PAServlet extends PortalServiceServlet {

  private static final String COPYRIGHT=
              "Licensed Materials - Property of Example Corp, 5724-B88, " +
              "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";


  PortalService createService(int servicekey, HttpServletRequest req,
     HttpServletResponse res, URLDecoder decoder, LPAccess access) throws PortalException {

    PortalService ps = null;

    switch ( servicekey ) {
    case 0:

      ps = new XMLPAMemebrshipService(req,access);
      break;


    case 1:
	    // The member id comes from the cookie; only a known
	    // member gets a write service
	    String memberid=PortalCookie.getCookieValue(PortalUtils.COOKIE_MEMBERID,req);

	    // An empty member id leaves ps null, so the caller gets no service for key 1.
	    if( memberid.length() > 0 ){

	    	// We are going to create the document.
	    	ps = new WriteService(req, decoder, access, LPDataDatabase.PEOPLELINKS, memberid);
	    }

	    break;

    case 2:
      ps = new XMLPeoplelinksService(req,access);
      break;

    case 3:
      ps = new XMLPlaceMembersListService(req,access);
      break;


    // Any other key, such as 4, falls through and returns null.
    default:
      ;
    }
    return ps;
  }

  private void debug( String s)
  {

  }
}
