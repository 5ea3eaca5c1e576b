package com.pelrara.raven.portal;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

/**
 * This class is used to retrieve DB Data owned by User.
 *
 * @see LPAccess
 * @see Place
 */
public class UserData
{
   //------------------------------
   // Member Data
   //------------------------------

   /**
    * copyright notice
    */
   private static final String COPYRIGHT = "Licensed Materials "
      + "- Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 "
      + "- All Rights reserved.";

   /**
    * Portal access class for databases
    */
   LPAccess access = null;

   /**
    * The user credentials (user name, password)
    */
   private PortalUserCredentials cred = null;

   /**
    * personal place id
    */
   private String personalplaceid = null;

   /**
    * pointer object to portal user document
    */
   private LPPointer userPtr = null;

   /**
    * error raised by the last user document lookup, if any
    */
   private PortalException userLookupError = null;

   /**
    * Admin configuration document
    */
   private LPDatabaseRecord adminRec = null;

   /**
    * current place id
    */
   private String currentplaceid = null;

   /**
    * default place id
    */
   private String defaultplaceid = null;

   /**
    * user's role
    */
   private String userRole = null;

   /**
    * memeberid
    */
   private String memberid = null;

   /**
    * user's portal permission
    */
   private String[] permissions = null;

   /**
    * kdsSetup parameter
    */
   String build = null;

   /**
    * User data class constructor defined with user creds (username & password)
    */
   public UserData( PortalUserCredentials cred )
   {
      this.cred = cred;
   }

   /**
    * User data class constructor defined with http request and response
    */
   public UserData( HttpServletRequest req, HttpServletResponse res )
      throws PortalException
   {
      this(req, res, false, false);
   }

   /**
    * User data class constructor defined with basic auth argument.
    * @param req HttpServletRequest The http request object
    * @param res HttpServletResponse the http response object
    * @param basicAuth boolean if true then authenticate user through
    *        basic authentication.
    */
   public UserData( HttpServletRequest req, HttpServletResponse res,
                    boolean basicAuth, boolean hasSSO )
      throws PortalException
   {
      this.cred = new PortalUserCredentials( req, res, basicAuth, hasSSO );
      PortalCookie.setPortalDomain(req);
   }

   /**
    * return if user is authenticated
    */
   public boolean authenticated()
   {
      return cred.authenticated();
   }

   /**
    * Returns the user name specified in the portal user credentials
    * @return A String of the user name
    */
   public String getUserName()
   {
      return cred.getUserName();
   }

   /**
    * Returns the user password specified in the portal user credentials
    * @return A String of the user password
    */
   public String getUserPassword()
   {
      return cred.getPassword();
   }

   /**
    * Returns the user credentials
    * @return A object with the user credentials.
    */
   PortalUserCredentials getUserCredentials()
   {
      return cred;
   }

   /**
    * Returns full name
    */
   String getFullName()
   {
      return cred.getUserName();
   }

   /**
    * Sets full name
    */
   void setFullName( String name )
   {
      cred.setUserName( name );
   }

   /**
    * init user object , get user document, save portal permission...
    */
   void initMembership( HttpServletRequest req )
      throws PortalException
   {
      this.userPtr = openUserDocument();
      if ( this.userPtr == null && userLookupError != null ) {
           throw userLookupError;
      }
      if ( this.userPtr != null ) {
           // get personal placeid, doesn't exist then null
           this.personalplaceid = getPersonalPlaceId();
           this.memberid = getMemberId(req);
      }

      // create the personal place and user document if they are missing
      if ( this.personalplaceid == null )
      {
         boolean hasPPlacePerm = getPersonalPlacePermission();
         if ( this.userPtr == null || hasPPlacePerm )
         {
             String placeName = "PERSONAL_PLACE_NAME";
             Place place = new Place( this.cred.getUserName(),
                                      placeName, access );
             LPDatabaseRecord userRec = null;
             if ( hasPPlacePerm ) {
                  personalplaceid = place.createPersonalPlace();
             }

             if ( this.userPtr == null )
             {
                  userRec = place.createUserRecord();
                  this.userPtr = userRec.getPtr();
                  memberid = userPtr.getUnid();
             }
             else {
                   userRec = place.setPersonalPlace( this.userPtr );
             }

             if ( hasPPlacePerm && userRec != null ) {
                   place.createMemberRecord();
             }
         }
      }
   }

   /**
    * setup login cookies
    * @param req HttpServletRequest The http request object
    * @param res HttpServletResponse The http response object
    */
   void initCookies( HttpServletRequest req, HttpServletResponse res )
      throws PortalException
   {
      PortalCookie.setPortalDomain(req);
      this.currentplaceid = getCurrentPlaceParameter(req, false);
      // reset and/or add portal cookies, even if the cookies are already there
      for (int i = 0; i <= 13; i++) {
           PortalCookie pc = new PortalCookie(i);
           if (pc.init(i, req, this)) {
               res.addCookie(pc.add());
           }
      }
   }

   /**
    * get current placeid from http request object
    * @param req HttpServletRequest The http request object
    * @param getuniid boolean specifies whether to get place uniid or place id
    */
   private String getCurrentPlaceParameter( HttpServletRequest req,
                                            boolean getuniid )
      throws PortalException
   {
      String currentPlace = req.getParameter("placeid");

      if (currentPlace == null || currentPlace.length() == 0) {
          currentPlace = null;

          if (getuniid) {
              String uniid = req.getParameter("placeuniid");
              if (uniid != null && uniid.length() > 0) {
                  try {
                      currentPlace = access.getPlacesDatabase().getCurrentPlaceId(uniid);
                  }
                  catch (PortalException pe) {
                      // catch this, let it drop through
                      currentPlace = null;
                  }
              }
          }
      }
      else {
          validateCurrentPlace(req, currentPlace);
      }

      return currentPlace;
   }

   /**
    * validate if current place exists
    */
   private void validateCurrentPlace( HttpServletRequest req, String currentPlace )
      throws PortalException
   {
      LPPlacesDatabase placedb = access.getPlacesDatabase();
      if (!placedb.hasPlaceRecord(currentPlace)) {
          String host = req.getHeader("HOST");
          host = LPPlacesDatabase.escapeXml(host);
          String link = "<a href=\"http://" + host + "\">" + host + "</a>";
          Object[] args = new Object[]{link};
          throw new
             PortalException(0,
                             "ERRMSG_INVALIDPLACE",args);
      }
   }

   /**
    * update cookies, after getting new current place....
    */
   void updateCookies(HttpServletRequest req, HttpServletResponse res)
   throws PortalException
   {
        String currentPlace = getCurrentPlaceParameter(req, true);
        if (currentPlace != null) {

        this.currentplaceid = currentPlace;
        PortalCookie pc = new PortalCookie(PortalUtils.COOKIE_CURPLACEID);
        pc.setValue(this.currentplaceid);
        res.addCookie(pc.add());

        this.memberid = PortalCookie.getCookieValue(PortalUtils.COOKIE_MEMBERID, req);

        String currentRole = getCurrentRole();
        if (currentRole != null && currentRole.length() > 0) {
            pc = new PortalCookie(PortalUtils.COOKIE_CURROLE);
            pc.setValue(currentRole);
            res.addCookie(pc.add());
        }

        String defaultplace = getDefaultPlaceId();
        if (defaultplace != null && defaultplace.length() > 0) {
            pc = new PortalCookie(PortalUtils.COOKIE_DEFAULTPLACE);
            pc.setValue(defaultplace);
            res.addCookie(pc.add());
        }

        String permissions = getPortalPermissions();
        if (permissions != null && permissions.length() > 0) {
            pc = new PortalCookie(PortalUtils.COOKIE_PERMISSIONS);
            pc.setValue(permissions);
            res.addCookie(pc.add());
        }
        }
   }

   /**
    * get memberid for the current user, may be different from userid
    */
   String getMemberId(HttpServletRequest req)
   {
      if ( memberid == null )
      {
         if ( this.userPtr == null )
         {
            this.userPtr = openUserDocument();
         }
         if (this.userPtr != null)
            memberid = this.userPtr.getFieldValue(LPDirectoryDatabase.USERID_FD);

         if (memberid != null && memberid.length() == 0)
             memberid = null;

      }
      if ( memberid == null ) System.out.println( "no memberid" );
      return memberid;
   }

   /**
    * get unique user Id (internet user ID for all domino server for this user
    */
   String getProfileId()
   {

	  LPDatabaseRecord rec = null;
      String id = null;

      try
	  {
		  LPProfileDatabase profdb = access.getProfileDatabase();
		  id = profdb.getProfileUniIdByName( cred.getUserName() );
	  }
      catch (PortalException ne)
	  {
         id = null;
      }

	  return id;
   }

   /**
    * set memberid value for object
    */
   void setMemberId(String memberid )
   {
      this.memberid = memberid;

   }


   /**
    * return personal placeid
    */
   String getPersonalPlaceId()
   {
      if ( personalplaceid == null )
      {
         personalplaceid = this.userPtr.getFieldValue( LPDirectoryDatabase.PPLACEID_FD );
         if (personalplaceid != null && personalplaceid.length() == 0)
             personalplaceid = null;
      }

      return personalplaceid;
   }

   /**
    * get current place id; if not set, use the personal place,
    * otherwise the default place
    */
   String getCurrentPlaceId()
   {
      if (currentplaceid != null ) return currentplaceid;
      if ( personalplaceid != null )
      { // use the personal place if available
        currentplaceid = personalplaceid;
      }
      else
      { // otherwise use the default place
        currentplaceid = getDefaultPlaceId();
      }
      return currentplaceid;
   }

   /**
    * get default placeid from admin configuration doc
    */
    String getDefaultPlaceId()
    {
        if ( defaultplaceid == null )
        {
           LPDatabaseRecord rec = openAdminRecord();
           if ( rec != null ) {
                defaultplaceid = rec.getFieldValueString( LPMainDatabase.DEFAULTPLACE_FD );
                if (defaultplaceid != null && defaultplaceid.length() == 0)
                    defaultplaceid = null;
           }
        }

        return defaultplaceid;
    }



    /**
    * get current role user is playing
    */
    String getCurrentRole(){

	   String userRole = "ka_none";
	   if((access!=null) && (memberid!= null) && (currentplaceid !=null)){

		   try
		   {
			   LPDirectoryDatabase dirdb = access.getDirectoryDatabase();
			   userRole = dirdb.getUserPlaceAccess( currentplaceid,memberid );
			   if(userRole==null){
				   userRole = "ka_none";
			   }
		   }catch (PortalException pe)
		   {
			   //ignore
		   }
		return userRole;
		}
		else{
			return userRole;
		}

    }

    /**
    * set current placeid instance variable
    */
    void setCurrentPlaceId(String currentPlace)
    {
        this.currentplaceid = currentPlace;
    }

   /**
    * return build parameter from NOTES.INI file
    */
    String getBuild( HttpServletRequest req )
    {
        if ( build != null )
           return build;

        Session s  = null;
	    try
	    {
            NotesThread.sinitThread();
            s = NotesFactory.createSession();

            String buildString = s.getEnvironmentString( "KDSSetup", true );
		    if ( buildString != null && buildString.toLowerCase().equals("dsandk-station") )
		    {
			    build = "ka_raven";
		    }
		    else
		    {
			    build = "ka_portal";
		    }
    		s.recycle();
    	}
    	catch (Exception e)
    	{
    		build = "ka_portal";
    	}
    	finally
    	{
    		NotesThread.stermThread();
    	}

        return build;
    }

   /**
    * return FINDURL parameter
    */
    String getfindURL(){
        String findurl = null;
        LPDatabaseRecord rec = openAdminRecord();
       if ( rec != null )
           findurl = rec.getFieldValueString( LPMainDatabase.FINDURL_FD );

       return findurl;

    }

   /**
    * return PrimaryServer parameter
    */
    String getPrimaryServer()
    {
        String primaryserver = null;
        LPDatabaseRecord rec = openAdminRecord();
        if ( rec != null ) {
             primaryserver = rec.getFieldValueString( LPMainDatabase.PRIMARYSERVER_FD );
             if ( primaryserver != null && primaryserver.length() > 0 ) {
                  int idx = primaryserver.indexOf("CN=");
                  if ( idx > -1 ) {
                       primaryserver = primaryserver.substring( idx + 3 );
                  }
                  idx = primaryserver.indexOf( "/" );
                  if ( idx > -1 )
                       primaryserver = primaryserver.substring( 0, idx );

                  if (PortalCookie.domain != null)
                     primaryserver += PortalCookie.domain;   // append portal domain


             }
        }
        return primaryserver;
    }

    /**
     * return portal permission parameter
     */
    String getPortalPermissions( )
    {
        initPermissions();
        if ( permissions != null )
        {
             StringBuffer sb = new StringBuffer();
             for (int i = 1; i < permissions.length; i++) {
                  if (permissions[i] != null)
                  {
                      if (i > 1 && sb.length() > 0)
                          sb.append("|");

                      sb.append(permissions[i]);
                  }
             }

             if (sb.length() > 0)
                return sb.toString();
        }

        return null;
    }

    /**
    * resolve conflicting user documents and remove the data of the dropped ones
    */
    private LPPointer resolveUserConflict( LPDirectoryDatabase dirdb, Vector col ) throws PortalException
    {
        Vector places = new Vector();
        Vector users = new Vector();
        LPPointer ptr = dirdb.resolveUserConflict( col, places, users );
        if ( places.size() > 0 ) {
             LPPlacesDatabase placesdb = access.getPlacesDatabase();
             placesdb.removePlaces( places, cred );
        }

        if ( users.size() > 0 ) {
             LPDataDatabase datadb = access.getDataDatabase();
             datadb.removePeoplelinks( users );
             datadb.removePersonalBookmarks( users );
             datadb.removePlaceBookmarks( places );
        }

        return ptr;
    }

    /**
     * get the Admin configuration document
     */
    private LPDatabaseRecord openAdminRecord()
    {
        if ( adminRec == null ) {
             try {
                   LPMainDatabase maindb = access.getMainDatabase();
                   adminRec = maindb.getAdminRecord();
             }
             catch ( PortalException pe ) {
                 adminRec = null;
             }
        }

        return adminRec;
    }

    /**
     * open portal user document
     */
    private LPPointer openUserDocument( )
    {
        LPPointer ptr = null;
        userLookupError = null;
        try {
             // get user document
             LPDirectoryDatabase dirdb = access.getDirectoryDatabase();
             Vector col = dirdb.getUserRecord( cred.getUserName() );
             int reccount = 0;
             if ( col != null ) {
                  reccount = col.size();
             }

             if ( reccount > 0 )
             {
                  if ( reccount == 1 )
                       ptr = (LPPointer)col.firstElement();
                  else {
                        // conflicting user documents
                        ptr = resolveUserConflict( dirdb, col );
                        System.out.println( "multiple user records, resolving conflict" );
                  }

             }
        }
        catch ( PortalException pe ) {
             ptr = null;
             userLookupError = pe;
             pe.printStackTrace();
        }

        return ptr;
    }


    /**
     * get respectively init permission
     */
    private boolean getPersonalPlacePermission( )
    {
        initPermissions();
        return (permissions != null && permissions[LPMainDatabase.PERSONALPLACE_PERMISSION] != null);
    }

    /**
     * init user portal permission, this function is called regardless of having personal place or not
     */
    private void initPermissions( )
    {
        try {
              if ( permissions == null ) {
                   LPDirectoryDatabase dirdb = access.getDirectoryDatabase();
                   boolean isAdmin = dirdb.isPortalAdministrator();
                   LPMainDatabase maindb = access.getMainDatabase();
                   this.permissions = maindb.getPortalPermissions( isAdmin );
              }
        }
        catch ( PortalException pe ) {
                permissions = null;
        }

     }

    private void debug(String message)
    {
    }

}
