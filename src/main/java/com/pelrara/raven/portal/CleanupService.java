package com.pelrara.raven.portal;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/** 
 * CleanupService removes logged places and users and their related records.
 * The type of cleanup is specified in the constructor:
 * <li/> 0: places cleanup
 * <li/> 1: users cleanup
 * <li/> 2: places and users cleanup
 * <li/> 3: removal of a single terminated place
 */

class CleanupService
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
	
	private String redirectURL = null;
    private int type = -1;
    private LPPlacesDatabase placesdb = null;
    private LPDirectoryDatabase dirdb = null;
    private LPDataDatabase datadb = null;
    private String placeid = null;
    
    // managers, designers and members group prefixes
    private String []groupDecorations = new String [] {"KDS | PlaceManagers | ", "KDS | PlaceDesigners | ", "KDS | PlaceMembers | "};
    
    // Constuctor. Initializes cleanup service based on specified type
    CleanupService(int type, LPAccess access) throws PortalException
    {
        if (type == RemovalServlet.CLEANUP_PLACES || type == RemovalServlet.CLEANUP_PLACE)
        {
            placesdb = access.getPlacesDatabase();
        }
        else if (type == RemovalServlet.CLEANUP_USERS)
        {
            dirdb = access.getDirectoryDatabase();
        }
        
        this.type = type;
        this.placeid = placeid;
    }
    
    // Restart databases for cleanup thread
    void restartDatabases(LPAccess access) throws PortalException
    {
        this.placesdb = access.getPlacesDatabase();
        this.dirdb = access.getDirectoryDatabase();
        this.datadb = access.getDataDatabase();
    }
    
    // Close databases for cleanup thread
    void closeDatabases(LPAccess access) throws PortalException
    {
        access.closeDatabases();
    }
    
    /**
     * Only types 0 and 1 build a URL. Types 2 and 3 get the previous value, which is null unless
     * set earlier.
     */
    String getRedirectURL()
    {
        if (type == RemovalServlet.CLEANUP_PLACES)
        {
            redirectURL = File.separator + placesdb.getFileName() + File.separator + 
            								"va_adminplaces" + "?OpenView";
        }
        else if (type == RemovalServlet.CLEANUP_USERS)
        {
            redirectURL = File.separator + dirdb.getFileName() + File.separator + 
										"va_adminmembers" + "?OpenView";
        }
        
        return redirectURL;
    }
    
    /** 
     * Method to delete selected places or users from the cleanup log,
     * or to remove a single terminated place.
     * A failed log removal is retried once after a short pause.
     */
	void removeRecords(HttpServletRequest req, PortalUserCredentials placeRepositoryInfo)
    {
        Vector placelog = null;
        Vector userlog = null;
        
        // An empty id is treated the same as a missing one, so no log removal is attempted.
        String id = req.getParameter("id");
        if (id != null && id.length() == 0)
        { id = null; }
        
        if (type == RemovalServlet.CLEANUP_PLACES && id != null)
        {
            // If the first removal reports failure, it is tried once more after 100 ms. A second
            // failure is left as is, and an interrupt skips the retry.
            if (placesdb.removePlacesFromLog(id, placeRepositoryInfo))
            {
            }
            else
            {
                try
                {
                    Thread.currentThread().sleep(100);
                    placesdb.removePlacesFromLog(id, placeRepositoryInfo);
                }
                catch (InterruptedException ie)
                {
                }
            }
        }
        else if (type == RemovalServlet.CLEANUP_USERS && id != null)
        {
            if (dirdb.removeUsersFromLog(id))
            {
            }
            else
            {
                try
                {
                    Thread.currentThread().sleep(100);
                    dirdb.removeUsersFromLog(id);
                }
                catch (InterruptedException ie)
                {
                }
            }
        }
        else if (type == RemovalServlet.CLEANUP_PLACE)
        {
            // This reads the "placeid" parameter, not "id". removeSinglePlace ignores a null or
            // empty value.
            String placeid = req.getParameter("placeid"); 
            removeSinglePlace(placeid, placeRepositoryInfo);
        }
        
    }
    
    private void removeSinglePlace(String placeid, PortalUserCredentials placeRepositoryInfo)
    {
        String docid = null;
        if (placeid != null && placeid.length() > 0)
        {
            // A removal record is written to the places database before the place itself is
            // removed.
            Hashtable fields = new Hashtable();
            fields.put("fd_places", placeid);
            placesdb.createRecord(fields, "fa_removeplaces", 
                				  LPPlacesDatabase.REMOVEPLACE, null);
            Vector placeids = new Vector();
            placeids.addElement(placeid);
            placesdb.removePlaces(placeids, placeRepositoryInfo);
        }
    }
    
    /** 
     * Method called by CleanupThread's runnable to cleanup places.
     * <br/>Logic:
     * <br/>1.) Delete all members records for place.
     * <br/>2.) Clear the personal place of its user, if any.
     * <br/>3.) Request removal of PlaceManagers, PlaceDesigners and PlaceMembers groups
     *          for non-personal places.
     * <br/>4.) Delete places from bookmark lists.
     */
    void cleanupPlaces()
    {
        Vector places = placesdb.getPlacesToClean();
        int count = 0;
        if (places != null)
        {
            // Every group name for every non-personal place is collected here. They are sent in
            // one removal request, so 2 such places give 6 names in a single request.
            Vector decoratedGroups = new Vector();

            Enumeration e = places.elements();
            while(e.hasMoreElements())
            {
                String placeid = (String)e.nextElement();
                
                // Empty ids are skipped here, but the full list, including them, still goes to
                // removePlaceBookmarks below.
                if (placeid.length() > 0)
                {
                    // Member records are removed for every place, personal or not, before the
                    // personal check.
                    dirdb.removeMembersFromPlace(placeid);
                    
                    // A personal place has no place groups, so it adds nothing to the request.
                    // count only tracks whether any group names were collected.
                    if (!removePersonalPlace(placeid)) 
                    {
                        count++;
                        for (int i = 0; i < groupDecorations.length; i++)
                        {
                            decoratedGroups.addElement(groupDecorations[i] + placeid);
                        }
                    }
                }
            }
            
            // Without this check a request with no groups would be written whenever every place
            // was personal.
            if (count > 0)
            {
                createNABDocument(decoratedGroups, null);
            }
           
            datadb.removePlaceBookmarks(places);
        }
    }
    
    /** 
     * Method called by CleanupThread's runnable to cleanup users.
     * Removes the users' places, bookmarks, people links and membership records,
     * and requests removal of the users from the place groups.
     */
    void cleanupUsers(PortalUserCredentials placeRepositoryInfo)
    {
        Vector [] usersdata = dirdb.getUsersToClean();
        
        if (usersdata != null)
        {
            // Vectors containing user info
            Vector usersids = usersdata[0];
            Vector userspids = usersdata[2];
            Vector usersnames = usersdata[1];
            
            // remove places...
            if (userspids != null && userspids.size() > 0)
            {
                placesdb.removePlaces(userspids, placeRepositoryInfo);
                datadb.removePlaceBookmarks(userspids);
            }
            if (usersids != null && usersids.size() > 0)
            {
                datadb.removePersonalBookmarks(usersids);
                datadb.removePeoplelinks(usersids);
            }
            
            // remove each user's records
            // and, map group access to place temp name
            // via groupDecorations and placeid
            for (int i = 0; i < usersids.size(); i++)
            {
                String name = "";
                String pid = "";
                String userid = (String)usersids.elementAt(i);
                // If names or place ids are shorter than the ids, the missing entries default to
                // "".
                if (usersnames.size() > i)
                { name = (String)usersnames.elementAt(i); }
                if (userspids.size() > i)
                { pid = (String)userspids.elementAt(i); }
                
                Vector memberships = dirdb.getUserMembershipRecords(userid);
                Enumeration e = memberships.elements();
                while (e.hasMoreElements())
                {
                    LPPointer ptr = (LPPointer)e.nextElement();
                    // One removal request is written for each membership that maps to a group. It
                    // carries only this user's name.
                    String decoratedGroup = removeMembershipRecord(ptr, userid, pid);
                    if (decoratedGroup != null)
                    {
                        Vector names = new Vector();
                        names.addElement(name);
                        Vector groups = new Vector();
                        groups.addElement(decoratedGroup);
                        createNABDocument(groups, names);
                    }
                }
            }
        }
    }
    
    // Logic: 
    // get placeid of membership record
    // if there is a place other than the personal place...
    // 		the group is the members group by default,
    // 		the managers or designers group for manager or designer access
    // if the member is a group, remove the group data
    // delete the membership record
    private String removeMembershipRecord(LPPointer ptr, String id, String pplaceid)
    {
        String placeid = null;
        String access = null;
        String type = null;
        String decoratedGroup = null;
        
        LPDatabaseRecord rec = dirdb.getRecord(ptr);
        if (rec != null)
        {
            placeid = rec.getFieldValueString(LPDirectoryDatabase.PLACEID_FD);
            access = rec.getFieldValueString(LPDirectoryDatabase.PLACEACCESS_FD);
            type = rec.getFieldValueString(LPDirectoryDatabase.MEMBERTYPE_FD);
            
            if (placeid.length() > 0 && !placeid.equals(pplaceid)) // not a personal place
            {
                // Any access value other than "ka_mgr" or "ka_des" keeps the members group.
                decoratedGroup = groupDecorations[2] + placeid; // default group
                
                if (access != null && access.length() > 0) // there is an access field value....
                {
                    if (access.equals("ka_mgr"))
                    { decoratedGroup = groupDecorations[0] + placeid; } // managers group
                    
                    if (access.equals("ka_des"))
                    { decoratedGroup = groupDecorations[1] + placeid; } // designers group
                }                
            }
            
            if ( type != null && type.length() > 0 && type.equals("ka_group")) 
            {
                // member is a group, so we need to delete group data
                dirdb.removeGroup(id);
            }
            dirdb.deleteRecord(ptr);
        }

        return decoratedGroup;
    }
    
    /**
     * The place counts as personal when some user record points at it. That pointer is cleared to
     * "", and true is returned.
     */
    private boolean removePersonalPlace(String placeid)
    {
        boolean isPersonal = false;
        LPDatabaseRecord rec = dirdb.getUserOfPersonalPlace(placeid);
        if (rec != null)
        {
            isPersonal = true;
            Hashtable fields = new Hashtable(1);
            fields.put(LPDirectoryDatabase.PPLACEID_FD, "");
            dirdb.modifyRecord(fields, rec);
        }
        return isPersonal;
    }
    
    // Writes a group removal request record to the directory database
    private void createNABDocument(Vector decoratedGroups, Vector names)
    {
        Hashtable fields = new Hashtable();
        fields.put(LPDirectoryDatabase.REQUESTGROUP_FD,decoratedGroups);
        fields.put(LPDirectoryDatabase.REQUESTTYPE_FD, "ka_removegroup");
        if (names != null)
        { fields.put(LPDirectoryDatabase.REQUESTLIST_FD, names); }
        dirdb.createRecord(fields, LPDirectoryDatabase.NABREQUEST_FORM, 
                					LPDirectoryDatabase.NABREQUEST, null);
    }
	    
	private void debug(String msg)
	{
	}
}
