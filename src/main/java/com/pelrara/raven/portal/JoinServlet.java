/*
 * Handles join and unjoin requests. It reads the member id and current place id from cookies, runs
 * JoinPlaceService, and chooses where the browser goes afterward.
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.util.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//
//This servlet handles the join and unjoin request
//

public class JoinServlet extends PortalServiceServlet
{

    public JoinServlet()
    {
    }

    PortalService createService(int createdeleteflag, HttpServletRequest request, HttpServletResponse response, URLDecoder decoder, LPAccess lpaccessctx)
        throws PortalException
    {
        String userid = PortalCookie.getCookieValue(PortalUtils.COOKIE_MEMBERID, request);
		String currentplaceid = PortalCookie.getCookieValue(PortalUtils.COOKIE_CURPLACEID, request);
		// A missing or empty cookie aborts with an access error before any directory change.
		if(userid == null || userid.length() == 0 || currentplaceid == null || currentplaceid.length() == 0)
            throw new PortalException(0, "ERRMSG_ACCESS_FAILOURE");
        JoinPlaceService jps = new JoinPlaceService(createdeleteflag, userid, currentplaceid,  lpaccessctx);
        String scheme = request.getScheme();
        if(scheme == null)
            scheme = "http";
        String location = scheme + "://" + request.getHeader("HOST") + "/servlet/lp?command=0&placeid=";
        if(createdeleteflag != 1 && jps.isUnjoinEnabled())
        {
            String placeid = PortalCookie.getCookieValue(PortalUtils.COOKIE_PLACEID, request);
            if(placeid == null || placeid.length() == 0)
                placeid = PortalCookie.getCookieValue(PortalUtils.COOKIE_DEFAULTPLACE, request);
            location = location + placeid;
        } else{
			location = location + currentplaceid;
		}
        jps.setRedirectLocation(location);
        return jps;
    }

    private void debug(String msg)
    {
    }
}
