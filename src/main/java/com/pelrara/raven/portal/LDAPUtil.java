package com.pelrara.raven.portal;

import com.pelrara.raven.util.Util;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

/**
 *  Utility methods for querying an LDAP directory.
 */
public final class LDAPUtil {

    /**
     * Look up the records for regularized names in the specified
     * LDAP directory and return the results for only the specified
     * attributes.
     */
    public static String[][] getLDAPQuery(PortalUserCredentials cred, String[] names, String[] attributes, PrintWriter m_out ) throws PortalUnAuthorizedException, java.io.IOException {
        // Defaults to a "cn=" filter prefix for names without a base, and to no cache.
        return getLDAPQuery( cred, names, attributes, m_out, "cn=", null );
    }

    /**
     * Look up the records for regularized names in the specified
     * LDAP directory and return the results for only the specified
     * attributes.
     */
    public static String[][] getLDAPQuery(PortalUserCredentials cred, String[] names,
                                           String[] attributes, PrintWriter m_out, boolean globalcache) 
                                           throws PortalUnAuthorizedException, java.io.IOException {
      // With globalcache the shared cache from LDAPDatabaseType is passed to the connection;
      // otherwise none is set.
      Object cache = null;
      if (globalcache)
      	cache = LDAPDatabaseType.getGlobalCache(72000);
      return getLDAPQuery(cred, names, attributes, m_out, "cn=", cache);
    }

    /**
     * Look up the records for regularized names in the specified
     * LDAP directory and return the results for only the specified
     * attributes.
     */
    public static String[][] getLDAPQuery(PortalUserCredentials cred, String[] names,
                                           String[] attributes, PrintWriter m_out, String type ) 
                                           throws PortalUnAuthorizedException, java.io.IOException {
        return getLDAPQuery(cred, names, attributes, m_out, type, null);
    }

    /**
     * Look up the records for regularized names in the specified
     * LDAP directory and return the results for only the specified
     * attributes.
     */
    public static String[][] getLDAPQuery(PortalUserCredentials cred, String[] names,
                                           String[] attributes, PrintWriter m_out, String type, boolean globalcache) 
                                           throws PortalUnAuthorizedException, java.io.IOException {
      Object cache =null;
      if (globalcache)
      	cache = LDAPDatabaseType.getGlobalCache(72000);
      return getLDAPQuery(cred, names, attributes, m_out, type, cache);
    }

    /**
     * Look up the records for regularized names in the specified
     * LDAP directory and return the results for only the specified
     * attributes.
     */
    public static String[][] getLDAPQuery(PortalUserCredentials cred, String[] names,
                                           String[] attributes, PrintWriter m_out, String type, Object cache) 
                                           throws PortalUnAuthorizedException, java.io.IOException {

        // Returns null when names or attributes is empty, before any connection is made. Otherwise
        // the result has one row per requested name and one column more than attributes: column 0
        // holds the slash-form name of a match, and the attribute values follow.
        NamingEnumeration results = null;
        String query="";
        String base="";
        String name ="";
        String temp1="";
        String [][] ldapresults=null;
        String e=null;
        Enumeration basetypes, searchtypes;
        Hashtable ou=new Hashtable();
        Hashtable search = new Hashtable();
        LDAPDatabaseType ldap=null;
        String ldapHost = cred.getLDAPHost();
       
        int maxnames = names.length;
        int maxattributes = attributes.length;
        String fullUserName =  cred.getUserName();
        
        if ((maxnames != 0) && (maxattributes != 0)) {
          // create the connection once for the lifetime of this request
          //   and set the correct authorization information 
        	ldap = connectToLDAP(cred, cache);
        	if (ldap == null) {
        	  if (m_out != null)
        	    m_out.println("No matches were found.");
        	  return new String[maxnames][maxattributes+1];
        	}
        }
        else {
        	return ldapresults;
        }
        Name nameobject = null;
        Session session = null;        
        String   fullname = null;
        boolean useRemoteHost = true;

        try {
          String theName = cred.getUserName(); 
          String thePass = cred.getPassword();
          
          // only open a session when both a user name and a password are given
          if ((theName != null) && (thePass != null))
		    session = NotesFactory.createSession(ldapHost,cred.getUserName(), cred.getPassword() );		 	
       	} catch ( NotesException ex ) {
		  // A failed session is only logged; the search still goes ahead.
		  System.out.println("LDAPUtil: NotesException: " + ex.text);
		  useRemoteHost = false;
       	}

        for(int i=0; i<maxnames; i++){
            temp1 = names[i];
            name ="";
            base="";
            try {
	      // split the name into its first component and its base
	      // Turns the slash name into a comma list and splits off the first component. Example:
	      // CN=a/OU=b/O=c gives name CN=a and base OU=b,O=c.
	      fullname = temp1.replace('/',',');
	      int fnCom = fullname.indexOf(",");
	      if ( fnCom > -1 )
	      {
                 name = fullname.substring( 0, fnCom );
                 int eq = name.indexOf('=');
                 // Only the text after the first '=' is escaped, so the attribute prefix keeps its
                 // '='. Without a '=', eq is -1 and the whole component is escaped.
                 name = name.substring( 0, eq+1 ) + escapeFilterValue( name.substring( eq+1 ) );
                 base = fullname.substring( fnCom+1 );
	      }
	      else
	      {
                 // A name with no separator becomes one term with the given type prefix, searched
                 // from an empty base.
                 name = type + escapeFilterValue( fullname );
                 base="";
	      }
              // group the filter terms by their base
              if(ou.get(base)==null){
                         // Terms with the same base are concatenated, so each base is searched
                         // once. Example: two names under OU=b,O=c give (cn=a)(cn=d) for that
                         // base.
                         ou.put(base,"("+name+")");
                         search.put(base,base);
              }else{
                         e=(String)ou.get(base);
                         e=e+"("+name+")";
                         ou.put(base,e);
                         search.put(base,base);
              }
              if (session != null)
                session.recycle();
            }
	    catch (NotesException ne) {
               System.out.println("NotesException! "+ne.id+" " + ne.text );
             }
          }
        
         basetypes=ou.elements();
         searchtypes=search.elements();
         int x=0;
         // x is the next free row. Rows that no match fills stay null.
         ldapresults=new String[maxnames][maxattributes+1];

         while(basetypes.hasMoreElements())
           {
             query = (String)basetypes.nextElement();

             query = "(|"+query+")";
             // Each base's terms are ORed, and the result is ORed across three object classes.
             // Example: (cn=a) becomes
             // (|(&(objectclass=person)(|(cn=a)))(&(objectclass=groupOfNames)(|(cn=a)))(&(objectclass=server)(|(cn=a)))).
             query="(|(&(objectclass=person)"+query+")(&(objectclass=groupOfNames)"+query+")(&(objectclass=server)"+query+"))";

             base = (String)searchtypes.nextElement();
             // With an empty base, result names are used as returned. Otherwise
             // LDAPDatabaseType.addBase combines each name with the base.
             boolean addbase = !base.equals("");

             SearchControls constraints = ldap.getConstraints();
             constraints.setReturningAttributes(attributes);

             results = ldap.getAllResultsByQuery( base, query);

            Vector namesV = new Vector();
            Vector attribsV = new Vector();
            String tempname;

            try{
                if (results != null) {
                   ldap.getContext();
		   int i = 0;
                   while (results.hasMore()) {
                         SearchResult si = (SearchResult)results.next();
                         tempname = si.getName();
                         if(tempname != null && tempname != ""){
                                if (addbase)
                                   tempname=LDAPDatabaseType.addBase(tempname,base);
                              Attributes attrs = si.getAttributes();
                              if(attrs !=null && (attrs == null || attrs.size() != 0)){
                                attribsV.addElement(attrs);
                                  // Names are converted to slash form here and XML-escaped only
                                  // when written to the array.
                                  tempname = replaceCanonical(tempname);
                                namesV.addElement(tempname);
                              }
                         }
			 i++;
                   }
                }
		else {
		   // A null result, or one with no usable entries, prints a message only when m_out is
		   // given, and the loop goes on to the next base.
		   if (m_out != null)
		     m_out.println("No matches were found.");
		   continue;
		}

                if (namesV.size()<1)
		{
		  if (m_out != null)
                    m_out.println("No matches were found.");
                  continue;
		}

                Attribute attr = null;

                int k = 0;
                int j = 0;
                int maxnamesV = namesV.size();

                // Matches beyond the number of requested names are dropped, because the array has
                // only maxnames rows.
                for(k=0; ((k<maxnamesV) && ((x+k)<maxnames)); k++){
                     ldapresults[x+k][0] = Util.checkEscapeXML((String)namesV.elementAt(k));
                     Attributes result = (Attributes)attribsV.elementAt(k);
                     // Only the first value of each attribute is kept, in the column of the
                     // attribute; a missing attribute leaves its column null.
                     for (j=0; j<maxattributes; j++) {
                          attr = result.get(attributes[j]);
                          if (attr != null){
                              NamingEnumeration vals = attr.getAll();
                              if(vals.hasMoreElements()){
                                  ldapresults[x+k][j+1] = Util.checkEscapeXML((String)vals.nextElement());
                              }
                          }
                     }

                }

                x += namesV.size();

            }catch(Exception resultsexception){
                // A failure for one base is printed and the loop moves on. Rows already filled are
                // kept.
                resultsexception.printStackTrace();
                if (m_out != null)
		  m_out.println("No matches were found.");
             }
        }
        return ldapresults;
    }


   /**
    *  Converts an LDAP distinguished name into a Notes-style name by
    *  joining the attribute values with "/".
    *  Example: CN=a, OU=b, O=c becomes a/b/c.
    */
    public static final String replaceCanonical(final String canonicalName)
    {
	  // Each token's text after its first '=' becomes one segment. A token without '=' adds
	  // nothing but still counts, so "x,CN=a" gives "/a". A comma inside a value also splits the
	  // token.
	  StringBuffer     sb    = new StringBuffer();

       int n = 0;

       java.util.StringTokenizer st = new java.util.StringTokenizer(canonicalName, ",");
       while (st.hasMoreTokens()) {
          String token = st.nextToken();
          if (token != null && token.length() > 0) {
             int i = token.indexOf("=");
             if (i > -1) {
                String value = token.substring(i+1);
                if (n>0)
                   sb.append("/");
                sb.append(value);
             }
          }
          n++;
       }
       return sb.toString();
    }


    /**
     * Look up the server record (for the "http-hostname" attribute) or the
     * record of the current user in the LDAP directory and return the
     * results for only the specified attributes.
     */
    public static String[][] getLDAPQuery(PortalUserCredentials cred, String[] names,
                                           String[] attributes) throws
                                           PortalUnAuthorizedException, java.io.IOException {

        // Runs a single search from an empty base. The result array is created before the search,
        // so callers get maxnames rows even when nothing matches; unfilled rows are null.
        NamingEnumeration results = null;
        String query="";
        String base="";
        String name ="";
        String temp1="";
        String [][] ldapresults=null;
        String e=null;
        Hashtable ou=new Hashtable();
        Hashtable search = new Hashtable();
        LDAPDatabaseType ldap=null;
        String ldapHost = cred.getLDAPHost();

        int maxnames = names.length;
        int maxattributes = attributes.length;
        String userName =  cred.getUserName();
        ldap = connectToLDAP(cred, null);
        ldapresults=new String[maxnames][maxattributes+1];
        if (ldap == null)
            return ldapresults;
        int x=0;
        String tempname;


       // A leading "http-hostname" attribute selects a server lookup by the first name. Any other
       // list searches for the person whose uid is the credential's user name.
       if (attributes != null && attributes[0] != null && attributes[0].equals("http-hostname")) {
         query="(&(objectclass=server)(|(cn="+escapeFilterValue(names[0])+")))";
       }
       else {
	  query="(&(objectclass=person)(|(uid="+escapeFilterValue(userName)+")))";
       }

       results = ldap.getAllResultsByQuery( "", query);


       Vector namesV = new Vector();
       Vector attribsV = new Vector();

       try{
           if (results != null) {
              ldap.getContext();

		   int i = 0;
              while (results.hasMore()) {
                    SearchResult si = (SearchResult)results.next();
                    tempname = si.getName();
                         if(tempname != null && tempname != ""){
                              Attributes attrs = si.getAttributes();
                              if(attrs !=null && (attrs == null || attrs.size() != 0)){
                                attribsV.addElement(attrs);
                                tempname = replaceCanonical(tempname);
                                namesV.addElement(tempname);
                              }
                         }

				i++;
                     }

           }

           Attribute attr = null;

           int k = 0;

                     int j = 0;
                int maxnamesV = namesV.size();

                for(k=0; ((k<maxnamesV) && ((x+k)<maxnames)); k++){
                         ldapresults[x+k][0] = Util.checkEscapeXML((String)namesV.elementAt(k));
                     Attributes result = (Attributes)attribsV.elementAt(k);
                     for (j=0; j<maxattributes; j++) {
                          attr = result.get(attributes[j]);
                          if (attr != null){
                              NamingEnumeration vals = attr.getAll();
                              if(vals.hasMoreElements()){
                                      ldapresults[x+k][j+1] = Util.checkEscapeXML((String)vals.nextElement());
                              }
                          }
                     }

                }

                x += namesV.size();

                return ldapresults;

         }catch(Exception resultsexception){
             // Failures are only printed. The array filled so far is still returned.
             resultsexception.printStackTrace();
         }

         return ldapresults;
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP search filter value.
     */
    private static String escapeFilterValue(String value) {
        // null is returned as is. Characters other than the five below, including '=' and ',',
        // pass unchanged.
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // The backslash is escaped as well, so a backslash already in the value cannot
                // join the following text into an escape. Example: a*(b) becomes a\2a\28b\29.
                case '\\': sb.append("\\5c"); break;
                case '*':  sb.append("\\2a"); break;
                case '(':  sb.append("\\28"); break;
                case ')':  sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Login to a Domino or LDAP server
     *
     * Creates an LDAPDatabaseType object to access a directory.
     *
     * @param cred PortalUserCredentials credentials used to connect to a directory
     *
     * @return LDAPDatabaseType return type for all types of directory access
     */
    public static LDAPDatabaseType connectToLDAP(PortalUserCredentials cred, Object cache) throws PortalUnAuthorizedException {
        String portNum =null;
        portNum = cred.getLDAPPortNumber();
        String s = cred.getRequestingScheme();
        boolean isSecure = cred.ldapUseSSL();
        String host =cred.getLDAPHost();

        // Without a configured LDAP host, the host of the incoming request is used.
        if(host == null) {
            host = cred.getRequestingHost();
        }

        LDAPDatabaseType ldap = new LDAPDatabaseType();
        ldap.setHostname(host);
        // An explicit port number takes precedence. Otherwise the standard LDAP port is used: 389,
        // or 636 when SSL is on.
        if(portNum != null) {
            ldap.setPortnumber(portNum);
        }
	else if (!isSecure) {
            ldap.setPortnumber(LDAPDatabaseType.DEFAULT_PORT);
        }
	else {
	    ldap.setPortnumber(LDAPDatabaseType.DEFAULT_SSL_PORT);
	}
        ldap.setSecure(isSecure);
        ldap.setCredential(cred);

	// anonymous access is tried only when no authentication header is present
	String creadAuthHead = cred.getAuthenticationHeader();
	boolean tryAnonymousAccess = (creadAuthHead == null) || (creadAuthHead.length()==0);
	if (cache != null)
	  ldap.setCache(cache);
	   
	ldap.setTryAnonymousAccess(tryAnonymousAccess);
        int ldapConnectionStatus = ldap.connect();

        // Status 0 returns the open connection and status 2 throws. Status 1 and any other code
        // return null to the caller.
        switch(ldapConnectionStatus) {
            case LDAPDatabaseType.LDAP_CONNECTED: {
                return ldap;
            }
            case LDAPDatabaseType.LDAP_NOT_CONNECTED: {
                return null;
            }
            case LDAPDatabaseType.LDAP_FAILED_AUTHENTICATION: {
                throw new PortalUnAuthorizedException();
            }
            default: {
                return null;
            }
        }
    }


	
}
