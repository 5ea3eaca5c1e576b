/*
 * Builds a KWRow from one Domino ViewEntry and keeps only plain copies of its data. The
 * constructor runs init, which converts the column values to text, derives the indent level from
 * the entry's position, and sets the twistie flag, document id and menu id. init then recycles the
 * entry. Hidden columns are left out, filtered columns become null, and icon numbers become
 * three-digit text. Errors are printed and leave the defaults in place.
 */
package com.pelrara.raven.kw;

import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.NotesException;
import lotus.domino.ViewEntry;

public class NotesRow implements KWRow
{
private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., 0000-X00, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
/**
 * The array is sized to every column of the entry, but hidden columns write no slot, so each
 * hidden column leaves one null at the end; the array stays null if reading the values fails.
 */
private String []  columnValues = null;
private int   indentLevel = 0;
private boolean  twistie = false;
private String   unid = "";
private String   menuId = "menu";

NotesRow(ViewEntry entry, NotesNavigator nav, KWViewInfo viewInfo)
{
	init(entry, nav, viewInfo);
}

public int 		getIndentLevel() { return indentLevel;}

public String[]	getColumnValues() { return columnValues;}

public boolean	useTwistie() { return twistie;}

public String	getDocID() { return unid;}

public String	getMenuId() { return menuId;}

/**
 * The row holds no Domino object to release, because init already recycled the entry.
 */
public void		destroy()
{
}

private void init(ViewEntry entry, NotesNavigator nav, KWViewInfo viewInfo)
{
	try
	{
		initColumnValues(entry, nav);
		// find out the indentlevel by parsing the position: int.int.int etc
		String position = entry.getPosition('.');
		int dot = position.indexOf('.');
		if (dot != -1)
		{
			String temp = position.substring(dot + 1);
			indentLevel = 1;
			while (dot != -1)
			{
				dot = temp.indexOf('.');
				if (dot != -1)
				{
					indentLevel++;
					temp = temp.substring(dot + 1);
				}
			}
		}
		// initialize if twistie needs to be there on that row
		twistie = (entry.getChildCount() > 0 || entry.isCategory());
		unid = entry.getUniversalID();
		// This reads the entry again, so it must run before the recycle in the finally block.
		initMenuId(entry, nav, viewInfo);
	    }
	    catch (NotesException ne)
	    {
		System.out.println("NotesException! " + ne.id + " " + ne.text);
	    }
	    catch (Exception e)
	    {
		System.out.println("Exception! (NotesRow.init): " + e.getMessage());
	    }
	    finally
	    {
		try
		{
			// Runs even after an error, so the backend entry is always released once the row is
			// built.
			entry.recycle();
		}
		catch (Exception e)
		{
			System.out.println("Exception! (NotesRow.init): " + e.getMessage());
		}
	    }
}

private void initColumnValues(ViewEntry entry, NotesNavigator nav)
{
	try
	{
		Vector entryValues = entry.getColumnValues();
		int size = entryValues.size();
		columnValues = new String[size];
		int columnValuesIndex = 0;
		String s = null;
		Object o = null;
		for (int i = 0; i < size; i++)
		{
			// Assume that a column will either be hidden, invalid, or response based, but not both.
			if (nav.isNotesColumnHidden(i))
			{
				// A skipped hidden column does not advance columnValuesIndex, so later values
				// shift left and the array lists only visible columns, in order.
				continue;
			}
			if (nav.isInvalidNotesFormulaForWeb(i))
			{
				// An invalid formula or failed response check still takes a slot, as null, so
				// positions stay aligned with the visible columns.
				columnValues[columnValuesIndex++] = null;
				continue;
			}
			if (nav.hasResponseOnlyColumns())
			{
				if (nav.isValidNotesResponse(i, entry) == false)
				{
					columnValues[columnValuesIndex++] = null;
					continue;
				}
				if (nav.isValidNotesParent(i, entry) == false)
				{
					columnValues[columnValuesIndex++] = null;
					continue;
				}
			}

			o = entryValues.elementAt(i);
			if (o == null) 
			{
				s = null;
			}
			else if (o instanceof String) 
			{
				s = (String)o;
				// An empty icon value becomes "trn", the same text a zero icon number gets below.
				if (s.length() == 0  && nav.isColumnIcon(i, false))
				{
					s = "trn";
				}
			}
			else if (o instanceof Double)
			{
				// Icon numbers keep only the integer part, padded to three digits: 5.0 becomes
				// "005", 42.0 becomes "042", 123.0 stays "123", and 0.0 gives "000", which becomes
				// "trn"; other numbers go through formatNotesNumber.
				s = ((Double)o).toString();
				if (nav.isColumnIcon(i, false))
				{
					s = s.substring(0, s.indexOf('.'));
					if (s.length() == 1)
					{
						StringBuffer buff = new StringBuffer("00");
						buff.append(s);
						s = buff.toString();
					}
					else if (s.length() == 2)
					{
						StringBuffer buff = new StringBuffer("0");
						buff.append(s);
						s = buff.toString();
					}
					if (s.equals("000"))
						s = "trn";
				}
				else
					s = nav.formatNotesNumber(i, (Double)o);
			}
			else if (o instanceof DateTime) 
			{
				s = nav.formatNotesDate(i, (DateTime)o);
			}
			else if (o instanceof Vector)
			{
				// A list prints as "[a, b]", and its brackets become spaces, giving " a, b ".
				s = ((Vector)o).toString();
				s = s.replace('[', ' ');
				s = s.replace(']', ' ');
			}
			else 
			{
				// Any other type shows its class name in place of a value.
				s = o.getClass().getName();
			}
			columnValues[columnValuesIndex++] = s;
		}
	}
	catch (NotesException ne)
	{
		System.out.println("NotesException! " + ne.id + " " + ne.text);
	}
	catch (Exception e)
	{
		System.out.println("Exception! (NotesRow.initColumnValues): " + e.getMessage());
	}
}

/**
 * menuIconColumnNum indexes the entry's raw columns, not the compacted array. Icon numbers are
 * padded as in initColumnValues but never turned into "trn", and a value of -2 maps the empty
 * string. In every other case menuId stays "menu".
 */
private void initMenuId(ViewEntry entry, NotesNavigator nav, KWViewInfo viewInfo)
{
	if (viewInfo.menuIconColumnNum >= 0)
	{
		try
		{
			Vector entryValues = entry.getColumnValues();
			// An out-of-range column leaves the default menu id.
			if (viewInfo.menuIconColumnNum >= entryValues.size())
				return;
			Object o = entryValues.elementAt(viewInfo.menuIconColumnNum);
			if (nav.isColumnIcon(viewInfo.menuIconColumnNum, false))
			{
				String s = null;
				if (o instanceof Double)
				{
					s = ((Double)o).toString();
					s = s.substring(0, s.indexOf('.'));
					if (s.length() == 1)
					{
						StringBuffer buff = new StringBuffer("00");
						buff.append(s);
						s = buff.toString();
					}
					else if (s.length() == 2)
					{
						StringBuffer buff = new StringBuffer("0");
						buff.append(s);
						s = buff.toString();
					}
				}
				else
					s = (String)o;
				menuId = viewInfo.mapMenu(s);
			}
			else if (o instanceof String)
				menuId = viewInfo.mapMenu((String)o);
			else if (o instanceof Double)
			{
				// A non-icon number keeps only its integer part, unpadded, so 7.0 maps as "7".
				String s = ((Double)o).toString();
				s = s.substring(0, s.indexOf('.'));
				menuId = viewInfo.mapMenu(s);
			}
		}
		catch (NotesException ne)
		{
			System.out.println("NotesException! " + ne.id + " " + ne.text);
		}
	}
	else if (viewInfo.menuIconColumnNum == -2)
		menuId = viewInfo.mapMenu("");
}

}
