/*
 * Holds one view column's display settings (title, visibility, width, flags and numeric format
 * codes) with defaults of an empty title, false and zero.
 */
package com.pelrara.raven.kw;

public class NotesColumnData
{
private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., 0000-X00, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

String      title = "";
boolean     hidden = false;
int         width = 0;
boolean     response = false;
boolean     icon = false;
boolean     invalidFormula = false;
int		dateformat = 0;
int		numberformat = 0;
int		numberattrib = 0;
int		numberdigits = 0;
boolean     showtwistie = false;
boolean	category = false;  
}
