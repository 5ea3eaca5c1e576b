package com.pelrara.raven.portal;

import com.pelrara.raven.util.ServletResourceBean;
import com.pelrara.raven.util.URLDecoder;
import com.pelrara.raven.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that answers a name search against the directory with an XML object_list, one obj
 * element per matching person or group, and optionally expands groups into their members.
 */
public class LDAPServlet extends HttpServlet
{
    //============================================================================
    // Class and object data

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, " +
		"0000-X00, (C) Copyright Example Vendor 2001, 2002 - All Rights reserved.";
    // these constants specify the filtering to be done (when requested)
    // against the list of name/group matching entries that are
    // retrieved from the directory.

	public final static int NAMING_FILTER_ALL = 0; // leave all entries in the list

	public final static int NAMING_FILTER_COMMON_ONLY = 1; // only return
														   // common entries
														   // (ie., no hierar-
														   // chical names)

    public final static int NAMING_FILTER_HIERARCHICAL_ONLY = 2; // return only
																  // hierarchical
																  // entries
																  // (ie, no
																  // common names)

    // flag controlling whether or not debugging is enabled.
    private static boolean DEBUG = false;

	// used for getting resources from resource bundle in servlet context
	private ServletResourceBean resLoader = null;

    /**
     * 
     * Purpose: Does LDAP Search given LDAPDatabaseType
     */

     // Additional Required Parameters:
     // 	Request Params:
     //
     //		1. match=patname (name to match with)
     //      2. type=People,Groups (and)
     //
     //            FILTER for NAMING ( Param named "filter")
     //		1. filter = 0 (NAMING_FILTER_ALL)
     //			return both common and hierarchical names
     //		2. filter = 1 (NAMING_FILTER_COMMON_ONLY)
     //			return only common names
     //		3. filter = 2 (NAMING_FILTER_HIERARCHICAL_ONLY)
     //			return only hierarchical (full primary) names
     //
     //		If the parameter is not found or is not a number
     //      then the default (NAMING_FILTER_ALL) will be used
     //
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException
    {
        // Builds the XML for one search request. The parameters are match, type (one or two
        // values), filter, debug, excludeservers, recurse, wildcardon, hanna, cache and ttl.
        long tStart = 0;
        boolean resultFlag = false;
        String org = "";
        String name = "";
        String base = "";
        Hashtable groupsProcessed = new Hashtable();
        int namingFilter = NAMING_FILTER_ALL;

        res.setContentType("text/xml; charset=utf-8");
        PrintWriter out = res.getWriter();

        NamingEnumeration results = null;

        URLDecoder decoder = new URLDecoder(req);

        // decode the parameters.  We are looking for a value from the Person search box (type=Person)
        // and/or a value from the Group search box (type=Group).
        // One or more than one parameter of name "type" is possible, depending on what boxes are checked.

        // assume default of NAMING_FILTER_ALL if no filter value was passed

        String[] typeNames = decoder.getParameterValues("type");
        String match = decoder.getParameter("match");

        String filterParam = null;
        try
        {
            filterParam = decoder.getParameter("filter");
            // A missing or non-numeric filter leaves namingFilter at NAMING_FILTER_ALL; the parse
            // error is ignored.
            if ((filterParam != null) && (filterParam != ""))
                namingFilter = Integer.parseInt(filterParam);
        }
        catch (Exception e)
        {}

        String temp = decoder.getParameter("debug");
        // DEBUG is static, so a value set by one request stays in force for later requests until
        // another request changes it.
        if (temp != null)
            DEBUG = temp.equalsIgnoreCase("true");

        boolean excludeServers = false;
        temp = decoder.getParameter("excludeservers");
        if (temp != null)
        {
            excludeServers = temp.equalsIgnoreCase("true");
        }

        boolean recurse= false;
        temp = decoder.getParameter("recurse");
        if (temp != null)
        {
            recurse = temp.equalsIgnoreCase("true");
        }

        // wildcarding on or off
		boolean wildcardon = true;
		temp = decoder.getParameter("wildcardon");
		if ( temp != null )
		{
			wildcardon = temp.equalsIgnoreCase( "true" );
		}

		// hanna mode
       	boolean hanna = false;
       	temp = decoder.getParameter("hanna");
       	if (temp != null)
       	{
			hanna = ((temp.equalsIgnoreCase("true")) ? true : false);
       	}


        if ( DEBUG )
        {
            tStart = System.currentTimeMillis();
        }

        String query = null;
        String matchPart = null;

		String usecache = null;
		int ttl = 0;
		Object cache = null;

		PortalUserCredentials cred = null;
		try
		{
			cred = new PortalUserCredentials(req, res );

			// An unauthenticated request returns without this servlet writing any body.
			if (!cred.authenticated())
				return;
		}
		catch (Exception e)
		{
			// the request has not been authenticated, stop here
			return;
		}

		LDAPDatabaseType ldap = null;

		// ttl refers to the time-to-live of the cache
		usecache = decoder.getParameter("cache");

		// the server cache lives longer than the default cache
		ttl = excludeServers ? 72000 : 14400;

		String time = decoder.getParameter("ttl");
		try
		{
			if (time != null)
			{
				ttl = Integer.parseInt(time);

			}
		}
		catch (NumberFormatException nfe)
		{
			ttl = excludeServers ? 72000 : 14400;
		}

		// Only the server search is given a cache at connect time. Without excludeServers, cache
		// stays null here.
		if (excludeServers)
			cache = getServerCache(req, usecache, ttl);

		try
		{
			ldap = LDAPUtil.connectToLDAP( cred, cache );

		}
		catch(PortalUnAuthorizedException pue)
		{
                // A failed authorization returns the same document as an empty search.
                out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                out.println("<object_list>");
				out.print("<obj fullname = \"No matches were found.\">");
				out.println("</obj>");
				out.println("</object_list>");
			return;
		}

		base = "";


		// at this point, match is assumed to consist of a single name to match against
		// common and hierarchical name forms.
		// it is possible for the match name to contain wildcard charters.  ie, "Jones*"
		// which will retrieve all entries with the name Jones at the base of the hierarchical name.
		//
		// the match name is truncated at the first "/"
		//


		if (match == null)
			match = "";
		int slashIndex = match.indexOf("/");
		// Only the part before the first "/" is searched. Example: "Jones/Sales/Acme" searches for
		// "Jones".
		if (slashIndex > -1)
		{
			name = match.substring(0, slashIndex);
		}
		else
			name = match;

        // filter value is as follows:
        // 	0 NAMING_FILTER_ALL
        // 		return both common and hierarchical entries
        // 	1 NAMING_FILTER_COMMON_ONLY
        // 		return entries that match name with no possible hierarchical match
        //  	george						- would match
        //   	george/ccc					- would not match
        //  2 NAMING_FILTER_HIERARCHICAL_ONLY
        // 		return entries that match name with only possible hierarchical matches
        //  	george						- would not match
        //  	george/usa/ccc	- would match
        //
        // the query is built from the first portion of match (eg, George).

		if ( DEBUG )
		{
			System.out.println("base: " + base);
		}

		// if we have an excludeServers flag, pass down a hashtable of all server entries.
		Hashtable allServers = new Hashtable();

		if (excludeServers)
		{
			// The server list is read before the cache is removed below, so only this lookup goes
			// through the server cache.
			allServers = getCategoryNames(ldap, org, "dominoServer");
		}

		// don't cache the Servers
		if (excludeServers && cache != null)
		{
			// After this the name search itself runs uncached.
			ldap.removeCache();
			cache = null;
		}

		query = buildQuery(matchPart, name, typeNames, wildcardon);

		if ( DEBUG )
		{
			System.out.println("query is: " + query);
		}

		results = doQuery(ldap, base, query);

        // Output XML Page Elements
        out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

        out.println("<object_list>");

		// If no matches were found, put a string ("no matches were found") into the XML file.
		boolean foundMatches = false;

		try
		{
			// An error while checking for results is handled as no matches.
			foundMatches = results != null && results.hasMore();
		}
		catch (NamingException ne)
		{
		}

		if (!foundMatches)
		{
			out.print("<obj fullname = \"No matches were found.\">");
			out.println("</obj>");
		}
		else
		{
			// The group cache always uses 14400 when servers are excluded, even if a ttl parameter
			// was given; only plain requests honour ttl here.
			ttl = 14400;
			try
			{
				if (!excludeServers && time != null)
				{
					ttl = Integer.parseInt(time);
				}
			}
			catch (NumberFormatException nfe)
			{
				ttl = 14400;
			}

			cache = getGroupCache(req, usecache, ttl);

			synchronized (this)
			{
			// get the app specific resources from its resource bundles
			resLoader = PortalUtils.getResourceBean(getServletContext(),
													req,
													decoder,
													"kw_resources",
													false);
			// org is still "" here, and matchPart is still null.
			resultFlag = processResults(ldap, results, out, resultFlag, recurse, groupsProcessed, matchPart, org, namingFilter, allServers, excludeServers, hanna,	cache);
			}
		}

        out.println("</object_list>");

        if ( DEBUG )
        {
            long tEnd = System.currentTimeMillis();
            long tDifference = tEnd - tStart;
            System.out.println("/////////////////////////////////////////");
			System.out.println("excluding servers: " + excludeServers);
            System.out.println("start: " + tStart);
            System.out.println("end: " + tEnd);
            System.out.println("Request took " + tDifference + " milliseconds");
            System.out.println("/////////////////////////////////////////");
        }
    }

	/**
	 * Return a cache for namepicking
	 */
	private Object getServerCache(HttpServletRequest req, String usecache, int ttl)
	{
		Object cache = null;

		// usecache "2" selects the per-user cache, "0" selects none (null), and any other value or
		// no value selects the global cache.
		if (usecache != null && usecache.equals("2"))
		{
			cache = LDAPDatabaseType.getUserCache(req, ttl);
		}
		else if( usecache == null || !usecache.equals("0"))
		{
			// default behavior
			cache = LDAPDatabaseType.getGlobalCache(ttl);
		}
		return cache;
	}

	/**
	 * Return a cache for namepicking
	 */
	private Object getGroupCache(HttpServletRequest req, String usecache, int ttl)
	{
		Object cache = null;

		// Same selection rule as getServerCache, but the default is the global group cache.
		if (usecache != null && usecache.equals("2"))
		{
			cache = LDAPDatabaseType.getUserCache(req, ttl);
		}
		else if ( usecache == null || !usecache.equals("0") )
		{
			// default behavior
			cache = LDAPDatabaseType.getGlobalGroupCache(ttl);
		}
		return cache;
	}

    /**
     * doPut acts like doGet
     */

    public void doPut(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        doGet(req, res);
    }

    /**
     * Build the query depending on wildcard setting.
     */

    private String buildQuery(String matchPart, String match, String[] typeNames, boolean wildcardOn)
    {
        String query = "";

        match = escapeFilterValue(match);

        if (wildcardOn)
			matchPart = "|(cn=" + match + "*)(sn=" + match + "*)(givenname=" +
							match + "*)";
		else
			matchPart = "|(cn=" + match + ")(sn=" + match + ")(givenname=" + match +
							")";

		// With neither one nor two type values, query stays "".
		int typeNamesLen = (typeNames == null) ? 0 : typeNames.length;

		if (typeNamesLen == 1)
			query = "(&(objectclass=" + escapeFilterValue(typeNames[0]) + ")(" + matchPart + "))";

		if (typeNamesLen == 2)
         	query = "(|(&(objectclass=" + escapeFilterValue(typeNames[0]) + ")(" + matchPart + "))(&(objectclass=" + escapeFilterValue(typeNames[1]) + ")(" + matchPart + ")))";

         		if ( DEBUG )
                System.out.println("buildQuery: " + query);

        return query;
    }

    // escape LDAP filter special characters; '*' is left alone so wildcards still work
    private static String escapeFilterValue(String value)
    {
        if (value == null)
            return null;

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    private NamingEnumeration doQuery(LDAPDatabaseType ldap, String base, String query)
    {
        long qStart = 0;
        // results for the current search
        if ( DEBUG )
        {
            qStart = System.currentTimeMillis();
        }

        NamingEnumeration ne = null;

        // for all the searches we want to return the "objectclass" attribute
		// so we can determine whether the entry returned is for a person or group

        String[] attrs = new String[1];
        // Only objectclass is requested; processResults reads no other attribute from these
        // results.
        attrs[0] = "objectclass";

        // search for entries without specifying subordinates.

        SearchControls constraints = ldap.getConstraints();
        constraints.setReturningAttributes(attrs);

        // do the ldap search

		ne = ldap.getAllResultsByQuery(base, query);

        if ( DEBUG )
        {
            System.out.println("done doQuery");
            long qEnd = System.currentTimeMillis();
            long qDifference = qEnd - qStart;
            System.out.println("doQuery took " + qDifference + " milliseconds");
        }
		return ne;
	}

    //=======================================================================================
    // processResults does three things:
    //		1. looks at the result to determine if the returned objectclass entry
    //            is of type "person"
    //		2. if so, output the XML data for this person
    //		3. if not, check if the entry is of type "group"
    //			a. if so, check if recurse is on
    //				i. if so, recursivly process this group
    //				ii. if not, output the XML data for this group
    //
    //
    //
    private boolean processResults(LDAPDatabaseType ldap, NamingEnumeration results, PrintWriter out,
    										boolean resultFlag, boolean recurse, Hashtable groupsProcessed,
    										String matchParts, String org, int namingFilter, Hashtable allServers,
    										boolean excludeServers, boolean hanna, Object groupCache)
    {
        long prStart = 0;
        if ( DEBUG )
        {
            prStart = System.currentTimeMillis();
        }

		try
		{
            // get the groupOPfNames string from the resources
            String loaderText = "";

            if (resLoader != null)
				loaderText = resLoader.getString("lp_namepicker_group");

			if (results != null)
			{
				Attribute attr = null;
				Attributes attribs = null;

				// since we've already done the search, constraints don't matter here

                String[] attrs = new String[1];
				attrs[0] = "objectclass";

				String element = null;

				// store the fullname in this variable for later reference
				String fullname = null;
				String originalFullName = null;

				ldap.getContext();

				while (results.hasMore())
				{
					SearchResult si = (SearchResult) results.next();
					if ( DEBUG )
                    {
						System.out.println( "Search Result from processResults si: " + si );
                    }

					attribs = si.getAttributes();

					originalFullName = si.getName();	// original fullname

					fullname = originalFullName;			// original fullname

					if ( DEBUG )
					{
						System.out.println("fullname: " + fullname);
					}

					if (attribs != null)
					{
						// resultFlag becomes true for any entry with attributes, even if nothing
						// is output for it.
						resultFlag = true;
						attr = attribs.get("objectclass");
						if (attr != null)
						{
							NamingEnumeration vals = attr.getAll();

							while (vals.hasMoreElements())
							{
								element = (String)vals.nextElement();

								if ( DEBUG )
                                {
                                    System.out.println("element: " + element);
                                }

								String elementSmall = element.toLowerCase();

								boolean isGroup = (elementSmall.equals("groupofnames") || elementSmall.equals("dominogroup"));
								boolean isPerson = elementSmall.equals("person") || elementSmall.equals("dominoperson") ||
													elementSmall.equals("inetorgperson") ||
													elementSmall.equals("organizationalperson");

								// Handle results here

								if (isPerson)
                                {
                                    // query was for a Person, send it to the client
									doOutput(out, fullname, namingFilter, excludeServers, allServers, groupsProcessed, loaderText, hanna);
                                    // The break stops the output from repeating for each further
                                    // objectclass value. Person is tested before group, so an
                                    // entry with both kinds of class is output once, as a person.
                                    break;
								}
								else
								{
                                    // if also found to be group, recursively handle
									if (isGroup)
									{

										// if there is no recursive requirement, just doOutput
										if (recurse)
										{
											if ( DEBUG )
                                            {
                                                System.out.println("recursing");
                                            }

											// No break follows, so the remaining objectclass
											// values are still read. A second group class on the
											// same entry calls recurseGroups again, but the
											// groupsProcessed guard returns at once.
											recurseGroups(ldap, out, originalFullName, namingFilter, groupsProcessed,
																allServers, excludeServers, recurse,
                                                                    hanna, loaderText, groupCache);
										}
                                        else
                                        {
											// add this to list of groups processed
										 groupsProcessed.put(fullname, fullname);

                                            // send it to the client
											doOutput(out, fullname, namingFilter, excludeServers, allServers, groupsProcessed,
                                                        loaderText, hanna);
                                            break;
                                        }

									}
								}
							}
						}
                    }      // end if attribs
				}
			}
		}
		catch (NamingException resultsexception)
		{
			resultsexception.printStackTrace();
		}

        if ( DEBUG )
        {
            long prEnd = System.currentTimeMillis();
            long prDifference = prEnd - prStart;
            System.out.println("processing results took " + prDifference + " milliseconds");
        }

        return resultFlag;
    }

    private boolean recurseGroups(LDAPDatabaseType ldap, PrintWriter out, String groupName, int namingFilter,
										Hashtable groupsProcessed, Hashtable allServers, boolean excludeServers,
                                            boolean recurse, boolean hanna, String loaderText, Object groupCache)
	{
		boolean success = false;
		// groupsProcessed always maps a name to itself, so contains() (a value search) gives the
		// same answer as a key lookup. A group already in the table is skipped, which stops member
		// cycles from recursing forever.
		if (!(groupsProcessed.contains(groupName)))
		{
			// The group is marked before its members are read, so a member list that leads back to
			// this group ends at the guard above.
			groupsProcessed.put(groupName, groupName);
			if ( DEBUG )
			{
				System.out.println("put into groupsProcessed: " + groupName);
			}
			NamingEnumeration results = null;
			Attributes attribs = null;

			// The group's DN is the search base; the filter keeps only groups.
			String query = "(objectclass=groupOfNames)";


			if ( DEBUG )
			{
				System.out.println("query: " + query);
			}

			// return objectclass and member attributes for all searches
			String[] attrs = new String[2];
			attrs[0] = "objectclass";
			attrs[1] = "member";

			SearchControls constraints = ldap.getConstraints();
			constraints.setReturningAttributes(attrs);


			results = ldap.getAllResultsByQuery(groupName, query);

			if ( DEBUG )
			{
				System.out.println("results: " + results);
			}

			try
			{
				if ( results != null)
				{
					Attribute attr = null;
					Attribute groups = null;

					String element = null;
					String fullname = null;

					DirContext ctx = ldap.getContext();

					while (results.hasMore())
					{
						SearchResult sr = (SearchResult) results.next();
						if ( DEBUG )
						{
							System.out.println("Search Result from recurse groups sr: " + sr);
						}

						fullname = sr.getName();
						if ( DEBUG )
						{
							System.out.println("fullname recurse " + fullname);
						}

						attribs = sr.getAttributes();

						if ( DEBUG )
						{
							System.out.println("attribs.size(): " + attribs.size());
						}

						if (attribs != null)
						{
							attr = attribs.get("member");

							if (attr != null)
							{
								NamingEnumeration vals = attr.getAll();

								while (vals.hasMoreElements())
								{
									element = (String)vals.nextElement();

									if ( DEBUG )
									{
										System.out.println("member: " + element);
									}

									// hanna mode:
									// every member element is output directly; member groups are
     								// added to the list of groups processed but not expanded.
									// otherwise, member groups not yet processed are expanded
     								// recursively and all other members are output.

									if (hanna)
									{
										if ( DEBUG )
										{
											System.out.println("hanna checking is group ");
										}

										boolean isGroup = isAGroup(ctx, ldap, element, groupCache);

										// if a group is found, add it to the processed list so it doesn't get
     									// looked at again
										if(isGroup)
										{
											groupsProcessed.put(element, element);
										}

										// the output routine checks a possible exclude server variable

										doOutput(out, element, namingFilter, excludeServers, allServers, groupsProcessed, loaderText, hanna);
									}
									else	// non-hanna mode
									{
										// Outside hanna mode, members already seen are skipped
										// entirely. Groups are expanded and never output, and
										// every other member is output.
										if  (!groupsProcessed.contains(element))
										{
											boolean isGroup = isAGroup(ctx, ldap, element, groupCache);


											if (isGroup)
											{
												// send recurse down
												recurseGroups(ldap, out, element, namingFilter, groupsProcessed,
															  allServers, excludeServers, recurse, hanna, loaderText, groupCache);
											}


											else
											{
												// the output routine checks a possible exclude server variable
												// these are the only elements that are output.
												doOutput(out, element, namingFilter, excludeServers, allServers, groupsProcessed, loaderText, hanna);
											}
										}
									}
								}
							}
						}
                    }
                }
			}

			catch (NamingException resultsexception)
				{
					resultsexception.printStackTrace();
				}
			}

		return success;
	}

	private void doOutput(PrintWriter out, String fullname, int namingFilter, boolean excludeServers,
                                Hashtable allServers, Hashtable groupsProcessed, String loaderText, boolean hanna)
	{

		boolean displayServers = false;

       // Group status comes only from groupsProcessed membership, so callers must record a group
       // before calling this.
       boolean isGroup = groupsProcessed.contains( fullname );

		// proceed with formatting the XML output for this element.  Put out the appropriate
		// namingFilter-dependent information.
		//
		// entries found in the list of excluded servers are not displayed
		if(excludeServers && allServers.contains(fullname))
			displayServers = false;
		else
			displayServers = true;

		// A namingFilter other than 0, 1 or 2 writes nothing for any name.
		if (namingFilter == NAMING_FILTER_ALL &&  displayServers)
		{
				if ( DEBUG )
					System.out.println( "doOuput 0 " + fullname );

		// translate the group name and send it back to the client.
		// since we will only translate group names, two seperate outputs
		if (isGroup)
			out.println("<obj fullname=\"" + Util.checkEscapeXML(fullname) + " " + loaderText + "\"" + "/>");
		else
			out.println("<obj fullname=\"" + Util.checkEscapeXML(fullname) + "\"/>");
		}
		else
		{
		    // namingFilter specifies return only common names, no hierarchical
		    if (namingFilter == NAMING_FILTER_COMMON_ONLY &&  fullname.indexOf("O=") < 0 && displayServers)
		    {
					  if ( DEBUG )
							System.out.println( "doOuput 1 " + fullname );

					// translate the group name and send it back to the client.
					// since we will only translate group names, two seperate outputs
					if (isGroup)
						out.println("<obj fullname=\"" + Util.checkEscapeXML(fullname) + " " + loaderText + "\"" + "/>");
					else
						out.println("<obj fullname=\"" + Util.checkEscapeXML(fullname) + "\"/>");
				}
				else
				{
		    		// namingFilter specifies return only hierarchical names, no non-hierarchical
		    		if (namingFilter == NAMING_FILTER_HIERARCHICAL_ONLY && displayServers)
		    		{
							if ( DEBUG )
							  	System.out.println( "doOuput 2 " + fullname );

						if (fullname.indexOf("O=") > -1)
						{
							// translate the group name and send it back to the client.
							// since we will only translate group names, two seperate outputs
							if (isGroup)
								out.println("<obj fullname=\"" + Util.checkEscapeXML(fullname) + " " + loaderText + "\"" + "/>");
							else
								out.println("<obj fullname=\"" + Util.checkEscapeXML(fullname) + "\"/>");
						}
						else
						{	// in hanna mode, a group name that does not have an O= component
						 	// is output as well.
							if (hanna && groupsProcessed.contains(fullname))
							{
								out.println("<obj fullname=\"" + Util.checkEscapeXML(fullname) + " " + loaderText + "\"" + "/>");
							}
						}
					}

				}
		}
	}

	private boolean isAGroup(DirContext ctx, LDAPDatabaseType ldap, String element, Object groupCache)
	{
		boolean result = false;

		// determine if element is a group, or contains any group entries

		String base = element;
		NamingEnumeration results = null;
		String newQuery = "(objectclass=groupOfNames)";

		if ( DEBUG )
		{
			System.out.println("isAGroup::newQuery: " + newQuery);
		}

		// return objectclass attribute for all searches
		String[] attrs = new String[2];
		attrs[0] = "objectclass";
		attrs[1] = "groupOfNames";
		SearchControls constraints = ldap.getConstraints();
		constraints.setReturningAttributes(attrs);

		// The group cache is attached only for this one query and removed right after, so the
		// connection's other searches run without it.
		if (groupCache != null)
			ldap.addCache( groupCache );

     	results = ldap.getAllResultsByQuery(base, newQuery);

		if ( groupCache != null)
			ldap.removeCache();

		// process new results - determine if this is an entry for a group
		if (results != null)
		{

			try
			{

				while (results.hasMore())
				{
					SearchResult si = (SearchResult) results.next();

					if ( DEBUG )
					{
						System.out.println("isAGroup::Search Result si: " + si);
					}

					Attributes attribs = si.getAttributes();

					if (attribs != null)
					{
						Attribute attr = attribs.get("objectclass");
						if (attr != null)
						{
							NamingEnumeration vals = attr.getAll();

							while (vals.hasMoreElements())
							{
								element = (String)vals.nextElement();

								if ( DEBUG )
								{
									System.out.println("isAGroup::element: " + element);
								}

								String elementLower = element.toLowerCase();

								// The break leaves only the value loop; later results can still be
								// read, but result stays true once set.
								if (elementLower.equals("groupofnames") || elementLower.equals("dominogroup"))
								{
									if ( DEBUG )
									{
										System.out.println("isAGroup:: " + element + " is a group." );
									}

									result = true;
									break;		// quick exit
								}
							}
						}
					}
				} // end all results found for current search
			}	// end try
			catch (NamingException ne)
			{
				ne.printStackTrace();
			}
		}	// end if
		return result;
	}

	/**
	 * Returns a table mapping each fullname to itself for every entry of objectclass type under
	 * base. On an error it returns whatever was collected up to that point.
	 */
	private Hashtable getCategoryNames(LDAPDatabaseType ldap, String base, String type)
	{
		Hashtable sNames = new Hashtable();
		try
		{
			ldap.getContext();
			String[] attrs =
			{type};
			String q = "(objectclass=" + type + ")";

			SearchControls constraints = ldap.getConstraints();
			constraints.setReturningAttributes(attrs);
			NamingEnumeration r = ldap.getAllResultsByQuery(base, q);

			if ( DEBUG )
			{
				System.out.println("**********  All " + type + "  ******************");
			}

			while (r.hasMore())
			{
				SearchResult sr = (SearchResult) r.next();
				String fullname = sr.getName();
				sNames.put(fullname, fullname);

				if ( DEBUG )
				{
					System.out.println("fullname: " + fullname);
				}
			}

			if ( DEBUG )
			{
				System.out.println("**********  End All " + type + "  ******************");
			}

		return sNames;
		}

        catch (Exception e)
        {
        	e.printStackTrace();
        }
        return sNames;
   	}
}
