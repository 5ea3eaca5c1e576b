package com.pelrara.raven.portal;

import java.io.File;

/**
 *  Gives access to the Domino databases of the portal
 *  for one session context.
 */
public class LPAccess {

	private final static String COPYRIGHT =
			"Licensed Materials - Property of Sample Vendor, " +
			"5724-B88, " +
			"(C) Copyright Sample Vendor Corp. 2001, 2002 - " +
			"All Rights reserved.";


	private LPSessionContext ctx;

	/**
	 * Shared by all instances and resolved against the context's real path.
	 */
	static String dominoHtmlDirectory = "/lp/html/";

	private String 			dbSubdirectory  = "lp";
	private LPDirectoryDatabase 	dirdb           = null;
	private LPProfileDatabase 	prfdb 		= null;
	private LPStoreDatabase   	catdb           = null;
	private LPPlacesDatabase   	placedb		= null;
	private LPMainDatabase     	maindb		= null;
	private LPDataDatabase     	datadb		= null;
	private String 			dbDir			= null;

	/**
	 *  Constructor for LPAccess.
	 *
	 *  @param      ctx         The portal session context for this instance.
	 *  @exception  PortalException.
	 */
	public LPAccess(LPSessionContext ctx) throws
														PortalException {
		this.ctx = ctx;
		// dbDir is "lp" plus the platform separator, e.g. lp/ on Unix. It is prefixed to each
		// database file name.
		dbDir = dbSubdirectory + File.separator;

	}

	/**
	* Get the absolute path to the HTML file store.
	*/
	String getHtmlFilesDirectory() { return ctx.getRealPath(dominoHtmlDirectory);};

	/**
	 * Get the LPr MAIN Domino database.
	 *
	 * @return      the database.
	 * @exception   PortalException.
	 */
	LPMainDatabase getMainDatabase() throws PortalException {

		// Each database is opened on first use and reused by this object until closeDatabases.
		if ( maindb == null )
			maindb = new LPMainDatabase(ctx, dbDir);

		return maindb;
	}

	/**
	 * Get the LPr data Domino database.
	 *
	 * @return      the database.
	 * @exception   PortalException.
	 */
	LPDataDatabase getDataDatabase() throws PortalException {

		if ( datadb == null )
			datadb = new LPDataDatabase(ctx, dbDir);

		return datadb;
	}


	/**
	 * Get the LPr USER DIRECTORY Domino database.
	 *
	 * @return      the database.
	 * @exception   PortalException.
	 */
	LPDirectoryDatabase getDirectoryDatabase() throws PortalException {

		if ( dirdb == null )
			dirdb = new LPDirectoryDatabase(ctx, dbDir);

		return dirdb;
	}

	/**
	 * Get the LPr PROFILE Domino database.
	 *
	 * @return      the database.
	 * @exception   PortalException.
	 */
	LPProfileDatabase getProfileDatabase() throws PortalException {

       	// The profile database gets an empty directory, so its file name is used without the lp
       	// subdirectory.
       	if ( prfdb == null )
           	prfdb = new LPProfileDatabase(ctx, "");

       	return prfdb;
   	}


	/**
	 * Get the LPr CATALOG Domino database.
	 *
	 * @return      the database.
	 * @exception   PortalException.
	 */
	LPStoreDatabase getStoreDatabase() throws PortalException {

		if ( catdb == null )
			catdb = new LPStoreDatabase(ctx, dbDir);

		return catdb;
	}

	/**
	 * Get the LPr Places Domino database.
	 *
	 * @return      the database.
	 * @exception   PortalException.
	 */
	public LPPlacesDatabase getPlacesDatabase() throws PortalException {
		
		if ( placedb == null )
			placedb = new LPPlacesDatabase(ctx, dbDir);

		return placedb;
	}

	/**
	 *  Closes the Domino databases.
	 */
	void closeDatabases() {

		// Each field is reset to null, so a later getter opens a fresh database instead of
		// returning a closed one.
		if(dirdb != null) {
			dirdb.close();
			dirdb = null;
		}
        	if(prfdb != null) {
			prfdb.close();
			prfdb = null;
		}
		
		if ( catdb != null ) {
			catdb.close();
			catdb = null;
		}
		if ( placedb != null ) {
			placedb.close();
			placedb = null;
		}
		if ( maindb != null ) {
			maindb.close();
			maindb = null;
		}
		if ( datadb != null ) {
			datadb.close();
			datadb = null;
		}
	}

	/**
	*  Get a String environment variable.
	*  @param name		The name of the variable.
	*  @returns		The value, if an error, a string indicating that there is no String var
	*			with the name.
	*/
	String getEnvironmentString( String name ) {
		String	ret;
		try {
			// Any failure yields the "no string" text, so this method never throws.
			ret = ctx.getSessionObject().getEnvironmentString( name, true );
		} catch (Exception ex ) {
			ret = "no string " + name;
		}
		return ret;
	}
}
