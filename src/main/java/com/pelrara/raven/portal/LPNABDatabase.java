/*
 * Edits group documents in the names.nsf address book: it creates a group with one member, and
 * appends, removes or renames a name in a group's Members list. Each edit first looks the group up
 * in the Groups view through getMemberNames, which sets groupRec and membersNames. It then changes
 * that list and writes it back through modify. The instance fields carry this state between the
 * calls, so the lookup must run before modify.
 */
package com.pelrara.raven.portal;

import java.util.Hashtable;
import java.util.Vector;

class LPNABDatabase extends LPDatabase {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

	final static String filename = "names.nsf";
	
	final static String GROUPS_VIEW = "Groups";
	
	final static String GROUP_FORM = "Group";
	
	final static String MEMBERS_FD = "Members";
	
	final static String LISTNAME_FD = "ListName";
	
	final static int NABGROUPS = 0;
	
	final static String[] groupMembers = {MEMBERS_FD};
	
	private Hashtable fields = new Hashtable();
	
	private Vector membersNames = null;

	private LPDatabaseRecord groupRec = null;
	
    LPNABDatabase(LPSessionContext context) throws PortalException {
		// Opens the file with an empty directory string.
		super(context, "", filename);
	}
    
    /**
     * Every document is treated as the single NABGROUPS kind, so the Members field list is
     * returned for any argument.
     */
    String[] getFieldNames(int document) {
		return groupMembers;
	}
    
    int getDocType(String typeid) {
		return 0;
	}
    
    String getFormName(int document) {
    	return GROUP_FORM;
    }
    
    /**
     * Creates a group document of that name whose Members field holds only this name. The fields
     * table is shared by every call.
     */
    void createRecord(String groupName, String name){
    	debug("create record");
		membersNames = new Vector();
		membersNames.addElement(name);
		fields.put(MEMBERS_FD, membersNames);
		fields.put(LISTNAME_FD, groupName);
		createRecord(fields, GROUP_FORM, NABGROUPS, null); 
    }
    
    void appendMember(String groupName, String name){
    	debug("append member");
		getMemberNames(groupName);
		// Nothing happens when the group is not found, because getMemberNames then leaves groupRec
		// null.
		if(groupRec != null && membersNames != null){
			membersNames.addElement(name);
			modify();
		}
    }
    
    void removeMember(String groupName, String name){
    	debug("remove member");
		getMemberNames(groupName);
		if(groupRec != null && membersNames != null){
			// Vector.removeElement drops only the first matching name, and does nothing if the
			// name is absent.
			membersNames.removeElement(name);
			modify();
		}		
    }
    
    void renameMember(String groupName, String newname, String oldname ){
    	debug("rename member");
		getMemberNames(groupName);
		if(groupRec != null && membersNames != null){
			// The new name is appended even when the old name was not in the list.
			membersNames.removeElement(oldname);
			membersNames.addElement(newname);
			modify();
		}	    	
    }
    
    private void getMemberNames(String groupName){
		groupRec = getFstRecordFromView(GROUPS_VIEW, groupName, NABGROUPS);
		if(groupRec != null){
			membersNames = groupRec.getFieldValue(MEMBERS_FD);
		}
    }
    
    private void modify(){
    	fields.put(MEMBERS_FD, membersNames);
		modifyRecord(fields, groupRec);
    }
    
    private void debug(String msg){
    	System.out.println(msg);
    }
}
