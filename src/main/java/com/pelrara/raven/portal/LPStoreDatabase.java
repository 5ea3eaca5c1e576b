/*
 * Reads the catalog database lpcat.nsf, in which place templates are records of type 202, found
 * through the inherited first-record lookups by instance name or by instance id. A record's type
 * id picks one of two kinds, and each kind has its own field names and field lists.
 */
package com.pelrara.raven.portal;

//
// LikeMinds Catalog Database class
//

class LPStoreDatabase extends LPDatabase {

	//  Attributes
	private static final String COPYRIGHT=
				"Licensed Materials - Property of Example Corp, 5724-B88, " +
				"(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

  static final String PLACE_TEMPLATE = "202";

  private static final String filename = "lpcat.nsf";

  static final String INHERITEDPROPERTIES_FD="fd_inheritedPropertiesXML";
	static final String INSTANCENAME_FD = "fd_instancename";
	static final String INSTANCEID_FD = "fd_instanceid";
  static final String PLACETYPE_FD = "fd_placetype";
	static final String DESCRIPTION_FD="fd_description";
	static final String DEFAULTSTATUS_FD="fd_defaultstatus";
	static final String POSTURL_FD="fd_posturl";
	static final String PAGES_FD="fd_pages";
	static final String KWLIST_FD="fd_kwlist";

	static final int PLACETEMPLATE_RECORD = 1;
	static final int KWPROFILE_RECORD = 0;

  static final String[] kwlists = {"fd_kw"};

	static final String PLACETEMPLATE_FORM="fa_PlaceSpec";
	
	private static final String[] templatespecfields = {
		INSTANCENAME_FD,
		INSTANCEID_FD,
		PLACETYPE_FD,
		DESCRIPTION_FD,
		DEFAULTSTATUS_FD,
		POSTURL_FD,
		PAGES_FD,
		KWLIST_FD
	};
  
  private static final String[] catfields = {
    INHERITEDPROPERTIES_FD
  };

//  Methods

	LPStoreDatabase(LPSessionContext seshCon, String hostURL)  throws PortalException {
		// The file name is fixed, so every instance opens the same catalog database through the
		// given session context and host URL.
		super(seshCon, hostURL, filename);
 	}

	LPDatabaseRecord getPlaceTemplate(String templatename)
	{
		return getFstRecordByTypeAndInstanceName(PLACE_TEMPLATE, templatename);
	}

	LPDatabaseRecord getTemplateRecord(String templateid) {
		return getFstRecordByTypeAndInstanceId(PLACE_TEMPLATE, templateid);
	}

	int getDocType(String typeid){			
		// Only type id 202 counts as a place template (1); any other id, for example 100, is
		// treated as a keyword profile record (0), and a null id throws a NullPointerException
		// here.
		if (typeid.equals(PLACE_TEMPLATE))
			return PLACETEMPLATE_RECORD;
		else
			return KWPROFILE_RECORD;
	}
	String[] getFieldNames(int doctype)
	{
		if(doctype == PLACETEMPLATE_RECORD) {
			return templatespecfields;
		} else {
			return catfields;
    }
	}

	String[] getFieldLists(int doctype)
	{
		// Only template records have field lists; the other kind gets null, so callers must check
		// for it.
		if (doctype == PLACETEMPLATE_RECORD)
			return kwlists;
		else
			return null;

	}
}
