/*
 * Stand-in for the protocol version that a client of the portal's repository service offers
 * when it signs in (the highest and the lowest it speaks). See RepositoryService.
 */
package com.pelrara.KDS;

public class ProtocolVersion {
  public int major;
  public int minor;

  public ProtocolVersion(int major, int minor) {
    this.major = major;
    this.minor = minor;
  }
}
