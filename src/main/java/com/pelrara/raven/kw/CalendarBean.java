package com.pelrara.raven.kw;

import com.pelrara.raven.util.ServletResourceBean;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Holds the state for one calendar page: style, start date, day panels and the period they cover.
 * The period and panel getters need setupPanels or format to have run first.
 */
public class CalendarBean
	implements Serializable
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

	private ServletResourceBean m_Loader;

	private GregorianCalendar m_StartDate;

	private GregorianCalendar m_Today;
	private Calendar m_PeriodStart;
	private Calendar m_PeriodEnd;
	private CalendarDayPanel[] m_DayPanels;
	private int m_NumDays;

	// first day of the week
	private int m_WeekStartOffset = Calendar.MONDAY;

	// is the workday view showing time slots or a simple list
	private boolean m_ShowTimeSlots;

	private KWNavigator m_Navigator;
	private String m_Server = "";
	private String m_Database = "";
	private String m_View = "";
	private String m_RequestURI = "/servlet/KWCalendar";

	private SimpleDateFormat m_DayFormatter;
	private SimpleDateFormat m_DayNameFormatter;
	private SimpleDateFormat m_MediumDayNameFormatter;
	private SimpleDateFormat m_ShortDayNameFormatter;
	private SimpleDateFormat m_MonthFormatter;
	private SimpleDateFormat m_ShortMonthFormatter;
	private SimpleDateFormat m_YearFormatter;
	private String m_MonthYearOrder;
	private SimpleDateFormat m_LinkFormatter;
	private SimpleDateFormat m_MeetingFormatter;
	private SimpleDateFormat m_AlternateFormatter;
	private SimpleDateFormat m_FilterFormatter;
	private SimpleDateFormat m_BackupMeetingFormatter;

	/**
	 * A style's value is the number of panels setupPanels creates, except ONE_MONTH, whose grid
	 * size calculateMonthLayout computes. format never sets up ONE_YEAR, and getDayPanel returns
	 * null for it.
	 */
	public static final int ONE_DAY = 1;
	public static final int TWO_DAYS = 2;
	public static final int ONE_WEEK = 7;
	public static final int TWO_WEEKS = 14;
	public static final int ONE_MONTH = 31;
	public static final int ONE_YEAR = 365;

	// month and year display order
	public static final int MONTH_YEAR_ORDER = 1;
	public static final int YEAR_MONTH_ORDER = 2;

	private int m_Style = ONE_DAY;

	// for theme parameters
	private String m_StyleSource = "/lp/theme/default/place_run.css";
	private String m_MenuIconColumn = "-1";
	private String m_Menumap = null; // column name or null; null -> none
	private String m_XML = "0"; // "0" or "1"; useXml for KW naigator

	private Locale m_Locale;

	// constructors

	/**
	 * Construct CalendarBean using given ServletResourceBean
	 *
	 * @param loader	 a ServletResourceBean object
	 * @see com.pelrara.raven.util.ServletResourceBean
	 */
	public CalendarBean(ServletResourceBean loader)
	{
		m_Loader = loader;
		// Rebuilding from year, month and day drops the time of day. findDayPanel matches panel
		// dates exactly, so the start must be at midnight.
		m_StartDate = new GregorianCalendar();
		// normalize the time
		m_StartDate = new GregorianCalendar(m_StartDate.get(Calendar.YEAR), m_StartDate.get(Calendar.MONTH), m_StartDate.get(Calendar.DATE));
		// Link dates use this fixed pattern in the default locale, independent of m_Locale, so
		// setDate reads back what getLinkText writes.
		m_LinkFormatter = new SimpleDateFormat("yyyy-MM-dd");
	}

	// property accessors

	/**
	 * Get view style
	 *
	 * @return an int representing style
	 */
	public int getStyle()
	{
		return m_Style;
	}

	/**
	 * Set view style
	 *
	 * @param style	 an int representing style. Valid values are ONE_DAY,
	 *				 TWO_DAYS, ONE_WEEK, TWO_WEEKS, ONE_MONTH, ONE_YEAR
	 */
	public void setStyle(int style)
	{
		// Any other value is ignored and the current style is kept.
		switch (style)
		{
			case ONE_DAY :
			case TWO_DAYS :
			case ONE_WEEK :
			case TWO_WEEKS :
			case ONE_MONTH :
			case ONE_YEAR :
				m_Style = style;
				break;
			default :
		}
	}

	/**
	 * Set view style
	 *
	 * @param  s	 a String representing style. Valid values are
	 *				 1, 2, 7, 14, 31, 365 (ONE_DAY, TWO_DAYS, ONE_WEEK,
	 *				 TWO_WEEKS, ONE_MONTH, ONE_YEAR)
	 */
	public void setStyleAsString(String s)
	{
		if (s == null)
			return;
		try
		{
			// Non-numeric text is ignored, like an invalid number.
			Integer style = new Integer(s);
			setStyle(style.intValue());
		}
		catch (NumberFormatException e)
		{
		}

	}

	/**
	 * Set the path for the global classic calendar style sheet to be used
	 *
	 * @param  s String pointing to global classic calendar style sheet
	 */
	public void setStyleSource(String s)
	{
		if (s != null)
		{
			m_StyleSource = s;
		}
	}

	/**
	 * Get path for global classic calendar style sheet
	 *
	 * @return  String pointing to global classic calendar style sheet
	 */
	public String getStyleSource()
	{
		return m_StyleSource;
	}

	/**
	 * Sets Menu Icon column type
	 *
	 * @param type	A String with value:
	 *				'-1' <i>(default) -- 'none'</i><br>
	 *				'0' <i>(first)</i><br>
	 *				'9999' <i>(last)</i><br>
	 *				#
	 */
	public void setMenuIconColumn(String type)
	{
		if (type != null)
			m_MenuIconColumn = type;
	}

	/**
	 * Gets Menu Icon column type
	 *
	 * @return	A String with value:
	 *				'-1' <i>(default) -- 'none'</i><br>
	 *				'0' <i>(first)</i><br>
	 *				'9999' <i>(last)</i><br>
	 *				#
	 */
	public String getMenuIconColumn()
	{
		return m_MenuIconColumn;
	}

	/**
	 * Sets Menu Map column type
	 *
	 * @param type	null <i>(default) -- 'none'</i><br>
	 *				[column name]
	 */
	public void setMenuMap(String type)
	{
		if (type != null)
			m_Menumap = type;
	}

	/**
	 * Gets Menu Map column type
	 *
	 * @return	null <i>(default) -- 'none'</i><br>
	 *				[column name]
	 */
	public String getMenuMap()
	{
		return m_Menumap;
	}

	/**
	 * set using XML version 
	 *
	 * @param  xml a string with value "0" or "1"; "1" means use XML version
	 */
	public void setXML(String xml)
	{
		if (xml != null)
		{
			m_XML = xml;
		}
	}

	/**
	 * Retreive "use XML"
	 *
	 * @return  a string with value "0" or "1"; "1" means use XML version
	 */
	public String getXML()
	{
		return m_XML;
	}

	// locale

	/**
	 * Set the locale object for date format
	 *
	 * @param  locale java.util.Locale
	 */
	public void setLocale(Locale locale)
	{
		m_Locale = locale;
	}

	/**
	 * Get the locale object for date format
	 *
	 * @return java.util.Locale
	 */
	public Locale getLocale()
	{
		return m_Locale;
	}

	// to show the simple list vs. time slots for workday view

	/**
	 * Sets whether show the simple list vs. time slots for workday view
	 *
	 * @param  showTimeSlots  boolean
	 */
	public void setShowTimeSlots(boolean showTimeSlots)
	{
		m_ShowTimeSlots = showTimeSlots;
	}

	/**
	 * Gets whether show the simple list vs. time slots for workday view
	 *
	 * @return	a boolean value
	 */
	public boolean getShowTimeSlots()
	{
		return m_ShowTimeSlots;
	}

	private boolean isTimeSlotView()
	{
		// Only the one- and two-day styles show time slots.
		return (m_Style == CalendarBean.ONE_DAY || m_Style == CalendarBean.TWO_DAYS);
	}

	/**
	 * Sets whether show the simple list vs. time slots for workday view
	 *
	 * @param showTimeSlots a String representing boolean; "true" (case
	 *		  ignored) means true, anything else false
	 */
	public void setShowTimeSlotsAsString(String showTimeSlots)
	{
		// new Boolean(String) is true only for "true" in any case; null gives false.
		setShowTimeSlots((new Boolean(showTimeSlots)).booleanValue());
	}

	/**
	 * Set the first day of the week.
	 *
	 * @param	offset int representing first day of the week. Possible
	 *			values are: Calendar.Monday, Calendar.Sunday, etc.
	 * @see     java.util.Calendar
	 */
	public void setWeekStartOffset(int offset)
	{
		// Calendar.SUNDAY is 1 and SATURDAY is 7; values outside that range are ignored.
		if (offset < Calendar.SUNDAY || offset > Calendar.SATURDAY)
			return;
		m_WeekStartOffset = offset;
	}

	/**
	 * Get the first day of the week.
	 *
	 * @return int	representing first day of the week. Possible
	 *				values are: Calendar.Monday, Calendar.Sunday, etc.
	 * @see     java.util.Calendar
	 */
	public int getWeekStartOffset()
	{
		return m_WeekStartOffset;
	}

	/**
	 * Set navigator
	 *
	 * @param  newNavigator
	 * @see     com.pelrara.raven.kw.KWNavigator
	 */
	public void setNavigator(KWNavigator newNavigator)
	{
		m_Navigator = newNavigator;
		if (m_Navigator != null)
		{
			// The names are copied here because format destroys and clears the navigator, and
			// getLinkText still needs them afterwards. A null navigator keeps the previous names.
			m_Server = m_Navigator.getServerName();
			m_Database = m_Navigator.getDatabaseName();
			m_View = m_Navigator.getViewName();
		}
	}

	/**
	 * Get navigator
	 *
	 * @return  navigator
	 * @see     com.pelrara.raven.kw.KWNavigator
	 */
	public KWNavigator getNavigator()
	{
		return m_Navigator;
	}

	/**
	 * Set display start date
	 *
	 * @param  dateFromString a date string in yyyy-MM-dd format
	 */
	public void setDate(String dateFromString)
	{
		if (dateFromString == null)
			return;
		try
		{
			// A yyyy-MM-dd date parses to midnight, matching the constructor. On failure the
			// previous start date stays.
			m_StartDate.setTime(m_LinkFormatter.parse(dateFromString));
		}
		catch (ParseException pe)
		{
			System.out.println("setDate unable to parse date " + dateFromString + pe);
		}
	}

	/**
	 * Retrieve display start date in yyyy-MM-dd format
	 * @return  a string representing current display start date in 
	 *			yyyy-MM-dd format
	 */
	public String getDate()
	{
		return m_LinkFormatter.format(m_StartDate.getTime());
	}

	/**
	 * Retrieve display start date in yyyy-MM-dd format for a
	 * particular date panel
	 * @return  a string in yyyy-MM-dd format
	 */
	public String getDateByIndex(int i)
	{
		CalendarDayPanel thePanel = getDayPanel(i);

		if (thePanel == null)
		{
			return "";
		}

		return m_LinkFormatter.format(thePanel.getDate().getTime());
	}

	/**
	 * Retrieve calendar's display start date
	 *
	 * @return  GregorianCalendar object
	 * @see     java.util.Calendar
	 * @see     java.util.GregorianCalendar
	 */
	public GregorianCalendar getStartDate()
	{
		return m_StartDate;
	}

	/**
	 * Set display start date
	 *
	 * @param  newDate GregorianCalendar object
	 * @see     java.util.Calendar
	 * @see     java.util.GregorianCalendar
	 */
	public void setStartDate(GregorianCalendar newDate)
	{
		m_StartDate = newDate;
	}

	/**
	 * Set request URI used for calendar links
	 *
	 * @param  uri URI with options, e.g., "/servlet/KWCalendar"
	 */
	public void setRequestURI(String uri)
	{
		if (uri != null)
		{
			m_RequestURI = uri;
		}
	}

	// other methods

	/**
	 * Number of panels
	 *
	 * @return  number of dats in the current calendar display
	 */
	public int getDayCount()
	{
		return m_NumDays;
	}

	/**
	 * Retrieve appropriate panel for index.
	 *
	 * @return  appropriate panel for index
	 */
	public CalendarDayPanel getDayPanel(int index)
	{
		// Maps display order to panel order. Week pages show two days per row: indexes 0, 2 and 4
		// are days 0 to 2, indexes 1, 3 and 5 are days 3 to 5, and index 6 is day 6. Two-week
		// pages pair each day with the same weekday of the second week, e.g. index 3 is panel 8.
		int ret = index;

		switch (m_Style)
		{
			case ONE_WEEK :
				// even indexes map to the first three days, odd ones to the next three
				if (index == 0 || index == 2 || index == 4)
				{
					ret = index / 2;
					break;
				}
				if (index == 1 || index == 3 || index == 5)
				{
					ret = 3 + (index - 1) / 2;
					break;
				}
				ret = index;
				break;

			case TWO_WEEKS :
				if (index % 2 == 0)
				{
					ret = index / 2;
				}
				else
				{
					ret = 7 + (index - 1) / 2;
				}
				break;
			default :
				break;

		}

		// The year style always gives null, as does any index past the last panel.
		if (m_Style != ONE_YEAR)
		{
			if (ret >= m_NumDays)
			{
				return null;
			}
			return m_DayPanels[ret];
		}
		else
		{
			return null;
		}
	}

	/**
	 * Retrieve appropriate width for index.
	 *
	 * @return  appropriate width for index
	 */
	public String getCellWidth(int i)
	{
		// In the month grid the width depends on the column, i % 7; columns 0, 5 and 6 are
		// narrower.
		if (m_Style == ONE_MONTH)
		{
			if ((i % 7) == 0 || (i % 7) == 5 || (i % 7) == 6)
			{
				return "15%";
			}
			else
			{
				return "17%";
			}
		}
		else
		{
			if (m_Style == ONE_DAY)
			{
				return "100%";
			}
			else
			{
				return "50%";
			}
		}
	}

	// Internal setup

	// Finds dates for panels and sets the date on each.  Does not add appointments.

	/**
	 * Creates day panels and computes the displayed period
	 *
	 * @param	createPanels boolean
	 * @see     com.pelrara.raven.kw.CalendarDayPanel
	 */
	public void setupPanels(boolean createPanels)
	{
		// with createPanels false only the period bounds are recalculated

		GregorianCalendar theDate = null;

		// number of panels
		m_NumDays = m_Style;

		// first date to display
		theDate = (GregorianCalendar) m_StartDate.clone();

		// m_NumDays was just set to the style value, and calculateMonthLayout overwrites it for
		// the month view, so that assignment must stay before this switch. Day and year styles
		// start at the start date; week styles start at the start of its week.
		switch (m_Style)
		{
			case ONE_DAY :
			case TWO_DAYS :
				break;
			case ONE_WEEK :
			case TWO_WEEKS :
				theDate = getStartOfWeek(m_StartDate);
				break;
			case ONE_YEAR :
				break;
			case ONE_MONTH :
				theDate = calculateMonthLayout(m_StartDate);
				break;
			default :
				theDate = (GregorianCalendar) m_StartDate.clone();
				break;
		}

		// The period runs from the day before the first panel to the day after the last. Example:
		// a week starting Monday the 4th gives a period from Sunday the 3rd to Monday the 11th.
		m_PeriodStart = (Calendar) theDate.clone();
		m_PeriodStart.add(Calendar.DATE, -1);
		m_PeriodEnd = (Calendar) theDate.clone();
		m_PeriodEnd.add(Calendar.DATE, m_NumDays);
		// Panel i holds the first date plus i days.
		if (createPanels)
		{
			m_DayPanels = new CalendarDayPanel[m_NumDays];
			for (int i = 0; i < m_NumDays; i++)
			{
				m_DayPanels[i] = new CalendarDayPanel(theDate);
				theDate.add(Calendar.DATE, 1);
			}
		}
	}

	// Formats the dates and puts appointments in panels

	/**
	 * Format the calendar layout. All calendar day panels are set
	 * up and all calendar entries are added to the day panel.
	 *
	 */
	public void format()
	{
		// Creates every formatter before the early return, so the text getters work for the year
		// view or without a navigator. The navigator is then walked once, destroyed and cleared,
		// so a second call only refreshes the formatters.
		KWRow kwrow;
		String[] values;
		boolean parseError = false;
		boolean isXMLNavigator = false;
		int dominoVersion = 0;

		m_DayFormatter = new SimpleDateFormat(m_Loader.getString("lp_calendarbean_DayFormatter", "dd"), m_Locale);
		m_DayNameFormatter = new SimpleDateFormat(m_Loader.getString("lp_calendarbean_DayNameFormatter", "EEEE"), m_Locale);
		m_MediumDayNameFormatter = new SimpleDateFormat(m_Loader.getString("lp_calendarbean_MediumDayNameFormatter", "EEE"), m_Locale);
		m_ShortDayNameFormatter = new SimpleDateFormat(m_Loader.getString("lp_calendarbean_ShortDayNameFormatter", "EE"), m_Locale);
		m_MonthFormatter = new SimpleDateFormat(m_Loader.getString("lp_calendarbean_MonthFormatter", "MMMM"), m_Locale);
		m_ShortMonthFormatter = new SimpleDateFormat(m_Loader.getString("lp_calendarbean_ShortMonthFormatter", "MMM"), m_Locale);
		m_YearFormatter = new SimpleDateFormat(m_Loader.getString("lp_calendarbean_YearFormatterr", "yyyy"), m_Locale);
		m_MonthYearOrder = m_Loader.getString("lp_calendarbean_MonthYearOrder", "MY");

		m_MeetingFormatter = new SimpleDateFormat(m_Loader.getString("lp_calendarbean_MeetingFormatter", "hh:mm a"), m_Locale);
		// The alternate format is English so its AM/PM markers parse whatever m_Locale is.
		m_AlternateFormatter = new SimpleDateFormat(m_Loader.getString("lp_calendarbean_AlternateFormatter", "MM/dd/yyyy hh:mm:s a"), Locale.ENGLISH);
		m_BackupMeetingFormatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

		if (m_Navigator == null || m_Style == ONE_YEAR)
		{
			return;
		}
		// Panels and period bounds must exist before findDayPanel and checkFormat read them.
		setupPanels(true);

		SimpleDateFormat sdf;
		Date theDate = null, meetingDate = null;
		GregorianCalendar tempCal = new GregorianCalendar();
		CalendarDayPanel thePanel = null;

		CalendarEntry appointment;
		boolean isTimed;
		Calendar meetingCal = null;
		String meetingTime = "";
		int numcols;

		String fmt = m_Loader.getString("lp_calendarbean_formatter", "MM/dd/yy");
		sdf = new SimpleDateFormat(fmt, m_Locale);
		// The primary formatter is strict, so a day/month mismatch fails to parse instead of
		// rolling over into another date.
		sdf.setLenient(false);
		SimpleDateFormat backupSdf = null;
		m_MeetingFormatter.setLenient(true);
		m_AlternateFormatter.setLenient(true);
		m_BackupMeetingFormatter.setLenient(true);

		// walk all rows and add appointments
		kwrow = m_Navigator.getFirstRow();
		// If the first row is an error row, nothing is read; the navigator is still destroyed at
		// the end.
		if (kwrow instanceof ErrorRow)
			kwrow.destroy();
		else
		{
			// determine the Domino version for XML navigators
			if (m_Navigator instanceof XMLNavigator)
			{
				isXMLNavigator = true;
				try
				{
					// If the version cannot be determined it stays 0, and entries are handled as
					// for any other navigator.
					dominoVersion = ((XMLNavigator) m_Navigator).determineDominoVersion();
				}
				catch (Exception ex)
				{
				}
			}
			while (kwrow != null)
			{
				values = kwrow.getColumnValues();
				if (values == null)
				{
					kwrow.destroy();
					kwrow = m_Navigator.getNextRow();
					continue;
				}
				String text = values[0];
				if (null == text)
				{
					kwrow.destroy();
					kwrow = m_Navigator.getNextRow();
					continue;
				}
				try
				{
					try
					{
						// On the first failure a backup formatter is guessed from this row's text.
						// If it parses, the two are swapped, so later rows try the working pattern
						// first and the old one becomes the fallback. If the backup fails too,
						// control reaches the outer catch.
						theDate = sdf.parse(text);
					}
					catch (ParseException pe1)
					{
						// Maybe it had yy format
						if (backupSdf == null)
							backupSdf = createBackupFormatter(text);
						theDate = backupSdf.parse(text);
						SimpleDateFormat temp = sdf;
						sdf = backupSdf;
						backupSdf = temp;
					}

					// find panel
					thePanel = findDayPanel(theDate);

					// no panel matched: retry with the backup formatter for XML navigators
					if (thePanel == null && isXMLNavigator)
					{
						// A date that parsed but matched no panel is treated as a possible
						// day/month swap. If the existing backup cannot parse the text, a new one
						// is guessed from it. If that parse also fails, the outer catch counts it
						// as a parse error.
						if (backupSdf == null)
							backupSdf = createBackupFormatter(text);
						try
						{
							theDate = backupSdf.parse(text);
							thePanel = findDayPanel(theDate);
							SimpleDateFormat temp = sdf;
							sdf = backupSdf;
							backupSdf = temp;
						}
						catch (ParseException pe2)
						{
							backupSdf = createBackupFormatter(text);
							theDate = backupSdf.parse(text);
							thePanel = findDayPanel(theDate);
							SimpleDateFormat temp = sdf;
							sdf = backupSdf;
							backupSdf = temp;
						}
					}

					if (thePanel != null)
					{
						// rows with only the date column carry no entry
						numcols = values.length;
						if (numcols != 1)
						{
							appointment = new CalendarEntry(theDate, m_Loader, m_LinkFormatter);
							appointment.setMenuId(kwrow.getMenuId());
							appointment.setDocID(kwrow.getDocID());
							appointment.setAbbreviated(m_Style == ONE_MONTH);

							// Time columns are read only when there are more than three columns.
							// values[2] holds the start time, and setupTimedEntries also reads
							// values[4] when it exists.
							if (numcols > 3)
							{
								// For Domino version 4 through an XML navigator every entry is
								// untimed. Otherwise an empty start time also means untimed.
								if (isXMLNavigator && dominoVersion == XMLNavigator.DOMINO_46)
									isTimed = false;
								else
								{
									meetingTime = values[2]; // meeting time
									isTimed = !meetingTime.equals("");
								}

								appointment.setTimed(isTimed);

								if (isTimed)
								{
									meetingDate = setupTimedEntries(meetingTime, values);

									if (meetingDate != null)
									{
										// Only hour and minute are copied onto the entry's
										// calendar; its date comes from the row's date column. If
										// no time format matched, the entry stays marked timed but
										// keeps the row date's time.
										tempCal.setTime(meetingDate);
										meetingCal = appointment.getCalendar();
										meetingCal.set(Calendar.HOUR_OF_DAY, tempCal.get(Calendar.HOUR_OF_DAY));
										meetingCal.set(Calendar.MINUTE, tempCal.get(Calendar.MINUTE));
									}
								}
							}

							// init runs after setupTimedEntries, so it sees the start and end
							// columns already rewritten.
							appointment.init(m_Navigator, values);
							// add appointment to panel
							thePanel.addAppointment(appointment);
						}
					}
					// Every row is destroyed before the next one is fetched, on both the normal
					// and the error path.
					kwrow.destroy();
					kwrow = m_Navigator.getNextRow();
				}
				catch (ParseException pe)
				{

					// The flag is never reset, so any two parse errors end the walk, not only
					// consecutive ones.
					System.out.println("CalendarBean caught " + pe + " db: " + m_Database);
					kwrow.destroy();

					// stop at the second parse error, we're probably looking at the wrong view
					if (parseError)
					{
						break;
					}
					parseError = true;
					kwrow = m_Navigator.getNextRow();
				}
			}
		}
		m_Navigator.destroy();
		m_Navigator = null;
	}

	// Parses the meeting time, rewriting the start and end time columns when
	// only the alternate format matches; returns null if no format matches
	private Date setupTimedEntries(String meetingTime, String[] values)
	{
		Date meetingDate = null;

		// Tries the localized meeting format, then 24-hour HH:mm, then the English alternate
		// format.
		try
		{
			meetingDate = m_MeetingFormatter.parse(meetingTime); // meeting time
		}
		catch (ParseException pe3)
		{
			try
			{
				meetingDate = m_BackupMeetingFormatter.parse(meetingTime);
			}
			catch (ParseException pe1)
			{
				try
				{
					meetingDate = m_AlternateFormatter.parse(meetingTime);
					// Only the alternate path rewrites values[2] and, when non-empty, values[4]
					// into the meeting format. It writes into the caller's array, which format
					// then passes to appointment.init.
					values[2] = m_MeetingFormatter.format(meetingDate);

					String endTime = values.length > 4 ? values[4] : null;
					if (endTime != null && endTime.length() > 0 && !endTime.equals(""))
					{
						Date endDate = m_AlternateFormatter.parse(endTime);
						values[4] = m_MeetingFormatter.format(endDate);
					}
				}
				catch (ParseException pe2)
				{
					System.out.println(
						"couldn't parse timed entry: "
							+ meetingTime
							+ " using: "
							+ m_Loader.getString("lp_calendarbean_MeetingFormatter")
							+ ","
							+ m_Loader.getString("lp_calendarbean_AlternateFormatter"));

					meetingDate = null;
				}
			}
		}
		return meetingDate;
	}

	private CalendarDayPanel findDayPanel(Date inDate)
	{
		CalendarDayPanel ret = null;
		if (m_DayPanels == null || inDate == null)
		{
			return null;
		}

		// Quick rejection outside the period. The bounds reach one day past the panels on each
		// side, so dates on those two days pass here but match no panel below.
		if (inDate.before(m_PeriodStart.getTime()) || inDate.after(m_PeriodEnd.getTime()))
		{
			return null;
		}

		int numDays = m_DayPanels.length;
		Calendar check;

		for (int i = 0; i < numDays; ++i)
		{
			ret = m_DayPanels[i];
			check = ret.getDate();
			// The match is exact: a date with a time of day never matches, so panel dates and
			// parsed dates must both be at midnight.
			if (inDate.equals(check.getTime()))
			{
				break;
			}
			else
			{
				ret = null;
			}
		}

		return ret;
	}

	/**
	 * Determine if the date in the first column of the navigator
	 * KWRow lies within the calendar period.
	 *
	 * @param	kwrow KWRow
	 * @see     com.pelrara.raven.kw.KWRow
	 */
	public boolean isWithinRange(KWRow kwrow)
	{
		String[] values;

		values = kwrow.getColumnValues();
		if (values == null)
			return false;

		Date theDate = null;

		SimpleDateFormat sdf;
		// Shares the lazily created filter formatter with getFilterText. It keeps the locale in
		// effect when it was created, even if setLocale is called later.
		if (m_FilterFormatter == null)
		{
			if (m_Locale == null)
			{
				m_FilterFormatter = new SimpleDateFormat(m_Loader.getString("lp_calendarbean_FilterFormatter", "MM/dd/yyyy"));
			}
			else
			{
				m_FilterFormatter = new SimpleDateFormat(m_Loader.getString("lp_calendarbean_FilterFormatter", "MM/dd/yyyy"), m_Locale);
			}
			m_FilterFormatter.setLenient(true);
		}
		sdf = m_FilterFormatter;

		try
		{
			String text = values[0];
			if (null == text)
				return false;
			theDate = sdf.parse(text);
			// The bounds are inclusive, so the days just before the first panel and just after the
			// last count as in range. setupPanels must have run first.
			if (theDate.before(m_PeriodStart.getTime()) || theDate.after(m_PeriodEnd.getTime()))
				return false;
			return true; 
		}
		catch (ParseException pe)
		{
			System.out.println("CalendarBean caught " + pe + " db: " + m_Database);
			// A row whose date fails to parse is destroyed here before false is returned.
			kwrow.destroy();
			return false;
		}
	}

	// Calendar helper methods

	/**
	 * Calculate week offset
	 *
	 * @param calendar	a Calendar object
	 * @see     java.util.Calendar
	 */
	public int calculateWeekOffset(Calendar calendar)
	{
		// Gives the days since the configured week start, from 0 to 6; adding 7 keeps the sum
		// positive. Example: a Sunday (1) with weeks starting Monday (2) gives (1 + 7 - 2) % 7 =
		// 6.
		return (calendar.get(Calendar.DAY_OF_WEEK) + 7 - m_WeekStartOffset) % 7;
	}

	/**
	 * Retrieve start of the week
	 *
	 * @param  calendar	the calendar
	 * @see     java.util.GregorianCalendar
	 * @return  current calendar's start of the week
	 */
	public GregorianCalendar getStartOfWeek(GregorianCalendar calendar)
	{
		GregorianCalendar ret = (GregorianCalendar) calendar.clone();
		ret.add(Calendar.DATE, 0 - this.calculateWeekOffset(calendar));
		return ret;
	}

	/**
	 * Returns the start of the week that holds the 1st of the month, and sets m_NumDays to whole
	 * weeks covering the month. Example: a 30-day month whose 1st is a Wednesday, with weeks
	 * starting Monday, has an offset of 2; 30 + 2 = 32 rounds up to 35 panels.
	 */
	private GregorianCalendar calculateMonthLayout(GregorianCalendar ret)
	{
		int numDays = getDaysInMonth(ret);
		int daysPrevMonth;
		GregorianCalendar monthStart = (GregorianCalendar) ret.clone();
		int firstDay = monthStart.get(Calendar.DATE);
		// Steps back to the 1st of the same month.
		if (firstDay != 1)
			monthStart.add(Calendar.DATE, 1 - firstDay);
		daysPrevMonth = calculateWeekOffset(monthStart);
		m_NumDays = numDays + daysPrevMonth;
		if ((m_NumDays % 7) != 0)
			m_NumDays = ((m_NumDays / 7) + 1) * 7;

		return getStartOfWeek(monthStart);
	}

	/**
	 * Returns number of days in passed month
	 *
	 * @param	calendar a calendar object
	 * @return  number of days in passed month
	 * @see     java.util.GregorianCalendar
	 */
	public static int getDaysInMonth(GregorianCalendar calendar)
	{
		switch (calendar.get(Calendar.MONTH))
		{
			case Calendar.SEPTEMBER :
			case Calendar.APRIL :
			case Calendar.JUNE :
			case Calendar.NOVEMBER :
				return 30;
			case Calendar.FEBRUARY :
				if (calendar.isLeapYear(calendar.get(Calendar.YEAR)))
				{
					return 29;
				}
				else
				{
					return 28;
				}
			default :
				return 31;
		}
	}

	/**
	 * Returns first of month for the same year as current
	 * start date
	 *
	 * @param	monthKey an int representing a month: 0 for Jan,
	 *			1 for Feb, etc.
	 * @return 	first day of month for the same year as current
	 *			start date
	 * @see     java.util.GregorianCalendar
	 */

	public GregorianCalendar getFirstOfMonth(int monthKey)
	{
		return new GregorianCalendar(m_StartDate.get(Calendar.YEAR), monthKey, 1);
	}

	/**
	 * Determine if this is in the month that is being viewed
	 *
	 * @param calendar	 a Calendar object
	 * @return  true if this is in the month that is being viewed
	 * @see     java.util.Calendar
	 */
	public boolean isDateInCurrentMonth(Calendar calendar)
	{
		int thisMonth = m_StartDate.get(Calendar.MONTH);
		int thatMonth = calendar.get(Calendar.MONTH);

		return thisMonth == thatMonth;
	}

	/**
	 * Determine if the date is the same as today
	 *
	 * @param calendar	 a Calendar object
	 * @return  true if the date is the same as today
	 * @see     java.util.Calendar
	 */
	public boolean isTodaysDate(Calendar calendar)
	{
		// Calendar.equals also compares the time zone and other settings, so only a midnight
		// calendar built like getToday's matches.
		return calendar.equals(getToday());
	}

	/**
	 * Get today's date
	 *
	 * @return today's date
	 * @see     java.util.Calendar
	 */
	public Calendar getToday()
	{
		// Cached at the first call, so a bean kept past midnight still reports the earlier day.
		if (m_Today == null)
		{
			m_Today = new GregorianCalendar();
			m_Today = new GregorianCalendar(m_Today.get(Calendar.YEAR), m_Today.get(Calendar.MONTH), m_Today.get(Calendar.DATE));
			// created only at first call
		}
		return m_Today;
	}

	// Previous and next button methods

	private Calendar getPreviousStartDate()
	{
		Calendar prevDate = null;

		if (m_Style == ONE_YEAR)
		{
			// previous year
			prevDate = (Calendar) m_StartDate.clone();
			// The year view moves to January 1 of the adjacent year.
			prevDate.add(Calendar.YEAR, -1);
			prevDate.set(Calendar.DAY_OF_YEAR, 1);
			prevDate.set(Calendar.MONTH, 0);
		}
		else
		{
			if (m_DayPanels == null || (m_DayPanels != null && m_DayPanels.length == 0))
				return null;
			// get previous period
			prevDate = (Calendar) m_DayPanels[0].getDate().clone();

			// The two-day and two-week views step back a full period from the first panel. The
			// others step to the day before it, which lies in the previous day, week or month
			// grid.
			if (m_Style == TWO_DAYS || m_Style == TWO_WEEKS)
				prevDate.add(Calendar.DATE, 0 - m_Style);
			else
				prevDate.add(Calendar.DATE, -1);
		}
		return prevDate;
	}

	/**
	 * Returns the URL of the calendar for the previous period
	 *
	 * @return	a URL, or "" if there are no panels
	 */
	public String getPreviousLinkURL()
	{
		// Same dates as getPreviousStartDate, but with "" instead of null when there are no
		// panels.
		if (m_Style == ONE_YEAR)
		{
			// previous year
			Calendar prevDate = (Calendar) m_StartDate.clone();
			prevDate.add(Calendar.YEAR, -1);
			prevDate.set(Calendar.DAY_OF_YEAR, 1);
			prevDate.set(Calendar.MONTH, 0);
			return getLinkText(ONE_YEAR, prevDate);
		}
		else
		{
			if (m_DayPanels == null || (m_DayPanels != null && m_DayPanels.length == 0))
				return "";
			// get previous period
			Calendar prevDate = (Calendar) m_DayPanels[0].getDate().clone();

			if (m_Style == TWO_DAYS || m_Style == TWO_WEEKS)
				prevDate.add(Calendar.DATE, 0 - m_Style);
			else
				prevDate.add(Calendar.DATE, -1);

			return getLinkText(m_Style, prevDate);
		}
	}

	/**
	 * Returns the start date of the previous period in yyyy-MM-dd format
	 *
	 * @return	a String of the date, or "" if there is none
	 */

	public String getPreviousDateString()
	{
		String dateString = "";
		Calendar prevDate = getPreviousStartDate();

		if (prevDate != null)
		{
			dateString = m_LinkFormatter.format(prevDate.getTime());
		}
		return dateString;
	}

	private Calendar getNextStartDate()
	{
		Calendar nextDate = null;
		if (m_Style == ONE_YEAR)
		{
			nextDate = (Calendar) m_StartDate.clone();
			nextDate.add(Calendar.YEAR, 1);
			nextDate.set(Calendar.DAY_OF_YEAR, 1);
			nextDate.set(Calendar.MONTH, 0);
		}
		else
		{
			if (m_DayPanels == null || (m_DayPanels != null && m_DayPanels.length == 0))
				return null;
			// get next period
			int numPanels = m_DayPanels.length;
			nextDate = (Calendar) m_DayPanels[numPanels - 1].getDate().clone();
			// For every non-year style, the next period starts the day after the last panel.
			nextDate.add(Calendar.DATE, 1);
		}
		return nextDate;
	}
	/**
	 * Returns the URL of the calendar for the next period
	 *
	 * @return	a URL, or "" if there are no panels
	 */
	public String getNextLinkURL()
	{
		if (m_Style == ONE_YEAR)
		{
			Calendar nextDate = (Calendar) m_StartDate.clone();
			nextDate.add(Calendar.YEAR, 1);
			nextDate.set(Calendar.DAY_OF_YEAR, 1);
			nextDate.set(Calendar.MONTH, 0);
			return getLinkText(ONE_YEAR, nextDate);
		}
		else
		{
			if (m_DayPanels == null || (m_DayPanels != null && m_DayPanels.length == 0))
				return "";
			// get next period
			int numPanels = m_DayPanels.length;
			Calendar nextDate = (Calendar) m_DayPanels[numPanels - 1].getDate().clone();
			nextDate.add(Calendar.DATE, 1);
			return getLinkText(m_Style, nextDate);
		}
	}

	/**
	 * Returns the start date of the next period in yyyy-MM-dd format
	 *
	 * @return	a String of the date, or "" if there is none
	 */

	public String getNextDateString()
	{
		String dateString = "";
		Calendar nextDate = getNextStartDate();
		if (nextDate != null)
		{
			dateString = m_LinkFormatter.format(nextDate.getTime());
		}
		return dateString;
	}

	/**
	 * Retrieve start of calendar's period.
	 *
	 * @return  current calendar's start of the period
	 */
	public String getPeriodStartText()
	{
		return getFilterText(m_PeriodStart);
	}

	/**
	 * Retrieve end of calendar's period.
	 *
	 * @return  current calendar's end of the period
	 */
	public String getPeriodEndText()
	{
		return getFilterText(m_PeriodEnd);
	}
	/**
	 * Retrieve formatted calendar date
	 *
	 * @param  date a Calendar object
	 * @see     java.util.Calendar
	 * @return  formatted calendar date
	 */

	public String getFilterText(Calendar date)
	{
		if (m_FilterFormatter == null)
		{
			if (m_Locale == null)
				m_FilterFormatter = new SimpleDateFormat(m_Loader.getString("lp_calendarbean_FilterFormatter", "MM/dd/yyyy"));
			else
				m_FilterFormatter = new SimpleDateFormat(m_Loader.getString("lp_calendarbean_FilterFormatter", "MM/dd/yyyy"), m_Locale);
			m_FilterFormatter.setLenient(true);
		}
		return m_FilterFormatter.format(date.getTime());
	}

	/**
	 * Computes the dates of all panels from the start of the period,
	 * without using the panels themselves.
	 *
	 * @return  list of the dates as strings formatted with the filter formatter
	 */
	public String[] getFilterDates()
	{
		// Starts one day after m_PeriodStart, at the first panel date, and yields m_NumDays dates.
		// setupPanels must have run first.
		Calendar temp = (Calendar) m_PeriodStart.clone();
		temp.add(Calendar.DATE, 1);

		String[] ret = new String[m_NumDays];
		for (int i = 0; i < m_NumDays; ++i)
		{

			ret[i] = getFilterText(temp);
			temp.add(Calendar.DATE, 1);

		}

		return ret;
	}

	/**
	 * Get URL to first date in current month or week
	 *
	 * @return  URL to first date in current month or week
	 */
	public String getBeginMonthLinkURL()
	{
		if (m_DayPanels == null || (m_DayPanels != null && m_DayPanels.length == 0))
			return "";
		// Uses the first panel's date, which in a month grid or a week that crosses months can lie
		// in the previous month.
		return getLinkText(ONE_MONTH, m_DayPanels[0].getDate());
	}

	/**
	 * Get URL to last date in current month or week
	 *
	 * @return	a URL 
	 */
	public String getEndMonthLinkURL()
	{
		if (m_DayPanels == null || (m_DayPanels != null && m_DayPanels.length == 0))
			return "";
		int numPanels = m_DayPanels.length;
		return getLinkText(ONE_MONTH, m_DayPanels[numPanels - 1].getDate());
	}

	/**
	 * Get name of the month of the first displayed date
	 *
	 * @return	the formatted month, or "" if unavailable
	 */
	public String getBeginMonthLinkText()
	{
		if (m_DayPanels == null || m_MonthFormatter == null || (m_DayPanels != null && m_DayPanels.length == 0))
			return "";
		else
			return m_MonthFormatter.format(m_DayPanels[0].getDate().getTime());
	}
	/**
	 * Get name of the month of the last displayed date
	 *
	 * @return	the formatted month, or "" if unavailable
	 */

	public String getEndMonthLinkText()
	{
		if (m_DayPanels == null || m_MonthFormatter == null || (m_DayPanels != null && m_DayPanels.length == 0))
			return "";
		else
		{
			int numPanels = m_DayPanels.length;
			return m_MonthFormatter.format(m_DayPanels[numPanels - 1].getDate().getTime());
		}
	}

	/**
	 * Get URL to the annual view of the year of the start date
	 *
	 * @return	a URL
	 */

	public String getAnnualViewURL()
	{
		Calendar annual = (Calendar) m_StartDate.clone();
		annual.set(Calendar.DAY_OF_YEAR, 1);
		annual.set(Calendar.MONTH, 0);
		return getLinkText(ONE_YEAR, annual);
	}

	/**
	 * Retrieve formatted year based on year formatter
	 *
	 * @return  formatted year based on year formatter
	 */
	public String getYearText()
	{
		if (m_YearFormatter == null)
		{
			return "";
		}
		else
		{
			Calendar annual = (Calendar) m_StartDate.clone();
			annual.set(Calendar.DAY_OF_YEAR, 1);
			annual.set(Calendar.MONTH, 0);
			return m_YearFormatter.format(annual.getTime());
		}
	}

	/**
	 * Retrieve formatted day of month of the given date
	 *
	 * @param	date  java Calendar
	 * @see     java.util.Calendar
	 * @return  formatted day of month of the given date
	 */
	public String getDayText(Calendar date)
	{
		if (m_DayFormatter == null)
		{
			return "";
		}
		else
		{
			return m_DayFormatter.format(date.getTime());
		}
	}

	/**
	 * Get formatted day of the week
	 *
	 * @param	date  a Calendar object
	 * @see     java.util.Calendar
	 * @return  formatted day name
	 */
	public String getDayNameText(Calendar date)
	{
		// The month grid uses the medium day name and other views use the full one. The result is
		// "" until format has created the formatters.
		if (m_Style == CalendarBean.ONE_MONTH)
		{
			if (m_MediumDayNameFormatter == null)
			{
				return "";
			}
			else
			{
				return m_MediumDayNameFormatter.format(date.getTime());
			}
		}
		else
		{
			if (m_DayNameFormatter == null)
			{
				return "";
			}
			else
			{
				return m_DayNameFormatter.format(date.getTime());
			}
		}
	}

	/**
	 * Return formatted day of the week in short version
	 * e.g. instead of Monday the method's going to return Mon
	 *
	 * @param	date a calendar object
	 * @see     java.util.Calendar
	 * @return	formatted day name in short version
	 */
	public String getShortDayNameText(Calendar date)
	{
		if (m_ShortDayNameFormatter == null)
		{
			return "";
		}
		else
		{
			return m_ShortDayNameFormatter.format(date.getTime());
		}
	}

	/**
	 * Get formatted day of the week of the panel at the given index
	 *
	 * @param	i int
	 * @return  formatted day name of the panel's date
	 */
	public String getDayNameText(int i)
	{
		CalendarDayPanel thePanel = getDayPanel(i);

		if (thePanel == null)
		{
			return "";
		}
		return getDayNameText(thePanel.getDate());
	}

	/**
	 * Retrieve calendar's visible month
	 *
	 * @return  a string representing calendar's visible month
	 */
	public String getMonthText()
	{
		if (m_MonthFormatter == null)
		{
			return "";
		}
		else
		{
			return m_MonthFormatter.format(m_StartDate.getTime());
		}
	}

	/**
	 * Retrieve short format of the month of a particular calendar
	 * e.g. September becomes Sep for February Feb, etc
	 *
	 * @param	date a Calendar object
	 * @see     java.util.Calendar
	 * @return  short format of the month of a particular calendar
	 *			e.g. September becomes Sep
	 */
	public String getShortMonthText(Calendar date)
	{
		if (m_ShortMonthFormatter == null)
		{
			return "";
		}
		else
		{
			return m_ShortMonthFormatter.format(date.getTime());
		}
	}

	/**
	 * Retrieve year style "month - year" or "year month"
	 *
	 * @return  year style "month - year" or "year month"
	 */
	public int getMonthYearOrder()
	{
		// Only "YM", in any case, selects year first; null or any other value gives month first.
		if (m_MonthYearOrder == null)
		{
			return MONTH_YEAR_ORDER;
		}
		else
			if (m_MonthYearOrder.equalsIgnoreCase("YM"))
		{
			return YEAR_MONTH_ORDER;
		}
		else
		{
			return MONTH_YEAR_ORDER;
		}
	}

	/**
	 * Retrieve text get link for calendar in the specified
	 * style and with the specified start date
	 *
	 * @param	style	the style
	 * @param	date	the date
	 * @return  text get link for calendar
	 */
	public String getLinkText(int style, Calendar date)
	{
		StringBuffer ret = new StringBuffer();

		ret.append(m_RequestURI);
		ret.append("?NC_server=");
		ret.append(m_Server);
		ret.append("&NC_db=");
		ret.append(m_Database);
		ret.append("&NC_view=");
		ret.append(m_View);
		ret.append("&NC_kwtype=calendar");
		ret.append("&NC_grid=");
		ret.append(style);
		ret.append("&NC_date=");
		ret.append(m_LinkFormatter.format(date.getTime()));
		ret.append("&NC_stylesource=");
		ret.append(m_StyleSource);
		ret.append("&NC_usexml=");
		ret.append(m_XML);
		// lang is added only when a locale is set, and NC_menumap only when a menu map is set.
		if (m_Locale != null)
		{
			ret.append("&lang=");
			ret.append(m_Locale.toString());
		}
		ret.append("&NC_menuiconcolumn=");
		ret.append(m_MenuIconColumn);
		if (m_Menumap != null)
		{
			ret.append("&NC_menumap=");
			ret.append(m_Menumap);
		}

		return ret.toString();
	}

	/**
	 * When no pattern can be guessed, MM/dd/yy is used. The result is lenient, unlike the primary
	 * formatter in format.
	 */
	private SimpleDateFormat createBackupFormatter(String text)
	{
		String format = checkFormat(text);
		SimpleDateFormat ret = null;

		if (format == null)
		{
			ret = new SimpleDateFormat("MM/dd/yy", m_Locale);
		}
		else
		{
			ret = new SimpleDateFormat(format, m_Locale);
		}
		ret.setLenient(true);
		return ret;
	}

	// Guesses the date pattern of the text from its separator and field values
	private String checkFormat(String text)
	{
		// Guesses a pattern from the three numeric fields. A field over 31 or longer than two
		// digits is a year. A first field equal to the last two digits of the start date's year
		// also puts the year first. A field over 12 must be a day. When both day and month fit,
		// the start date's month, and in the one-day style its day, break the tie. Example:
		// "03/15/24" keeps the year at the end, and since 15 exceeds 12, puts the month first.
		try
		{
			// Anything after the first space, such as a time, is dropped before the fields are
			// split.
			int space = text.indexOf(" ");
			if (space != -1)
			{
				text = text.substring(0, space);
				text = text.trim();
			}

			boolean slashes = text.indexOf("/") != -1;
			boolean dots = text.indexOf(".") != -1;
			boolean dashes = text.indexOf("-") != -1;
			// A slash wins over a dot, and a dot over a dash. With none of them the dash is used,
			// and the index check below returns null.
			String seperator = (slashes ? "/" : (dots ? "." : "-"));
			int pos1index = text.indexOf(seperator);
			int pos2index = text.lastIndexOf(seperator);

			// Fewer than two separators cannot give three fields, so no pattern is guessed.
			if (pos1index == -1 || pos2index == -1 || pos1index >= pos2index)
				return null;
			String pos1str = text.substring(0, pos1index);
			String pos2str = text.substring(pos1index + 1, pos2index);
			String pos3str = text.substring(pos2index + 1);
			// A non-numeric field throws NumberFormatException, which the outer catch turns into a
			// null result.
			int pos1 = new Integer(pos1str).intValue();
			int pos2 = new Integer(pos2str).intValue();
			int pos3 = new Integer(pos3str).intValue();
			boolean yearsatend = true;
			boolean daysbeforemonths = true;
			int currentmonth = m_StartDate.get(Calendar.MONTH) + 1;
			int currentday = m_StartDate.get(Calendar.DATE);
			int currentyear = m_StartDate.get(Calendar.YEAR);
			// need to take the last two characters off of the year to compare
			String curryear = Integer.toString(currentyear);
			int clen = curryear.length();
			if (clen > 2)
			{
				curryear = curryear.substring(clen - 2);
			}

			if (pos3 > 31 || pos3str.length() > 2)
			{
				yearsatend = true;
			}
			else
			{
				if (pos1 > 31 || pos1str.length() > 2)
				{
					yearsatend = false;
				}
				else
				{
					if (pos1str.equals(curryear))
					{
						yearsatend = false;
					}
				}
			}

			// yearsatend
			if (yearsatend)
			{
				if (pos1 > 12)
				{
					daysbeforemonths = true;
				}
				else
				{
					if (pos2 > 12)
					{
						daysbeforemonths = false;
					}
					else
					{
						if (m_Style == ONE_DAY && pos1 == currentday && pos2 == currentmonth)
						{
							daysbeforemonths = true;
						}
						else
						{
							if (m_Style == ONE_DAY && pos1 == currentmonth && pos2 == currentday)
							{
								daysbeforemonths = false;
							}
							else
							{
								if (pos1 == currentmonth && pos2 != currentmonth)
								{
									daysbeforemonths = true;
								}
								else
								{
									if (pos2 == currentmonth && pos1 != currentmonth)
									{
										daysbeforemonths = false;
									}
									else
									{
										if ((pos1 == currentmonth) && (pos2 > pos1 + 1 || pos2 < pos1 - 1))
										{
											daysbeforemonths = false;
										}
										else
										{
											if ((pos2 == currentmonth) && (pos1 > pos2 + 1 || pos1 < pos2 - 1))
											{
												daysbeforemonths = true;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			else
			{
				if (pos2 > 12)
				{
					daysbeforemonths = true;
				}
				else
				{
					if (pos3 > 12)
					{
						daysbeforemonths = false;
					}
					else
					{
						if (m_Style == ONE_DAY && pos2 == currentday && pos3 == currentmonth)
						{
							daysbeforemonths = true;
						}
						else
						{
							if (m_Style == ONE_DAY && pos2 == currentmonth && pos3 == currentday)
							{
								daysbeforemonths = false;
							}
							else
							{
								if (pos2 == currentmonth && pos3 != currentmonth)
								{
									daysbeforemonths = true;
								}
								else
								{
									if (pos3 == currentmonth && pos2 != currentmonth)
									{
										daysbeforemonths = false;
									}
									else
									{
										if ((pos2 == currentmonth) && (pos3 > pos2 + 1 || pos3 < pos2 - 1))
										{
											daysbeforemonths = false;
										}
										else
										{
											if ((pos3 == currentmonth) && (pos2 > pos3 + 1 || pos2 < pos3 - 1))
											{
												daysbeforemonths = true;
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// The guess is checked with a strict parse against the current period. If the parse
			// fails or the date falls outside the period, the day and month order is flipped. This
			// reads m_PeriodStart and m_PeriodEnd, so setupPanels must have run first.
			String init = Filter.createFormatString(seperator, yearsatend, daysbeforemonths);
			try
			{
				DateFormat ret = new SimpleDateFormat(init, m_Locale);
				ret.setLenient(false);
				Date date = ret.parse(text);
				if (date.before(m_PeriodStart.getTime()) || date.after(m_PeriodEnd.getTime()))
				{
					init = Filter.createFormatString(seperator, yearsatend, !daysbeforemonths);
				}
			}
			catch (Exception e)
			{
				init = Filter.createFormatString(seperator, yearsatend, !daysbeforemonths);
			}
			return init;
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
