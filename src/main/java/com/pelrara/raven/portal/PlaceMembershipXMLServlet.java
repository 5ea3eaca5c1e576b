package com.pelrara.raven.portal;

import com.pelrara.raven.util.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *    PlaceMembershipXML servlet
 */

public class PlaceMembershipXMLServlet extends PortalServiceServlet {

    /**
     *    Creates the place membership XML service; template mode is used
     *    when the "xmlil" parameter is "template".
     *
     * @param cmd
     * @param req
     * @param res
     * @param decoder
     * @param access
     *
     * @return PortalService
     *
     * @exception PortalException
     */

    PortalService createService(
                                int cmd, HttpServletRequest req,
                                HttpServletResponse res,
                                URLDecoder decoder, LPAccess access
                                ) throws PortalException
    {
        boolean templateMode = false;
        String name = decoder.getParameter("xmlil");

        if (name != null && name.equals("template")) 
            templateMode = true;

        return new XMLPlaceMemebrshipService(req, access, templateMode);
    }

    private void debug(String message)
    {
    }

}
