/*
 * Holds one view's settings, including its filter, hidden columns, menu, person and launch column
 * numbers, sort parameter, type flags, paging start and count, and grid style, as fields that
 * package classes set and read directly; mapMenu turns a column value into a menu id using the
 * comma-separated menumap.
 */
package com.pelrara.raven.kw;

import java.util.StringTokenizer;
import java.util.Vector;

public class KWViewInfo
{
private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., 0000-X00, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
Filter		filterInfo = new Filter();
String		category = null;
String		startdate = null;
Vector		hiddenColumns = new Vector();
/**
 * The value -1 means there is no menu column, and NotesRow also treats -2 as "map the empty
 * string".
 */
int 			menuIconColumnNum = -1;
String 		menumap = null;					
int 			personColumnNum = -1;				
int			launchColumnNum = -1;
String		columnwidths = null;
String		sort = null;
String 		kwtype = null;
boolean 		kwtypeIsEmail = false;
boolean 		kwtypeIsCalendar = false;
boolean		kwtypeIsToDo = false;
/**
 * The paging start is kept as text and defaults to "1".
 */
private String	startIndex = "1";		
int			totalCount = 15;
private String m_GridStyle = null;

public String getGridStyle()
{
    return m_GridStyle;
}
public void setGridStyle(String style)
{
    m_GridStyle = style;
}

public void setStartIndex(String ind)
{
	startIndex = ind;
}

public String getStartIndex()
{
	return startIndex;
}

/**
 * menumap holds key,value pairs, where the key "menu" sets the default and any other key is
 * matched against columnData. For example, "menu,m0,1,m1" maps "1" to "m1" and "2" to the default
 * "m0". Without a map the result is "menu" followed by the value, so "5" becomes "menu5".
 */
public String mapMenu(String columnData)
{
String menuString = "menu";
if (menumap != null)
{
	String mapString = "";
	boolean mapFound = false;
	StringTokenizer st = new StringTokenizer(menumap, ",");
	int numTokens = st.countTokens();
	for (int i = 0; i < numTokens; i++)
	{
		String token = st.nextToken();
		if (token.equals("menu"))
		{
			menuString = st.nextToken();
			i++;
		}
		else
		{
			if (token.equals(columnData))
			{
				mapString = st.nextToken();
				i++;
				mapFound = true;
				break;
			}
			else
			{
				token = st.nextToken();
				i++;
			}
		}
	}
	if (mapFound == true)
		menuString = mapString;
}
else
{
	StringBuffer buffer = new StringBuffer("menu");
	buffer.append(columnData);
	menuString = buffer.toString();
}
return menuString;
}
}
