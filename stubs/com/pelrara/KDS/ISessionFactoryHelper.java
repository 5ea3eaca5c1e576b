/*
 * Stand-in for the helper that turns an object reference of the portal's repository service
 * into its sign-in point. See RepositoryService.
 */
package com.pelrara.KDS;

import org.omg.CORBA.BAD_PARAM;

public abstract class ISessionFactoryHelper {
  public static ISessionFactory narrow(org.omg.CORBA.Object obj) {
    if (obj == null || obj instanceof ISessionFactory) {
      return (ISessionFactory)obj;
    }
    throw new BAD_PARAM("Not a session factory: " + obj);
  }
}
