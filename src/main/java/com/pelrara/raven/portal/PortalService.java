package com.pelrara.raven.portal;

import javax.servlet.http.HttpServletResponse;

/**
  * Base interface for all new Portal Services
  */
interface PortalService {    

    /**
      * Executes the service, writing to the given response
      */
    void provideService(HttpServletResponse res, LPAccess lp) throws PortalException;    
}
