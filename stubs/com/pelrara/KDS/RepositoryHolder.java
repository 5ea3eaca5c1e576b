/*
 * Stand-in for the in/out parameter that carries a repository record of the portal's
 * repository service. See RepositoryService.
 */
package com.pelrara.KDS;

public class RepositoryHolder {
  public Repository value;

  public RepositoryHolder(Repository initial) {
    value = initial;
  }
}
