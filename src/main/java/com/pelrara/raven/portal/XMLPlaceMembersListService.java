/*
 * Builds a "members" XML list of one place's members. Each member is a "person" or "group" tag
 * whose attributes hold the escaped user id, display name and place access role. The place comes
 * from the "placeid" request parameter and falls back to the current-place cookie. The whole tree
 * is built in the constructor, and hasData returns false for every id.
 */
package com.pelrara.raven.portal;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * This class creates an XML tag structure for a set of members for a specified place
 *
 */
class XMLPlaceMembersListService extends XMLService {
    private final static String COPYRIGHT = "Licensed Materials - Property of Northwind," +
            " 5724-B88, (C) Copyright Northwind Corp. 2001, 2002 - All Rights reserved.";
    XMLTag topTag = null;
    String  name;

    LPDirectoryDatabase dirdb;
    /**
     * Constructor
     */
    XMLPlaceMembersListService(HttpServletRequest req,LPAccess access ) throws PortalException {

        topTag  = new XMLTag("members",this, null);

        dirdb = access.getDirectoryDatabase();
        XMLTag placeTag = null;
        String placeid = req.getParameter("placeid");
        // An empty parameter is treated like a missing one, so the cookie decides which place is
        // used.
        if (placeid == null || placeid.length() == 0) {
            placeid = PortalCookie.getCookieValue(PortalUtils.COOKIE_CURPLACEID,req);
        }

        Enumeration memberPtrs = dirdb.getPlaceMembersRecords(placeid);
        XMLTag memberTag = null;
        XMLTag tag = null;
        while (memberPtrs != null && memberPtrs.hasMoreElements()) {
            StringBuffer memAttrs = new StringBuffer();

            LPPointer ptr = (LPPointer) memberPtrs.nextElement();
            if (ptr == null)
                continue;

            LPDatabaseRecord rec = dirdb.getRecord(ptr);
            String id = rec.getFieldValueString(LPDirectoryDatabase.USERID_FD);
            // Blank ids and the "*" id are skipped before any attribute is written.
            if (id == null || id.length() ==0 || id.equals("*"))
                continue;
            memAttrs.append("id=\"");
            memAttrs.append(LPPlacesDatabase.escapeXml(id));
            memAttrs.append("\" ");
            String name = dirdb.getUserName(id);
            memAttrs.append("name=\"");
            memAttrs.append(LPPlacesDatabase.escapeXml(name));
            memAttrs.append("\" ");
            String role = rec.getFieldValueString(LPDirectoryDatabase.PLACEACCESS_FD);
            memAttrs.append("role=\"");
            memAttrs.append(LPPlacesDatabase.escapeXml(role));
            // Example: id "u1", name "Ann" and role "r" give id="u1" name="Ann" role="r", with
            // escapeXml applied to each value.
            memAttrs.append("\"");
            String attrs = memAttrs.toString();
            String memType = rec.getFieldValueString(LPDirectoryDatabase.MEMBERTYPE_FD);
           // Only a non-empty type other than "ka_person" gives a group tag; an empty or missing
           // type gives a person tag.
           if ( memType != null && memType.length() != 0 && !memType.equals("ka_person"))
                tag = new XMLTag("group",attrs,this,null);
           else
                tag = new XMLTag("person",attrs,this,null);

           // The first member becomes the top tag's child; each later member is appended after the
           // previous tail.
           if (memberTag == null) {
                    topTag.child = tag;
                    memberTag = tag;
            }
            else {
                memberTag.addSibling(tag);
                memberTag = tag;
           }
        }
    }

    boolean hasData (String id) {
        return false;
    }

    boolean hasAttrs (String id) {
        return false;
    }

    XMLTag getTopTag () {
        return topTag;
    }

}
