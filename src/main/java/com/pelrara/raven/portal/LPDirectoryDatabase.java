/*
 * Reads and edits the portal's lpdir.nsf directory database, which holds user, membership, group,
 * user-removal and NAB request records, through the storage calls inherited from LPDatabase.
 * getDocType maps each stored record type id to a small int constant, and getFieldNames turns that
 * int into the field list used to read that kind of record. Lookups and removals go through named
 * views, keyed by an id or by a "type:id" string. Place access is worked out by combining several
 * of these lookups, and user conflicts end by deleting every record except one.
 */
package com.pelrara.raven.portal;

import java.util.Enumeration;
import java.util.Vector;

class LPDirectoryDatabase extends LPDatabase {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

	public final static String filename = "lpdir.nsf";
	
	// document types in the lpdir.nsf

	static String USER_RECORD = "301";

	static String MEMBER_RECORD = "302";

	static String GROUP_RECORD = "303";

	static String REMOVEUSERS_RECORD = "324";
	
	static String NABREQUEST_RECORD = "311";
	
	// forms in lpdir.nsf
	
	static String NABREQUEST_FORM = "fa_NABRequest";

	static String USER_FORM = "fa_personRec";

	static String MEMBER_FORM = "fa_memberRec";

	static String GROUP_FORM = "fa_groupRec";

	// fields in the lpdir.nsf records
	
	static String INSTANCENAME_FD = "fd_instancename";

	static String USERID_FD = "fd_personid";

	static String PPLACEID_FD = "fd_personalPlaceID";

	static String PLACEID_FD = "fd_placeID";

	static String PLACEACCESS_FD = "fd_placeaccess";

	static String MEMBERTYPE_FD = "fd_membershiptype";

	static String GROUPID_FD = "fd_groupid";
	
	static String REQUESTTYPE_FD = "fd_action";
	
	static String REQUESTGROUP_FD = "fd_groupname";
	
	static String REQUESTLIST_FD = "fd_namelist";

	static final String USERSIDTOREMOVE_FD= "fd_users";
	
	static final String USERSNAMETOREMOVE_FD= "fd_name";
	
	static final String USERSPIDTOREMOVE_FD= "fd_pid";

	// views in lpdir.nsf
	
	static final String ADMIN_MEMBERS_VIEW = "va_adminmembers";
	
	// other constats
	
	static int USER = 0;

	static int MEMBER = 1;

	static int GROUP = 2;

	static int NABREQUEST = 3;

	static int REMOVEUSERS = 4;

	/**
	 * Each array is the field list getFieldNames returns for the matching int constant;
	 * memeberfields serves MEMBER.
	 */
	static String userfields[] = { INSTANCENAME_FD, USERID_FD, PPLACEID_FD };

	static String memeberfields[] = { USERID_FD, PLACEID_FD,
			PLACEACCESS_FD, MEMBERTYPE_FD };

	static String groupfields[] = { INSTANCENAME_FD, GROUPID_FD };

	static String nabreqfields[] = { REQUESTTYPE_FD, REQUESTGROUP_FD, REQUESTLIST_FD };
	
	static String removeuserfields[] = { USERSIDTOREMOVE_FD, USERSNAMETOREMOVE_FD, USERSPIDTOREMOVE_FD };

	public LPDirectoryDatabase(LPSessionContext context, String directory) throws PortalException {
		super(context, directory, filename);
	}

	/**
	 * The case labels are the values of USER through REMOVEUSERS, 0 to 4. Any other value returns
	 * null, such as the -1 that getDocType gives for an unknown type id.
	 */
	String[] getFieldNames(int document) {
		String fields[] = null;
		switch (document) {
		case 0:
			fields = userfields;
			break;
		case 1:
			fields = memeberfields;
			break;
		case 2:
			fields = groupfields;
			break;
		case 3:
			fields = nabreqfields;
			break;
		case 4:
			fields = removeuserfields;
			break;
		}
		return fields;
	}

	/**
	 * Maps a stored type id to its int constant, e.g. "302" gives MEMBER (1). typeid must not be
	 * null, since equals is called on it.
	 */
	int getDocType(String typeid) {
		if (typeid.equals(USER_RECORD))
			return USER;
		else if (typeid.equals(MEMBER_RECORD))
			return MEMBER;
		else if (typeid.equals(GROUP_RECORD))
			return GROUP;
		else if (typeid.equals(NABREQUEST_RECORD))
			return NABREQUEST;
		else if (typeid.equals(REMOVEUSERS_RECORD))
			return REMOVEUSERS;
		else
			return -1;
	}

	/**
	 * Reads the va_userrecords entries for that name as USER records, with columns named in
	 * userfields order.
	 */
	Vector getUserRecord(String username) {
		LPDatabaseView view = new LPDatabaseView("va_userrecords", username);
		view.setDoctype(USER);
		view.setColumnNames(userfields);
		return getViewEntries(view);		
	}
	
	String getUserName(String userId) {
		// Stays an empty string, not null, when no user record has that id.
		String name = "";
		LPDatabaseRecord rec = getFstRecordByTypeAndInstanceId(USER_RECORD, userId);
		if (rec != null)
			name = rec.getFieldValueString(INSTANCENAME_FD);
		return name;
	}
	
	boolean isPortalAdministrator() {
		return hasGroupRecord("KDSAdministrators");		
	}
	
	LPDatabaseRecord getPlaceMembershipRecord(String personid, String placeid) {
		// The view key joins both ids with a plus sign, e.g. person "p1" and place "x9" give
		// "p1+x9".
		return getFstRecordFromView("va_memMultiID", personid + "+" + placeid, LPDirectoryDatabase.MEMBER);
	}

	/**
	 * Returns null rather than an empty enumeration when the place has no membership entries, so
	 * callers must check for null, as getUserPlaceAccess does.
	 */
	Enumeration getPlaceMembersRecords(String placeid) {	
		Vector col =  getMembershipRecordsByPlace(placeid);
		Enumeration e = null;
		if (col != null && col.size() > 0)
			e = col.elements();
		return e;
	}
	
	Vector getUserMembershipRecords(String userid) {
		return getAllRecordsfromView("va_lookup4", userid, LPDirectoryDatabase.MEMBER);
	}

	boolean hasGroupRecord(String groupname) {
		// Group records are keyed as type id, colon, name, e.g. "303:Sales" for a group named
		// Sales.
		return hasRecord("va_lookup3", LPDirectoryDatabase.GROUP_RECORD + ":" + groupname);
	}

	/**
	 * Uses va_lookup6 keyed by place id, the same view that getMembershipRecordsByPlace reads.
	 */
	void removeMembersFromPlace(String placeid) {
		String view = "va_lookup6";
		removeDocument(view, placeid);
	}

	/**
	 * Uses va_lookup4 keyed by user id, the same view that getUserMembershipRecords reads.
	 */
	void removeMemberFromPlaces(String userid) {
		String view = "va_lookup4";
		removeDocument(view, userid);
	}

	/**
	 * Merges the access of each membership entry of the place that applies to the person. An entry
	 * applies if it is a ka_person entry with exactly that id, or if it is any other entry whose
	 * id resolves through getUserName to a name that has a group record. Entries with id "*", or
	 * with no id or no member type, are skipped. Returns null when nothing applies.
	 */
	String getUserPlaceAccess(String placeid, String personid) {
		String placeAccess = null;
		Enumeration memberPtrs = getPlaceMembersRecords( placeid );
		while (memberPtrs != null && memberPtrs.hasMoreElements()) {
			// Reset for each entry, so an entry that does not apply yields null.
			String access = null;
			LPPointer ptr = (LPPointer) memberPtrs.nextElement();
			if (ptr == null)
				continue;
			String id = ptr.getFieldValue(LPDirectoryDatabase.USERID_FD);
			if (id != null && id.length() != 0) {
				if (id.equals("*"))
					continue;
				String memType = ptr.getFieldValue(LPDirectoryDatabase.MEMBERTYPE_FD);
				if (memType != null && memType.length() != 0) {
					if (memType.equals("ka_person") && id.equals(personid)) {
						access = ptr.getFieldValue(LPDirectoryDatabase.PLACEACCESS_FD);
					} else {
						String name = getUserName(id);
						if (hasGroupRecord(name))
							access = ptr.getFieldValue(LPDirectoryDatabase.PLACEACCESS_FD);
					}
					// The first result is kept even when it is null, so a null is replaced by the
					// next entry's value. Once a value is set, "ka_mem" yields to any non-null
					// value, while any other value yields only to "ka_mgr". For example, entries
					// giving ka_mem then ka_mgr end with ka_mgr, and ka_mgr then ka_mem also end
					// with ka_mgr.
					if (placeAccess == null) {
						placeAccess = access;
						continue;
					}
					if (placeAccess.equals("ka_mem")) {
						if (access != null)
							placeAccess = access;
						continue;
					}
					if (access != null && access.equals("ka_mgr"))
						placeAccess = access;
				}
			}
		}
		return placeAccess;
	}
	
	LPDatabaseRecord getUserOfPersonalPlace(String placeid){
		return getFstRecordFromView("va_usersbyplaceid", placeid, USER);		
	}
	
	/**
	 * Collects user ids, names and pids from every REMOVEUSERS record listed in va_lookup1 into a
	 * three-element array: index 0 holds ids, 1 names, 2 pids. Returns null only when the view
	 * lookup gives null.
	 */
	Vector[] getUsersToClean(){
		Vector col = getAllRecordsfromView("va_lookup1", LPDirectoryDatabase.REMOVEUSERS_RECORD, LPDirectoryDatabase.REMOVEUSERS);
		Vector usersdata[] = null;
		Vector usersnames = new Vector();
		Vector usersids = new Vector();
		Vector userspids = new Vector();
		Vector temp = null;
		if (col != null) {
			usersdata = new Vector[3];
			usersdata[0] = usersids;
			usersdata[1] = usersnames;
			usersdata[2] = userspids;
			for (int i = 0; i < col.size(); i++) {
				LPPointer ptr = (LPPointer) col.elementAt(i);
				LPDatabaseRecord rec = getRecord(ptr);
				if (rec != null) {
					temp = rec.getFieldValue(LPDirectoryDatabase.USERSIDTOREMOVE_FD);
					// Each non-empty field vector is handed to PortalUtils.appendVectors together
					// with its matching result vector.
					if(temp != null && temp.size() > 0)
						PortalUtils.appendVectors(temp, usersids);
					//append names
					temp = rec.getFieldValue(LPDirectoryDatabase.USERSNAMETOREMOVE_FD);
					if(temp != null && temp.size() > 0)
						PortalUtils.appendVectors(temp, usersnames);
					//append pids
					temp = rec.getFieldValue(LPDirectoryDatabase.USERSPIDTOREMOVE_FD);
					if(temp != null && temp.size() > 0)
						PortalUtils.appendVectors(temp, userspids);		
				}
			}
			//delete records
			for (Enumeration e = col.elements(); e.hasMoreElements();) {
				LPPointer ptr = (LPPointer) e.nextElement();
				deleteRecord(ptr);
			}	
		}
		return usersdata;
	}
	
	/**
	 * Returns true only when the log record exists and has a user ids field other than a single
	 * empty value. Those user records are then removed.
	 */
	boolean removeUsersFromLog(String id){
		boolean gotRecord = false;
		// The log record is found by instance name, not by instance id.
		LPDatabaseRecord rec = getFstRecordByTypeAndInstanceName(REMOVEUSERS_RECORD, id);
		if (rec != null){
			Vector usersids = rec.getFieldValue(LPDirectoryDatabase.USERSIDTOREMOVE_FD);
			if (usersids != null && !(usersids.size() == 1 && "".equals(usersids.elementAt(0)))){
				removeUsers(usersids);
				gotRecord = true;
			}
		}
		return gotRecord;
	}
	
	void removeGroup(String id){
		removeDocument("va_lookup2", LPDirectoryDatabase.GROUP_RECORD + ":" + id );	
	}
	
	/**
	 * Deletes each user record through va_lookup2 with the key "301:" plus the id, e.g. id "u7"
	 * gives "301:u7". The vector must hold only Strings, because of the cast.
	 */
	void removeUsers(Vector usersids){
		String view = "va_lookup2";
		for (Enumeration e = usersids.elements(); e.hasMoreElements();) {
			String userid = (String)e.nextElement(); 
			String key = LPDirectoryDatabase.USER_RECORD + ":" + userid; 
			removeDocument(view, key);
		}
	}
	
	private Vector getMembershipRecordsByPlace(String placeid){
		LPDatabaseView view = new LPDatabaseView("va_lookup6", placeid);	
		// Index 1 of the names array below, the value passed to setDupsColumn, holds USERID_FD;
		// the first slot is an empty string.
		view.setDupsColumn(1);
		view.setDoctype(MEMBER);
		String names[] = {"", LPDirectoryDatabase.USERID_FD, PLACEACCESS_FD, MEMBERTYPE_FD};
		view.setColumnNames(names);
		return getViewEntries(view);		
	}
	
	/**
	 * Keeps one user record from col, a vector of LPPointers, and deletes all the others, adding
	 * their personal place ids to places and their user ids to users. col is changed in place.
	 * Returns null, with col unchanged, when resolveConflict gives nothing on the first try.
	 */
	LPPointer resolveUserConflict(Vector col, Vector places, Vector users){
		LPPointer ptr = null;
		LPPointer winptr = null;
		String placeid = "";	
		Vector winners = new Vector();
		// Keeps asking resolveConflict for a pick and takes each pick out of col. Stops when a
		// pick has a non-empty personal place id or col is empty.
		while (placeid.length() == 0 && col.size() > 0){
			ptr = resolveConflict(col);				
			if (ptr != null){
				winptr = ptr;
				winners.addElement(ptr);
				col.removeElement(ptr);
				placeid = ptr.getFieldValue(LPDirectoryDatabase.PPLACEID_FD);	
			}
			else
				break;
		}
		if (winptr != null){
			// If no pick had a personal place, the first pick wins instead of the last. For
			// example, picks A then B, both without a place, make A the winner.
			if (placeid.length() == 0 && winners.size() > 1)
				winptr = (LPPointer)winners.firstElement();
			winners.removeElement(winptr);
			// Every pick except the winner goes back into col, so the cleanup loop below handles
			// all records but the winner.
			for (Enumeration e = winners.elements(); e.hasMoreElements();) {
				ptr = (LPPointer)e.nextElement(); 
				col.addElement(ptr);
			}
			for (Enumeration e = col.elements(); e.hasMoreElements();) {
				ptr = (LPPointer)e.nextElement(); 
				resolveUserConflict(ptr, places, users);
			}
			return winptr;
		}
		return winptr;
	}	
	
	/**
	 * Records the loser's personal place id and user id, removes that user's memberships, then
	 * deletes the record. A pointer whose record cannot be read is left untouched.
	 */
	private void resolveUserConflict(LPPointer ptr, Vector places, Vector users){
		LPDatabaseRecord rec = getRecord(ptr);
		if (rec != null){
			String placeid = rec.getFieldValueString(LPDirectoryDatabase.PPLACEID_FD);	
			if (placeid != null && placeid.length() > 0)
				places.addElement(placeid);
			String userid = rec.getFieldValueString(LPDirectoryDatabase.USERID_FD);
			if (userid != null && userid.length() > 0){
				users.addElement(userid);
				removeMemberFromPlaces(userid);
			}
			deleteRecord(ptr);
		}
	}
	
}
