/*
 * Stand-in for the record of one repository (a place, a database, a web page, a team place)
 * in the portal's repository service. See RepositoryService.
 */
package com.pelrara.KDS;

public class Repository {
  public String repID;
  public int repType;
  public String repName;
  public String repTitle;
  public String repSummary;
  public String repURL;
  public String repServer;
  public String repPath;
  public byte[] repACL;
  public RepLink[] repLinks;
}
