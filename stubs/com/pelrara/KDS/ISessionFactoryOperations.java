/*
 * Stand-in for the operations of the sign-in point of the portal's repository service:
 * each fills the holder with a session. See RepositoryService.
 */
package com.pelrara.KDS;

public interface ISessionFactoryOperations {
  boolean authenticate(ProtocolVersion maxVersion, ProtocolVersion minVersion, String user, String password, SessionDataHolder session) throws KDSException;

  boolean authenticateWithSSO(ProtocolVersion maxVersion, ProtocolVersion minVersion, String token, SessionDataHolder session) throws KDSException;
}
