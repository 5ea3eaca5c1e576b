package com.pelrara.raven.kw;

import com.pelrara.raven.util.ServletResourceBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * One row of a calendar view, reduced to an icon id, row text and alt text for display.
 */
public class CalendarEntry
{

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., 5724-B88, "
			+ "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

	// Passed in from constructor
	private ServletResourceBean m_Loader;

	private Calendar m_StartTime;

	private boolean m_Timed;

	private boolean m_Abbreviated;

	// Initalized from NSF data
	private String m_RowText;

	private String m_AltText;

	private String m_IconID;

	private String m_MenuID;

	private String m_DocID;
 
	private SimpleDateFormat m_LinkFormatter;

	public CalendarEntry(Date startTime, ServletResourceBean loader,
			SimpleDateFormat linkFormatter) {
		m_Loader = loader;
		m_LinkFormatter = linkFormatter;
		m_StartTime = new GregorianCalendar();
		m_StartTime.setTime(startTime);
	}

	public CalendarEntry(Calendar startTime, boolean abbrev,
			ServletResourceBean loader) {
		m_Loader = loader;
		m_Abbreviated = abbrev;
		m_LinkFormatter = new SimpleDateFormat("yyyy-MM-dd");
		m_StartTime = (Calendar) startTime.clone();
	}

	/**
	 * Was this entry was able to get initialized
	 * 
	 * @return True if entry has been populated with data
	 */
	public boolean isEmpty() {
		// An entry counts as empty until init sets the row text, alt text or icon. Menu and doc
		// ids do not count.
		return m_RowText == null && m_AltText == null && m_IconID == null;
	}

	/**
	 * Associates a menu id with this entry
	 * 
	 * @param menuid
	 *            Menu id mapped from logical LP to physcial Domino menu name
	 */
	public void setMenuId(String menuid) {
		m_MenuID = menuid;
	}

	/**
	 * Get the menu id associated with this entry
	 * 
	 * @return Menu ID of this entry, or null if there is no associated menu.
	 */
	public String getMenuId() {
		return m_MenuID;
	}

	/**
	 * Associates a doc id with this entry
	 * 
	 * @param docid
	 *            document id. Ie, UNID.
	 */
	public void setDocID(String docid) {
		m_DocID = docid;
	}

	/**
	 * Get the document associated with this entry
	 * 
	 * @return Document ID. Ie, UNID.
	 */
	public String getDocID() {
		return m_DocID;
	}

	/**
	 * Returns the entry start time
	 * 
	 * @return Entry start time
	 */
	public String getStartTime() {
		// Uses the formatter passed to the Date constructor.
		return m_LinkFormatter.format(m_StartTime.getTime());
	}

	/**
	 * Sets whether or not entry is to be time formatted
	 * 
	 * @param timed
	 *            Whether or not entry is to be time formatted
	 */
	public void setTimed(boolean timed) {
		m_Timed = timed;
	}

	/**
	 * Returns whether or not entry is to be time formatted
	 * 
	 * @return True if entry is to be time formatted
	 */
	public boolean isTimed() {
		return m_Timed;
	}

	/**
	 * Sets whether or not entry is to be abbreviated.
	 * 
	 * @param abbreviate
	 *            Whether or not entry is to be abbreviated
	 */
	public void setAbbreviated(boolean abbreviate) {
		m_Abbreviated = abbreviate;
	}

	/**
	 * Returns whether or not entry is to be abbreviated
	 * 
	 * @return True if entry is to be abbreviated
	 */
	public boolean getAbbreviated() {
		return m_Abbreviated;
	}

	/**
	 * Returns the calendar time of this entry.
	 * 
	 * @return the calendar time of this entry
	 */
	public Calendar getCalendar() {
		return m_StartTime;
	}

	/**
	 * Initializes this CalendarEntry. Parses the column values out and places
	 * them in the appropriate fields.
	 */
	public void init(KWNavigator nav, String[] values) {
		// Any exception ends parsing silently, and fields already set keep their values.
		try {
			// Stays 0 unless the navigator is an XMLNavigator.
			int dominoVersion = 0;
			if (nav instanceof XMLNavigator) {
				dominoVersion = ((XMLNavigator) nav).determineDominoVersion();
			}

			if (null != values) {

				StringBuffer rowbuf = new StringBuffer();
				StringBuffer alt = new StringBuffer();

				String str = null;

				// Get number of values from view column
				int max = values.length;
				// values[0] is the type column, so col is shifted by one. With 6 values, col runs
				// 0..4 and reads values[1..5].
				int maxcol = max - 1; // -1 so we skip unsupported type column

				// Build collated string for row and alt descriptions
				for (int col = 0; col < maxcol; col++) {
					// need +1 to compensate for no column for type
					// column
					str = values[col + 1];

					if (null != str) {
						// The first icon column supplies the entry icon
						if (m_IconID == null && (nav.isColumnIcon(col + 1, true))) {
							m_IconID = makeIconString(str);
						} else if (m_Timed) {
							// row text
							if (col == 1) {
								// Timed row text is values[2] plus " " plus values[5], and the
								// values[5] part is left out when abbreviated. setTimed and
								// setAbbreviated must be called before init.
								rowbuf.append(str);
								rowbuf.append(" ");
							} else if (col == 4 && !m_Abbreviated) {
								rowbuf.append(str);
							}
							if (col > 0) {
								// Alt text collects every non-icon value from values[2] on, each
								// followed by a space.
								alt.append(str);
								alt.append(" ");
							}
						}
					}
				}

				// Set the row text string and alternate text string
				if (dominoVersion == XMLNavigator.DOMINO_46) {
					// Column 1 holds the meeting time, column 3 the description
					String meetingTime = values[1];
					// An empty meeting time leaves the alt text null.
					if (!meetingTime.equals(""))
						m_AltText = meetingTime;

					m_RowText = values[3];

					// Returns before the timed and untimed handling below, so the collated text is
					// discarded.
					return;
				}

				if (m_Timed) {
					m_RowText = rowbuf.toString();
					m_AltText = alt.toString();
				} else {

					// The Calendar view contains the information we need
					// specifically for displaying in the tree menu item. This
					// column is not displayed in the middle calendar view
					if (max > 5) {
						// The 5th column is the tree item value for a
						// date entry in the middle calendar view frame
						m_RowText = values[5];
					} else {
						// Fall back to a default description chosen by the icon
						if (m_IconID != null && m_RowText == null) {
							// Only reached with five or fewer values and an icon found. The codes
							// are compared after padding, so "9" has already become "009". Any
							// unlisted icon gets the To Do text.
							if (m_IconID.equals("158")) {
								m_RowText = m_Loader.getString("lp_default_calendarentry_meeting_description",
										"Meeting");
							} else if (m_IconID.equals("009") || m_IconID.equals("010")
									|| m_IconID.equals("160")) {
								m_RowText = m_Loader.getString("lp_default_calendarentry_event_description",
										"Event");
							} else if (m_IconID.equals("063")) {
								m_RowText = m_Loader.getString("lp_default_calendarentry_anniversary_description",
										"Anniversary");
							} else
								m_RowText = m_Loader.getString("lp_default_calendarentry_todo_description",
										"To Do");
						}
					}
				}
			}
		} catch (Exception e) {
			// could be an NPE or ArrayIndexOutOfBounds exception
			// if the view does not conform to it's expected format...
			// but we don't want to fail if something goes wrong.
		}

	}

	 public String getIconID() {
	 	return m_IconID;
	 }
	 
	public String getRowText() {
		return m_RowText;
	}

	public String getAltText() {
		return m_AltText;
	}

	/**
	 * Pads to three characters: "7" becomes "007" and "58" becomes "058". "000", "999", an empty
	 * string and anything longer than three map to "trn".
	 */
	private String makeIconString(String data) {
		String s;
		if (data.length() == 3) {
			// value already at 3 chars
			if (data.equals("000") || data.equals("999")) {
				s = "trn";
			} else {
				s = data;
			}
		} else if (data.length() == 2) {
			// value already at 2 chars
			s = "0" + data;
		} else if (data.length() == 1) {
			s = "00" + data;
		} else
			// unknown value type
			s = "trn";

		return s;
	}
}
