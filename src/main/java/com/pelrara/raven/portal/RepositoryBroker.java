/*
 * Keeps a Notes place document and its knowledge windows registered as repositories in a remote
 * repository service reached over CORBA. Construction connects at once through the inner
 * CMRepositoryImplementation, which fetches an object reference over HTTP, authenticates and opens
 * a repository handle. The package-level entry points do nothing unless that connection succeeded
 * and a place document was given. registerPlace, updatePlace and deletePlaceRepository build the
 * place's Repository, then scan knowledge-window XML tag by tag, turning each window into a
 * Repository through getKWRepository and adding it to, or removing it from, the place's container.
 * The builders share mutable fields: getKWRepository stores the original-case window text in
 * kwXMLData, and find3ServerNames sets the three server-name fields that the Notes-database and
 * place-type builders read right after calling it.
 */
package com.pelrara.raven.portal;

import com.pelrara.KDS.ICMRepository;
import com.pelrara.KDS.ISessionFactory;
import com.pelrara.KDS.ISessionFactoryHelper;
import com.pelrara.KDS.ISessionOperations;
import com.pelrara.KDS.KDSException;
import com.pelrara.KDS.ProtocolVersion;
import com.pelrara.KDS.RepLink;
import com.pelrara.KDS.Repository;
import com.pelrara.KDS.RepositoryHolder;
import com.pelrara.KDS.SessionDataHolder;
import com.pelrara.raven.util.Util;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import lotus.domino.Document;
import lotus.domino.NotesException;

import org.omg.CORBA.ORB;

/**
 * One broker serves one place document and one set of credentials; the connection is attempted
 * once, in the constructor, and no shown code reconnects.
 */
public class RepositoryBroker {
  private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
  
  /**
   * Connection wrapper built in the constructor; its isConnected() result gates the entry points
   * below.
   */
  private CMRepositoryImplementation Goodwin;
  private Document placeDoc;
  /**
   * Supplies the scheme and host used to build service and place URLs, the user name and secret
   * used to authenticate, and the context for LDAP lookups.
   */
  private PortalUserCredentials cred;
  /**
   * Written by find3ServerNames: serverNotesName is the lower-cased Notes server name,
   * serverNotesNameShort is its part before the first slash, and serverHttpName is the HTTP host
   * name.
   */
  private String serverNotesName;
  private String serverNotesNameShort;
  private String serverHttpName;
  private String kwXMLData;  // the knowledgewindow XML as written: searched lower-cased, values cut from it
  
  /**
   * Wraps the CORBA session and repository handle. The constructor sets the connected flag true
   * only as its last step. Any failing step prints a stack trace and returns with the flag false
   * and m_Repository unset, so the delegating methods below are only usable after isConnected()
   * returned true.
   */
  private class CMRepositoryImplementation {
    /**
     * Trace switches, both initialised false: level-true messages need both flags, level-false
     * messages need only m_DEBUG.
     */
    private boolean m_DEBUG   = false;
    private boolean m_DEBUG2  = false;
    private boolean isConnected = false;
    private org.omg.CORBA.Object m_obj;
    private ISessionFactory SessionFactory = null;
    private ICMRepository   m_Repository;
    private String strRef = null;
    private ORB orb = null;

    CMRepositoryImplementation(PortalUserCredentials cred) {
      StringBuffer strIORFile = new StringBuffer(cred.getRequestingScheme());
      strIORFile.append("://");
      strIORFile.append(cred.getRequestingHost());
      strIORFile.append("/servlet/RDSNSServlet?Service=CMAP");
      Trace(true, "(Spiders, Place Integration) strIORFile: " + strIORFile.toString());
      InputStream isIOR = null;
      try {
        URL  u = new URL(strIORFile.toString());
        isIOR = u.openStream();
        // Starts from an empty string so that appending characters does not begin with "null";
        // strRef is initialised to null, and any failure before this point leaves it null in the
        // trace.
        strRef = "";
        // Read the IOR string, up to 5000 characters
        for (int rr = 0; rr < 5000; rr++) {
          int nextch = isIOR.read();
          if (nextch == -1) {
            break;
          }
          strRef = strRef + (char)nextch;
        }
        // Closed here on success; the catch block closes the stream when reading fails part way.
        isIOR.close();
      } catch (Exception e) {
        Trace(true, "(Spiders, Place Integration) strRef: " + strRef);
        e.printStackTrace();
        if (isIOR != null) {
          try { isIOR.close(); } catch (Exception ce) { }
        }
        setIsConnected(false);
        return;
      }

      try {
        // A failure here, or in either of the next two steps, leaves the wrapper disconnected
        // before any credentials are sent.
        orb = ORB.init();
      } catch(Exception e) {
        e.printStackTrace();
        setIsConnected(false);
        return;
      }
      Trace(true, "(Spiders, Place Integration) got orb");

      try {
        // Turns the fetched IOR text into an object reference; text that is not a valid IOR throws
        // and ends the connection attempt.
        m_obj = orb.string_to_object(strRef);
      } catch(Exception e) {
        e.printStackTrace();
        setIsConnected(false);
        return;
      }
      Trace(true, "(Spiders, Place Integration) got m_obj");

      try {
        // The helper's narrow confirms that the reference really is a session factory before its
        // methods are called.
        SessionFactory = ISessionFactoryHelper.narrow(m_obj);
      } catch(Exception ye) {
        ye.printStackTrace();
        setIsConnected(false);
        return;
      }
      Trace(true, "(Spiders, Place Integration) got SessionFactory");

      boolean bAuthenticate = false;

      // Offers the service any protocol version from 0.0 up to 1.3.
      ProtocolVersion ypMaxVers = new ProtocolVersion(1, 3);
      ProtocolVersion ypMinVers = new ProtocolVersion(0, 0);

      SessionDataHolder ySessionHolder = new SessionDataHolder();

      try {
        // With an authentication header present, the user name and password are used; otherwise a
        // non-empty LTPA token is used for single sign-on. When neither applies, no call is made
        // and the holder stays empty, so the check below ends the attempt.
        if (cred.getAuthenticationHeader() != null) {
          bAuthenticate = SessionFactory.authenticate(ypMaxVers, ypMinVers, cred.getUserName(), cred.getPassword(), ySessionHolder);
        } else {
          String LtpaToken = cred.getLtpaToken();
          if (LtpaToken.length() != 0) {
            Trace(false, "(Spiders, Place Integration) Using LtpaToken");
            bAuthenticate = SessionFactory.authenticateWithSSO(ypMaxVers, ypMinVers, LtpaToken, ySessionHolder);
          }
        }
        Trace(true, "(Spiders, Place Integration) bAuthenticate: " + bAuthenticate);
      } catch(KDSException yse) {
        yse.printStackTrace();
        setIsConnected(false);
        return;
      }

      Trace(true, "(Spiders, Place Integration) bAuthenticate: " + bAuthenticate);

      // Success is judged by whether a session was returned, not by bAuthenticate; only a filled
      // holder lets the constructor go on.
      if (ySessionHolder.value == null) {
        setIsConnected(false);
        return;
      }

      try {
        // The session object is cast to ISessionOperations, and the repository handle it creates
        // serves every delegating method below.
        m_Repository = ((ISessionOperations)ySessionHolder.value.sesObject).CreateRepository();
      } catch(KDSException ye) {
        ye.printStackTrace();
        setIsConnected(false);
        return;
      }
      Trace(true, "(Spiders, Place Integration) got m_Repository");

      setIsConnected(true);
    }

    /**
     * simpleTrace true marks detail messages, printed only when both flags are set; false marks
     * summary messages, printed when m_DEBUG alone is set.
     */
    void Trace(boolean simpleTrace, String s) {
      if (simpleTrace) {
        if (m_DEBUG && m_DEBUG2) {
          System.out.println(s);
        }
      } else {
        if (m_DEBUG) {
          System.out.println(s);
        }
      }
    }

    void setIsConnected(boolean flag) {
      isConnected = flag;
    }

    boolean isConnected() {
      return isConnected;
    }

    /**
     * update false asks the service to add a new entry, and true asks it to update an existing
     * one; the returned string is the repository ID.
     */
    String registerRepository(Repository rep, boolean update) throws KDSException {
      return m_Repository.registerRepository(rep, update);
    }

    /**
     * Looks the repository up by name and type; the service fills the holder, and the ID is read
     * from whatever it holds. Every builder in this class starts repID as empty, and callers treat
     * an empty ID as not registered.
     */
    String findRepositoryID(Repository rep) throws KDSException {
      RepositoryHolder repHolder = new RepositoryHolder(rep);
      m_Repository.findRepository(rep.repName, rep.repType, repHolder);
      return repHolder.value.repID;
    }

    void addToContainer(String placeRepID, String kwRepID) throws KDSException {
      m_Repository.addToContainer(placeRepID, kwRepID);
    }

    void removeFromContainer(String placeRepID, String kwRepID) throws KDSException {
      m_Repository.removeFromContainer(placeRepID, kwRepID);
    }

    boolean deleteRepository(String placeRepID) throws KDSException {
      return m_Repository.deleteRepository(placeRepID);
    }
  }

  /**
   * Connects immediately, so a broker whose connection failed can still be created; its entry
   * points then do nothing.
   */
  RepositoryBroker(PortalUserCredentials inCred, Document inPlaceDoc) {
    Goodwin = new CMRepositoryImplementation(inCred);
    placeDoc = inPlaceDoc;
    cred = inCred;
  }

  /**
   * Register the specified Place as an ICM Repository.
   */
  void registerPlace(String xmlplacekws) {
    // Does nothing when the place already carries a repository ID. It registers the place as new,
    // writes the returned ID into the document and saves it, and registers the knowledge windows
    // only if that save succeeded. Exceptions are traced, never rethrown.
    if(Goodwin.isConnected() && (placeDoc != null)) {

      if(isPlaceRegistered()) {
        return;
      }

      Repository rep = null;
      rep = buildPlaceRepository();

      if(rep != null) {
        try {
          String repid = Goodwin.registerRepository(rep, false);
          Goodwin.Trace(false, "(Spiders, Place Integration) registerRepository (new place) returned: " + repid);
          if(updatePlaceDocument(repid)) {
            registerKWRepositories(repid, xmlplacekws);
          }
          Goodwin.Trace(false, "(Spiders, Place Integration) Place registration done for place: " + rep.repName);
        } catch (KDSException ye) {
          Goodwin.Trace(true, "(Spiders, Place Integration) KDSException in registerPlace: " + ye.getMessage());
          ye.printStackTrace();
        } catch (Exception e) {
          if(e instanceof NotesException) {
            Goodwin.Trace(true, "(Spiders, Place Integration) NotesException in registerPlace: (id,text)" + ((NotesException)e).id + "," + ((NotesException)e).text);
            e.printStackTrace();
          } else {
            Goodwin.Trace(true, "(Spiders, Place Integration) Exception in registerPlace: " + e.getMessage());
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Update the Place's ICM registration and the containment of its knowledgewindows.
   * @param inOldPlaceKWXML The knowledgewindow XML of the Place before the change.
   * @param inNewPlaceKWXML The knowledgewindow XML of the Place after the change.
   * @return Boolean indicating whether the Place was registered or updated.
   */
  boolean updatePlace(String inOldPlaceKWXML, String inNewPlaceKWXML) {

    // Returns true both after a first-time registration and after a full update; false when
    // disconnected, without a document, when the place ID cannot be found, or when the lookup or
    // update call fails.
    if(Goodwin.isConnected() && (placeDoc != null)) {
      if(!isPlaceRegistered()) {
        Goodwin.Trace(false, "(Spiders, Place Integration) updatePlace about to call registerPlace");
        registerPlace(inNewPlaceKWXML);
        return true;  // Place had to be registered for the first time
      }

      Repository rep = null;
      rep = buildPlaceRepository();
      String placeRepID = "";

      if(rep != null) {
        try {
          // The place is looked up again instead of reading fd_repositoryid, so the ID used for
          // containment comes from the service.
          placeRepID = Goodwin.findRepositoryID(rep);
          if (!placeRepID.equals("")) {
            // Re-registers with update true so that a changed title, summary or URL reaches the
            // service.
            Goodwin.registerRepository(rep, true);
          } else {
            System.err.println("Serious Error! A Place which is unregistered as a Repository should not be being saved!");
            return false;
          }
        } catch (KDSException ye) {
          Goodwin.Trace(true, "(Spiders, Place Integration) KDSException in updatePlace: " + ye.getMessage());
          ye.printStackTrace();
          return false;
        } catch (Exception e) {
          if(e instanceof NotesException) {
            Goodwin.Trace(true, "(Spiders, Place Integration) NotesException in updatePlace: (id,text)" + ((NotesException)e).id + "," + ((NotesException)e).text);
            e.printStackTrace();
          } else {
            Goodwin.Trace(true, "(Spiders, Place Integration) Exception in updatePlace: " + e.getMessage());
            e.printStackTrace();
          }
          return false;
        }

        Goodwin.Trace(true, "(Spiders, Place Integration) updatePlace() proceeding to containment-related code. placeRepID: " + placeRepID);
        // Loop through Old KWs, getting Repositories and putting them into hastables
        Hashtable oldKWs = new Hashtable();
        boolean done = false;
        String xmlKW = inOldPlaceKWXML;
        int nextKW;
        // Each pass hands getKWRepository the text from the next knowledge-window tag to the end;
        // windows with no usable repository yield null and are skipped.
        while (!done) {
          nextKW = xmlKW.indexOf("<knowledgewindow id");
          if (nextKW != -1) { 
            try {
              rep = getKWRepository(xmlKW.substring(nextKW));
            } catch (Exception ke) {
              Goodwin.Trace(true, "(Spiders, Place Integration) Exception in updatePlace: " + ke.getMessage());
              ke.printStackTrace();
            }
            if(rep != null) {
              // Keyed by repName, so two windows naming the same repository collapse into one
              // entry, the later one kept.
              oldKWs.put(rep.repName, rep);
              Goodwin.Trace(true, "(Spiders, Place Integration) oldKWs.put: " + rep.repName);
            }
            // Moves one character past the found tag so the next indexOf finds the following
            // window rather than the same one.
            xmlKW = xmlKW.substring(nextKW+1);
            rep = null;
          } else {
            done = true;
          }

        }

        Goodwin.Trace(true, "(Spiders, Place Integration) Number of Repository KWs in old Place: " + oldKWs.size());

        // Loop through New KWs, putting them into a hastable, and register any new ones.
        Hashtable newKWs = new Hashtable();
        done = false;
        xmlKW = inNewPlaceKWXML;
        while (!done) {
          nextKW = xmlKW.indexOf("<knowledgewindow id");
          if (nextKW != -1) { 
            try {
              rep = getKWRepository(xmlKW.substring(nextKW));
            } catch (Exception ke) {
              Goodwin.Trace(true, "(Spiders, Place Integration) Exception in updatePlace: " + ke.getMessage());
              ke.printStackTrace();
            }
            if(rep != null) {
              newKWs.put(rep.repName, rep);
              Goodwin.Trace(true, "(Spiders, Place Integration) newKWs.put: " + rep.repName);
            }
            xmlKW = xmlKW.substring(nextKW+1);
            rep = null;
          } else {
            done = true;
          }
        }

        Goodwin.Trace(true, "(Spiders, Place Integration) Number of Repository KWs in new Place: " + newKWs.size());

        // Get list of OldKWs
        // If New list contains an old KW, remove it from the new list.
        // Else, unregister the old KW's containment.
        Enumeration keys = oldKWs.keys();
        String repName;
        Object obj;
        // Computes the difference of the two maps. For example, old {A, B} and new {B, C}: A is
        // only old and its containment is removed; B is in both and is dropped from newKWs; C
        // remains in newKWs and is added below.
        while(keys.hasMoreElements()) {
          repName = (String)keys.nextElement();
          obj = newKWs.get(repName);
          if(obj == null) {
            obj = oldKWs.get(repName);
            unRegisterKWContainment((Repository)obj, placeRepID);
          } else {
            newKWs.remove(repName);
            Goodwin.Trace(true, "(Spiders, Place Integration) trimming out (since already registered): " + repName);
          }
        }

        // For New List in which items are removed when already registered in old list,
        // if list size > 0, call registerKWContainment for each item in the List.
        Goodwin.Trace(true, "(Spiders, Place Integration) Number of Repository KWs for registerKWContainment: " + newKWs.size());

        // Only windows new to the place reach this point, so existing containments are not
        // registered again.
        if(newKWs.size() > 0) {
            Enumeration elements = newKWs.elements();
            while(elements.hasMoreElements()) {
              obj = elements.nextElement();
              registerKWContainment((Repository)obj, placeRepID);

          }
        }

        Goodwin.Trace(false, "(Spiders, Place Integration) Place update done for place with repid: " + placeRepID);

        return true;
      }
    }
    return false;
  }

  /**
   * Removes every old knowledge window from the place's container, marks the document as
   * unregistered, then deletes the place's repository. Returns silently when disconnected,
   * unregistered, or when the place ID cannot be found.
   */
  void deletePlaceRepository(String inOldPlaceKWXML) {
    if(Goodwin.isConnected() && (placeDoc != null)) {
      if(!isPlaceRegistered()) {
        return;
      }

      Repository rep = null;
      rep = buildPlaceRepository();
      String placeRepID = "";
      if(rep != null) {
        try {
          placeRepID = Goodwin.findRepositoryID(rep);
          if (placeRepID.equals(""))
              return;
        } catch (Exception e) {
          // A lookup failure ends the deletion without tracing, leaving the document and the
          // service untouched.
          return;
        }

        Goodwin.Trace(true, "(Spiders, Place Integration) deletePlaceRepository() proceeding. placeRepID: " + placeRepID);
        // Loop through Old KWs, getting Repositories and putting them into hastables
        Hashtable oldKWs = new Hashtable();
        boolean done = false;
        String xmlKW = inOldPlaceKWXML;
        int nextKW;
        while (!done) {
          nextKW = xmlKW.indexOf("<knowledgewindow id");
          if (nextKW != -1) { 
            try {
              rep = getKWRepository(xmlKW.substring(nextKW));
            } catch (Exception ke) {
              Goodwin.Trace(true, "(Spiders, Place Integration) Exception in deletePlaceRepository: " + ke.getMessage());
              ke.printStackTrace();
            }
            if(rep != null) {
              oldKWs.put(rep.repName, rep);
              Goodwin.Trace(true, "(Spiders, Place Integration) oldKWs.put: " + rep.repName);
            }
            xmlKW = xmlKW.substring(nextKW+1);
            rep = null;
          } else {
            done = true;
          }

        }

        Goodwin.Trace(true, "(Spiders, Place Integration) Number of Repository KWs in place: " + oldKWs.size());

        // Remove all KWs in list from Place.
        Enumeration keys = oldKWs.keys();
        String repName;
        Object obj;
        while(keys.hasMoreElements()) {
          repName = (String)keys.nextElement();
          obj = oldKWs.get(repName);
          unRegisterKWContainment((Repository)obj, placeRepID);
        }


        // Un-register place (delete mapping).
        try {
          // This marker is the value isPlaceRegistered treats as not registered, so a later
          // registerPlace registers the place afresh.
          placeDoc.replaceItemValue("fd_repositoryid", "unregisteredRepository");
        } catch(NotesException ne) { }
        deleteRepository(placeRepID);

        Goodwin.Trace(false, "(Spiders, Place Integration) Place delete done for place with repid: " + placeRepID);
      }
    }
  }

  /**
   * Determine if the specified Place document is registered with ICM.
   * @return Boolean indicating whether or not the Place is registered.
   */
  private boolean isPlaceRegistered() {
    // Any readable fd_repositoryid other than the marker "unregisteredRepository" counts as
    // registered; a read failure leaves repid null and counts as not registered.
    String repid = null;

    try {
      repid = placeDoc.getItemValueString("fd_repositoryid");
    } catch(NotesException ne) { }

    if(repid != null && !repid.equals("unregisteredRepository")) {
      Goodwin.Trace(false, "(Spiders, Place Integration) Place previously registered: " + repid);
      return true;
    }
    return false;
  }

  /**
   * Update a Place document with the provided repository ID value.
   * @param inRepID The repository ID to be written into the specifed Place document's "fd_repositoryid" field.
   * @return Boolean indicating whether or not the repository ID was successfully updated into the PlaceDocument and saved.
   */
  private boolean updatePlaceDocument(String inRepID) {
    // Returns false when the save reports failure or a NotesException or other Exception is
    // thrown; the caller uses this result to decide whether to register the knowledge windows.
    boolean ret = true;

    try {
      placeDoc.replaceItemValue("fd_repositoryid", inRepID);

      // save(true) forces the save even when another user has changed the document since it was
      // opened.
      if(!placeDoc.save(true)) {
        ret = false;
      }
    } catch(NotesException ne) {
      ret = false;
    } catch(Exception e) {
      ret = false;
    } catch(java.lang.Throwable e) {
    }

    return ret;
  }

  /**
   * For each of the place's knowledgewindows that have Repositores, register the URLs and Notes databases with ICM.
   */
  private void registerKWRepositories(String inPlaceRepID, String kwXMLData) {
    // Here kwXMLData is the parameter, not the field of the same name. Each knowledge window with
    // a usable repository is registered and added to the place's container; a failure for one
    // window is traced and the scan goes on.
    try {
      boolean done = false;
      String xmlKW = kwXMLData;
      Repository rep = null;
      int nextKW;
      while (!done) {
        nextKW = xmlKW.indexOf("<knowledgewindow id");
        if (nextKW != -1) { 
          try {
            rep = getKWRepository(xmlKW.substring(nextKW));
          } catch (Exception ke) {
            Goodwin.Trace(true, "(Spiders, Place Integration) Exception in registerKWRepositories: " + ke.getMessage());
            ke.printStackTrace();
          }
          if(rep != null) {
            registerKWContainment(rep, inPlaceRepID);
          }
          // Steps past the current tag start so the next search finds the following window.
          xmlKW = xmlKW.substring(nextKW+1);
          rep = null;
        } else {
          done = true;
        }
      }
    } catch (Exception e) {
      Goodwin.Trace(true, "(Spiders, Place Integration) Exception in registerKWRepositories: " + e.getMessage());
      e.printStackTrace();
    }

  }

  /**
   * Return the Repository object wrapping information found in a knowledgewindow XML tag.
   * @param inKWXMLData The XML content of a knowledgewindow.
   * @return The repository object, or null if the knowledgewindow has no valid repository.
   */
  private Repository getKWRepository(String inKWXMLData) {
    // Classifies one window. A window needs a <url> element. If "/servlet/kwservlet" appears, it
    // is a Notes database window, built only when neither mail nor a local server. Otherwise, if
    // isValidRepKW accepts it, "fa_kwqpsub" selects buildQuickplaceRepository and its absence
    // selects buildURLRepository.
    Repository rep = null;  // null indicates repository not valid (non-URL, non-NotesDB type of KW, or missing URL)

    // Keeps the original-case text before lower-casing. Tag positions found in the lower-case copy
    // are later used to cut URL and title values from this field, so those values keep their case.
    kwXMLData = inKWXMLData;
    inKWXMLData = inKWXMLData.toLowerCase();
    // The input runs to the end of the whole XML; cutting at the first closing tag keeps later
    // windows' elements out of this window's checks.
    int index = inKWXMLData.indexOf("</knowledgewindow>");
    if (index != -1) {      
      String xmlKW = inKWXMLData.substring(0, index);
      if (xmlKW != null) {
        index = xmlKW.indexOf("<url>");
        if (index != -1) {
          index = xmlKW.indexOf("/servlet/kwservlet");
          if (index != -1) {
            if(isNonMailNotesDBKW(xmlKW)) {
              if(isNonKstationDBKW(xmlKW)) {
                rep = buildNotesDBRepository(xmlKW);
              }
            }
          } else {
            // If "fa_kwqpsub" is not found in the xml, it is a non-quickplace kw.
            if(isValidRepKW(xmlKW)) {
              index = xmlKW.indexOf("fa_kwqpsub");
              if(index == -1) {
                rep = buildURLRepository(xmlKW);
              } else {
                rep = buildQuickplaceRepository(xmlKW);
              }
            }
          }
        }
      }
    }
    return rep;
  }

  /**
   * Establish containment relationship between the specified KW and Place repositories with ICM.
   */
  void registerKWContainment(Repository inRep, String inPlaceRepID) {
    // Registers the window's repository as new, then adds the returned ID to the place's
    // container. Exceptions are traced and not rethrown, so one failing window does not stop the
    // caller's loop.
    try {
      String repid = Goodwin.registerRepository(inRep, false);
      Goodwin.Trace(false, "(Spiders, Place Integration) registerRepository (kw) returned: " + repid);
      if (repid != null) {
        Goodwin.addToContainer(inPlaceRepID, repid);
      }
      Goodwin.Trace(false, "(Spiders, Place Integration) addToContainer for kw: "+inRep.repName+" place repid: " + inPlaceRepID);
    } catch (KDSException ye) {
      Goodwin.Trace(true, "(Spiders, Place Integration) KDSException in registerKWContainment: " + ye.getMessage());
      ye.printStackTrace();
    } catch (Exception e) {
      if(e instanceof NotesException) {
        Goodwin.Trace(true, "(Spiders, Place Integration) NotesException in registerKWContainment: (id,text)" + ((NotesException)e).id + "," + ((NotesException)e).text);
        e.printStackTrace();
      } else {
        Goodwin.Trace(true, "(Spiders, Place Integration) Exception in registerKWContainment: " + e.getMessage());
        e.printStackTrace();
      }
    }
  }

  /**
   * Remove containment relationship between the specified KW and Place repositories with ICM.
   */
  void unRegisterKWContainment(Repository inRep, String inPlaceRepID) {
    // Only the containment link is removed; the window's own repository entry stays registered. An
    // empty ID from the lookup skips the removal call.
    try {
      String repid = Goodwin.findRepositoryID(inRep);
      Goodwin.Trace(true, "(Spiders, Place Integration) findRepositoryID (kw) returned: " + repid);
      if (!"".equals(repid)) {
        Goodwin.removeFromContainer(inPlaceRepID, repid);
      }
      Goodwin.Trace(false, "(Spiders, Place Integration) removeFromContainer for kw: "+inRep.repName+" place repid: " + inPlaceRepID);
    } catch (KDSException ye) {
      Goodwin.Trace(true, "(Spiders, Place Integration) KDSException in unRegisterKWContainment: " + ye.getMessage());
      ye.printStackTrace();
    } catch (Exception e) {
      if(e instanceof NotesException) {
        Goodwin.Trace(true, "(Spiders, Place Integration) NotesException in unRegisterKWContainment: (id,text)" + ((NotesException)e).id + "," + ((NotesException)e).text);
        e.printStackTrace();
      } else {
        Goodwin.Trace(true, "(Spiders, Place Integration) Exception in unRegisterKWContainment: " + e.getMessage());
        e.printStackTrace();
      }
    }
  }

  /**
   * Remove Place from ICM.
   */
  void deleteRepository(String inPlaceRepID) {
    // Removes the place's repository by ID; the returned flag is only traced, and failures are
    // traced without being passed on.
    try {
      boolean ret = Goodwin.deleteRepository(inPlaceRepID);
      Goodwin.Trace(true, "(Spiders, Place Integration) deleteRepository (place) returned: " + ret);
    } catch (KDSException ye) {
      Goodwin.Trace(true, "(Spiders, Place Integration) KDSException in deleteRepository: " + ye.getMessage());
      ye.printStackTrace();
    } catch (Exception e) {
      if(e instanceof NotesException) {
        Goodwin.Trace(true, "(Spiders, Place Integration) NotesException in deleteRepository: (id,text)" + ((NotesException)e).id + "," + ((NotesException)e).text);
        e.printStackTrace();
      } else {
        Goodwin.Trace(true, "(Spiders, Place Integration) Exception in deleteRepository: " + e.getMessage());
        e.printStackTrace();
      }
    }
  }

  private boolean isNonMailNotesDBKW(String inKWXMLData) {
    boolean ret = true;
    int start = inKWXMLData.indexOf("<server>");
    int end = inKWXMLData.indexOf("</server>");
    String server = null;
    if (start != -1 && end != -1) {
      server = inKWXMLData.substring(start + 8, end);
      if(server.equals("@mailserver")) {
        ret = false;
      }
    }

    if(ret) {
      // If type is email, todo, or calendar, it's a mail KW. Don't register.
      start = inKWXMLData.indexOf("<kwtype>");
      end = inKWXMLData.indexOf("</kwtype>");
      String kwtype = null;
      if (start != -1 && end != -1) {
        kwtype = inKWXMLData.substring(start + 8, end);
        if(kwtype.equals("email") || kwtype.equals("calendar") || kwtype.equals("todo")) {
          ret = false;
        }
      }
    }

    if(ret) {
      // Retrieve the Template name, e.g. stdr45mail
      start = inKWXMLData.indexOf("<template>");
      end = inKWXMLData.indexOf("</template>");
      String template = null;
      if (start != -1 && end != -1) {
        template = inKWXMLData.substring(start + 10, end);
        if(template.startsWith("stdr50mail")) {
          ret = false;
        }
      }
    }

    return ret;
  }

  private boolean isNonKstationDBKW(String inKWXMLData) {
    boolean ret = true;

    int start = inKWXMLData.indexOf("<server>");
    int end = inKWXMLData.indexOf("</server>");
    String server = null;
    if (start != -1 && end != -1) {
      server = inKWXMLData.substring(start + 8, end);
      if(server.equals("@this") || server.equals("@primaryserver")) {
        ret = false;
      }
    }

    return ret;
	}

  /**
   * Runs on lower-cased window text, so every marker is written in lower case. Any one match, such
   * as a "<url>/lp/" path or one of the listed servlet paths or subforms, rejects the window.
   */
  private boolean isValidRepKW(String inKWXMLData) {
    int index = inKWXMLData.indexOf("<url>/lp/");
    if(index != -1) {
      return false;
    }
	
	index = inKWXMLData.indexOf("/servlet/kwcalendar");
	if(index != -1) {
	  return false;
	}
	
	index = inKWXMLData.indexOf("/servlet/inotesservlet");
	if(index != -1) {
	  return false;
	}
	
	index = inKWXMLData.indexOf("/kmap.htm");
	if(index != -1) {
	  return false;
	}
	
    if(inKWXMLData.indexOf("<subform>fa_kwdomdocsub") != -1) 
        return false;

    if(inKWXMLData.indexOf("<subform>fa_kwe2k") != -1)
        return false;

    if(inKWXMLData.indexOf("<subform>fa_kwlycossub") != -1)
        return false;
    
    if(inKWXMLData.indexOf("<subform>es") != -1)
        return false;
    
	
	return true;
  }

  /**
   * Build a Repository object for the specified Notes Place document.
   */
  private Repository buildPlaceRepository() {
    // Builds a type-4 repository named by fd_instanceid, titled by fd_instancename with
    // apostrophes unescaped, and summarised by fd_description. A NotesException skips the
    // remaining reads and leaves those fields unset. Never returns null.
    Repository rep = new Repository();

    rep.repACL = new byte[0];
    rep.repLinks = new RepLink[0];
    rep.repID = "";

    rep.repType = 4;
 
    try {
      rep.repName = placeDoc.getItemValueString("fd_instanceid");
      Goodwin.Trace(false, "(Spiders, Place Integration) Place rep.repName: " + rep.repName);
      rep.repTitle = placeDoc.getItemValueString("fd_instancename");
      rep.repTitle = Util.unescapeApostrophes(rep.repTitle);
      rep.repSummary = placeDoc.getItemValueString("fd_description");
    } catch(NotesException ne) { }

    StringBuffer buffer = new StringBuffer(cred.getRequestingScheme());
    buffer.append("://");    
    buffer.append(cred.getRequestingHost());
    buffer.append("/servlet/lp?command=0&placeid=");
    buffer.append(rep.repName);
    rep.repURL = buffer.toString();

	if(rep != null) {
	  Goodwin.Trace(true, "(Spiders, Place Integration) built Place Repository for: " + rep.repTitle);
	}
    return rep;
  }

  private Repository buildNotesDBRepository(String inKWXMLData) {
    Repository rep = new Repository();

    rep.repACL = new byte[0];
    rep.repLinks = new RepLink[0];
    rep.repID = "";

    rep.repType = 1;

    String server = "";
    String db = "";
    int start = inKWXMLData.indexOf("<server>");
    int end = inKWXMLData.indexOf("</server>");
    if (start != -1 && end != -1) {
      server = inKWXMLData.substring(start + 8, end);
      start = inKWXMLData.indexOf("<db>");
      end = inKWXMLData.indexOf("</db>");
      if (start != -1 && end != -1) {
        db = inKWXMLData.substring(start + 4, end);
        if (!db.endsWith(".nsf")) {
          db += ".nsf";
        }
        // Must run before the three server-name fields are read below, since it is what sets them
        // for this server.
        find3ServerNames(server);
        rep.repServer = serverNotesName;
        rep.repPath = db;
        rep.repName = "notes://"+serverNotesNameShort+"/"+rep.repPath.replace('\\', '/');
        Goodwin.Trace(false, "(Spiders, Place Integration) Notes rep.repName: " + rep.repName);
		rep.repURL = "http://" + serverHttpName;
		rep.repTitle = db + " (from K-station)";
      }
    }

    if (server.equals("") || db.equals("")) {
      rep = null;
    }

	if(rep != null) {
	  Goodwin.Trace(true, "(Spiders, Place Integration) built NotesDB Repository for: " + rep.repTitle);
	}
    return rep;
  }

  /**
   * Derives the Notes and HTTP names of a server from a DNS-style name. It queries LDAP under the
   * first dot-separated segment and takes column 0 of the first row as the Notes name and column 1
   * as the HTTP host. When that fails, it falls back to a "domain" query for the Notes name, or to
   * the segment itself, and builds the HTTP host from the requesting host.
   */
  private void find3ServerNames(String dnsServerName) {
    // notes server name looks like: server/org/country
    // http server name looks like: server.org.example

    String shortServerName = "";
    int indexDot = dnsServerName.indexOf('.');
    if (indexDot != -1) {
      shortServerName = dnsServerName.substring(0,indexDot);
    } else {
      shortServerName = dnsServerName;
    }
    Goodwin.Trace(true, "(Spiders, Place Integration) shortServerName: " + shortServerName);

    String[][] ldapResults = null;
    try {
      // Any exception from the lookup is treated like an empty result, which sends control to the
      // fallback branch.
      ldapResults = LDAPUtil.getLDAPQuery(cred, new String[] {shortServerName}, new String[] {"http-hostname"}, null, "cn=", true);
    } catch (Exception e) {
      ldapResults = null;
    }

    if (ldapResults != null && ldapResults[0] != null && ldapResults[0].length >= 2 && ldapResults[0][1] != null) { 
      serverNotesName = ldapResults[0][0];
      serverHttpName = ldapResults[0][1];
      Goodwin.Trace(true, "(Spiders, Place Integration) notes server name: " + shortServerName + " = server: " + ldapResults[0][0]);
      Goodwin.Trace(true, "(Spiders, Place Integration) notes server name (http): " + shortServerName + " = server: " + ldapResults[0][1]);
    } else {
      Goodwin.Trace(true, "(Spiders, Place Integration) LDAP http-hostname failed for: " + shortServerName);
      ldapResults = null;
      try {
        ldapResults = LDAPUtil.getLDAPQuery(cred, new String[] {shortServerName}, new String[] {"domain"}, null, "cn=", true);
      } catch (Exception e) {
        ldapResults = null;
      }
      if (ldapResults != null && ldapResults[0] != null && ldapResults[0].length >= 2 && ldapResults[0][1] != null) {
        serverNotesName = ldapResults[0][0];
      } else {
        // server is presumed to be written in desired notes name format
        serverNotesName = shortServerName;
      }

      // try getting full http server name from http spec, in case it does not differ only in its first segment
      String requestingHost = cred.getRequestingHost();
      indexDot = requestingHost.indexOf('.');
      if (indexDot != -1) {
        // For short name "srv1" and requesting host "portal.org.example", this gives
        // "srv1.org.example". A requesting host without a dot leaves the DNS name as given.
        serverHttpName = shortServerName + requestingHost.substring(indexDot);
      } else {
        serverHttpName = dnsServerName;
      }
    }

    // Lower-cased so that repository names built from it do not vary with the case LDAP returns;
    // for "Srv1/Org" the short form becomes "srv1".
    serverNotesName = serverNotesName.toLowerCase();
    int indexSlash = serverNotesName.indexOf('/');
    if (indexSlash != -1) {
      serverNotesNameShort = serverNotesName.substring(0,indexSlash);
    } else {
      serverNotesNameShort = serverNotesName;
    }

    Goodwin.Trace(false, "(Spiders, Place Integration) serverNotesName: " + serverNotesName);
    Goodwin.Trace(false, "(Spiders, Place Integration) serverHttpName: " + serverHttpName);
    Goodwin.Trace(false, "(Spiders, Place Integration) serverNotesNameShort: " + serverNotesNameShort);
  }

  /**
   * Prints every cell of an LDAP result table with its row and column indexes; a null table prints
   * nothing.
   */
  private void printLDAPResults(String[][] ldapResults) {
    if (ldapResults == null) {
      return;
    }
    int len1 = ldapResults.length;
    for (int i=0; i<len1; i++) {
      int len2 = ldapResults[i].length;
      for (int j=0; j<len2; j++) {
        System.out.println("i,j,result: " + i + "," + j + "," + ldapResults[i][j]);
      }
    }
  }

  /**
   * Builds a type-3 web repository. The URL is cut from the original-case kwXMLData at positions
   * found in the lower-case text, and repName is the URL, with the user name appended when
   * "fa_kwlycossub" appears. Returns null when no URL was found.
   */
  private Repository buildURLRepository(String inKWXMLData) {
    Repository rep = new Repository();

    rep.repACL = new byte[0];
    rep.repLinks = new RepLink[0];
    rep.repID = "";

    rep.repType = 3;

    rep.repURL = "";
    int start = inKWXMLData.indexOf("<url>");
    int end = inKWXMLData.indexOf("</url>");
    if (start != -1 && end != -1) {
      rep.repURL = kwXMLData.substring(start + 5, end);
    }
    rep.repTitle = getWebTitle(inKWXMLData, rep.repURL);
    
    rep.repName = rep.repURL;
    start = inKWXMLData.indexOf("fa_kwlycossub");
    if(start != -1) {
      // The appended user name gives each user a separate repository name for the same URL.
      rep.repName += " " + cred.getUserName();
    }
	
	Goodwin.Trace(false, "(Spiders, Place Integration) Web rep.repName: " + rep.repName);

    if (rep.repURL.equals("")) {
      rep = null;
    }

	if(rep != null) {
	  Goodwin.Trace(true, "(Spiders, Place Integration) built URL Repository for: " + rep.repTitle);
	}
    return rep;
  }

  private String getWebTitle(String inKWXMLData, String urlString) {
    String title = "";
    int start = inKWXMLData.indexOf("<title>");
    int end = inKWXMLData.indexOf("</title>");
    if (start != -1 && end != -1) {
      title = kwXMLData.substring(start + 7, end);
    }

    StringBuffer sb = new StringBuffer(title);

    // If no stored title, strip the title from the URL
    if (sb.length() == 0) {
      int slash = urlString.lastIndexOf("/");
      // if it ends with a slash, use the segment before it
      if (slash != -1 && slash == urlString.length()-1) {
        urlString = urlString.substring(0, slash);
        slash = urlString.lastIndexOf("/");
      }
      if (slash != -1) {
        sb.append(urlString.substring(slash + 1));
      } else {
        sb.append(urlString);
      }
    }

    sb.append(" (from K-station)");  // Mark the title as having come from K-station: may or may not be the real title from the web page itself.
    return sb.toString();
  }

  /**
   * Builds a type-5 repository for a place-style database at "quickplace\<dir>\main.nsf" on the
   * window's server. The URL and Notes name both use forward slashes. Returns null when the server
   * tag is missing or empty, and in that case the server-name fields keep the values of an earlier
   * lookup.
   */
  private Repository buildQuickplaceRepository(String inKWXMLData) {
    Repository rep = new Repository();

    rep.repACL = new byte[0];
    rep.repLinks = new RepLink[0];
    rep.repID = "";

    rep.repType = 5;

    String server = "";
    int start = inKWXMLData.indexOf("<server>");
    int end = inKWXMLData.indexOf("</server>");
    if (start != -1 && end != -1) {
      server = inKWXMLData.substring(start + 8, end);
      find3ServerNames(server);
      rep.repServer = serverNotesName;
    }

    Goodwin.Trace(false, "(Spiders, Place Integration) QP rep.repServer: " + rep.repServer);

    start = inKWXMLData.indexOf("<url>");
    end = inKWXMLData.indexOf("</url>");
    rep.repPath = "quickplace\\" + getQPDir(inKWXMLData.substring(start + 5, end)) + "\\main.nsf";
    Goodwin.Trace(false, "(Spiders, Place Integration) QP rep.repPath: " + rep.repPath);

	rep.repTitle = rep.repPath + " (from K-station)";
    rep.repURL = "http://" + serverHttpName+"/"+rep.repPath.replace('\\', '/');
    rep.repName = "notes://"+serverNotesNameShort+"/"+rep.repPath.replace('\\', '/');
    Goodwin.Trace(false, "(Spiders, Place Integration) QP rep.repName: " + rep.repName);

    if (server.equals("") || rep.repURL.equals("")) {
      rep = null;
    }

	if(rep != null) {
	  Goodwin.Trace(true, "(Spiders, Place Integration) built QP Repository for: " + rep.repTitle);
	}
    return rep;
  }

  /**
   * Works on backslash-separated text. For "\quickplace\team\main.nsf", it takes the text after
   * "quickplace\" (11 characters) and stops before the backslash that precedes "main.nsf", giving
   * "team". For another ".nsf" file it keeps the segment before the last backslash. With no ".nsf"
   * it takes the last segment. When no rule matches it returns an empty string.
   */
  private String getQPDir(String repURL) {
    String qpDir = "";
    String urlString = repURL.replace('/', '\\');

    int slash = urlString.lastIndexOf("\\");
    // if it ends with a slash, drop the trailing slash
    if (slash != -1 && slash == urlString.length()-1) {
      urlString = urlString.substring(0, slash);
    }

    int index = urlString.indexOf("main.nsf");
    if (index == -1) {
      index = urlString.indexOf(".nsf");
      if (index == -1) {
        slash = urlString.lastIndexOf("\\");
        if (slash != -1) {
          qpDir = urlString.substring(slash + 1);
        }
      } else { // non-main, possibly non-alias dominodb.nsf, can just go with what came in the K-station XML
        slash = urlString.indexOf("quickplace\\");
        if (slash != -1) {
          qpDir = urlString.substring(slash + 11,index);
          if (qpDir.lastIndexOf("\\") != -1) {
            qpDir = qpDir.substring(0, qpDir.lastIndexOf("\\"));
          }
        }
      }
    } else { // main found: find "quickplace\" and go from there
      slash = urlString.indexOf("quickplace\\");
      if (slash != -1) {
        qpDir = urlString.substring(slash + 11,index-1);
      }
    }
    return qpDir;
  }
}
