/*
 * Stand-in for the session that signing in to the portal's repository service hands back.
 * See RepositoryService.
 */
package com.pelrara.KDS;

public class SessionData {
  /** The session object; it carries ISessionOperations. */
  public org.omg.CORBA.Object sesObject;
}
