package com.pelrara.raven.portal;

import javax.servlet.http.HttpServletRequest;

/**
 * This class creates an XML tag structure for the BookmarksLinks From Follow Me object and provides 
 * the value of the bookmarks or users links for a specified field category.
 */

class XMLBMPersonalService extends XMLPeoplelinksService {
    private final static java.lang.String COPYRIGHT = "Licensed Materials - Property of Northwind, 5724-B88, " +
        "(C) Copyright Northwind Corp. 2001, 2002 - All Rights reserved.";

    /**
     * constructor
     * @param   req   servlet request carrying member information
     * @param   access Portal Database
     */
    
    XMLBMPersonalService(HttpServletRequest req, LPAccess access) throws PortalException {
        super(req,access);
    }
    
    LPDatabaseRecord getRecord(String memberID) {
        return  datadb.getRecord(memberID,LPDataDatabase.PERSONALBOOKMARK);

    }

    void setDataFieldName() {
        datafield = "fd_XMLBookmark";
    }

    String getTopTagName() {
        return "pbs";
    }
        
}
