/*
 * Builds and links the Domino records behind a place: a personal place record in the Places
 * database, a user record and a manager membership record in the Directory database, and the
 * completion of an existing public place from a Store template. Field values are gathered into a
 * Hashtable and passed to the database wrappers that the shared LPAccess hands out.
 * createPersonalPlace stores the new record's id in placeId, and createUserRecord or
 * setPersonalPlace store userRec. createMemberRecord reads both, so it has to run after them.
 * Every failure surfaces as a PortalException with the same error code and message.
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.util.IntlURLEncoder;
import com.pelrara.raven.util.Util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lotus.domino.Document;
import lotus.domino.NotesException;

/**
 * Instances carry state from one call to the next: placeId and userRec start null and are filled
 * only by the methods that create or load those records.
 */
class Place {

    // Fields  

    private String userName = "";
    /**
     * Used only as the fd_instancename of the personal place record.
     */
    private String placeName = "";
    private String author = "";
    /**
     * Source of the Places, Store and Directory database wrappers used by every method.
     */
    private LPAccess access = null;
    /**
     * Unid of the place record, set when createPersonalPlace succeeds; while it is null the
     * directory methods leave the place id field out.
     */
    private String placeId = null;
    /**
     * Set by createUserRecord or setPersonalPlace and read by createMemberRecord for the user's
     * unid.
     */
    private LPDatabaseRecord userRec = null;


    /**
     *      <p>
     *      This is the constructor used to create a place object
     */

    Place(String fullUserName, String placeName,LPAccess access)
    {
        // This name becomes the place author and contact, the directory instance name, and the
        // name passed to createRecord for the place and membership records.
        userName = fullUserName;
        this.placeName = placeName;
        this.access = access;
    }


    /** 
     *        Constructor used during authentication
     */

    Place(LPAccess access)
    {
        // userName and placeName keep their initial "" here, so the record-creating methods would
        // write empty names.
        this.access = access;
    }

    /**
     *      <p>
     *      This method creates a new place record in the Places database,
     *      initialized from the default personal place template in the Store database.
     *
     * @return the id of the new place record
     * @exception PortalException
     */

    String createPersonalPlace()
        throws PortalException
    {
        debug("createPersonalPlace");

        // Declared outside the try so that the finally block can recycle it.
        Document templateDoc = null;

        try {
            Hashtable placeFields = new Hashtable();

            LPPlacesDatabase placedb = access.getPlacesDatabase();

            placeFields.put("fd_instancename",placeName);

            placeFields.put("fd_placetype","ka_personal");
            placeFields.put("fd_PlaceAccessStatus","ka_personal");
            String templateName = "Default Personal Place";  // not in use

            LPStoreDatabase storedb = access.getStoreDatabase();
            // The key "ka_personal:ka_yes" selects the personal place template; a null result
            // means none is registered.
            templateDoc  = storedb.getDocumentFromView("va_lookuptemplates","ka_personal:ka_yes");

            if (templateDoc == null) throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");

            // A null inheritance makes getTemplateFields copy the pages and knowledge-window
            // fields as well as the template type.
            getTemplateFields(templateDoc,placeFields,null);

            // Only the contact name is XML-escaped; the author field on the next line gets the raw
            // user name.
            String contactname = Util.escapeXMLValue(userName);

            placeFields.put("fd_placeContactName",contactname);
            placeFields.put("fd_placeauthor",userName);

            LPDatabaseRecord placeRec = placedb.createRecord(placeFields,"fa_placeRec",LPPlacesDatabase.PLACE,userName);

            if (placeRec == null) throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");

            // The new record's universal id serves as the place id for the directory records.
            this.placeId = placeRec.getPtr().getUnid();   // get the DocID for this place record

            if ((this.placeId == null) || (this.placeId.length() == 0)) 
                {
                    // Reset so that a failed call leaves no empty id behind for createUserRecord
                    // or createMemberRecord.
                    this.placeId = null;
                    throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");
                }

			// check that the place record can be found in the database

			if(placedb.hasPlaceRecord(this.placeId) == false)
				throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");	

        }

        catch (Exception e) {
            // Every exception, including the PortalExceptions thrown above, is replaced by a new
            // one with the same code and message, and the underlying cause is not kept.
            throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");
        }
      finally {

	  try {
	  // recycle frees the native Domino object; a NotesException from it is ignored so that it
	  // cannot replace the method's result or exception.
	  if (templateDoc != null) templateDoc.recycle();
	  }
	  catch (NotesException ne)
	  {
		  // do nothing
	  }
      }
	
        // Reached only when the record was created and found again.
        return this.placeId;
    }

    /**
	creates public place
	initializes place firstpage,other fields from a place template
	redirects to a template registered url
	*
	* @param templateid
	* @return false if the template has no post url, true otherwise
	*/

    boolean CreatePublicPlace(HttpServletRequest req,HttpServletResponse res,String templateid,PortalUserCredentials cred)

        throws PortalException
    {
        // Stays false when the template has no post url; set to true only after direct
        // authentication.
        boolean authenticated = false;
        // The place record already exists; this method modifies it and creates nothing.
        String placeid = req.getParameter("placeid");

        String inheritance = null;

        Document templateDoc = null;
        try {

            Hashtable placeFields = new Hashtable();

            LPPlacesDatabase placedb = access.getPlacesDatabase();
            LPDatabaseRecord placeRec =  placedb.getPlaceRecord(placeid);


            // get the document from the view
            LPStoreDatabase storedb = access.getStoreDatabase();
            // The view key is "202:" followed by the template id, so template id "abc" gives
            // "202:abc".
            templateDoc  = storedb.getDocumentFromView("va_lookup2","202" +
                                                       ":" + 
                                                       templateid);

            if (templateDoc == null) throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");

            // A non-empty fd_inherit on the place means that only the template type is copied from
            // the template.
            inheritance = placeRec.getFieldValueString("fd_inherit");

            getTemplateFields(templateDoc,placeFields,inheritance);

            // special easter egg place
            if (isEasterEggPlace(placeRec)) {
                // Overwrites the fd_pages, fd_kw0 and fd_kw1 values gathered from the template,
                // but only where those keys are already present.
                createEasterEggPlace(placeFields);
            }

            boolean success = placedb.modifyRecord(placeFields,placeRec);  // modify existing place record

            if (success == false) 
                throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");

            String posturl = templateDoc.getItemValueString("fd_posturl");

            // no post url registered for the template: nothing more to do
            if ((posturl == null) || (posturl.length() == 0)) {
                // Returns false with no redirect and no authentication.
                return authenticated;
            }

            // With an LTPA token or an authentication header the client is redirected to the
            // template's url; otherwise cred.authenticate runs below.
            if ((cred.getLtpaToken().length() != 0) || (cred.getAuthenticationHeader() != null)) {

                // if we're authenticating with ltpatoken then append placeid+placeserver+placename
                posturl += "&placeID=" + placeid;
                String scheme = req.getScheme();
                String host = req.getHeader("HOST");
                posturl += "&placeServer=" + host;
                // Empty or missing fields yield null and their parameter is left out.
                String encodedString= getIntlEncodedField(placeRec.getFieldValueString("fd_instancename"));
                if (encodedString != null)
                    posturl += "&placeName=" + encodedString;

                encodedString = getIntlEncodedField(placeRec.getFieldValueString("fd_description"));
                if (encodedString != null)
                    posturl += "&placeDescription=" + encodedString;
                encodedString = getIntlEncodedField(placeRec.getFieldValueString("fd_ContactEmailAddress"));

                if (encodedString != null)
                    posturl += "&contactEmail=" + encodedString;

                // The three group names embed the place id and are appended without URL encoding.
                posturl += "&placeManager=KDS | PlaceManagers | "+ placeid+
                    "&placeMember=KDS | PlaceMembers | "+ placeid+
                    "&placeDesigner=KDS | PlaceDesigners | "+ placeid;				

                // Falls back to "http" when the request reports no scheme.
                if (scheme == null) scheme = "http";

                posturl = scheme + "://"+host+ posturl;

                debug("postToUserSpecifiedURL "+ posturl);
                // Returns true because the redirect target handles authentication.
                res.sendRedirect(posturl);

                return true; // authenticated in the user specified url
            }

            // Reached only when a post url exists but the credentials hold neither a token nor a
            // header.
            cred.authenticate(req,res); 

            authenticated = true;
        }
        catch (Exception e) {
           // As in createPersonalPlace, the cause is replaced by a generic PortalException.
           throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");
        }
        finally {
	    try{
		if (templateDoc != null) templateDoc.recycle();
	    }
	    catch (NotesException ne)
	    {
		// do nothing
	    }
        }

        return authenticated;
    }

    /**
     * Returns null for a null or empty value so callers can skip the parameter; otherwise
     * apostrophes are unescaped before international URL encoding.
     */
    private String getIntlEncodedField (String fieldValue) {
        String encodedString = null;
        if ((fieldValue != null) && (fieldValue.length() > 0)) {
            encodedString = IntlURLEncoder.encode(Util.unescapeApostrophes(fieldValue));
        }
        return encodedString;
    }

    /**
     *      <p>
     *      This method creates a new user Record in Directory Database
     */

    LPDatabaseRecord createUserRecord()
        throws PortalException
    {
        // Requires a prior successful createPersonalPlace for the user record to carry the place
        // id.
        debug("CreateUserRec");
        try {
            Hashtable  userFields  = new Hashtable();

            LPDirectoryDatabase dirdb = access.getDirectoryDatabase();

            userFields.put(LPDirectoryDatabase.INSTANCENAME_FD,userName);

            if (placeId != null)
                userFields.put(LPDirectoryDatabase.PPLACEID_FD,placeId);

            // Kept in userRec for createMemberRecord.
            userRec = dirdb.createRecord(userFields,LPDirectoryDatabase.USER_FORM,LPDirectoryDatabase.USER,null);

            if (userRec == null) throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");

        }

        catch (Exception e) {
            throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");
        }

        return userRec;
    }

    /**
     * Loads an existing user record through its pointer and writes the current place id into it.
     */
    LPDatabaseRecord setPersonalPlace(LPPointer userPtr)
        throws PortalException
    {
        debug("set place in UserRec");

        try {
            Hashtable  userFields  = new Hashtable();

            LPDirectoryDatabase dirdb = access.getDirectoryDatabase();

            userRec = dirdb.getRecord(userPtr);

            // If placeId is null, modifyRecord receives an empty field table.
            if (placeId != null)
                userFields.put(LPDirectoryDatabase.PPLACEID_FD,placeId);

            boolean success = dirdb.modifyRecord(userFields,userRec);

            if (success == false) throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");

        }

        catch (Exception e) {
            throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");
        }

        return userRec;
    }



    /**
     *      <p>
     *      This method creates a new membership Record in Directory Database
     */

    void createMemberRecord() 
        throws PortalException
    {
        // Needs userRec from createUserRecord or setPersonalPlace, since its unid becomes the
        // member's user id.
        debug("CreateMemberRec");
        try {
            Hashtable memebershipFields = new Hashtable();

            LPDirectoryDatabase dirdb = access.getDirectoryDatabase();

            memebershipFields.put(LPDirectoryDatabase.USERID_FD,userRec.getPtr().getUnid());

            if (placeId != null)
                memebershipFields.put(LPDirectoryDatabase.PLACEID_FD,placeId);

            // The member is given the "ka_mgr" access value for the place.
            memebershipFields.put(LPDirectoryDatabase.PLACEACCESS_FD,"ka_mgr");

            dirdb.createRecord(memebershipFields,LPDirectoryDatabase.MEMBER_FORM,LPDirectoryDatabase.MEMBER,userName);

        }
        catch (Exception e) {
            throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");
        }
    }

    /**
     * Returns "" when the item is absent or reading it throws a NotesException.
     */
    private String getFieldData(Document doc, String fieldName)
    {
        String data = "";
        try {
            if (doc.hasItem(fieldName))
                data = doc.getItemValueString(fieldName);
        }
        catch (NotesException ne) {
            data = "";
        }
        return data;
    }

    private void getTemplateFields(Document templateDoc,Hashtable placeFields,String inheritance) 
        throws PortalException
    {
        try {

            // The template's fd_instanceid value is stored under fd_placetemplatetype, not under
            // its own name.
            String fieldName = "fd_instanceid";
            String data = getFieldData(templateDoc,fieldName);
            fieldName = "fd_placetemplatetype";
            placeFields.put(fieldName,data);

            // see if we're being asked to inherit from a parent place.  If so, we're done

            if (inheritance != null && inheritance.length() > 0) 
                {
                    // Inheriting places get only the template type; pages and knowledge windows
                    // are not copied.
                    return;
                }
            
            fieldName = "fd_pages";
            data = getFieldData(templateDoc,fieldName);
            placeFields.put(fieldName,data);
            //get the kw fields
            fieldName = "fd_kwlist";
            // fd_kwlist holds comma-separated item names; "fd_kw0,fd_kw1" copies both items under
            // those same names.
            data = getFieldData(templateDoc,fieldName);

            if (data != null && data.length() > 0) {
                placeFields.put(fieldName,data);
                // Blank entries are skipped because StringTokenizer returns no empty tokens
                // between adjacent commas.
                StringTokenizer st = new StringTokenizer(data,",");
                while (st.hasMoreTokens())
                    {
                        fieldName = st.nextToken();
                        data = getFieldData(templateDoc,fieldName);
                        placeFields.put(fieldName,data);
                    }
            }
        }
        catch (Exception e) {
            // Logs to standard output before rethrowing as the generic PortalException.
            System.out.println("getTemplateFields exception");
            throw new PortalException(0, "ERRMSG_PLACE_FAILOURE");
        }
    }

    /**
     * Exact, case-sensitive match of the place's instance name against one fixed string; a null
     * record or name gives false.
     */
    private boolean isEasterEggPlace(LPDatabaseRecord placeRec)
    {
        boolean itis = false;

        if (placeRec != null)
            {
                String name = placeRec.getFieldValueString("fd_instancename");
                if (name != null) 
                    {
                        if (name.equals("!Mara&apos;s team is the greatest!")) 
                            itis = true;
                    }
            }
        return itis;
    }



    /**
     * Only existing keys are replaced, so a template lacking fd_pages, fd_kw0 or fd_kw1 keeps
     * lacking it here.
     */
    private void createEasterEggPlace(Hashtable placeFields)
    {
        Enumeration e = placeFields.keys();

        while (e.hasMoreElements()) {
            // A put on a key already present changes only its value, so the enumeration keeps
            // walking the same key set.
            String key = (String)e.nextElement();
            String value = "";
            if (key.equals("fd_pages")) {
                value = new String ("<pages><page id=\"0\" name=\"Surprise\"/></pages>");
                placeFields.put("fd_pages",value);
                continue;
            }
            if (key.equals("fd_kw0")) {
                // Fixed knowledge-window markup for window 0 on page 0; the inner HTML is stored
                // entity-escaped.
                value = new String ("<knowledgewindow id=\"0\"><title>Tornado</title><subform>fa_kwhtmlsub</subform><HTML>&amp;lt;style type=\"text/css\"&amp;gt;#lp_pagedisplayarea { background: url(/lp/image/background.gif); background-repeat: repeat; } &amp;lt;/style&amp;gt;&amp;lt;img src=\"/lp/image/tornado.gif\"&amp;gt;</HTML><hideTitleBar>1</hideTitleBar><hideBorders>1</hideBorders><width>791</width><height>480</height><top>0</top><left>15</left><pageref>0</pageref><isDecorated>true</isDecorated></knowledgewindow>");
                placeFields.put("fd_kw0",value);
                continue;
            }
            if (key.equals("fd_kw1")) {
                // The window 1 markup is too long for one literal, so it is appended in pieces.
                StringBuffer kw1 = new StringBuffer();
                kw1.append("<knowledgewindow id=\"1\"><title>HTML</title><subform>fa_kwhtmlsub</subform><HTML>&amp;lt;script defer=\"true\" type=\"text/javascript\" language=\"Javascript\" &amp;gt; var isRunning = false; var currentPerson = 0; var wholeTeam = new Array(); function run() { if (wholeTeam.length == 0) initArray(); if (isRunning) {\tisRunning = false; } else { isRunning = true; setTimeout(\"nextPicture()\", 2000); } } function initArray() ");
                kw1.append("{ var member = new Object; member.text = \"This is our team\"; member.pic = \"../lotus.gif\"; wholeTeam[0] = member; member = new Object; member.text = \"Mara\"; member.pic = \"mara.jpg\"; wholeTeam[1] = member; member = new Object; member.text = \"Nadia\"; member.pic = \"nadia.jpg\"; wholeTeam[2] = member; member = new Object; member.text = \"Otto\"; member.pic = \"otto.jpg\"; wholeTeam[3] = member; member = new Object; member.text = \"Pavel\"; member.pic = \"pavel.jpg\"; ");
                kw1.append("wholeTeam[4] = member; member = new Object; member.text = \"Quinn\"; member.pic = \"quinn.jpg\"; wholeTeam[5] = member; member = new Object; member.text = \"Rosa\"; member.pic = \"rosa.jpg\"; wholeTeam[6] = member; member = new Object; member.text = \"Sven\"; member.pic = \"sven.jpg\"; wholeTeam[7] = member; member = new Object; member.text = \"Tara\"; member.pic = \"tara.jpg\"; wholeTeam[8] = member; member = new Object; member.text = \"Ugo\"; member.pic = \"ugo.gif\"; ");
                kw1.append("wholeTeam[9] = member; member = new Object; member.text = \"Vera\"; member.pic = \"vera.jpg\"; wholeTeam[10] = member; member = new Object; member.text = \"Wade\"; member.pic = \"wade.jpg\"; wholeTeam[11] = member; member = new Object; member.text = \"Xena\"; member.pic = \"xena.jpg\"; wholeTeam[12] = member; member = new Object; member.text = \"Yuki\"; member.pic = \"yuki.jpg\"; wholeTeam[13] = member; member = new Object; member.text = \"Zelda\"; member.pic =  \"zelda.jpg\"; ");
                kw1.append("wholeTeam[14] = member; member = new Object; member.text = \"Ines\"; member.pic = \"ines.jpg\"; wholeTeam[15] = member; member = new Object; member.text = \"Hugo\"; member.pic = \"hugo.jpg\"; wholeTeam[16] = member; currentPerson = 1; }");
                kw1.append("function nextPicture() { if (isRunning) { var member = wholeTeam[currentPerson]; document.all.titletext.innerText = wholeTeam[currentPerson].text; document.all.picture.src = \"/lp/image/backup/\" + wholeTeam[currentPerson].pic; currentPerson++; if (currentPerson == wholeTeam.length) currentPerson = 0; setTimeout(\"nextPicture()\", 2000); } }");
                kw1.append("&amp;lt;/script&amp;gt; &amp;lt;div id=\"titletext\"&amp;gt;Click to start&amp;lt;/div&amp;gt; &amp;lt;div&amp;gt;&amp;lt;img id=\"picture\" src=\"/lp/image/lotus.gif\" onClick=\"run()\"&amp;gt;&amp;lt;/img&amp;gt;&amp;lt;/div&amp;gt;</HTML><hideTitleBar>1</hideTitleBar><hideBorders>1</hideBorders><width>302</width><height>319</height><top>105</top><left>87</left><pageref>0</pageref><isDecorated>true</isDecorated></knowledgewindow>");
                placeFields.put("fd_kw1",kw1.toString());
            }
        }
    }


    /**
     * The body is empty, so every debug call in this class has no effect.
     */
    void debug(String msg) 
    {
    }

}
