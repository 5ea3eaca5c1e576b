/*
 * Manages place records in lpplace.nsf: it looks them up, lists them in sorted order, removes them
 * with an optional repository detach for public places, and converts a place's data to and from
 * XML. Listings come from view entries as LPPointer objects, and getPlaceData reads their column
 * fields, while full records and Notes documents supply properties and layout.
 * buildPlaceXMLDataIsland reads the pages item and the knowledge window items named in fd_kwlist,
 * and savePlaceKWs splits the same XML shape back into those items. Remove-place log records hold
 * lists of place ids, which getPlacesToClean and removePlacesFromLog act on.
 */
package com.pelrara.raven.portal;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

public class LPPlacesDatabase extends LPDatabase {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
    public static final String filename = "lpplace.nsf";

    static final String PLACE_FORM = "fa_placeRec";
    static final String REMOVEPLACES_FORM = "fa_removeplaces";
    static final String PLACESTOREMOVE_FD = "fd_places";
    static final String PLACENAME_FD = "fd_instancename";
    static final String PLACEID_FD = "fd_instanceid";
    static final String PLACEREPOSITORYID_FD = "fd_repositoryid";
    static final String PLACETYPE_FD = "fd_placetype";
    static final String PLACEINHERIT_FD = "fd_inherit";
    static final String PLACETEMPLATEID_FD = "fd_placetemplatetype";
    static final String PLACEDESCRIPTION_FD = "fd_description";
    static final String PLACETHEME_FD = "fd_theme";
    static final String PLACECONTACT_FD = "fd_placeContactName";
    static final String PLACEEMAIL_FD = "fd_ContactEmailAddress";
    static final String PLACEAUTHOR_FD = "fd_placeauthor";
    static final String PLACE_VIEW = "va_placerecords";
    static final String KWPAGES_FD = "fd_pages";
    static final String KWLIST_FD = "fd_kwlist";
    static final String PLACEACCESSSTATUS_FD = "fd_PlaceAccessStatus";
    static final String READERS_FD = "fd_Readers";
    static final String AUTHOR_FD = "fd_Author";

    /**
     * getDocType maps REMOVEPLACE_RECORD to REMOVEPLACE and every other type id to PLACE, and
     * getFieldNames picks removeplacefields or placefields from these ints.
     */
    static int PLACE = 0;
    static String PLACE_RECORD = "300";
    static int REMOVEPLACE = 1;
    static String REMOVEPLACE_RECORD = "323";

    final static String ADMIN_PLACES_VIEW = "va_adminplaces";

    /**
     * Assigned from access.getStoreDatabase() in buildPlaceXMLDataIsland and savePlaceKWs. When
     * that call throws, the earlier value stays, so the field may be null or may hold a value from
     * a previous call.
     */
    LPStoreDatabase lpcatDB = null;
    /**
     * Created in the constructor and passed by removePlaces to buildPlaceXMLDataIsland when it
     * detaches a repository.
     */
    LPAccess access = null;

    static String[] placefields = {PLACENAME_FD, PLACEID_FD, PLACEREPOSITORYID_FD, PLACETYPE_FD, PLACEINHERIT_FD, PLACETEMPLATEID_FD,
                                   PLACEDESCRIPTION_FD, PLACETHEME_FD, PLACECONTACT_FD, PLACEEMAIL_FD, KWPAGES_FD, KWLIST_FD,
                                   PLACEACCESSSTATUS_FD, READERS_FD, AUTHOR_FD};
    static String[] removeplacefields = {PLACESTOREMOVE_FD};
    
    /**
     * 15 * 1024 = 15360 characters. savePlaceKWs writes a knowledge window item only if its XML
     * length is at most this. Otherwise it prints a message and leaves the item unchanged,
     * although the window's id still goes into the fd_kwlist value.
     */
    static final int MAX_TEXT_FIELD_SIZE = 15 * 1024;
    static final int MAX_RICH_TEXT_FIELD_SIZE = 64 * 1024;
    
    LPPlacesDatabase (LPSessionContext context, String directory) throws PortalException {
        super(context, directory, filename);
        this.access = new LPAccess(context);
    }

    /**
     * Any id that is not REMOVEPLACE_RECORD, including an unknown one, gives PLACE. A null typeid
     * throws NullPointerException.
     */
    int getDocType(String typeid) {
        int type=PLACE;

        if (typeid.equals(REMOVEPLACE_RECORD)) {
            type = REMOVEPLACE;
        }

        return type;
    }

    String[] getFieldNames(int document) {

        if (document==REMOVEPLACE) {
            return this.removeplacefields;
        }

        return this.placefields;
    }

    /**
     * getPlaceRecord
     */
    public LPDatabaseRecord getPlaceRecord(String placeid) {

        return this.getFstRecordByTypeAndInstanceId(PLACE_RECORD, placeid);

    }

    boolean hasPlaceRecord(String placeid) {
        // Uses the same "type:id" key that removePlaces deletes by. For example, id abc becomes
        // "300:abc".
        return hasRecord("va_lookup2", PLACE_RECORD + ":" + placeid);
    }

    String getCurrentPlaceId(String uniid) {
        String id=null;
        String[] data = {PLACEID_FD};
        // Only the instance id field is requested. The method returns null when no document has
        // that UNID.
        LPPointer ptr = getRecordByUNID(uniid, data);

        if (ptr!=null) {
            id = ptr.getFieldValue(PLACEID_FD);
        }

        return id;
    }

    /**
     * Each null or empty id is skipped. For every other id, the repository step runs first and the
     * place document is then removed from va_lookup2.
     */
    void removePlaces(Vector placesids, PortalUserCredentials placeRepositoryInfo) {

        String view = "va_lookup2";
        for (Enumeration e = placesids.elements() ; e.hasMoreElements() ;) {
            String placeid = (String)e.nextElement();
            if (placeid != null && placeid.length() > 0) {
                String key = PLACE_RECORD + ":" + placeid;
                // Without credentials no repository lookup is made, and the place document is
                // simply removed.
                if (placeRepositoryInfo != null) {
                    //Look up the place record to see whether a repository is attached to the place being removed
                    LPDatabaseRecord placeRec = getPlaceRecord(placeid);
                    String repid = placeRec == null ? null : placeRec.getFieldValueString(PLACEREPOSITORYID_FD);
                    String placeType = placeRec == null ? null : placeRec.getFieldValueString(PLACETYPE_FD);
                    // A detach happens only when the record has a repository id other than
                    // "unregisteredRepository" and its type is "ka_public". The broker receives
                    // the place's XML data island.
                    if (repid != null && !(repid.equals("unregisteredRepository")) && "ka_public".equals(placeType)){
                        //do detach call
                        Document placeDoc = this.getDocument(placeRec.getPtr());
                        RepositoryBroker broker = new RepositoryBroker(placeRepositoryInfo, placeDoc);
                        broker.deletePlaceRepository(buildPlaceXMLDataIsland(placeDoc, access));
                    } 
                }
                // Runs whether or not a detach happened.
                this.removeDocument(view, key);
            }
        }
    }

    /**
     * @return an enumeration of all places
     */
    Enumeration getAllPlaces() {
        return getAllSortedPlaces();
    }

    /**
     * @return an enumeration of all sorted places
     */
    Enumeration getAllSortedPlaces() {
        // Returns null instead of an empty enumeration when the view has no entries, so callers
        // must check for null.
        Vector col = getSortedPlaces("va_lookupplacessorted");
        Enumeration e = null;

        if (col != null && col.size()>0) {
            e = col.elements();
        }

        return e;
    }

    /**
     * @return an enumeration of all public places with the
     * personal place for the supplied place id at the
     * top of the list.
     */
    Enumeration getAllAdminSortedPlaces (String personalplaceid) {

        LPPointer ptr = null;

        if (personalplaceid!=null && personalplaceid.length()>0) {
            // The personal place is looked up by its id, separately from the public view.
            LPDatabaseRecord rec = getPlaceRecord(personalplaceid);
            if (rec!=null) {
                ptr = rec.getPtr();
                // Copies every record field into a table on the pointer, so getFieldValue answers
                // for it the same way it does for view entries.
                Hashtable fields = new Hashtable();
                Enumeration fieldNames = rec.getFields();

                while (fieldNames.hasMoreElements()) {
                    String name = (String)fieldNames.nextElement();
                    fields.put(name, rec.getFieldValueString(name));
                }

                ptr.addColumnFields(fields);
            }
        }

        Vector col = getSortedPlaces("va_lookuppublicplacesssorted");

        // A new vector is needed only when the view gave null but there is a personal place to
        // insert.
        if (col == null && ptr != null) {
            col = new Vector();
        }

        if (ptr!=null) {
           // Index 0 puts the personal place ahead of the sorted public places.
           col.insertElementAt(ptr, 0);
        }

        Enumeration e = null;

        // As in getAllSortedPlaces, an empty result comes back as null.
        if (col != null && col.size()>0) {
            e = col.elements();
        }

        return e;
    }

    private Vector getSortedPlaces (String viewName) {

        LPDatabaseView view = new LPDatabaseView(viewName);
        // Marks column 2 as the duplicates column and tags every entry as a PLACE document.
        view.setDupsColumn(2);
        view.setDoctype(PLACE);

        // Column 0 has no name. Columns 1 to 3 become the name, id and type fields that
        // getPlaceData reads from each pointer.
        String[] names = {"", PLACENAME_FD, PLACEID_FD, PLACETYPE_FD};
        view.setColumnNames(names);

        return this.getViewEntries(view);

    }

    Vector getPlacesToClean() {

        String viewname = "va_lookup1";
        // Collects every remove-place log record in va_lookup1. A null result makes the method
        // return null, and an empty one returns an empty vector.
        Vector col = getAllRecordsfromView(viewname, REMOVEPLACE_RECORD, REMOVEPLACE);

        LPPointer ptr = null;
        LPDatabaseRecord rec = null;
        Vector places = null;
        Vector tplaces = null;

        if (col!=null) {

            places = new Vector();
            tplaces = new Vector();
            Enumeration e = col.elements();

            // Appends the place ids from each log record into one vector, without removing
            // duplicates here.
            while (e.hasMoreElements()) {
                ptr = (LPPointer)e.nextElement();
                rec = getRecord(ptr);
                tplaces = rec.getFieldValue(PLACESTOREMOVE_FD);
                PortalUtils.appendVectors(tplaces, places);
            }

            //delete logs
            e = col.elements();
            // Log records are deleted only after every one of them has been read.
            while (e.hasMoreElements()) {
                ptr = (LPPointer)e.nextElement();
                deleteRecord(ptr);
            }

        }

        return places;
    }

    boolean removePlacesFromLog (String id, PortalUserCredentials placeRepositoryInfo) {

        boolean gotRecord = false;

        // Finds the first remove-place record whose instance name equals id. That record is not
        // deleted here.
        LPDatabaseRecord rec = this.getFstRecordByTypeAndInstanceName(REMOVEPLACE_RECORD, id);

        if (rec!=null) {
            gotRecord = true;
            Vector placesids = rec.getFieldValue(PLACESTOREMOVE_FD);
            if (placesids!=null) {
                removePlaces(placesids, placeRepositoryInfo);
            }
        }

        // True whenever the record exists, even if it lists no place ids.
        return gotRecord;

    }

    /**
     * Name, id and type come from the pointer's column fields. With properties set, the full
     * record is loaded for inherit, description, theme and contact values; without it, the inherit
     * attribute and those elements are left out.
     */
    String getPlaceData (LPPointer ptr, boolean properties) {
    	//please keep in sync with buildPlacePropertyXMLFromFields
        LPDatabaseRecord rec = null;
        if (properties) {
            rec = getRecord(ptr);
        }
        StringBuffer sb = new StringBuffer("<placedef name=");
        sb.append("\"");
        sb.append(escapeXml(ptr.getFieldValue(PLACENAME_FD)));
        sb.append("\"");
        sb.append(" id=");
        sb.append("\"");
        sb.append(escapeXml(ptr.getFieldValue(PLACEID_FD)));
        sb.append("\"");
        if (properties) {
            String inherit = rec.getFieldValueString(PLACEINHERIT_FD);
            // Only the exact value "ka_inherit" gives inherit="true". A missing value gives
            // "false".
            if (inherit != null && inherit.equals("ka_inherit"))
                sb.append(" inherit=\"true\"");
            else
                sb.append(" inherit=\"false\"");
        }
        sb.append(">");
        sb.append("<type>");
        sb.append(escapeXml(ptr.getFieldValue(PLACETYPE_FD)));
        sb.append("</type>");
        
        if (properties) {
            sb.append("<description>");
            sb.append(escapeXml(rec.getFieldValueString(PLACEDESCRIPTION_FD)));
            sb.append("</description>");
            String theme = rec.getFieldValueString(PLACETHEME_FD);
            // A null or empty theme is written as "default".
            if (theme == null || (theme != null && theme.length() == 0))
                theme = "default";
            sb.append("<theme>");
            sb.append(escapeXml(theme));
            sb.append("</theme>");
            sb.append("<contactname>");
            sb.append(escapeXml(rec.getFieldValueString(PLACECONTACT_FD)));
            sb.append("</contactname>");
            sb.append("<contactemail>");
            sb.append(escapeXml(rec.getFieldValueString(PLACEEMAIL_FD)));
            sb.append("</contactemail>");
        }
        sb.append("</placedef>");

        return sb.toString();
    }
    
    // Please keep routines synchronized.
    String buildPlacePropertyXMLFromFields (LPDatabaseRecord record) {
    	//please keep in sync with getPlaceData
        StringBuffer placeXML = new StringBuffer("<placedef name=");
        // Produces the same placedef shape as getPlaceData with properties set. Every value comes
        // from the record except inherit, which is read from the Notes document.
        placeXML.append("\"");
        placeXML.append(escapeXml(record.getFieldValueString(PLACENAME_FD)));
        placeXML.append("\"");
        placeXML.append(" id=");
        placeXML.append("\"");
        placeXML.append(escapeXml(record.getFieldValueString(PLACEID_FD)));
        placeXML.append("\"");
        // Get inherit property from the place document
        String inherit = "";
        try {
            Document placeDoc = this.getDocument(record.getPtr());
            // If the document read throws, inherit stays empty and the attribute is written as
            // "false".
            inherit = placeDoc.getItemValueString(PLACEINHERIT_FD);
        }
        catch (NotesException ne) {
        }

        if (inherit != null && inherit.equals("ka_inherit"))
            placeXML.append(" inherit=\"true\">");
        else
            placeXML.append(" inherit=\"false\">");
        placeXML.append("<type>");
        placeXML.append(escapeXml(record.getFieldValueString(PLACETYPE_FD)));
        placeXML.append("</type>");
        placeXML.append("<description>");
        placeXML.append(escapeXml(record.getFieldValueString(PLACEDESCRIPTION_FD)));
        placeXML.append("</description>");
        String theme = record.getFieldValueString(PLACETHEME_FD);
        if (theme == null || (theme != null && theme.length() == 0))
            theme = "default";
        placeXML.append("<theme>");
        placeXML.append(escapeXml(theme));
        placeXML.append("</theme>");
        placeXML.append("<contactname>");
        placeXML.append(escapeXml(record.getFieldValueString(PLACECONTACT_FD)));
        placeXML.append("</contactname>");
        placeXML.append("<contactemail>");
        placeXML.append(escapeXml(record.getFieldValueString(PLACEEMAIL_FD)));
        placeXML.append("</contactemail>");
        placeXML.append("</placedef>");

        return placeXML.toString();
    }

    /**
     * Encode text for use in XML element content or attribute values.
     */
    static String escapeXml (String value) {
        // Null passes through unchanged, and StringBuffer.append then writes the text "null".
        // Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        if (value == null)
            return null;
        StringBuffer out = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Build XML field data island from Place document.
     * Use Store template if Place inherits properties.
     * @param document   The Place document
     * @return The XML representing the place page layout and contents
     */
    public String buildPlaceXMLDataIsland (Document document, LPAccess access) {
        // The result looks like <place>PAGES<knowledgewindows>KW...</knowledgewindows></place>,
        // the shape that savePlaceKWs takes apart.
        StringBuffer placeXML = new StringBuffer("<place>");
        Document doc = document;
        boolean useTemplate = false;
        try {
            // First, get appropriate Place doc for page info (pages + KWs)
            String inheritProp = doc.getItemValueString(PLACEINHERIT_FD);
            // An inheriting place takes its pages and knowledge windows from the store's template
            // record instead of its own document.
            if (inheritProp != null && inheritProp.equals("ka_inherit")) {
                try {
                    this.lpcatDB = access.getStoreDatabase();
                }
                catch (PortalException pe) {
                }
                String templateid = doc.getItemValueString(PLACETEMPLATEID_FD);
                // Searches the store database for the first record of type "202" whose instance id
                // is the template id. If the store database is missing or the template is not
                // found, the place's own document is used.
                LPDatabaseRecord placeTemplate = lpcatDB == null ? null : lpcatDB.getFstRecordByTypeAndInstanceId("202", templateid);
                if (placeTemplate != null) {
                    // use template document
                    doc = lpcatDB.getDocument(placeTemplate.getPtr());
                    useTemplate = true;
                }
            }
            // The pages item holds XML already and is appended unchanged. When it is missing or
            // empty, an empty pages element is written.
            String pages = doc.getItemValueString(KWPAGES_FD);
            if (pages == null || (pages != null && pages.length() == 0))
                placeXML.append("<pages></pages>");
            else
                placeXML.append(pages);
            placeXML.append("<knowledgewindows>");
            String kwlist = doc.getItemValueString(KWLIST_FD);
            if (kwlist != null && kwlist.length() > 0) {
                // fd_kwlist is a comma-separated list of item names, such as "fd_kw7,fd_kw9,".
                // StringTokenizer skips the empty token after the trailing comma.
                StringTokenizer st = new StringTokenizer(kwlist, ",");
                while (st.hasMoreTokens()) {
                    String fieldName = st.nextToken();
                    String newKWXML = doc.getItemValueString(fieldName);
                    if (newKWXML != null)
                        placeXML.append(newKWXML);
                }
            }
        }
        catch (NotesException ne) {
            // Errors are printed and the method carries on, returning whatever XML was built
            // before the failure.
            System.out.println("NotesException in " + "LPPlaceDatabase.buildPlaceXMLDataIsland" + ": " + ne.id + " " + ne.text);
            ne.printStackTrace();
        }
        catch (Exception e) {
            System.out.println("Exception in " + "LPPlaceDatabase.buildPlaceXMLDataIsland" + " of type (message): " + e.getClass().getName() + " (" + e.getMessage() + ")");
            e.printStackTrace();
        }
        // This is outside the try, so the closing tags are added even when a Notes call fails.
        placeXML.append("</knowledgewindows></place>");
        if (useTemplate) {
            try {
                // Only the template document is recycled, because this method obtained it. The
                // caller's document is left for the caller.
                doc.recycle();
            }
            catch (NotesException ne) {
            }
        }
        return placeXML.toString();
    }

    /**
     * Save the Place knowledge windows
     */
    public boolean savePlaceKWs (Document doc, String xmlplace, LPAccess access) {
        // Returns false for null or empty XML or a null access, without touching the document.
        if (xmlplace == null || (xmlplace != null && xmlplace.length() == 0) || access == null)
            return false;
        
        boolean docChanged = false;
        String fieldName = null;
        String oldValue = null;
        String newValue = null;
        try {
            try {
                this.lpcatDB = access.getStoreDatabase();
            }
            catch (PortalException pe) {
            }
            
            // First save layout info (pages field)
            int startIndex = xmlplace.indexOf("<pages");
            int endIndex = xmlplace.indexOf("<knowledgewindows");
            // Takes everything from "<pages" up to, but not including, "<knowledgewindows" as the
            // new pages value. If either tag is missing, substring throws and the outer catch
            // returns false.
            newValue = xmlplace.substring(startIndex, endIndex);
            fieldName = KWPAGES_FD;
            oldValue = doc.getItemValueString(fieldName);
            if (oldValue == null || !oldValue.equals(newValue)) {
                doc.replaceItemValue(fieldName, newValue);
                docChanged = true;
            }
            
            // Now save each KW in xmlplace to its own field
            boolean atEnd = false;
            String xmlKW = xmlplace;
            String kwid = null;
            StringBuffer kwlistBuf = new StringBuffer("");
            String newKWXML = null;
            // Each pass handles the first "<knowledgewindow id" found in the remaining text.
            while (!atEnd) {
                startIndex = xmlKW.indexOf("<knowledgewindow id");
                if (startIndex == -1) {
                    atEnd = true;
                    continue;
                }
                newKWXML = buildKWToStore(xmlKW.substring(startIndex));
                // A window with no closing tag makes the method return false right away, even if
                // the pages item was already replaced.
                if (newKWXML == null)
                    return false;
                // get KW id
                int startid = newKWXML.indexOf("id=");
                int endid = newKWXML.indexOf(">");
                // Skips the four characters id=" and drops the quote before the first '>'. For
                // example, <knowledgewindow id="7"> gives kwid 7 and item fd_kw7.
                kwid = newKWXML.substring(startid+4, endid -1);
                kwlistBuf.append("fd_kw");
                kwlistBuf.append(kwid);
                kwlistBuf.append(",");            
                // now see if place field needs updating
                fieldName = "fd_kw" + kwid;
                newValue = newKWXML;
                // An existing item is rewritten only when its value differs, so docChanged reports
                // real changes only.
                if (doc.hasItem(fieldName)) {
                    oldValue = doc.getItemValueString(fieldName);
                    if (oldValue == null || !oldValue.equals(newValue)) {
                        int length = newValue.length();
                        if (length <= MAX_TEXT_FIELD_SIZE) {
                            doc.replaceItemValue(fieldName, newValue);
                            docChanged = true;               
                        } else {
                            System.out.println("portlet xml size is above maximum field length - skipping");
                        }
                    }
                } else {
                    // new KW that requires kw field
                    int length = newValue.length();
                    if (length <= MAX_TEXT_FIELD_SIZE) {
                            Item docItem = doc.appendItemValue(fieldName, newValue);
                            // The new item is marked non-summary so it is not carried in view
                            // summary data. It is then recycled, since it was needed only to set
                            // that flag.
                            docItem.setSummary(false);
                            docItem.recycle();
                            docChanged = true;    
                    } else {
                            System.out.println("portlet xml size is above maximum field length - skipping ");
                    }
                }
                // now set up xmlKW to read further KWs
                xmlKW = xmlKW.substring(startIndex+1);
                newKWXML = null;
            }
                
            // now check kwlist field
            fieldName = KWLIST_FD;
            oldValue = doc.getItemValueString(fieldName);
            newValue = kwlistBuf.toString();
            // When the list changes, items named in the old list but not in the new one are
            // removed after the new list is stored.
            if (oldValue == null || !oldValue.equals(newValue)) {
                doc.replaceItemValue(fieldName, newValue);
                docChanged = true;
                removeDeletedKWsFromDoc(doc, oldValue, newValue);
            }
        }
        catch (NotesException ne) {
            System.out.println("Error saving Place. NotesException in " + "LPPlaceDatabase.savePlaceKWs" + ": " + ne.id + " " + ne.text);
            docChanged = false;
            ne.printStackTrace();
        }
        catch (Exception e) {
            System.out.println("Exception in " + "LPPlaceDatabase.savePlaceKWs" + " of type (message): " + e.getClass().getName() + " (" + e.getMessage() + ")");
            e.printStackTrace();
            // Any exception forces false, even if items were already replaced on the document.
            docChanged = false;
            e.printStackTrace();
        }
        // This method never saves the document, so the caller decides from this result whether to
        // save it.
        return docChanged;
    }

    /**
     * Cut the first knowledgewindow element out of a substring of the place XML
     * for saving in a Place document; null if it has no end tag.
     */
    private String buildKWToStore (String xmlplaceSubstring) {
        String xmlKW = null;
        // Only the first closing tag is used, so the cut ends at the window that starts the
        // substring.
        int index = xmlplaceSubstring.indexOf("</knowledgewindow>");
        if (index == -1)
            return null;
        // 18 is the length of "</knowledgewindow>", so the closing tag stays in the result.
        xmlKW = xmlplaceSubstring.substring(0, index+18);
        return xmlKW;
    }

    /**
     * Given 2 lists of KW fields, remove the ones in the former but not the latter
     * from the document
     */
    private void removeDeletedKWsFromDoc (Document doc, String oldKWList, String newKWList) {
        // get list of fields to remove
        if (oldKWList == null || (oldKWList != null && oldKWList.length() == 0))
            return;
        try {
            // For example, with old list "fd_kw1,fd_kw12," and new list "fd_kw12,", only fd_kw1 is
            // removed. Errors are printed rather than thrown.
            StringTokenizer st = new StringTokenizer(oldKWList, ",");
            while (st.hasMoreTokens()) {
                String fieldName = st.nextToken();
                // match whole list entries so that fd_kw1 is not found inside fd_kw12
                if (("," + newKWList + ",").indexOf("," + fieldName + ",") == -1) {
                    if (doc.hasItem(fieldName)) {
                        doc.removeItem(fieldName);
                    }
                }
            }
        }
        catch (NotesException ne) {
            System.out.println("Error saving Place. NotesException in " + "LPPlaceDatabase.removeDeletedKWsFromDoc" + ": " + ne.id + " " + ne.text);
            ne.printStackTrace();
        }
        catch (Exception e) {
            System.out.println("Exception in " + "LPPlaceDatabase.removeDeletedKWsFromDoc" + " of type (message): " + e.getClass().getName() + " (" + e.getMessage() + ")");
            e.printStackTrace();
        }
    }
    
}
