package com.pelrara.raven.kw;

import java.text.CollationKey;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class KWSorter
{
private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., 0000-X00, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
private class SortableRow
{
	KWRow 		kwrow;
	CollationKey	sortkey = null;
	double 		sortvalue;
	Date          sortdate = null;
	int 		originalIndex;
	SortableRow 	parent = null;
	/**
	 * Type 3 parses a date, type 2 parses a number, and any other type takes the collation key of
	 * the upper-cased text, so string order ignores case; any exception gives the earliest date,
	 * 0.0 or an empty key instead, so unreadable cells gather at one end.
	 */
	SortableRow(KWRow row, int sortcolumn, int sorttype)
	{
		kwrow = row;
		String [] columnValues = row.getColumnValues();
		String cellValue = columnValues[sortcolumn];
		try
		{
			// 3: date column
			if (sorttype == 3)
			{
				if (cellValue.equals(""))
					// empty cells sort as the earliest date
					sortdate = filterHelp.getEarliestDate();
				else
				{
					try
					{
						// The main date format is tried first, and the backup is used only when it
						// fails.
						sortdate = dateformat.parse(cellValue);
					}
					catch (ParseException pe)
					{
						// On a parse failure the backup formatter is built from this cell the
						// first time, and the two formats are then swapped, so the one that just
						// worked is tried first on the next cell; if the backup also fails, the
						// outer catch supplies the earliest date.
						SimpleDateFormat df = null;
						if (backup == null)
							backup = Filter.createFormatter(cellValue);
						sortdate = backup.parse(cellValue);
						df = dateformat;
						dateformat = backup;
						backup = df;
						backup.setLenient(true);
					}
				}
			}
			// 2: number column
			else if (sorttype == 2)
			{
				// The text passes through noCommas before Double parses it; text that still is not
				// a number throws, and the catch below uses 0.0.
				Double temp = new Double(filterHelp.noCommas(cellValue));
				sortvalue = temp.doubleValue();
			}
			else
				sortkey = collator.getCollationKey(cellValue.toUpperCase());
		}
		catch (Exception e)
		{
			if (sorttype == 3)
			{
				sortdate = filterHelp.getEarliestDate(); 		
			}
			else if (sorttype == 2)
				sortvalue = 0.0;
			else
				sortkey = collator.getCollationKey("");
		}
	}
}
/**
 * Views with more rows than this are left unsorted.
 */
private int sortableLimit = 5000;
private Vector		allRows;
private Vector		sortedRows;
private int			sortedMax;
/**
 * Counts the rows the insertion helpers have placed; they use it to detect the last position.
 */
private int			sizeSortedRows = 0;
private KWSortable		nav;
private Filter		filterHelp;
private boolean		isToDo;
/**
 * The value -1 means unset for column, direction and type, and sort() returns at once if column or
 * direction is still negative; type 3 is date, 2 is number, 1 marks an icon column, and anything
 * else sorts as text.
 */
private int			column = -1;
private int			direction = -1;
private int			type = -1;
/**
 * newRow is the row being inserted by sortDate, sortDouble or sortString, and currentRow is their
 * scan cursor.
 */
private SortableRow 	currentRow;
private SortableRow 	newRow;
private Collator		collator = null;
private SimpleDateFormat dateformat = null;
private SimpleDateFormat backup = null;

public KWSorter(KWSortable kwnav, String sortParam, Filter filterInfo, boolean inIsToDo)
{
	nav = kwnav;
	filterHelp = filterInfo;
	isToDo = inIsToDo;
	dateformat = filterHelp.getDateFormat();
	int index = sortParam.indexOf(',');
	if (index != -1)
	{
		String columnString = sortParam.substring(0, index);
		try
		{
			Integer tempInteger = new Integer(columnString);
			column = tempInteger.intValue();
			if (isToDo)
			{
				if (column > 1)
					column++;
				else if (column == 1)
				{
					column = -1;
				}
			}
		}
		catch (NumberFormatException e) {}
	}
	// When there is no comma, index is -1, so the whole parameter is read as the direction.
	String directionString = sortParam.substring(index + 1);
	if (directionString.equalsIgnoreCase("up"))
		direction = 1;
	else if (directionString.equalsIgnoreCase("down"))
		direction = 2;
}

public void sort()
{
boolean todoChildren = false;
Vector kwrows = nav.getAllRows();
int numRows = kwrows.size();
// Row 0 supplies the column count checked next, so the navigator must hold at least one row.
KWRow row0 = (KWRow)kwrows.elementAt(0);
String [] values0 = row0.getColumnValues();

if ((column < 0) || (column >= values0.length) || (direction < 0))
	return;
if (numRows > sortableLimit)
	return;
	
int i;
// Icon columns always sort as text; otherwise the first two rows decide the type, and a single row
// keeps the current type, which is -1 for a new sorter and so sorts as text.
if (((KWNavigator)nav).isColumnIcon(column, true))
	type = 1;
else if (numRows >= 2)
{
	type = filterHelp.determineColumnType(column, row0, (KWRow)kwrows.elementAt(1), false);
}
// every type other than date and number is sorted as a string
if (type != 3 && type != 2)
	collator = Collator.getInstance();
// Both vectors are presized to the row count and grow by one element.
allRows = new Vector(numRows, 1);
sortedRows = new Vector(numRows, 1);
SortableRow row;
for (i = 0; i < numRows; i++)
{
	row = new SortableRow((KWRow)kwrows.elementAt(i), column, type);
	row.originalIndex = i;
	allRows.addElement(row);
}
// sort the top level rows; ToDo children only remember their parent
for (i = 0; i < numRows; i++)
{
	newRow = (SortableRow)allRows.elementAt(i);
	if (newRow.kwrow.getIndentLevel() != 0)
	{
		if (isToDo)
		{
			newRow.parent = (SortableRow)allRows.elementAt(i-1);    
			todoChildren = true;
		}
		else
			break;
	}
	else
	{
		// The first top-level row seeds the vector, because each insertion helper starts by
		// reading element 0.
		if (sortedRows.isEmpty())
		{
			sortedRows.addElement(newRow);    
			sizeSortedRows++;
		}
		else
		{
			sortNewRow();
		}
	}
}
// rows below the top level are only sorted in ToDo views
if (i != numRows)
	return;
// insert the ToDo children back into the main vector
if (isToDo && todoChildren)
{
	// Children are processed in original order, so rows A, a1, a2 give a1 the parent A and a2 the
	// parent a1; a1 lands after A, then a2 after a1, and the run keeps its order beneath A.
	for (i = 0; i < numRows; i++)
	{
		row = (SortableRow)allRows.elementAt(i);
		if (row.parent != null)
		{
			int parentOriginalIndex = row.parent.originalIndex;
			insertToDoChildRow(parentOriginalIndex, row);
		}
	}
}
// A size mismatch means some row was never placed, so the navigator keeps its current order.
if (numRows != sortedRows.size())
	return;
// extract the kwrow out of sortableRow vector and return the result
Vector returnedRows = new Vector(numRows, 1);
for (i = 0; i < numRows; i++)
{
	SortableRow rowdata = (SortableRow)sortedRows.elementAt(i);
	KWRow kwrow = rowdata.kwrow;
	returnedRows.addElement(kwrow);
}
nav.setSortedRows(returnedRows);
}

/**
 * Branches on type the same way SortableRow does, so each helper reads the key field that was
 * actually filled.
 */
private void sortNewRow()
{
if (type == 3)
	sortDate();
else if (type == 2)
	sortDouble();
else
	sortString();
}

/**
 * Scans from the front and inserts before the first row the new date precedes (direction 1) or
 * follows (otherwise); equal dates move on, so ties keep their arrival order, and reaching the
 * last row appends.
 */
private void sortDate()
{
boolean compare = false;
int i = 0;
Date newCell = newRow.sortdate;
currentRow = (SortableRow)sortedRows.elementAt(i);
while (currentRow != null)
{
	Date currentCell = currentRow.sortdate;
	// basically we should never compare date with keyword 
	if ((currentCell == null) || (newCell == null))
		break;

	if (direction == 1)
		compare = newCell.before(currentCell);
	else
		compare = newCell.after(currentCell);
	if (compare)
	{
		sortedRows.insertElementAt(newRow, i);
		sizeSortedRows++;
		break;
	}
	else if (i == sizeSortedRows - 1)
	{
		sortedRows.addElement(newRow);
		sizeSortedRows++;
		break;
	}
	currentRow = (SortableRow)sortedRows.elementAt(++i);
}
}

/**
 * Same scan as sortDate on numbers; for example, with [1, 5] ascending, 3 is not below 1 but is
 * below 5, so it goes in at index 1, and with [5, 1] descending, 3 first exceeds 1 and also lands
 * at index 1.
 */
private void sortDouble()
{
boolean compare = false;
int i = 0;
double newCell = newRow.sortvalue;
currentRow = (SortableRow)sortedRows.elementAt(i);
while (currentRow != null)
{
	double currentCell = currentRow.sortvalue;
	if (direction == 1)
		compare = newCell < currentCell;
	else
		compare = currentCell < newCell;
	if (compare)
	{
		sortedRows.insertElementAt(newRow, i);
		sizeSortedRows++;
		break;
	}
	else if (i == sizeSortedRows - 1)
	{
		sortedRows.addElement(newRow);
		sizeSortedRows++;
		break;
	}
	currentRow = (SortableRow)sortedRows.elementAt(++i);
}
}

/**
 * Swapping the operands of compareTo reverses the order for direction 2; only a strictly smaller
 * result inserts, so equal keys go after the existing ones.
 */
private void sortString()
{
int compare = 0;
int i = 0;
CollationKey newCell = newRow.sortkey;
currentRow = (SortableRow)sortedRows.elementAt(i);
while (currentRow != null)
{
	CollationKey currentCell = currentRow.sortkey;
	if (direction == 1)
		compare = newCell.compareTo(currentCell);
	else
		compare = currentCell.compareTo(newCell);
	if (compare < 0)
	{
		sortedRows.insertElementAt(newRow, i);
		sizeSortedRows++;
		break;
	}
	else if (i == sizeSortedRows - 1)
	{
		sortedRows.addElement(newRow);
		sizeSortedRows++;
		break;
	}
	currentRow = (SortableRow)sortedRows.elementAt(++i);
}
}

/**
 * Inserts the child right after the sorted row whose originalIndex matches; if no row matches, the
 * child is not added, and the size check in sort() then stops the sort.
 */
private void insertToDoChildRow(int parentOriginalIndex, SortableRow childRow)
{
int numRows = sortedRows.size();
for (int i = 0; i < numRows; i++)
{
	SortableRow parentRow = (SortableRow)sortedRows.elementAt(i);
	if (parentRow.originalIndex == parentOriginalIndex)
	{
		sortedRows.insertElementAt(childRow, i+1);
		break;
	}
}
}
}
