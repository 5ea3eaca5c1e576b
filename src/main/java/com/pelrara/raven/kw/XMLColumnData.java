/*
 * Holds the design of one view column, filled by XMLDesignHandlers from design attributes and read
 * by XMLDataHandlers while rows are parsed.
 */
package com.pelrara.raven.kw;

public class XMLColumnData {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp, 5724-B88, " +
		"(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

	String title=" ";
	int width=0;
	boolean icon=false;
	boolean showtwistie=false;
	boolean hidden=false;
	boolean response=false;
	boolean category=false;
	boolean defaultup=false;
	boolean defaultdown=false;
	boolean sortup=false;
	boolean sortdown=false;
}
