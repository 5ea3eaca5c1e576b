/*
 * Stand-in for the object reference to the repository store of the portal's repository service.
 * See RepositoryService.
 */
package com.pelrara.KDS;

public interface ICMRepository extends ICMRepositoryOperations, org.omg.CORBA.Object {
}
