/*
 * Maps three document kinds (place bookmark 0, people links 1, personal bookmark 2) to their
 * record type ids, form names, view names and field names, then uses those names to read or delete
 * documents in lpdata.nsf. getDocType turns a stored type id into a kind, and getViewName and
 * getFormName turn a kind into Notes names. getRecord and the remove methods pick a view and hand
 * the work to the inherited getFstRecordFromView and removeDocument.
 */
package com.pelrara.raven.portal;

import java.util.Enumeration;
import java.util.Vector;

/**
 * LPDataDatabase
 * Access to the portal data database holding bookmarks and people links.
 */
class LPDataDatabase extends LPDatabase {

	private final static String COPYRIGHT =
	"Licensed Materials - Property of Sample Vendor, " +
	"5724-B88, " +
	"(C) Copyright Sample Vendor Corp. 2001, 2002 - " +
	"All Rights reserved.";

	/**
	 * LPDatabase joins this to the directory by plain concatenation, so the "lp" plus separator
	 * directory from LPAccess gives lp/lpdata.nsf on a "/" platform.
	 */
	static final String filename 			= "lpdata.nsf";

        static final String PLACEBOOKMARK_VIEW          = "va_placebookmarks";
        static final String PERSONALBOOKMARK_VIEW       = "va_personalbookmarks";
        static final String PEOPLELINKS_VIEW            = "va_peoplelinks";

	/**
	 * Type id strings read by getDocType; each maps to one of the int kinds declared below.
	 */
	static final String PLACEBOOKMARK_RECORD        = "400";
       	static final String PEOPLELINKS_RECORD          = "401";
	static final String PERSONALBOOKMARK_RECORD     = "402";

	static final String MEMBERID_FD                 = "fd_memberId";
        static final String PLACEID_FD                  = "fd_placeId";
       	static final String XMLBOOKMARK_FD              = "fd_XMLBookmark";
       	static final String XMLPEOPLELINKS_FD           = "fd_XMLPeoplelinks";

        static final String B_LIST                      = "b_";
        static final String F_LIST                      = "f_";

      	static final String [] personalbookmarkfields = {
		MEMBERID_FD,
               	XMLBOOKMARK_FD
             };

       	static final String [] placebookmarkfields = {
               PLACEID_FD
       	};

       	static final String [] peoplelinksfields = {
               MEMBERID_FD,
               XMLPEOPLELINKS_FD
       	};

       	/**
       	 * Prefixes returned by getFieldLists, and only for place bookmarks.
       	 */
       	static final String [] placebookmarklists = {
               B_LIST,
               F_LIST
       	};

       	static final int PLACEBOOKMARK		= 0;
       	static final int PEOPLELINKS       	= 1;
       	static final int PERSONALBOOKMARK      	= 2;



	static final String PLACEBOOKMARK_FORM 		= "fa_PLaceBookmark";
	private static final String PERSONALBOOKMARK_FORM       = "fa_PersonalBookmark";
	private static final String PEOPLELINKS_FORM 		= "fa_mypeoplelinks";

	LPDataDatabase(LPSessionContext context, String directory)  throws PortalException {

		super(context, directory, filename);
	};

	/**
	 * Any int other than the three kinds yields null, so callers must check before iterating.
	 */
	String[] getFieldNames(int document) {
		if ( document == PLACEBOOKMARK )
			return placebookmarkfields;
	        else if ( document == PERSONALBOOKMARK )
              		return personalbookmarkfields;
                else if ( document == PEOPLELINKS )
                     	return peoplelinksfields;

		return null;
	}

	String[] getFieldLists(int document) {
        	if ( document == PLACEBOOKMARK )
             		return placebookmarklists;

		return null;
	}

	/**
	 * typeid must not be null because equals is called on it; for example "401" gives PEOPLELINKS,
	 * and an unrecognised id such as "999" falls through to PLACEBOOKMARK.
	 */
	int getDocType(String typeid) {
       		if ( typeid.equals(PLACEBOOKMARK_RECORD))
               		return PLACEBOOKMARK;
       		if ( typeid.equals(PEOPLELINKS_RECORD))
               		return PEOPLELINKS;
       		if ( typeid.equals(PERSONALBOOKMARK_RECORD))
               		return PERSONALBOOKMARK;

       		return PLACEBOOKMARK;   // unknown type ids default to place bookmarks
   	}

    	/**
    	 * Every kind other than 0 or 2, including unknown ints, gets the people links form.
    	 */
    	String getFormName( int document ) {
       		if ( document == PLACEBOOKMARK )
               		return PLACEBOOKMARK_FORM;
       		else if ( document == PERSONALBOOKMARK )
               		return PERSONALBOOKMARK_FORM;

       		return PEOPLELINKS_FORM;
   	}

   	/**
   	 * As with forms, any kind other than 0 or 2 resolves to the people links view.
   	 */
   	String getViewName( int document ) {
        	if ( document == PLACEBOOKMARK )
               		return PLACEBOOKMARK_VIEW;
        	else if ( document == PERSONALBOOKMARK )
               		return PERSONALBOOKMARK_VIEW;

       		return PEOPLELINKS_VIEW;
   	}

   	/**
   	 * Returns the first record keyed by id in the view chosen for the type.
   	 */
   	LPDatabaseRecord getRecord(String id, int type) {
       		String view = getViewName(type);

       		return getFstRecordFromView(view, id, type);
   	}

   	void removePeoplelinks(Vector usersids) {
       		String view = PEOPLELINKS_VIEW;

       		removeDocuments(view, usersids );
   	}

   	void removePersonalBookmarks(Vector usersids) {
       		String view = PERSONALBOOKMARK_VIEW;

       		removeDocuments(view, usersids );
   	}

   	void removePlaceBookmarks(Vector placesids) {
       		String view = PLACEBOOKMARK_VIEW;

       		removeDocuments(view, placesids );
   	}

   	/**
   	 * Every element must be a non-null String; empty ids are skipped so they never reach
   	 * removeDocument.
   	 */
   	private void removeDocuments(String view, Vector ids) {
       		Enumeration e = ids.elements();
       		while (e.hasMoreElements()) {
           		String id = (String)e.nextElement();
           		if ( id.length() > 0 )
                   		removeDocument(view, id );
		}
	}
}
