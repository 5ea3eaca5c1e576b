/*
 * Wraps one Domino view entry as a KWRow by copying what the tree display needs out of the native
 * entry and then recycling it. The constructor runs init, which fills the string column values
 * through initColumnValues, then reads the indent level, twistie flag and document id. After
 * construction the getters only return these copies, so destroy has nothing to release. When a
 * Notes call fails, the error is printed and later fields keep their defaults: empty id, menu id
 * "menu", indent 0 and no twistie.
 */
package com.pelrara.raven.kw;

import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.NotesException;
import lotus.domino.ViewEntry;

public class CalendarRow implements KWRow {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., 5724-B88, "
			+ "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

	private String unid = "";

	/**
	 * Replaced only when the view names a menu icon column that lies within the entry's column
	 * count; see initColumnValues.
	 */
	private String menuId = "menu";

	private int indentLevel;

	private boolean twistie = false;

	private String[] columnValues;

	public CalendarRow(ViewEntry entry, NotesNavigator vnav, KWViewInfo inViewInfo) {
		init( entry, vnav, inViewInfo );
	}
	
	public int getIndentLevel() {
		return indentLevel;
	}

	public String[] getColumnValues() {
		return columnValues;
	}

	public boolean useTwistie() {
		return twistie;
	}

	public String getDocID() {
		return unid;
	}

	public String getMenuId() {
		return menuId;
	}

	public void destroy() {
	}
	
	private void init(ViewEntry entry, NotesNavigator nav, KWViewInfo viewInfo) {

		try {
			// read the column values of the entry
			initColumnValues( entry, nav, viewInfo );

			// indent levels are stored 1-based
			indentLevel = entry.getIndentLevel() + 1;
			
			// if flat, we don't want twistie
			twistie  = ( entry.getChildCount() > 0 || entry.isCategory() );  

			unid = entry.getUniversalID();
			// A null id is turned into an empty string, so getDocID never returns null.
			if ( unid == null ) 
				unid = "";
			
		} catch (NotesException ne) {
			System.out.println("NotesException! " + ne.id + " " + ne.text);
		} catch (Exception e) {
			System.out.println("Exception! (CalendarRow.init): " + e.getMessage());
		} finally {
			// Runs even after a failure, so the native entry is released once its data has been
			// copied; the entry must not be used after construction.
			try {
				// release the native entry
				entry.recycle();
			} catch (Exception e) {
				System.out.println("Exception! (CalendarRow.init): " + e.getMessage());
			}
		}

	}

	@SuppressWarnings("unchecked")
	public void initColumnValues( ViewEntry entry, NotesNavigator nav, KWViewInfo viewInfo ) 
	{

		Vector entryValues = null;
		try {
			entryValues = entry.getColumnValues();
			if (entryValues == null) {
				return;
			}
			
			int menu;
			boolean mapmenu;

			int size = entryValues.size();
			// Sized for every column, but hidden columns are skipped and visible ones are packed
			// from index 0, so with hidden columns the trailing slots stay null.
			columnValues = new String[ size ];
			int columnValuesIndex = 0;
			
			String s = null;
			Object o = null;
			Object temp = null;
			DateTime datetime = null;

			menu = viewInfo.menuIconColumnNum;
			// The menu column is a raw column number and is matched against i below, not against
			// the packed index.
			mapmenu = (menu >= 0 && menu < size);
			
			for (int i = 0; i < size; i++) 
			{
				if ( !nav.isNotesColumnHidden( i ) ) 
				{
					o = entryValues.elementAt(i);
											
					if (o == null) {
						s = "";
					} else {
						if (o instanceof String) 
						{
							s = (String) o;
							// Pass in non-displayable icon mapped string
							// if column is a numeric icon or if the column
							// is an identifiable icon column
							if (s.length() == 0
									&& (nav.isColumnIcon(i, false))) {
								s = "trn";
							}
						} else if (o instanceof Double) {
							// Handles any column that can store a float attribute.
							// These columns represent icons, counts or string values.
							s = ((Double) o).toString();
							// Trim the string representation of decimal
							if (nav.isColumnIcon(i, false)) {
								// Icon numbers become three-digit codes: 5.0 gives "5" then "005",
								// 12.0 gives "012", and 0.0 gives "000", which is replaced by
								// "trn".
								s = s.substring(0, s.indexOf('.'));
								if (s.length() == 1) {
									s = "00" + s;
								} else if (s.length() == 2) {
									s = "0" + s;
								}
								if (s.equals("000")) {
									s = "trn";
								}
							} else {
								// Format the number by the column's settings
								s = nav.formatNotesNumber(i, (Double) o);
							}

						} else if (o instanceof DateTime) {

							// The first column keeps the date part only; later columns use the
							// column's own date format.
							if (i == 0) {
								s = ((DateTime) o).getDateOnly();
							} else {
								s = nav.formatNotesDate(i, (DateTime) o);
							}
						} else if (o instanceof Vector) {
							// multi-value column: only the first value is used
							temp = ((Vector) o).elementAt(0);
							if (temp instanceof DateTime) {
								datetime = (DateTime) temp;
								if (i == 0) {
									s = datetime.getDateOnly();
								} else {
									s = (new StringBuffer()).append(
											datetime.getDateOnly()).append(" ")
											.append(datetime.getTimeOnly())
											.toString();
								}
							} else if (temp instanceof String) {
								s = (String) temp;
							} else {
								// Lists of other types are rendered whole with their brackets
								// blanked, so [1.0, 2.0] becomes " 1.0, 2.0 ".
								s = ((Vector) o).toString();
								s = s.replace('[', ' ');
								s = s.replace(']', ' ');
							}
						} else {
							s = o.getClass().getName();
						}
					}
					
					if ( mapmenu && i == menu ) {
						menuId = viewInfo.mapMenu(s);
					}
					
					columnValues[columnValuesIndex++] = s;											
				}
			}

			return;
		} catch (NotesException ne) {
			System.out.println("NotesException! " + ne.id + " " + ne.text);
		} catch (Exception e) {
			System.out.println("Exception! (NotesRow.getColumnValues): " + e.getMessage());
		}
	}

	
}
