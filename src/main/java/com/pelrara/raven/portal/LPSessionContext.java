package com.pelrara.raven.portal;

import com.pelrara.raven.kw.SSLUtil;

import javax.servlet.ServletContext;

import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

//
// Creates and holds the Domino session of a portal user, either through
// the SSO token or through the user name and password.
//
public class LPSessionContext {

	//  Attributes
	private static final String COPYRIGHT=
				"Licensed Materials - Property of Example Corp, 5724-B88, " +
				"(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

	private Session session = null;
	private ServletContext sctx=null;
	private String protocol="http";

  public LPSessionContext(ServletContext sctx) throws PortalException {
		this.sctx=sctx;
  	// Create the session object
		try {
			session = NotesFactory.createSession();
		} catch ( NotesException ne ) {
			throw new PortalException(ne,0);
		}
	}

	public LPSessionContext(ServletContext sctx,
													PortalUserCredentials cred) throws PortalException {
		this(sctx, cred, null);
	}


	public LPSessionContext(ServletContext sctx, PortalUserCredentials cred, String servername) throws PortalException {
		this.sctx=sctx;
		boolean enforceSSO = false;
		String LtpaToken = cred.getLtpaToken();
		try {
			if ( servername == null && cred.isSSO() && LtpaToken.length()>0) {// no server name and we have the Ltpa Token
				enforceSSO = true;
				session = NotesFactory.createSession(null, LtpaToken);
			} else if (cred.getAuthenticationHeader() != null) {
				// create the session using the user name and password
				session = NotesFactory.createSession(servername, cred.getUserName(), cred.getPassword());
			} else {
				session = NotesFactory.createSession(servername, LtpaToken);
			}
			Name nameObject = session.getUserNameObject();
			cred.setUserName(nameObject.getAbbreviated());
		} catch ( NotesException ne ) {
		  //Check for the session auth failed exception
		  if(ne.id == 1213)
		  {
			 // if the ltpa token is no longer valid,
			 // throw the unauthorized exception
			 // so that it can be re-authenticated with uid/pw
			if(enforceSSO==true)
			  throw new PortalUnAuthorizedException();
		  }

		  if(ne.id == 4488)
		      throw new PortalException(0, "ERRMSG_UNAUTHORIZED");

			// without an authentication header, ask for user name and password
			if (cred.getAuthenticationHeader() == null)
        throw new PortalUnAuthorizedException();

      // Set session to null prior to trying to make the connection again
      session = null;

      // retry the remote session depending on the error
      if (servername != null) {
        switch (ne.id) {
          case 4533:
          case 4534:
            createSessionWithOriginalName(servername,cred);
            break;
          case 4457:
            createSessionWithIOR(servername,cred);
            break;
          default:
        }
        if (session == null) {
          System.out.println("Notes exception while creating remote session  id - "+ne.id+" "+ne.text);
        }
      }
      if (session == null)
		    throw new PortalException(0, "ERRMSG_UNAUTHORIZED");
		}
	}

  private void createSessionWithOriginalName(String servername, PortalUserCredentials cred) {
    // create a session with the normalized name of the user when
    // the login name gives no other name
    String user = cred.getUserName();
    String authName = cred.getLoginName();

    if ((authName == null) || authName.equals(user)) {
      authName = cred.getNormalizedUserName();
    }
    if ((authName != null) && !authName.equals(user))
      {
        try {
          session = NotesFactory.createSession(servername, authName, cred.getPassword());
        } catch (NotesException ne) {
           System.out.println("Notes exception while creating remote session  id - "+ne.id+" "+ne.text);
          }
      }
  }

  private void createSessionWithIOR(String servername, PortalUserCredentials cred) {
    String ior = SSLUtil.getIORFromServer(servername, cred);
    if (ior == null)
      return;
    String[] args = new String[1];
    args[0] = "-ORBEnableSSLSecurity";
    try {
      session = NotesFactory.createSessionWithIOR(ior, args, cred.getUserName(), cred.getPassword());
      protocol = "https";
    } catch (NotesException ne) {
     System.out.println("Notes exception while creating remote session  id - "+ne.id+" "+ne.text);
    }
  }

	public void recycle()
	{
 		try{
			if(session != null)
				session.recycle();
		}
		catch(NotesException ne)
		{
 			// ignored
		}
 	}

  public String getProtocol() {
  	return protocol;
  }
	public Session getSessionObject()
	{
		return session;
	}

	String getRealPath(String path) {
		if (sctx != null)
			return sctx.getRealPath(path);
		else
			return "";
	}

}
