/*
 * Builds a "pds" XML tree of the places the member can see, with each place shown as a "pd" tag
 * whose child holds that place's bookmark XML. The constructor does all the work. It walks the
 * sorted place pointers and filters and describes each place through getPlaceAttrs. It then chains
 * the place tags as siblings under the top tag and loads each place's bookmark record from the
 * data database. getData returns a tag's id unchanged, so the bookmark child, whose id is the
 * bookmark XML itself, emits that text.
 */
package com.pelrara.raven.portal;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * This class creates an XML tag structure for the BookmarksLinks From Follow Me object and provides 
 * the value of the bookmarks or users links for a specified field category.
 */

class XMLBMMemebrshipService extends XMLService {

    private final static java.lang.String COPYRIGHT = "Licensed Materials - Property of Northwind, 5724-B88, " +
        "(C) Copyright Northwind Corp. 2001, 2002 - All Rights reserved.";
    XMLTag topTag = null;
    String  name;
    
    LPPlacesDatabase placedb;
    LPDirectoryDatabase dirdb = null;
    LPDataDatabase datadb = null;
    String userid = null;
    
    /**
    * Constructor
    */

    XMLBMMemebrshipService(HttpServletRequest req, LPAccess access) throws PortalException {
            
        topTag  = new XMLTag("pds",this, null);
        
        dirdb = access.getDirectoryDatabase();
        datadb = access.getDataDatabase();
        placedb = access.getPlacesDatabase();
        
        XMLTag placeTag = null;
        userid = PortalCookie.getCookieValue(PortalUtils.COOKIE_MEMBERID,req);
        Enumeration placesPtrs = null;
        
        // Admins get their list from getAllAdminSortedPlaces, keyed by the personal-place cookie;
        // everyone else gets getAllSortedPlaces.
        if (isAdmin(req)) {
            String personalplaceid = PortalCookie.getCookieValue(PortalUtils.COOKIE_PLACEID,req);
            placesPtrs = placedb.getAllAdminSortedPlaces(personalplaceid);
        }
        else {
            placesPtrs = placedb.getAllSortedPlaces();
        }
            
        while (placesPtrs.hasMoreElements()) {

            LPPointer ptr = (LPPointer) placesPtrs.nextElement();
            if (ptr == null)
                continue;
            String placeid = ptr.getFieldValue("fd_instanceid");
            String attrs = getPlaceAttrs(placeid,ptr);
            // Null attributes mean the member has no access to a place that is neither public nor
            // mandatory, so the place and its bookmarks are left out.
            if (attrs == null)
                continue;

            XMLTag tag = new XMLTag("pd",attrs,this,"places" + placeid);
            // placeTag is the tail of the sibling chain. The first place becomes the top tag's
            // child, and each later place is linked after the tail and becomes the new tail.
            if (placeTag == null) {
                placeTag = tag;
                topTag.child = placeTag;
            }
            else {
                placeTag.addSibling(tag);
                placeTag = tag;
            }
            LPDatabaseRecord bookmarkrec = datadb.getRecord(placeid,LPDataDatabase.PLACEBOOKMARK);

            if (bookmarkrec !=null)
            {
                //get all xml records:
                 LPPlaceBookmarkXML bookmarkxml = new LPPlaceBookmarkXML(bookmarkrec);
                 String xmls = bookmarkxml.toXML();
                 if (xmls != null && xmls.length() > 0){
                    XMLTag bookmark = new XMLTag("",null,this,xmls);
                    placeTag.child = bookmark;
                    // When LPPlaceBookmarkXML reports changes, its modified fields are written
                    // back to the same bookmark record, but only after non-empty XML was produced.
                    if (bookmarkxml.isModified()){
                        //store the modified xml data fields
                      datadb.modifyRecord(bookmarkxml.getModifiedFields(),bookmarkrec);
                    }
                 }

            }

        }
    }
    
    /**
     * Returns the passed id as the data of the tag
     *
     * @param	id	the id of the tag
     * @return	the tag data
     */
    
    String getData (String id) {
        return id;
    }
    
    boolean hasData (String id) {
    	// Place tags carry ids that begin with "places", so they report no data; any other
    	// non-null id, such as the bookmark XML, does.
    	if (id != null && !id.startsWith("place"))
            return true;
        return false;
    }
    
    boolean hasAttrs (String id) {
        return false;
    }
    
    private String getPlaceAttrs(String placeid, LPPointer ptr) {
        String name = ptr.getFieldValue("fd_instancename");
        String type = ptr.getFieldValue("fd_placetype");
        String access = dirdb.getUserPlaceAccess(placeid,userid);
        // With no membership, public and mandatory places still appear, with access "ka_none".
        // Example: name "Sales", id "P1", type "ka_public" and no membership give name="Sales"
        // id="P1" type="ka_public" access="ka_none".
        if (access == null){
            //Let's see if we have access enables
            if (type.equals("ka_public") || type.equals("ka_mandatory") )
                    access = "ka_none";
            else
              return null;

        }
        String placeNameAttr = new StringBuffer().append("name=\"").append(name).append("\"").toString();
        String placeIdAttr = new StringBuffer().append(" id=\"").append(placeid).append("\"").toString();
        String placeTypeAttr = new StringBuffer().append(" type=\"").append(type).append("\"").toString();
        String placeAccessAttr = new StringBuffer().append(" access=\"").append(access).append("\"").toString();
        return placeNameAttr + placeIdAttr + placeTypeAttr + placeAccessAttr;
    }
    
    XMLTag getTopTag () {
        return topTag;
    }

    private void debug(String message) {
        System.out.println(message);
    }
    
}
