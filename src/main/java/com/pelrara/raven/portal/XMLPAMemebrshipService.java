/*
 * Builds a "pds" XML tree of the places a member can see, for the Portal Access Directory, with
 * each place's members nested beneath it. The constructor walks the sorted place pointers and
 * keeps the places that getPlaceAttrs accepts, turning each into a "pd" tag. It fills that tag's
 * children from the place's member records through addMebers, then links the tag into the sibling
 * chain under the top tag. Member tags are "p" for people and "g" for groups, and both carry an
 * escaped display name.
 */
package com.pelrara.raven.portal;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * This class creates an XML tag structure for the places that the passed
 * member belongs to. This class is used for the Portal Access Directory.
 */

class XMLPAMemebrshipService extends XMLService {
    private final static String COPYRIGHT = "Licensed Materials - Property of Northwind," +
            " 5724-B88, (C) Copyright Northwind Corp. 2001, 2002 - All Rights reserved.";

    XMLTag topTag = null;
    String  name;
    
    LPPlacesDatabase placedb;
    LPDirectoryDatabase dirdb = null;
    LPDataDatabase datadb = null;
    String userid = null;
    
    /**
     * Constructor
     * @param   req   servlet request carrying member information
     * @param   access Portal Database
     */
    
    XMLPAMemebrshipService(HttpServletRequest req, LPAccess access) throws PortalException {
            
        topTag  = new XMLTag("pds",this, null);
        
        dirdb = access.getDirectoryDatabase();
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
            if (attrs == null)
                continue;

            XMLTag tag = new XMLTag("pd",attrs,this,"places" + placeid);
            // Every accepted place gets its members listed, including a place the member reaches
            // only through the public or mandatory fallback.
            Enumeration memberPtrs = dirdb.getPlaceMembersRecords(placeid);
            addMebers(tag,memberPtrs);
            // placeTag is the tail of the chain. The first place becomes the top tag's child, and
            // each later place is appended after the tail and becomes the new tail.
            if (placeTag == null) {
                placeTag = tag;
                topTag.child = placeTag;
            }
            else {
                placeTag.addSibling(tag);
                placeTag = tag;
            }
        }
    }
    
    /**
     * Returns the attributes of the place tag, or null if the member has no
     * access to a place that is neither public nor mandatory
     *
     * @param	placeid	the id of the place
     * @param	ptr	the pointer to the place record
     * @return	the place attributes
     */
    
    private String getPlaceAttrs(String placeid, LPPointer ptr) {
        String name = ptr.getFieldValue("fd_instancename");
        String type = ptr.getFieldValue("fd_placetype");
        String access = dirdb.getUserPlaceAccess(placeid,userid);
        // With no membership, public and mandatory places are kept with access "ka_none"; any
        // other type makes the caller skip the place. Example: name "Sales", id "P1", type
        // "ka_public" give name="Sales" id="P1" type="ka_public" access="ka_none".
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
    
    private void addMebers(XMLTag placeTag,Enumeration memberPtrs) {
        XMLTag memberTag = null;
        XMLTag tag = null;
        String id, attrs;
        // A null enumeration leaves the place tag without children.
        while (memberPtrs != null && memberPtrs.hasMoreElements()) {

            LPPointer ptr = (LPPointer) memberPtrs.nextElement();
            if (ptr == null)
                continue;

            id = ptr.getFieldValue(LPDirectoryDatabase.USERID_FD);
            // Entries with no user id, or with the "*" id, are skipped, so they never produce a
            // tag.
            if (id == null || id.length() ==0 || id.equals("*"))
                continue;
             
           String name = dirdb.getUserName(id);
           attrs = new StringBuffer().append("name=\"").append(LPPlacesDatabase.escapeXml(name)).append("\"").toString();
           String memType = ptr.getFieldValue(LPDirectoryDatabase.MEMBERTYPE_FD);
           // An empty or missing member type counts as a person. Any other value becomes a "g" tag
           // with type="public" added after the name; for example, name "Team" gives name="Team"
           // type="public".
           if (memType == null || memType.length() == 0 || memType.equals("ka_person")) {
                tag = new XMLTag("p",attrs,this,id);
           }
           else {
                String gAttrs = new StringBuffer().append(attrs)
                .append(" type=\"public\"").toString();
                tag = new XMLTag("g",gAttrs,this,id); 
           }
           
            // Members use the same tail tracking as places: the first member becomes the place
            // tag's child, and later ones are appended after the last.
            if (memberTag == null) {
                placeTag.child = tag;
                memberTag = tag;
            }
            else {
                memberTag.addSibling(tag);
                memberTag = tag;
            }
        }
    }
    
    XMLTag getTopTag () {
        return topTag;
    }
    
}
