/*
 * Adds or removes the current user's membership record for a place in the directory database, then
 * redirects the browser. The constructor does all the work. It looks up the user's name, then
 * either creates a member record with access "ka_mem" or deletes the user's existing record. A
 * successful change is followed by a NABREQUEST record that names the place group to update.
 * Unjoin is refused when the user is the place's only manager, and the caller reads this through
 * isUnjoinEnabled.
 */
package com.pelrara.raven.portal;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletResponse;

//
//Join and Unjoin service. Depending on createdeleteflag, handles both of them.
//

class JoinPlaceService implements PortalService
{

    /**
     * A createdeleteflag of 1 joins and any other value unjoins, so constructing the object
     * performs the directory change.
     */
    JoinPlaceService(int createdeleteflag, String userid, String placeid, LPAccess lpaccessctx)
        throws PortalException
    {
        location = null;
        memberid = null;
        currentplaceid = null;
        userName = null;
        unjoinEnabled = true;
        dirdb = null;
        memberid = userid;
        currentplaceid = placeid;
        dirdb = lpaccessctx.getDirectoryDatabase();
        // The name is read before either branch because the new member record and the request
        // record both use it.
        userName = dirdb.getUserName(userid);
        if(createdeleteflag == 1)
            createMemberRecord();
        else
            removeMemberRecord();
    }

    boolean isUnjoinEnabled()
    {
        return unjoinEnabled;
    }

    private void createMemberRecord()
    {
        Hashtable fields = new Hashtable();
        String key = LPDirectoryDatabase.USERID_FD;
        String value = memberid;
        fields.put(key, value);
        key = LPDirectoryDatabase.PLACEID_FD;
        value = currentplaceid;
        fields.put(key, value);
        key = LPDirectoryDatabase.PLACEACCESS_FD;
        value = "ka_mem";
        fields.put(key, value);
        String aname = userName;
        String formN = "fa_memberRec";
        // The group request is filed only when createRecord returns non-null, so a failed create
        // leaves the group untouched.
        if(dirdb.createRecord(fields, formN, LPDirectoryDatabase.MEMBER, aname) != null)
            createNABRequest("ka_mem", "ka_addperson");
    }

    /**
     * Walks the place's member records once, counting managers as it goes, and stops at the first
     * record whose user id matches memberid. If no record matches, nothing is deleted and
     * unjoinEnabled stays true.
     */
    private void removeMemberRecord()
    {
        String memberaccess = null;
        int mgrCount = 0;
        boolean isManager = false;
        Enumeration e = dirdb.getPlaceMembersRecords(currentplaceid);
        do
        {
            if(!e.hasMoreElements())
                break;
            isManager = false;
            LPPointer ptr = (LPPointer)e.nextElement();
            String id = ptr.getFieldValue(LPDirectoryDatabase.USERID_FD);
            memberaccess = ptr.getFieldValue(LPDirectoryDatabase.PLACEACCESS_FD);
            // mgrCount includes the current record and every manager seen before it, which lets
            // canUnjoin skip its forward scan when an earlier manager exists.
            if(memberaccess != null && memberaccess.equals("ka_mgr"))
            {
                isManager = true;
                mgrCount++;
            }
            if(id == null || !id.equals(memberid))
                continue;
            if(!canUnjoin(isManager, mgrCount, e))
            {
                unjoinEnabled = false;
                System.out.println("couldn't remove the user - only manager");
                break;
            }
            dirdb.deleteRecord(ptr);
            createNABRequest(memberaccess, "ka_removeperson");
            break;
        } while(true);
    }

    /**
     * Non-managers may always leave, and a manager may leave if another manager exists. Example:
     * records A (ka_mem), B (ka_mgr, the user), C (ka_mgr). At B mgrCount is 1, so the method
     * scans forward, finds C and returns true. The scan consumes the shared enumeration, and the
     * caller stops right after this call.
     */
    private boolean canUnjoin(boolean isManager, int mgrCount, Enumeration e)
    {
        if(!isManager)
            return true;
        if(mgrCount > 1)
            return true;
        do
        {
            if(!e.hasMoreElements())
                break;
            LPPointer ptr = (LPPointer)e.nextElement();
            String memberaccess = ptr.getFieldValue(LPDirectoryDatabase.PLACEACCESS_FD);
            if(memberaccess != null && memberaccess.equals("ka_mgr"))
                return true;
        } while(true);
        return false;
    }

    /**
     * memberaccess must be non-null. "ka_mgr" selects PlaceManagers, "ka_des" selects
     * PlaceDesigners, and any other value selects PlaceMembers, so place p1 with "ka_des" gives
     * "KDS | PlaceDesigners | p1".
     */
    private void createNABRequest(String memberaccess, String requestType)
    {
        Hashtable fields = new Hashtable();
        String formName = LPDirectoryDatabase.NABREQUEST_FORM;
        String key = LPDirectoryDatabase.REQUESTTYPE_FD;
        System.out.println(key + ": " + requestType);
        fields.put(key, requestType);
        key = LPDirectoryDatabase.REQUESTGROUP_FD;
        String value = "KDS | PlaceMembers | ";
        if(memberaccess.equals("ka_mgr"))
            value = "KDS | PlaceManagers | ";
        if(memberaccess.equals("ka_des"))
            value = "KDS | PlaceDesigners | ";
        value = value + currentplaceid;
        fields.put(key, value);
        key = LPDirectoryDatabase.REQUESTLIST_FD;
        value = userName;
        fields.put(key, value);
        dirdb.createRecord(fields, formName, LPDirectoryDatabase.NABREQUEST, null);
    }

    void setRedirectLocation(String location1)
    {
        location = location1;
    }

    /**
     * location starts null, so setRedirectLocation must run before this. An IOException is
     * rethrown as a PortalException with code 0.
     */
    public void provideService(HttpServletResponse response, LPAccess lpaccessctx)
        throws PortalException
    {
        try
        {
            response.sendRedirect(location);
        }
        catch(IOException ex)
        {
            throw new PortalException(ex, 0);
        }
    }

    private String location;
    private String memberid;
    private String currentplaceid;
    private String userName;
    private boolean unjoinEnabled;
    LPDirectoryDatabase dirdb;
}
