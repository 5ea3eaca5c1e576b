package com.pelrara.raven.portal;

import javax.servlet.http.HttpServletRequest;

/**
 * This class creates an XML tag structure for the People Links From Follow Me object and provides 
 * the value of the bookmarks or users links for a passed member.
 *
 */
class XMLPeoplelinksService extends XMLService {
    private final static java.lang.String COPYRIGHT = "Licensed Materials - Property of Northwind, 5724-B88, " +
        "(C) Copyright Northwind Corp. 2001, 2002 - All Rights reserved.";
    XMLTag topTag = null;
    
    LPPlacesDatabase placedb;
    
    LPDataDatabase datadb   = null;
    LPDatabaseRecord rec    = null;
    
    String  datafield = "fd_XMLPeoplelinks";
    
    /**
     * Constructor
     * @param   req   servlet request carrying member information
     * @param   access  the access to the Portal database
     */
    XMLPeoplelinksService(HttpServletRequest req, LPAccess access) throws PortalException {
            
        topTag  = new XMLTag(getTopTagName(),this, null);
        datadb = access.getDataDatabase();
        
        String memberID = PortalCookie.getCookieValue(PortalUtils.COOKIE_MEMBERID,req);
        if (memberID != null && memberID.length() > 0) {
            rec = getRecord(memberID);
            if (rec != null) {
                setDataFieldName();
                XMLTag dataTag = new XMLTag("",this,memberID);
                topTag.child = dataTag;
            }
        }
    }
    
    LPDatabaseRecord getRecord(String memberID) {
        return  datadb.getRecord(memberID,LPDataDatabase.PEOPLELINKS);
    }
    
    void setDataFieldName() {
        datafield = "fd_XMLPeoplelinks";
    }
    
    String getTopTagName() {
        return "pl";
    }
    
    /**
     * Returns the data requested
     */
    
    String getData (String id) {
         String data =  rec.getFieldValueString(datafield);
        if (data == null)
            data = "";
        return data;
    }
    
    boolean hasData (String id) {
        return (id != null);
    }
    
    boolean hasAttrs (String id) {
        return false;
    }
    
    XMLTag getTopTag () {
        return topTag;
    }
    
}
