package com.pelrara.raven.kw;

import com.pelrara.raven.util.ServletResourceBean;

import java.text.CollationKey;
import java.text.Collator;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/*Class for filtering view rows on a single column.*/

public class Filter  {
	private final static String COPYRIGHT = "Licensed Materials - Property of Example Corp., " +
	                                        "(C) Copyright Example Corp. - All Rights reserved.";
 
	//constants used in determining the column type.
	private static final int TYPE_STRING = 1;
	private static final int TYPE_DOUBLE = 2;
	private static final int TYPE_DATE = 3;

	private int m_MaximumDocuments = Integer.MAX_VALUE;
	
	/**
	 * The filter is off while filtercolumn is negative. Every failure during setup sets it back to
	 * -1 instead of throwing.
	 */
	int filtercolumn = -1;  
	/**
	 * 1 is start, 2 is end and 3 is equals. An unrecognised word leaves -1, and throughFilter then
	 * keeps every row.
	 */
	private int filterdirection = -1; //end, start, equals
	private String filterkey = null;
	private int filtertype = -1;       //number, string or time
	private CollationKey filterkeystring = null;
	private double filterkeydouble = 0;
	private Date filterkeydatetime = null;
	private Collator collator = null;
	SimpleDateFormat dateformat = null;
	SimpleDateFormat backup = null;
	Date earliestDate = null;
	boolean firstrow = true; //used only once to determine if we should be strict or lenient

	public Filter() {}

	int getMaximum() {
		return m_MaximumDocuments;
	}	
	
	/**
	 * Zero or negative values are ignored and the previous maximum stays.
	 */
	void setMaximum(int maximum) {
		if (maximum > 0) m_MaximumDocuments = maximum;
	}
	
	/**
	 * Only the column is checked here; throughFilter also checks the direction.
	 */
	boolean filterOn() {
		return (filtercolumn >= 0);
	}

	/**
	 * Parses "column,direction,key": "2,starts,Smith" gives column 2, direction 1 and key "Smith".
	 * Everything after the second comma is the key, so the key may contain commas. This must run
	 * before initFilterType, which parses with dateformat.
	 */
	void initFilter(String filterParam, ServletResourceBean loader) {
		try {				
			dateformat = new SimpleDateFormat(loader.getString("DATE_FORMAT", "MM/dd/yy"));			
			if (filterParam != null)  {		
			
				// Without a comma the column stays -1 and the whole parameter is read as the
				// direction part.
				int index = filterParam.indexOf(',');
				if (index != -1) {
					String columnString = filterParam.substring(0,index);
					Integer tempInteger = new Integer(columnString);
					filtercolumn = tempInteger;
				}
				
				String directionString = filterParam.substring(index+1);
				index = directionString.indexOf(',');
				if (index != -1) {
					filterkey = directionString.substring(index+1);
					if (filterkey.equals("")) {
						filtercolumn=-1;  //a blank key erases the filter
					}
					else {
						directionString = directionString.substring(0,index);
						if (directionString.equalsIgnoreCase("start") || directionString.equalsIgnoreCase("starts")) {
							filterdirection = 1;
						}
						else if (directionString.equalsIgnoreCase("end") || directionString.equalsIgnoreCase("ends")) {
							filterdirection = 2;
						}	
						else if (directionString.equalsIgnoreCase("equals")) {
							filterdirection = 3;
						}	
					}
				}		
			}
 		} 
		catch(Exception e) {
			// A non-numeric column or a failing resource lookup ends here and leaves the filter
			// off.
			filtercolumn=-1;
		}
	}

	/**
	 * kwrows must hold at least one row. The first two rows decide whether the key is compared as
	 * a number, a date or a string.
	 */
	void initFilterType(Vector kwrows, boolean isCategorizedView) {
		KWRow row0 = (KWRow) kwrows.elementAt(0);
		String []row0values = row0.getColumnValues();
		if (filtercolumn >= 0 && filtercolumn < row0values.length && filterdirection > 0) {
				if (kwrows.size() >= 2) {   
				    filtertype = determineColumnType(filtercolumn, row0, 
					                                 (KWRow) kwrows.elementAt(1),
													 isCategorizedView);  				
				}	
				else {
					//a single row gives nothing to compare, treat the column as string
					filtertype = TYPE_STRING;
				}
		}
		if (filtertype == TYPE_STRING) {
		    collator = Collator.getInstance();
		}
		try {
			if (filtertype == TYPE_DATE)  {
		        if (filterkey.startsWith("today")) {
					//a key such as today, today+1 or today-2 is relative to the current date
					filterkey = figureOutTodayBasedFilterDate(filterkey);
				}
				try {
		    	    filterkeydatetime = dateformat.parse(filterkey);
				}
				catch (ParseException pe) {
					// The backup pattern is guessed from the key itself and is then reused for the
					// row cells.
					if (backup == null) {
						backup = createFormatter(filterkey);
					}
					filterkeydatetime = backup.parse(filterkey);
				}
			}	
			else if (filtertype == TYPE_DOUBLE) {
				if (filterkey == null) {
					filtercolumn = -1;
				}
				else {
					Double temp = new Double(filterkey);
					filterkeydouble = temp.doubleValue();
				}
			}
			else { //string column:
				// If no type was set, this branch also runs with a null collator; the exception
				// that follows turns the filter off.
				if (filterkey == null) {
					filtercolumn = -1;
				}
				else {
					filterkeystring = collator.getCollationKey(filterkey.toUpperCase());
				}
			}
		}
		catch(Exception e) {
				filtercolumn = -1; //turn the filter off
		}
	}

	/**
	 * Returns true to keep the row. Any exception while reading the cell, such as an unparseable
	 * number or date, keeps the row, because ret starts as true.
	 */
	boolean throughFilter(KWRow row) {
		if (filtercolumn >= 0 && filterdirection >= 0 ) {
			boolean ret = true;
			String []columnValues = row.getColumnValues();
			String cellValue = columnValues[filtercolumn];		
			try {
				if (filtertype == TYPE_DATE)  {
			        Date cellDate = null;	        
					// Empty date cells count as the earliest date, so they pass "end" filters and
					// fail "start" filters with later keys.
					if (cellValue.equals("")) {
						cellDate = getEarliestDate();
					}
					else {
						try {			    
							// Only the first date cell is parsed strictly, so a pattern that
							// doesn't fit the data fails once and the guessed backup is tried.
							// Later cells are parsed leniently.
							if (firstrow) {
								dateformat.setLenient(false);
								firstrow = false;
							}
							else {
								dateformat.setLenient(true);
							}
							cellDate = dateformat.parse(cellValue);
						}
	 					catch (ParseException pe) {	
						    if (backup == null) {				 
								backup = createFormatter(cellValue);	
							}		    
						    try {
								cellDate = backup.parse(cellValue);
								// The pattern that succeeded becomes the primary one for the
								// following rows, and the other stays as a lenient backup.
								SimpleDateFormat df = dateformat;
								dateformat = backup;
								backup = df;
								backup.setLenient(true); 
							}
							catch (ParseException pe1) {
								// Both patterns failed, so the primary is retried leniently. If
								// that also throws, the row is kept.
								dateformat.setLenient(true); //the default	
								cellDate = dateformat.parse(cellValue);
		    				}
						}	
					}
					if (cellDate != null){ 
						ret = filterDate(cellDate);
					}	
				}	
				else if (filtertype == TYPE_DOUBLE) {	
					// Thousands separators are removed first, so "1,234.5" compares as 1234.5.
					Double temp = new Double(noCommas(cellValue));
					ret = filterDouble(temp.doubleValue());
				}
				else { //string column
					// Both sides are upper-cased and compared by collation key in the default
					// locale, which makes the match case-insensitive.
					CollationKey key = collator.getCollationKey(cellValue.toUpperCase());
					ret = filterString(key);
				}
			}
			catch(Exception e) {
			}
			return ret;
		}
		else {
			return true;
		}
	}	

	SimpleDateFormat getDateFormat() {
		return dateformat;
	}

	/**
	 * January 1, 1985 in the default time zone, built once and cached.
	 */
	Date getEarliestDate() {
		if (earliestDate == null) {
		    Calendar lotus = new GregorianCalendar(1985, Calendar.JANUARY, 1);  // year, month, day.
		    earliestDate = lotus.getTime();
		}	
		return earliestDate;
	}

	/**
	 * Both cells must parse for DOUBLE or DATE, but in a categorized view only row0's cell is
	 * tested. Null cells give STRING. Empty cells never parse as numbers but are skipped in the
	 * date test, so two empty cells give DATE.
	 */
	int determineColumnType(int col, KWRow row0, KWRow row1, boolean isCategorizedView) {
		String []columnValues = row0.getColumnValues();
		String cell0 = columnValues[col];
		columnValues = row1.getColumnValues();
		String cell1 = columnValues[col];
		//if can't distinguish types by comparing values, assume string.	
		boolean dataValid = false;
		if (!isCategorizedView) {
		    dataValid = (cell0 != null && cell1 != null);
		}
		else {
			dataValid = (cell0 != null);
		} 	
		//check if double:   	
		boolean formaterror = false;
		if (dataValid) {
			try {
				cell0 = noCommas(cell0);
			    Double tempDouble = new Double(cell0);
				if (!isCategorizedView) {
					cell1 = noCommas(cell1);
			        tempDouble = new Double(cell1);
				}
			}
			catch (NumberFormatException e) {
			   formaterror= true;
			}
			if (!formaterror) {
				return TYPE_DOUBLE;
			}
		}
		//check if date:
		formaterror = false;
		if (dataValid) {
			try {
				if (!cell0.equals(""))
				    dateformat.parse(cell0);
				if (!isCategorizedView && !cell1.equals(""))
				    dateformat.parse(cell1);
			}
			catch (ParseException e) {    		  	
		    	//try a format guessed from the cell value
				String cellValue;
				if (cell0 == null || !cell0.equals("")) {
					cellValue = cell0;
				}	
				else {
					cellValue = cell1;
				}  
				if (backup == null) {					
					backup = createFormatter(cellValue);		
				}
				try {
					backup.parse(cellValue);
					// The guessed pattern that worked becomes the primary dateformat for all later
					// parsing in initFilterType and throughFilter.
					SimpleDateFormat df = dateformat;
					dateformat = backup;
					backup = df;       // to remember next time
					backup.setLenient(true);
				}
				catch (ParseException pe) {
					formaterror = true;
				}
			}
			if (!formaterror) {
				return TYPE_DATE;
			}	
		}
		//determined not date or double, assume string:
		return TYPE_STRING;	
	}
	
	/**
	 * Returns str with every comma removed: "1,234,567" becomes "1234567".
	 */
	String noCommas(String str) {
		int index = str.indexOf(',');
		String ret = str;
		while (index != -1) {
		    str = str.substring(0,index) + str.substring(index+1);
			index = str.indexOf(',');
		}
		return str;
	}

	/**
	 * Direction 1 keeps dates at or after the key, 2 keeps dates at or before it, and 3 keeps
	 * equal dates only. Any other direction keeps the row.
	 */
	private boolean filterDate(Date rowdate) {
		boolean ret = true;
        if (filterdirection==1) {  // starts at key
			ret = (rowdate.after(filterkeydatetime) || rowdate.equals(filterkeydatetime));
		}
		else if (filterdirection==2) {  //ends at key
		    ret = (rowdate.before(filterkeydatetime) || rowdate.equals(filterkeydatetime));	
		}
		else if (filterdirection==3) {  //equals
			ret = (rowdate.equals(filterkeydatetime));
		}
		return ret;
	}

	/**
	 * Same rule for numbers. A NaN cell fails directions 1, 2 and 3.
	 */
	private boolean filterDouble(double rowvalue) {
		boolean ret = true;
        if (filterdirection==1) {  // starts at key
			ret = (rowvalue >= filterkeydouble);
		}
		else if (filterdirection==2) {  //ends at key
		    ret = (rowvalue <= filterkeydouble);	
		}
		else if (filterdirection==3) {  //equals
			ret = (rowvalue == filterkeydouble);
		}
		return ret;
	}

	private boolean filterString(CollationKey rowkey) {
		boolean ret = true;
		int compare = rowkey.compareTo(filterkeystring); // negative if rowkey less than keystring
        if (filterdirection==1) {  // starts at key
			ret = (compare >= 0);
		}
		else if (filterdirection==2) {  //ends at key
		    ret = (compare <= 0);	
		}
		else if (filterdirection==3) {  //equals
			ret = (compare == 0);
		}
		return ret;
	}
	
	/**
	 * "today+3" or "today-2" shifts the current date by that many days, and plain "today" gives
	 * now. The result is formatted with dateformat so the caller parses it back. Non-integer text
	 * after "today" throws, and the caller turns the filter off.
	 */
	private String figureOutTodayBasedFilterDate(String todayString) {
		GregorianCalendar startDate = new GregorianCalendar();
		String adjustString = todayString.substring(5);   // text after "today"
		if (!adjustString.equals("")) {
			Integer adjustInt = new Integer(adjustString);
			startDate.add(GregorianCalendar.DAY_OF_MONTH, adjustInt.intValue());
		}
		return dateformat.format(startDate.getTime());    // date now in format 
	}

	/**
 	* @param seperator - dash (-), slash (/), etc.
	* @param yearsatend  - true if year at the end, otherwise false
	* @param daysbeforemonths  - true if days before months, otherwise false
	* @returns String representing a date format
	*/

	public static String createFormatString(String seperator, boolean yearsatend, boolean daysbeforemonths) {
		// ("/", true, false) gives "MM/dd/yy" and ("-", false, true) gives "yy-dd-MM". The 9 is
		// only an initial capacity.
		StringBuffer desired = new StringBuffer(9);
		if (!yearsatend) {
			desired.append("yy");
			desired.append(seperator);
		}
		if (daysbeforemonths) {
			desired.append("dd");
		}
		else {
			desired.append("MM");
		}
		desired.append(seperator);	
		if (daysbeforemonths) {
			desired.append("MM");
		}
		else {
			desired.append("dd");
		}
		if (yearsatend) {
			desired.append(seperator);
			desired.append("yy");
		}	
		return desired.toString();
	}

	/**
 	* @param text - takes in a date as a string
	* @returns String with date format, such as MM/dd/yy  (or returns null if not found)
	*/

	public static String checkDateFormat(String text) {
		try {
			// Only the text before the first space is examined, so a trailing time is ignored.
			int space = text.indexOf(" ");	
			if (space != -1) {
				text = text.substring(0, space);
				text = text.trim();
			}
			
			boolean yearsatend = true;
			boolean slashes = (text.indexOf("/") != -1);   // input is in slashes format, if exists
			boolean dots = (text.indexOf(".") != -1);      // input is in dots format, if exists
			boolean dashes = (text.indexOf("-") != -1);    //input is in dashes format, if exists

			// Slash wins over dot and dot over dash. With none of them the dash search fails and
			// null is returned.
			String seperator = (slashes) ? "/" : (dots) ? "." : "-";

			int pos1index = text.indexOf(seperator);           //index to 1st seperator
			int pos2index = text.lastIndexOf(seperator);       //index to 2nd seperator

			// Two distinct separators are required. "12/25" has only one, so the first and last
			// index coincide.
			if (pos1index == -1 || pos2index == -1 || pos1index >= pos2index) {
				return null; //didn't find the two seperators
			}
			 String pos1str  = text.substring(0, pos1index);
			 String pos2str = text.substring(pos1index+1, pos2index);
			 String pos3str = text.substring(pos2index+1);

			 int pos1 = new Integer(pos1str); 
			 int pos2 = new Integer(pos2str);
			 int pos3 = new Integer(pos3str);
		
			 boolean daysbeforemonths = true;
			 // The year is taken as first only when the last field could be a day or month and the
			 // first field is over 31 or longer than two digits, as in "2003-12-25".
			 if (pos3 <= 31 && pos3str.length() <= 2) {
				if (pos1 > 31 || pos1str.length() > 2) {
					yearsatend = false;
				}
			 }	
			 else {
				yearsatend = true;
			 }
			 //and figure out which is months and which is year in date
			 if (yearsatend) {
				// With no field over 12, days before months is the default, so "05/06/03" yields
				// "dd/MM/yy". "12/25/03" has 25 in the middle and yields "MM/dd/yy".
				if (pos1 > 12) {
    				daysbeforemonths = true;
				}
				else if (pos2 > 12) {
					daysbeforemonths = false;  //pos2 can't be the year, therefore, it has to be the days
				}
			 }
			 else {
				if (pos2 > 12) {
					daysbeforemonths = true; //pos2 can't be year, therefore its day, and pos1 is month
				}
				else if (pos3 > 12) {
					daysbeforemonths = false; //pos3 can't be year because at beginning, thus, it's the day
				}			
			 }
			 //common formats tried first:
			 String init = createFormatString(seperator,yearsatend,daysbeforemonths);
			 
			 try {
		 		DateFormat ret = new SimpleDateFormat(init);
				// The strict parse rejects impossible dates such as month 25. The other day/month
				// order is then returned without a test.
				ret.setLenient(false); //won't work if illegal date
				ret.parse(text);  
			 }	
			 catch(Exception e) {
				 init = createFormatString(seperator,yearsatend,!daysbeforemonths);  //day alternate format order
			 }	
		     return init;
		}
		catch(Exception e) {
			// A non-numeric field ends here.
			return null;
		}
	}

	/**
 	* @param text - takes in a date as a string
	* @returns SimpleDateFormat with date format, such as MM/dd/yy as lenient (or returns MM/dd/yy)
	*/

	public static SimpleDateFormat createFormatter(String text) {
	 	// A null from checkDateFormat falls back to "MM/dd/yy". The result is always lenient.
	 	String format = checkDateFormat(text);		
		SimpleDateFormat ret = new SimpleDateFormat(format == null ? "MM/dd/yy" : format);
		ret.setLenient(true);	
		return ret;
	}	
}
