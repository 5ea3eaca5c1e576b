/*
 * Stand-in for the operations of the repository store of the portal's repository service.
 * See RepositoryService.
 */
package com.pelrara.KDS;

public interface ICMRepositoryOperations {
  /** Registers the repository and answers its id; with update, a known one takes the new values. */
  String registerRepository(Repository rep, boolean update) throws KDSException;

  /** Puts the repository of that name and type into the holder; its repID is "" when there is none. */
  void findRepository(String repName, int repType, RepositoryHolder found) throws KDSException;

  void addToContainer(String containerID, String memberID) throws KDSException;

  void removeFromContainer(String containerID, String memberID) throws KDSException;

  boolean deleteRepository(String repID) throws KDSException;
}
