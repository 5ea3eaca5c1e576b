/*
 * Reads the portal's lpmain.nsf settings database, in which an admin record carries portal
 * settings and permission records each name one portal permission. getDocType and getFieldNames
 * map the two record type ids to ADMIN and PERM and then to their field lists.
 * getPortalPermissions turns the permission records into an array with one fixed slot per
 * permission.
 */
package com.pelrara.raven.portal;

import java.util.Enumeration;
import java.util.Vector;

public class LPMainDatabase extends LPDatabase {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

	public final static String filename = "lpmain.nsf";

	static String ADMIN_RECORD = "100";

	static String PERMISSION_RECORD = "104";

	static String DEFAULTPLACE_FD = "fd_DefaultPlaceId";
	
	static String FINDURL_FD = "fd_findURL";
	
	static String BUILD_FD= "fd_build";
	
	static String PERMNAME_FD = "fd_instancename";
	
	static String PRIMARYSERVER_FD = "fd_MasterServer";
	
	static int ADMIN = 0;

	static int PERM = 1;	
	
	// permission names
	static final String PERSONALPLACE_PERMISSION_NAME = "PersPlacePerm";
	
	static final String SHAREDPLACE_PERMISSION_NAME = "ShPlacePerm";
	
	static final String EDITTEMPLATES_PERMISSION_NAME = "EditTempPerm";
	
	static final String ADDIMAGES_PERMISSION_NAME = "AddImagesPerm";

	static final String ADMIN_PERMISSION_NAME = "AdminPerm";
	
	// permissions
	static final int PERSONALPLACE_PERMISSION = 0;
	
	static final int SHAREDPLACE_PERMISSION = 1;
	
	static final int EDITTEMPLATES_PERMISSION = 2;
	
	static final int ADDIMAGES_PERMISSION = 3;
	
	static final int ADDMIN_PERMISSION = 4;

	static String adminfields[] = { DEFAULTPLACE_FD, BUILD_FD, FINDURL_FD, PRIMARYSERVER_FD};

	static String permissionsfields[] = { PERMNAME_FD};
	
	/**
	 * The order matches the int constants 0 to 3, so a name's index is also its slot in
	 * getPortalPermissions. AdminPerm is kept outside this array and goes in slot 4.
	 */
	private final String[] permissionnames = { PERSONALPLACE_PERMISSION_NAME, SHAREDPLACE_PERMISSION_NAME, EDITTEMPLATES_PERMISSION_NAME, ADDIMAGES_PERMISSION_NAME};
	
	/**
	 * Filled lazily by getAdminRecord. A null lookup result is not kept, so the next call searches
	 * again.
	 */
	private LPDatabaseRecord adminRecord = null;

	LPMainDatabase(LPSessionContext context, String directory) throws PortalException {
		super(context, directory, filename);
	}
	
	LPDatabaseRecord getAdminRecord(){
		if (adminRecord == null)
			adminRecord = getFstRecordByTypeId( ADMIN_RECORD );
		return adminRecord;
	}

	String[] getFieldNames(int document) {
		String fields[] = null;
		if (document == ADMIN)
			fields = adminfields;
		else if (document == PERM)
			fields = permissionsfields;
		return fields;
	}

	/**
	 * Any id other than the two record types gives 0, the same value as ADMIN.
	 */
	int getDocType(String typeid) {
		if (typeid.equals(ADMIN_RECORD))
			return ADMIN;
		else if (typeid.equals(PERMISSION_RECORD))
			return PERM;
		else
			return 0;
	}
	
	/**
	 * Returns five slots, one per permission constant. A slot holds the stored name when a
	 * permission record matches it, ignoring case, and otherwise stays null; slot 4 is set only
	 * for admins. For example, records "persplaceperm" and "EditTempPerm" with isAdmin true fill
	 * slots 0, 2 and 4, with slot 0 keeping the stored spelling. Returns null when there are no
	 * permission records, even for an admin.
	 */
	String[] getPortalPermissions(boolean isAdmin){
		String[] permissions = new String[permissionnames.length + 1];
		Vector col = getAllRecordsByType(PERMISSION_RECORD);
		if (col != null && col.size() != 0) {
			for (Enumeration e = col.elements(); e.hasMoreElements();) {
				LPPointer ptr = (LPPointer) e.nextElement();
				if (ptr == null)
					continue;
				LPDatabaseRecord rec = getRecord(ptr);
				String permission = rec.getFieldValueString(PERMNAME_FD);
				if (permission != null && permission.length() != 0)
					for( int i = 0 ; i < permissionnames.length ; i++){
						if (permission.equalsIgnoreCase(permissionnames[i])) {
							permissions[i] = permission;
						}
					}
			}
			if(isAdmin)
				permissions[ADDMIN_PERMISSION] = ADMIN_PERMISSION_NAME;
			return permissions;
		}
		return null;
	}
	
}
