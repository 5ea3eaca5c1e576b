/*
 * Builds a "placedefs" XML tree of place definitions for the member, optionally followed by a
 * template definition. The constructor walks the sorted place pointers, drops the places the
 * member should not see, and adds one tag for each remaining place. Each tag's id is the place
 * data string from getPlaceData, and since getData returns the id unchanged, that string is
 * emitted as is. In template mode, a "templatedef" tag built from the store database record is
 * appended last, with optional "name" and "description" children. appendTag maintains the sibling
 * chain, and its result must be stored back.
 */
package com.pelrara.raven.portal;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * This class creates an XML tag structure for the places that the passed
 * member belongs to.
 *
 */
class XMLPlaceMemebrshipService extends XMLService {
    private final static String COPYRIGHT = "Licensed Materials - Property of Northwind," +
            " 5724-B88, (C) Copyright Northwind Corp. 2001, 2002 - All Rights reserved.";
    XMLTag topTag = null;
    String  name;

    LPPlacesDatabase placedb;
    LPDirectoryDatabase dirdb;

    String[] groups = null;
    /**
     * Constructor
     */
    XMLPlaceMemebrshipService(HttpServletRequest req,LPAccess access, boolean templateMode) throws PortalException {

        topTag  = new XMLTag("placedefs",this, null);

        placedb = access.getPlacesDatabase();
        dirdb = access.getDirectoryDatabase();

        XMLTag placeTag = null;
        String memberid = PortalCookie.getCookieValue(PortalUtils.COOKIE_MEMBERID,req);
        String curplaceid = PortalCookie.getCookieValue(PortalUtils.COOKIE_CURPLACEID,req);
        String templateid = null;
        if (templateMode){
            // The template cookie is read only in template mode; otherwise templateid stays null
            // and no templatedef is added.
            templateid = PortalCookie.getCookieValue(PortalUtils.COOKIE_TEMPLATE,req); 
        }

        Enumeration placesPtrs = null;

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
            if (placeid == null || placeid.length() == 0)
                continue;            
            String placetype     = ptr.getFieldValue("fd_placetype");

            String membershipType = dirdb.getUserPlaceAccess(placeid,memberid);

            // Without a membership, shared and personal places are skipped, and public places are
            // skipped unless they are the current place; other types, such as mandatory, stay.
            // Example: a public place "A" with no membership is kept when the current-place cookie
            // is "A" and skipped when it is "B".
            if ((membershipType == null
                    && (placetype.equals("ka_shared")
                    || placetype.equals("ka_personal")))
                    || (membershipType == null
                    && placetype.equals("ka_public")
                    && !placeid.equals(curplaceid)))
               continue;

            // The flag tells getPlaceData whether this place is the current one.
            String placeData = placedb.getPlaceData(ptr,placeid.equals(curplaceid));

            XMLTag tag = new XMLTag("",this,placeData);
            placeTag = appendTag( placeTag,tag);
        }


        if (templateid != null && templateid.length() > 0) {
            LPStoreDatabase lpcat = access.getStoreDatabase();
            LPDatabaseRecord rec = lpcat.getTemplateRecord(templateid);
            String id = new StringBuffer().append("id=\"").append(templateid).append("\"").toString();
            XMLTag tag = new XMLTag("templatedef",id,this,null);
            placeTag = appendTag( placeTag,tag);
            XMLTag childtag = null;
            // A missing template record still yields a templatedef tag that carries the id but has
            // no children.
            String name = (rec == null) ? null : rec.getFieldValueString("fd_instancename");
            if (name != null && name.length() > 0){
                   childtag = new XMLTag("name",this,name);
                   tag.child = childtag;
            }
            String description = (rec == null) ? null : rec.getFieldValueString("fd_description");
            if (description != null && description.length() > 0){
                   XMLTag childtag1 = new XMLTag("description",this,description);
                   // The description becomes the first child when there is no name; otherwise it
                   // becomes the name's sibling.
                   if (childtag == null)
                        tag.child = childtag1;
                   else
                        childtag.sibling = childtag1;
            }
                     

        }

    }

    private XMLTag appendTag( XMLTag placeTag, XMLTag tag) {
         // Returns the new tail, which the caller assigns back to placeTag. The first tag appended
         // becomes the top tag's child, and each later one is linked after the previous tail.
         if (placeTag == null) {
            placeTag = tag;
            topTag.child = placeTag;
        }
        else {
            placeTag.addSibling(tag);
            placeTag = tag;
        }
        return placeTag;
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
        return (id != null);
    }

    boolean hasAttrs (String id) {
        return false;
    }

    XMLTag getTopTag () {
        return topTag;
    }

}
