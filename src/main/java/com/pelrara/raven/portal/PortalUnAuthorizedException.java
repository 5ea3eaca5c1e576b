package com.pelrara.raven.portal;

/**
  * Exception which indicates to the system that the user is not logged in, and should be
  *  redirected to the login page
  */
public class PortalUnAuthorizedException extends PortalException
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp. - All Rights reserved.";
    public PortalUnAuthorizedException() {
        super(0, "requires basic authentication");            
    }
}
