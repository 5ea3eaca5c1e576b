/*
 * Serves the XML data island of the place named by the current-place cookie, through a single tag
 * whose id is that place id. The constructor only records the cookie, the database and the request
 * and response. The work happens when getData is called: it loads the place record and document,
 * builds the XML, may register a public place with a repository broker, and recycles the Domino
 * document before returning. Failures come back as small "<error>" elements rather than
 * exceptions.
 */
package com.pelrara.raven.portal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lotus.domino.Document;
import lotus.domino.NotesException;

/**
 * This class creates an XML tag structure for a place with the known id
 * and provides the Place's XML data island.
 *
 */

class XMLCurrentPlaceService extends XMLService {
    private final static java.lang.String COPYRIGHT = "Licensed Materials - Property of Northwind, 5724-B88, " +
        "(C) Copyright Northwind Corp. 2001, 2002 - All Rights reserved.";
    XMLTag topTag = null;
    
    LPPlacesDatabase placedb;
    
    LPAccess access = null;
    HttpServletRequest req = null;
    HttpServletResponse res = null;
    /**
     * Constructor
     * @param req the servlet request carrying the current place
     * @param res the servlet response
     * @param access the access to the Portal database
     */
    XMLCurrentPlaceService(HttpServletRequest req,HttpServletResponse res, LPAccess access) {
        PortalUtils.debug("XMLCurrentPlaceService");
        String currplace  = com.pelrara.raven.portal.PortalCookie.getCookieValue(PortalUtils.COOKIE_CURPLACEID,req);
        topTag  = new XMLTag("",this,currplace);
        
        try {
            placedb = access.getPlacesDatabase();
            this.access     = access;
            this.req        = req;
            this.res        = res;
        }
        catch (PortalException pe) {
            // A null places database is what getData checks so that it can answer "no placedb"
            // instead of failing later.
            placedb = null;
        }
    }
        
    /**
     * Returns the data requested
     */

    
    String getData (String id) {
        if (placedb == null)
            return "<error>no placedb</error>";
        if (id != null){
            // The id argument only has to be non-null; the place id actually used is read back
            // from the top tag.
            String ret = getCurrentPlaceXML();
            if (ret != null)
                return ret;
        }
        return "<error>no data</error>";                      
    }

    private String getCurrentPlaceXML () {
        if (topTag == null)
            return "<error>no tags</error>";
        String currplace = topTag.id;
        if (currplace == null || currplace.length()==0)
            return "<error>no place cookie</error>";        
        LPDatabaseRecord placeRec = placedb.getPlaceRecord(currplace);
        if (placeRec == null)
            return "<error>no record " + currplace + "</error>";
        Document placeDoc = placedb.getDocument(placeRec.getPtr());

        String xmlplace = placedb.buildPlaceXMLDataIsland(placeDoc,access);
        if (xmlplace == null || xmlplace.length()==0) {
            // The document is recycled here because this early return skips the recycle at the end
            // of the method.
            try {
                if (placeDoc != null)
                    placeDoc.recycle();
            }
            catch (NotesException ne) {//do nothing
            }
            return "<error>no field " + currplace + "</error>";  
        }
        //register this place with the repository if is a public place for a riven bookmark        
        
       String placeType     = placeRec.getFieldValueString("fd_placetype");

       // Registration happens only for a public place, when the build cookie equals "ka_raven"
       // ignoring case and the record's repository id is still "unregisteredRepository".
       if ( placeType.equals("ka_public") &&
                 "ka_raven".equalsIgnoreCase(PortalCookie.getCookieValue(PortalUtils.COOKIE_BUILD,req))) {

            String repid = placeRec.getFieldValueString("fd_repositoryid");
            if (repid.equals("unregisteredRepository")) {
                    PortalUserCredentials credp = null;
                    try
                    {
                        credp = new PortalUserCredentials(req,res);
                    }
                    catch (PortalException pe) {
                    }
                    // If credentials cannot be built from the request, registration is skipped
                    // silently and the XML is still returned.
                    if (credp!=null)
                    {
                        RepositoryBroker broker = new RepositoryBroker(credp,placeDoc);
                        broker.registerPlace(xmlplace);
                    }
            } 
             
       }
        
       // Recycling comes after registration because the broker was given this same document.
       try {
            placeDoc.recycle();
       }
       catch (NotesException ne) {//do nothing
       }
       return xmlplace;
    }

    
    boolean hasData (String id) {
    	// Always true, so the single top tag always asks getData for the place XML.
    	return true;
    }
    
        
    XMLTag getTopTag () {
        return topTag;
    }
    
}
