/*
 * Stand-in for a link of a repository record of the portal's repository service; the portal
 * only sends empty lists of them. See RepositoryService.
 */
package com.pelrara.KDS;

public class RepLink {
}
