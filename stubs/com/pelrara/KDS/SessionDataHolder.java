/*
 * Stand-in for the out parameter that receives a session of the portal's repository service.
 * See RepositoryService.
 */
package com.pelrara.KDS;

public class SessionDataHolder {
  public SessionData value;
}
