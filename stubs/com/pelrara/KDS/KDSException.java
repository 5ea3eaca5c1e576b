/*
 * Stand-in for the error that the portal's repository service raises to its clients
 * (a CORBA user exception, so a checked one). See RepositoryService.
 */
package com.pelrara.KDS;

public class KDSException extends org.omg.CORBA.UserException {
  public KDSException(String reason) {
    super(reason);
  }
}
