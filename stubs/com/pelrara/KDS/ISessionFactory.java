/*
 * Stand-in for the object reference to the sign-in point of the portal's repository service.
 * See RepositoryService.
 */
package com.pelrara.KDS;

public interface ISessionFactory extends ISessionFactoryOperations, org.omg.CORBA.Object {
}
