/*
 * Stand-in for the portal's repository service, which public places are registered with
 * (RepositoryBroker). It runs inside the web application, keeps its repositories in memory
 * and is reached as the service CMAP: RDSNSServlet answers its reference and LocalORB resolves it.
 * Signing in is a plain stand-in: any named user or single sign-on token gets a session.
 */
package com.pelrara.KDS;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.omg.CORBA.portable.ObjectImpl;

public class RepositoryService extends ObjectImpl implements ISessionFactory {
  /** The stringified reference of the service CMAP. */
  static final String REFERENCE = "corbaloc:rir:/CMAP";
  /**
   * No ORB connects this object or the Session and Store objects it makes, so their ObjectImpl
   * delegate is never set. ObjectImpl calls that need a delegate, such as _is_a or _request,
   * therefore throw BAD_OPERATION here, whereas a real object reference would forward them.
   * Callers reach the methods only through plain Java calls.
   */
  static final RepositoryService SERVICE = new RepositoryService();

  private final Store store = new Store();

  public String[] _ids() {
    return new String[] {"IDL:com/pelrara/KDS/ISessionFactory:1.0"};
  }

  public boolean authenticate(ProtocolVersion maxVersion, ProtocolVersion minVersion, String user, String password, SessionDataHolder session) throws KDSException {
    return open(user, session);
  }

  public boolean authenticateWithSSO(ProtocolVersion maxVersion, ProtocolVersion minVersion, String token, SessionDataHolder session) throws KDSException {
    return open(token, session);
  }

  private boolean open(String signIn, SessionDataHolder session) throws KDSException {
    if (signIn == null || signIn.length() == 0) {
      throw new KDSException("Nobody to sign in");
    }
    session.value = new SessionData();
    session.value.sesObject = new Session();
    return true;
  }

  /** A copy of the repository registered under that name and type, or null. */
  public static Repository find(String repName, int repType) {
    synchronized (SERVICE.store) {
      Repository rep = SERVICE.store.lookUp(repName, repType);
      return rep == null ? null : copy(rep);
    }
  }

  /** The ids of the repositories linked into that container. */
  public static Set<String> contents(String containerID) {
    synchronized (SERVICE.store) {
      return new HashSet<String>(SERVICE.store.contents.getOrDefault(containerID, new HashSet<String>()));
    }
  }

  private static Repository copy(Repository rep) {
    Repository copy = new Repository();
    copy.repID = rep.repID;
    copy.repType = rep.repType;
    copy.repName = rep.repName;
    copy.repTitle = rep.repTitle;
    copy.repSummary = rep.repSummary;
    copy.repURL = rep.repURL;
    copy.repServer = rep.repServer;
    copy.repPath = rep.repPath;
    copy.repACL = rep.repACL;
    copy.repLinks = rep.repLinks;
    return copy;
  }

  private class Session extends ObjectImpl implements ISessionOperations {
    public String[] _ids() {
      return new String[] {"IDL:com/pelrara/KDS/ISession:1.0"};
    }

    public ICMRepository CreateRepository() {
      return store;
    }
  }

  private static class Store extends ObjectImpl implements ICMRepository {
    private final Map<String, Repository> repositories = new HashMap<String, Repository>();
    private final Map<String, Set<String>> contents = new HashMap<String, Set<String>>();
    private int lastID = 0;

    public String[] _ids() {
      return new String[] {"IDL:com/pelrara/KDS/ICMRepository:1.0"};
    }

    public synchronized String registerRepository(Repository rep, boolean update) throws KDSException {
      if (rep.repName == null || rep.repName.length() == 0) {
        throw new KDSException("A repository needs a name");
      }
      Repository known = lookUp(rep.repName, rep.repType);
      if (known != null && !update) {
        return known.repID;
      }
      Repository record = copy(rep);
      record.repID = (known != null) ? known.repID : Integer.toString(++lastID);
      repositories.put(record.repID, record);
      return record.repID;
    }

    public synchronized void findRepository(String repName, int repType, RepositoryHolder found) {
      Repository known = lookUp(repName, repType);
      if (known != null) {
        found.value = copy(known);
      } else {
        found.value = new Repository();
        found.value.repName = repName;
        found.value.repType = repType;
        found.value.repID = "";
      }
    }

    public synchronized void addToContainer(String containerID, String memberID) throws KDSException {
      known(containerID);
      known(memberID);
      contents.computeIfAbsent(containerID, id -> new HashSet<String>()).add(memberID);
    }

    public synchronized void removeFromContainer(String containerID, String memberID) throws KDSException {
      known(containerID);
      contents.getOrDefault(containerID, new HashSet<String>()).remove(memberID);
    }

    public synchronized boolean deleteRepository(String repID) {
      if (repositories.remove(repID) == null) {
        return false;
      }
      contents.remove(repID);
      for (Set<String> members : contents.values()) {
        members.remove(repID);
      }
      return true;
    }

    private void known(String repID) throws KDSException {
      if (!repositories.containsKey(repID)) {
        throw new KDSException("No repository with the id " + repID);
      }
    }

    private Repository lookUp(String repName, int repType) {
      for (Repository rep : repositories.values()) {
        if (rep.repType == repType && rep.repName.equals(repName)) {
          return rep;
        }
      }
      return null;
    }
  }
}
