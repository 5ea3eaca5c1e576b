/*
 * Declares package-wide constant keys for error conditions and for the date format setting, and
 * each value is the same text as the constant's name.
 */
package com.pelrara.raven.kw;

public class KWStrings
{
private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., 0000-X00, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
/**
 * Every ERROR_ key is protected static, so classes in this package and subclasses can refer to it
 * without an instance.
 */
protected static final String ERROR_MAILINFO = "ERROR_MAILINFO";
protected static final String ERROR_VIEWNOTHING = "ERROR_VIEWNOTHING";
protected static final String ERROR_VIEWFIELD = "ERROR_VIEWFIELD";
protected static final String ERROR_DBFIELD = "ERROR_DBFIELD";
protected static final String ERROR_SERVERUSER = "ERROR_SERVERUSER";
protected static final String ERROR_DIIOP1 = "ERROR_DIIOP1";
protected static final String ERROR_DIIOP2 = "ERROR_DIIOP2";
protected static final String ERROR_AUTHENTICATION1 = "ERROR_AUTHENTICATION1";
protected static final String ERROR_AUTHENTICATION2 = "ERROR_AUTHENTICATION2";
protected static final String ERROR_INVALIDDB = "ERROR_INVALIDDB";
protected static final String ERROR_XML = "ERROR_XML";
protected static final String ERROR_XML_DESIGN = "ERROR_XML_DESIGN";
protected static final String ERROR_XML_DATA = "ERROR_XML_DATA";
protected static final String ERROR_NO_HTTP = "ERROR_NO_HTTP";
protected static final String ERROR_MACHINE_DOWN = "ERROR_MACHINE_DOWN";
protected static final String ERROR_UNKNOWN_HOST = "ERROR_UNKNOWN_HOST";
protected static final String ERROR_XML_FILENOTFOUND = "ERROR_XML_FILENOTFOUND";
protected static final String ERROR_INOTES = "ERROR_INOTES";
protected static final String ERROR_INOTES_SETUP = "ERROR_INOTES_SETUP";
protected static final String ERROR_INOTES_AUTHORIZATION = "ERROR_INOTES_AUTHORIZATION";
/**
 * DATE_FORMAT is the one key here that names a setting rather than an error.
 */
protected static final String DATE_FORMAT = "DATE_FORMAT";
}
