/*
 * Stand-in for the operations of a session of the portal's repository service.
 * See RepositoryService.
 */
package com.pelrara.KDS;

public interface ISessionOperations {
  ICMRepository CreateRepository() throws KDSException;
}
