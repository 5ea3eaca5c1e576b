/*
 * Opens a Domino view for a portal user and turns its entries into a list of rows, together with
 * per-column metadata that a page uses to lay them out. The constructor does all of the work up
 * front. It opens the session, database and view, reads the column attributes into columnData and
 * an index-adjustment table, and creates a navigator. It then reads every entry into filteredRows,
 * either filtering and optionally sorting them or taking a separate calendar path. Most failures
 * are stored in errorMessageKWContent rather than thrown, and the public accessors check that
 * string first so that callers get a single ErrorRow. Callers then page with getFirstRow and
 * getNextRow and finish with destroy.
 */
package com.pelrara.raven.kw;

import com.pelrara.raven.portal.LPSessionContext;
import com.pelrara.raven.portal.PortalUnAuthorizedException;
import com.pelrara.raven.portal.PortalUserCredentials;
import com.pelrara.raven.util.ServletResourceBean;

import java.util.StringTokenizer;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.DateRange;
import lotus.domino.DateTime;
import lotus.domino.DbDirectory;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewColumn;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;
import lotus.domino.ViewNavigator;

/**
 * Besides navigation, the class exposes its row list through getAllRows and setSortedRows, so
 * another object can read the filtered rows and replace them in a new order.
 */
public class NotesNavigator implements KWNavigator, KWSortable {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, " +
	    "0000-X00, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
    /**
     * Domino handles opened in the constructor and helpers; destroy recycles each one that is
     * still non-null.
     */
    private Session session = null;
    private Database db = null;
    private DbDirectory directory = null;
    private View view = null;
    private ViewNavigator vnav = null;
    /**
     * Rows handed to callers, in order, built by fillAllRowsVector or filterCalendarRows and
     * possibly replaced through setSortedRows; it stays null until a fill succeeds.
     */
    private Vector filteredRows;
    private ViewEntryCollection vec = null;

    private KWNotesWorldInfo notesDataSourceInfo;
    /**
     * One NotesColumnData per view column, indexed by the view's own column position, hidden
     * columns included.
     */
    private Vector columnData = null;
    private boolean hasResponseOnlyColumns = false;
    /**
     * Indexed by visible column position; each entry holds the number of hidden columns that come
     * before that visible column, for use by adjustForJSP.
     */
    private Vector adjustments = null;
    private KWViewInfo viewInfo = null;
    private Filter filterInfo = null;
    /**
     * Row cap taken from the filter in fillNavigator; getFirstRow sets it to zero on error so that
     * paging stops after the ErrorRow.
     */
    private int maxRowsToReturn = 0;
    /**
     * Paging cursor: the index of the next row getNextRow will return, which is also the count
     * already handed out.
     */
    private int totalRows = 0;
    /**
     * Number of view columns that report isSorted, counted in fillColumnData over every column,
     * hidden ones included.
     */
    private int numSortedColumns = 0;
    private ServletResourceBean m_Loader;

//if errorMessageKWContent has content then something went wrong and
//we return an ErrorRow instead of normal NotesRows
    private String errorMessageKWContent = "";

    private String m_Protocol = "http";	// protocol used to connect to the notes server

    NotesNavigator(KWNotesWorldInfo kwnotesworldInfo, KWViewInfo kwviewInfo, PortalUserCredentials cred, ServletResourceBean loader)
        throws NotesException, PortalUnAuthorizedException
    {
        notesDataSourceInfo = kwnotesworldInfo;
        String serverName = "";
        String dbName = "";
        String viewName = "";
        m_Loader = loader;
        String userName = cred.getUserName();
        try {
            serverName = notesDataSourceInfo.NotesServerName;
            dbName = notesDataSourceInfo.dbName;
            viewName = notesDataSourceInfo.viewName;

            // Server or database names that still start with @mailserver or @mailfile, or a
            // database name of just .nsf, are rejected before any connection is attempted.
            if (serverName.toLowerCase().startsWith("@mailserver") || dbName.toLowerCase().startsWith("@mailfile") || dbName.equals(".nsf")) {
                Object[] mailArgs = {userName};
                errorMessageKWContent = m_Loader.getPhrase("ERROR_MAILINFO", mailArgs);
                return;
            }

            // The session is built from the user's credentials for the named server, and the
            // protocol used for that connection is kept for getProtocol.
            LPSessionContext ctx = new LPSessionContext(null,cred,serverName);
            session = ctx.getSessionObject();
            m_Protocol = ctx.getProtocol();

            if (session != null) {
                db = session.getDatabase(null, dbName);
                if (db != null) {
                    if (!(db.isOpen()))
                        db.open();
                    view = db.getView(viewName);
                    // A view that exists but has no columns is reported as an error instead of
                    // being navigated.
                    if (view != null && view.getColumnCount() == 0) {
                        Object[] viewArgs = {viewName};
                        errorMessageKWContent = m_Loader.getPhrase("ERROR_VIEWNOTHING", viewArgs);
                        return;
                    } else if (view != null) {
                        // calendarView must be set before fillColumnData and fillNavigator run,
                        // because both of them branch on it.
                        if (view.isCalendar()) {
                            calendarView = true;
                        }
                        // viewInfo and filterInfo are read by fillColumnData, fillNavigator and
                        // fillAllRowsVector, so they must be assigned before those calls.
                        viewInfo = kwviewInfo;
                        filterInfo = kwviewInfo.filterInfo;
                        fillColumnData();
                        fillNavigator(kwviewInfo);

                        if (!calendarView) {
                            // Three non-calendar paths: sort after filtering, filter only, or
                            // neither; only the last reads with the row cap.
                            if (viewInfo.sort != null) {
                                //filtering completed in fillAllRowsVector so only send
                                //the filtered rows to KWSorter for sorting
                                fillAllRowsVector(false);
                                // The sorter is handed this navigator along with the sort, filter
                                // and to-do settings from viewInfo.
                                KWSorter sorter = new KWSorter(this, viewInfo.sort, filterInfo, viewInfo.kwtypeIsToDo);
                                sorter.sort();
                            } else if (viewInfo.filterInfo.filterOn()) {
                                fillAllRowsVector(false);
                            } else {
                                // Stopping at maxRowsToReturn is done only when there is no sort
                                // and no filter; otherwise every row must be read so that
                                // filtering and sorting see the whole view.
                                fillAllRowsVector(true /*useMax*/);
                            }
                        } else {
                            // Calendar views skip filtering and sorting; filterCalendarRows keeps
                            // every valid entry.
                            filterCalendarRows(kwviewInfo);
                        }
                    } else {
                        Object[] viewFieldArgs = {viewName};
                        errorMessageKWContent = m_Loader.getPhrase("ERROR_VIEWFIELD", viewFieldArgs);
                        return;
                    }
                } else {
                    Object[] dbArgs = {dbName};
                    errorMessageKWContent = m_Loader.getPhrase("ERROR_DBFIELD", dbArgs);
                    return;
                }
            } else {
                Object[] serverUserArgs = {serverName, userName};
                errorMessageKWContent = m_Loader.getPhrase("ERROR_SERVERUSER", serverUserArgs);
                return;
            }
        } catch(NotesException ne) {
            // These exception ids are not turned into an error row; they are rethrown to the
            // caller as a new NotesException with the same id and text.
            if (ne.id == 4456 || ne.id == 4457 || ne.id == 4463 || ne.id == 4062) {
                throw new NotesException(ne.id, ne.text);
            }
            // Other known ids are mapped to localized phrase keys filled with the user, database
            // and server names; any unknown id falls through to a raw message.
            if (ne.id == 4534) {
                Object[] authArgs1 = {userName, dbName, serverName};
                errorMessageKWContent = m_Loader.getPhrase("ERROR_AUTHENTICATION1", authArgs1);
            } else if (ne.id == 4536) {
                Object[] authArgs2 = {userName, serverName};
                errorMessageKWContent = m_Loader.getPhrase("ERROR_AUTHENTICATION2", authArgs2);
            } else if (ne.id == 4003) {
                Object[] invalidDbArgs = {dbName, serverName};
                errorMessageKWContent = m_Loader.getPhrase("ERROR_INVALIDDB", invalidDbArgs);
            } else {
                errorMessageKWContent = ("NotesException! " + ne.id + " " + ne.text);
            }
            return;
        } catch(Exception e) {
            errorMessageKWContent = ("Exception! (NotesNavigator.NotesNavigator): " + e.getMessage());
            return;
        }
    }

    public String getProtocol() {
        return m_Protocol;
    }

    public int getServerVersion() {
        return notesDataSourceInfo.dominoVersion;
    }

    /**
     * Returns an ErrorRow when construction failed; otherwise it returns the first calendar row or
     * the first filtered row, and resets the cursor.
     */
    public KWRow getFirstRow() {
        if (errorMessageKWContent.length() > 0) {
//stop looping and return our custom ErrorRow
            maxRowsToReturn = 0;
            return new ErrorRow(errorMessageKWContent);
        }
        if (calendarView) {
            return getFirstCalendarRow();
        }

        // Null when the cap is zero or when no rows survived filtering.
        if (maxRowsToReturn == 0 || filteredRows == null || filteredRows.size()==0) return null;

        KWRow row = null;
        try {
            row = (NotesRow)filteredRows.elementAt(0);
            // The cursor is set to 1, so getNextRow continues from index 1; calling getFirstRow
            // again restarts paging from the top.
            totalRows=1;
        } catch (Exception exc) {
            row = new ErrorRow("Exception in NotesNavigator getFirstRow: " + exc.getMessage());
        } finally {
            return row;
        }
    }

    public KWRow getNextRow() {
        if (calendarView) {
            return getNextCalendarRow();
        }
        // Enforces the cap while paging; with 40 filtered rows and a cap of 25, the 26th call
        // returns null.
        if (totalRows == maxRowsToReturn) return null;
        KWRow row = null;
        try {
            // Past the end of the list the row stays null, which ends the caller's loop.
            if (totalRows < filteredRows.size()) {
                row = (NotesRow)filteredRows.elementAt(totalRows);
                totalRows++;
            }
        } catch (Exception exc) {
            row = new ErrorRow("Exception in NotesNavigator getNextRow: " + exc.getMessage());
        } finally {
            return row;
        }
    }

    /**
     * When adjust is true, index is a visible column position and is mapped through adjustForJSP;
     * otherwise it is a raw columnData index.
     */
    public boolean isColumnIcon(int index, boolean adjust) {
        if (errorMessageKWContent.length() > 0) return false;
        NotesColumnData data=null;
        if (adjust)
            data=(NotesColumnData)columnData.elementAt(adjustForJSP(index));
        else
            data=(NotesColumnData)columnData.elementAt(index);
        return data.icon;
    }

    /**
     * Counts the visible columns that have valid formulas; response-only columns are counted only
     * when response is true. An error reports one column, for the ErrorRow.
     */
    public int getNumberofColumns(boolean response) {
        int ret = 0;
        if (errorMessageKWContent.length() <=0) {
            int numColumns = columnData.size();
            NotesColumnData data=null;
            for (int i=0; i<numColumns; i++) {
                data=(NotesColumnData)columnData.elementAt(i);
                if (!response) {
                    if (!data.hidden && !data.invalidFormula && !data.response)
                        ++ret;
                } else {
                    if (!data.hidden && !data.invalidFormula)
                        ++ret;
                }
            }
        } else {
            ret =1;
        }
        return ret;
    }

    /**
     * Returns one width per visible, valid, non-response column. A comma-separated columnwidths
     * setting in viewInfo is used verbatim; otherwise the widths are percentages computed from the
     * Domino column widths.
     */
    public String[] getColumnWidths() {
        String[] widths = null;
        if (errorMessageKWContent.length() <=0) {
            String widthString = viewInfo.columnwidths;
            if (widthString==null) {
                int numColumns = columnData.size();
                int numWidths=0,totalWidth=0;
  //first get the columnwidth total so we can calculate the column percent
                NotesColumnData data = null;
                for (int i=0; i<numColumns; i++) {
                    data=(NotesColumnData)columnData.elementAt(i);
                    if (!data.hidden && !data.invalidFormula && !data.response) {
                        totalWidth += data.width;
                        numWidths++;
                    }
                }
                widths = new String[numWidths];
                Integer totalWidthValue = new Integer(totalWidth);
                Float percent = new Float(0);
                int totalPercent = 0;
                Integer columnWidthValue;
                int j = 0;
                for (int i=0; i<numColumns; i++) {
                    data=(NotesColumnData)columnData.elementAt(i);
                    if (!data.hidden && !data.invalidFormula && !data.response) {
                        columnWidthValue = new Integer(data.width);
                        // Percentages are truncated. For widths 10, 20 and 30 (total 60), this
                        // gives 16, 33 and 50, which add up to 99.
                        percent = new Float((columnWidthValue.floatValue()/totalWidthValue.floatValue())*100);
                        columnWidthValue = new Integer(percent.intValue());
                        totalPercent += percent.intValue();
                        widths[j++] = new String(columnWidthValue.toString());
                    }
                }
//widths must add up to 100, so give the rest to the last column
                int adjust = 100 - totalPercent;
                // The shortfall is added to the last column: 100 - remaining equals the last
                // percent, so in the example above the last width becomes 50 + 1 = 51. The j > 0
                // check protects a view with no visible columns.
                if (adjust > 0 && j > 0) {
                    int remaining = 100 - percent.intValue();
                    columnWidthValue = new Integer(100 - remaining + adjust);
                    widths[j-1] = new String(columnWidthValue.toString());
                }
            } else {
                StringTokenizer st = new StringTokenizer(widthString, ",");
                widths = new String[st.countTokens()];
                int j = 0;
                while (st.hasMoreTokens()) {
                    widths[j++]= new String(st.nextToken());
                }
            }
        } else {
            // In error mode a single full-width column holds the ErrorRow.
            widths = new String[1];
            widths[0]="100";
        }
        return widths;
    }

    /**
     * Titles follow the same visibility rule as getColumnWidths, so the two arrays line up one to
     * one.
     */
    public String[] getColumnTitles() {
        String[] titles = null;
        if (errorMessageKWContent.length() <=0) {
            int numColumns = columnData.size();
            int numTitles=0;
            NotesColumnData data=null;
            for (int i=0; i<numColumns; i++) {
                data=(NotesColumnData)columnData.elementAt(i);
                if (!data.hidden && !data.invalidFormula && !data.response)
                    ++numTitles;
            }
            titles = new String[numTitles];
            int j=0;
            for (int i=0; i<numColumns; i++) {
                data=(NotesColumnData)columnData.elementAt(i);
                if (!data.hidden && !data.invalidFormula && !data.response)
                   titles[j++]=new String(data.title);
            }
        } else {
            titles = new String[1];
            titles[0]="";
        }
        return titles;
    }

    /**
     * A launchColumnNum of -2 makes only the visible position that maps to the last columnData
     * entry launchable. Otherwise, a non-category column is launchable if it matches
     * launchColumnNum directly, or if the column one position to its left is response-only and
     * matches it.
     */
    public boolean isLaunchable(int index) {
        boolean ret = false;
        if (errorMessageKWContent.length() !=0) return ret;
        if (viewInfo.launchColumnNum == -2) {
            int lastColumnNum = columnData.size() -1;
            ret= (adjustForJSP(index) == lastColumnNum);
            return ret;
        } else if (!isCategory(index)) {
            if (index == viewInfo.launchColumnNum)
                ret = true;
  //sometimes have to look back one column, as when there are response only columns
            if ( (index > 0) && (isResponse(index-1)) && ((index-1) == viewInfo.launchColumnNum) )
                ret = true;
        }
        return ret;
    }

    public boolean isPerson(int index) {
        if (errorMessageKWContent.length() > 0) return false;
        // The raw index is compared without any hidden-column adjustment.
        return(index==viewInfo.personColumnNum);
    }

    public boolean isCategory(int index) {
        if (errorMessageKWContent.length() > 0) return false;
        // In a calendar view, column 0 is always treated as a category with a twistie and as a
        // response column, whatever the view column says.
        if (calendarView) {
            if (index==0) {
                return true;
            }
        }
        NotesColumnData data=(NotesColumnData)columnData.elementAt(adjustForJSP(index));
        return data.category;
    }

    public boolean isShowTwistie(int index) {
        if (errorMessageKWContent.length() > 0) return false;
        if (calendarView) {
            if (index==0) {
                return true;
            }
        }
        NotesColumnData data=(NotesColumnData)columnData.elementAt(adjustForJSP(index));
        // A category column counts as having a twistie even when its own twistie flag is off.
        return data.showtwistie || data.category;
    }

    public boolean isResponse(int index) {
        if (errorMessageKWContent.length() > 0) return false;
        if (calendarView) {
            if (index==0) {
                return true;
            }
        }
        NotesColumnData data=(NotesColumnData)columnData.elementAt(adjustForJSP(index));
        return data.response;
    }

    /**
     * Gathers the child Domino objects, recycles them in one batch through the session, and then
     * recycles the session itself. Each field is set to null, so a second call does nothing;
     * failures are only printed.
     */
    public void destroy() {
        try {
            Vector dominoObjects = new Vector();
            if (vnav != null){
                dominoObjects.addElement(vnav);
                vnav = null;
            }
            if (vec != null) {
                dominoObjects.addElement(vec);
                vec = null;
            }
            if (directory != null) {
                dominoObjects.addElement(directory);
                directory = null;
            }
            if (db != null) {
                dominoObjects.addElement(db);
                db = null;
            }
            if (view != null) {
                dominoObjects.addElement(view);
                view = null;
            }
            if (session != null) {
                if(!dominoObjects.isEmpty()){
                   session.recycle(dominoObjects);
                }
                session.recycle();
                session = null;
            }
        } catch(NotesException ne) {
            System.out.println("NotesException! " + ne.id + " " + ne.text);
        } catch(Exception e) {
            System.out.println("NotesNavigator.destroy! " + e.getMessage());
        }
    }

    public String getServerName() {
        return notesDataSourceInfo.getServerName();
    }

    public String getDatabaseName() {
        return notesDataSourceInfo.getDatabaseName();
    }

    public String getViewName() {
        return notesDataSourceInfo.getViewName();
    }

    /**
     * Gives other code the current filtered rows; setSortedRows replaces them, and paging then
     * follows the new order.
     */
    public Vector getAllRows() {
        return filteredRows;
    }

    public void setSortedRows(Vector sortedRows) {
        filteredRows = sortedRows;
    }

    /**
     * Uses a raw columnData index, unlike the public column queries, which take visible positions.
     */
    boolean isNotesColumnHidden(int index) {
        NotesColumnData data=(NotesColumnData)columnData.elementAt(index);
        return data.hidden;
    }

    /**
     * Formats a date for the column at raw index according to its dateformat. Errors are printed
     * and an empty string is returned.
     */
    String formatNotesDate(int index, DateTime datetime) {
        NotesColumnData data=(NotesColumnData)columnData.elementAt(index);
        String s="";
        int format;
        try {
            format = data.dateformat;
            switch(format) {
               case 0:    //date only
                   s=datetime.getDateOnly();
                   break;
               case 2:    //date and time
                   s=datetime.getDateOnly()+" "+datetime.getTimeOnly();
                   break;
               case 1:    //time only
                   s=datetime.getTimeOnly();
                   // Calendar views drop the seconds: "10:30:15 AM" has its last ':' at 5 and
                   // becomes "10:30" + " AM" = "10:30 AM".
                   if (calendarView) {
                       int seconds = s.lastIndexOf(':');
                       if (seconds != -1)
                           s= s.substring(0,seconds) + s.substring(seconds+3);
                   }
                   break;
               case 3:
                   // This overwrites the passed DateTime with the current time before formatting
                   // it.
                   datetime.setNow();
                   s=datetime.getDateOnly()+" "+datetime.getTimeOnly();
                   break;
               default:
                   s =  datetime.toString();
            }
        } catch(NotesException ne) {
            System.out.println("NotesException! " + ne.id + " " + ne.text);
        } catch(Exception e) {
            System.out.println("Exception! (NotesNavigator.formatNotesDate): " + e.getMessage());
        } finally {
            return s;
        }
    }

    /**
     * With numberdigits 0, the text after the decimal point is dropped: 12.5 becomes "12". Any
     * other digit count keeps Double.toString's text.
     */
    String formatNotesNumber(int index, Double number) {
        NotesColumnData data=(NotesColumnData)columnData.elementAt(index);
        String s="";
        int digits = data.numberdigits;
        s=number.toString();
//0 digits: drop the decimal part
        if (digits==0) {
            s=s.substring(0,s.indexOf('.'));
        }
        return s;
    }

    boolean isInvalidNotesFormulaForWeb(int index) {
        NotesColumnData data=(NotesColumnData)columnData.elementAt(index);
        return data.invalidFormula;
    }

    boolean hasResponseOnlyColumns() {
        return hasResponseOnlyColumns;
    }

    /**
     * For a response-only column, the value is valid only if the entry's document has a $Ref item;
     * for other columns, or when no document is found, it returns true.
     */
    boolean isValidNotesResponse(int index, ViewEntry entry) {
        NotesColumnData data=(NotesColumnData)columnData.elementAt(index);
        boolean ret=true;
        try {
            if (data.response) {
                Document doc = entry.getDocument();
                if (doc != null) {
//$Ref checks for response only; the doc could be ANY type!
                    Item item = doc.getFirstItem("$Ref");
                    if (item == null)
                         ret=false;
                    // The item and document handles are recycled right away, since this runs for
                    // each cell.
                    if (item != null) item.recycle();
                    doc.recycle();
                }
            }
        } catch(NotesException ne) {
            System.out.println("NotesException! " + ne.id + " " + ne.text);
        } catch(Exception e) {
            System.out.println("Exception! (NotesNavigator.isValidNotesResponse): " + e.getMessage());
        } finally {
            return ret;
        }
    }

    /**
     * The reverse check: when the column to the left is response-only, a document that has $Ref is
     * rejected here. Column 0 has no left neighbour and is always valid.
     */
    boolean isValidNotesParent(int index, ViewEntry entry) {
        if (index-1 <0) return true;
        NotesColumnData previousColumn=(NotesColumnData)columnData.elementAt(index-1);
        boolean ret=true;
        try {
            if (previousColumn.response) {
                Document doc = entry.getDocument();
                if (doc != null) {
                    //$Ref checks for response only; the doc could be ANY type!
                    Item item = doc.getFirstItem("$Ref");
                    if (item != null)
                        ret=false;
                    if (item != null) item.recycle();
                    if (doc != null) doc.recycle();
                }
            }
        } catch(NotesException ne) {
            System.out.println("NotesException! " + ne.id + " " + ne.text);
        } catch(Exception e) {
            System.out.println("Exception! (NotesNavigator.isValidNotesParent): " + e.getMessage());
        } finally {
            return ret;
        }
    }

    /**
     * Builds columnData in two passes, first the hidden indexes taken from viewInfo and then the
     * Domino attributes. It then derives the adjustments table. Errors are printed and leave
     * columnData partly filled.
     */
    private void fillColumnData() {
        try {
            if (view == null) return;
            Vector columns = view.getColumns();
            if (columns == null) return;
            columnData = new Vector(columns.size());
            NotesColumnData data=null;
//create a NotesColumnData object for each view column
            int max = columns.size();
            for (int i=0; i < max; i++) {
                data=new NotesColumnData();
                columnData.addElement(data);
            }
//first get all the hidden columns
            Vector hiddenColumns = viewInfo.hiddenColumns;
            Integer tempInteger;
            int numHiddenColumns = 0;
            if (hiddenColumns != null)
                numHiddenColumns = hiddenColumns.size();
            for (int i=0; i < numHiddenColumns; i++) {
                tempInteger = (Integer)hiddenColumns.elementAt(i);
                // Hidden-column indexes that are out of range are ignored.
                if (tempInteger.intValue() < columnData.size() ) {
                    data=(NotesColumnData)columnData.elementAt(tempInteger);
                    if (data != null)
                        data.hidden=true;
                }
            }
//then get data for all the other non-hidden columns
            ViewColumn viewcolumn=null;
            for (int i=0; i < max; i++) {
                viewcolumn = (ViewColumn)columns.elementAt(i);
                data=(NotesColumnData)columnData.elementAt(i);
                // Columns hidden by configuration keep the default NotesColumnData values; only
                // the others read their attributes from Domino.
                if (!data.hidden) {
                    // Calendar column 0 is forced visible even if the view hides it, because the
                    // calendar rows show it as their category.
                    if (i == 0 && calendarView) {
                        data.hidden=false;
                    } else {
                        data.hidden = viewcolumn.isHidden();
                    }
                    data.width = viewcolumn.getWidth();
                    data.title = viewcolumn.getTitle();
                    data.response = viewcolumn.isResponse();
                    if (data.response)
                        hasResponseOnlyColumns=true;
                    data.category = viewcolumn.isCategory();
                    data.icon = viewcolumn.isIcon();

                //check if this is an invalid formula
                    if (viewcolumn.isFormula() && !calendarView) {
                        data.invalidFormula = checkFormula(viewcolumn.getFormula());
                    }
                    data.dateformat = viewcolumn.getTimeDateFmt();
                    data.numberformat = viewcolumn.getNumberFormat();
                    data.numberattrib = viewcolumn.getNumberAttrib();
                    data.numberdigits = viewcolumn.getNumberDigits();
                    data.showtwistie = viewcolumn.isShowTwistie();
                }
                // Counted for every column, including ones skipped above.
                if (viewcolumn.isSorted())
                    ++numSortedColumns;

                //recycle the viewcolumn here
                 if (viewcolumn != null) {
                     // Each ViewColumn is recycled once it has been read, since only the copied
                     // values in columnData are used afterwards.
                     viewcolumn.recycle();
                 }
            }//for i=0 loop
            numHiddenColumns = 0;
//create adjustments vector
            adjustments = new Vector();
            for (int i=0; i < columns.size(); i++) {
                data=(NotesColumnData)columnData.elementAt(i);
                if (!data.hidden)
                   adjustments.addElement(new Integer(numHiddenColumns));
                else
                   ++numHiddenColumns;
            }
        } catch(NotesException ne) {
            System.out.println("NotesException! " + ne.id + " " + ne.text);
        } catch(Exception e) {
            System.out.println("Exception! (NotesNavigator.fillColumnData): " + e.getMessage());
        }
    }
//return true if there is an invalid formula function in the column
    private boolean checkFormula(String formula) {
        // Plain case-sensitive substring tests; any occurrence counts, even inside a string
        // literal, and a single match is enough.
        if ( (formula.indexOf("@Certificate") >= 0) ||
             (formula.indexOf("@DbCommand") >= 0) ||
             (formula.indexOf("@DDEExecute") >= 0) ||
             (formula.indexOf("@DDEInitiate") >= 0) ||
             (formula.indexOf("@DDEPoke") >= 0) ||
             (formula.indexOf("@DDETerminate") >= 0) ||
             (formula.indexOf("@DocMark") >= 0) ||
             (formula.indexOf("@DeleteDocument") >= 0) ||
             (formula.indexOf("@DocChildren") >= 0) ||
             (formula.indexOf("@DocDescendants") >= 0) ||
             (formula.indexOf("@DocLevel") >= 0) ||
             (formula.indexOf("@DocNumber") >= 0) ||
             (formula.indexOf("@DocParentNumber") >= 0) ||
             (formula.indexOf("@DocSiblings") >= 0) ||
             (formula.indexOf("@IsCategory") >= 0) ||
             (formula.indexOf("@IsExpandable") >= 0) ||
             (formula.indexOf("@Responses") >= 0) ||
             (formula.indexOf("@DialogBox") >= 0) ||
             (formula.indexOf("@PickList") >= 0) ||
             (formula.indexOf("@Prompt") >= 0) ||
             (formula.indexOf("@IsModalHelp") >= 0) ||
             (formula.indexOf("@GetPortsList") >= 0) ||
             (formula.indexOf("@Environment") >= 0) ||
             (formula.indexOf("@SetEnvironment") >= 0) ||
             (formula.indexOf("ENVIRONMENT") >= 0) || //statement not function
             (formula.indexOf("@MailSend") >= 0) ||
             (formula.indexOf("@Domain") >= 0) ||
             (formula.indexOf("@MailDbName") >= 0) ||
             (formula.indexOf("@MailEncryptSavedPreference") >= 0) ||
             (formula.indexOf("@MailEncryptSendPreference") >= 0) ||
             (formula.indexOf("@MailSavePreference") >= 0) ||
             (formula.indexOf("@MailSignPreference") >= 0) ||
             (formula.indexOf("@IsAgentEnabled") >= 0) ||
             (formula.indexOf("@IsDocBeingMailed") >= 0) ||
             (formula.indexOf("@URLGetHeader") >= 0) ||
             (formula.indexOf("@URLHistory") >= 0) ||
             (formula.indexOf("@UserPrivileges") >= 0) )
            return true;
        else
            return false;
    }

    private void fillNavigator(KWViewInfo kwviewInfo) {
        try {
            // The cap is read here, before any rows are read, so fillAllRowsVector can use it.
            maxRowsToReturn = filterInfo.getMaximum();
            String category = viewInfo.category;
            if (calendarView) {
                createCalendarNavigator(kwviewInfo);
            } else {
                // A category navigator is used only when the view is categorized and a category is
                // configured; otherwise the whole view is navigated.
                if ( view.isCategorized() && (category != null) ) {
                    vnav = view.createViewNavFromCategory(category);
                } else {
                    vnav = view.createViewNav();
                }
            }
        } catch(NotesException ne) {
            System.out.println("NotesException! " + ne.id + " " + ne.text);
        } catch(Exception e) {
            System.out.println("Exception! (NotesNavigator.fillNavigator): " + e.getMessage());
        }
    }

    /**
     * Builds a full-text query bounded by the start and end of the calendar period that
     * CalendarBean computes from the start date and grid style. It then narrows the view to those
     * entries.
     */
    private void createFilteredCalendar(KWViewInfo kwviewInfo) {

        CalendarBean bean = new CalendarBean(m_Loader);
        bean.setDate(kwviewInfo.startdate);
        bean.setStyleAsString(kwviewInfo.getGridStyle());
        bean.setLocale(m_Loader.getLocale());
        bean.setupPanels(false);
        String start = bean.getPeriodStartText();
        String end = bean.getPeriodEndText();

        StringBuffer filter = new StringBuffer();
        filter.append("field CalendarDateTime > ");
        filter.append(start);
        filter.append(" AND field CalendarDateTime < ");
        filter.append(end);

        String text = filter.toString();
        try {
          // FTSearch narrows the view, and getAllEntries then returns only the matching entries,
          // which filterCalendarRows reads through vec.
          view.FTSearch(text);
          vec = view.getAllEntries();
        } catch (NotesException ne) {
            // If the search fails, it falls back to a navigator over the whole view; vec is
            // cleared so that filterCalendarRows uses the navigator.
            System.out.println("NotesException! " + ne.id + " " + ne.text);
            vec = null;
            createCalendarNavigator(kwviewInfo);
        } catch (Exception e) {
          System.out.println("createFilteredCalendar caught: " +  e.getMessage());
        }
    }


    private void createCalendarNavigator(KWViewInfo kwviewInfo) {
        try {
            String category = viewInfo.category;
            // Same category rule as fillNavigator, but the navigator is created with an extra
            // argument of 128.
            if (view.isCategorized() && (category != null)) {
                vnav = view.createViewNavFromCategory(category, 128);
            } else {
                vnav = view.createViewNav(128);
            }
        } catch(NotesException ne) {
            System.out.println("NotesException! " + ne.id + " " + ne.text);
        }
    }

//build an FTSearch string
    private String determineToDoSearchString(Object filterKey) {
        // Defaults to a due-date query with a fixed lower bound; a DateRange key switches it to
        // entries due on or before the range's end date.
        String ret = "FIELD DueDateTime > 01/01/75";
        try {
            if (filterKey instanceof DateRange) {
                DateTime dt = ((DateRange)filterKey).getEndDateTime();
                ret= "FIELD DueDateTime <= " + dt.getDateOnly();
            }
        } catch(NotesException ne) {
            System.out.println("NotesException! " + ne.id + " " + ne.text);
        } catch(Exception e) {
            System.out.println("Exception in NotesNavigator.determineToDoSearchString: " + e.getMessage());
        } finally {
            return ret;
        }
    }

    /**
     * Reads the navigator into allRows, capped at maxRowsToReturn only when useMax is true. The
     * surviving rows are copied into filteredRows. Failures are stored as the error message, which
     * later turns paging into an ErrorRow.
     */
    private void fillAllRowsVector(boolean useMax) {
        KWRow row = null;
        ViewEntry ve = null;

        // Nothing is read when construction already failed or the cap is zero or less, so
        // filteredRows stays null.
        if ((errorMessageKWContent.length() != 0) || (maxRowsToReturn <= 0)) return;
//build a Vector of ALL rows in view
        Vector allRows =new Vector(1000,1);
        try {
//reset the row pointer to first row
            if (vnav != null)
                ve=vnav.getFirst();
            if (ve != null && ve.isValid())
                row=new NotesRow(ve,this,viewInfo);
//get all the rest of the rows, capped at the max when useMax is set
            int rowCount = 0;
            if (row != null) {
                allRows.addElement(row);
                rowCount++;
            }
            while (row != null) {
                row = null;
                // Example: with useMax true and a cap of 25, the loop stops after the 25th row
                // without asking the navigator for more.
                if (useMax && rowCount == maxRowsToReturn) break;
                // Invalid entries are skipped rather than ending the read; only a null entry ends
                // it.
                do {
                    if (vnav != null)
                        ve=vnav.getNext();
                } while (ve != null && !ve.isValid());
                if (ve != null && ve.isValid()) {
                    row=new NotesRow(ve,this,viewInfo);
                }
                if (row != null) {
                    allRows.addElement(row);
                    rowCount++;
                }
            }
            int numRows = allRows.size();
            filteredRows = new Vector(numRows, 1);
            if (numRows > 0) {
               // The filter is initialised with every row read before any row is tested.
               filterInfo.initFilterType(allRows, view.isCategorized() );
               boolean viewHasTwisties = (view.isCategorized() || view.isHierarchical());
//in a view with twisties, child rows follow the filter result of their top-level row
                boolean parentthrough=false;
                boolean addIt=false;
                if (filterInfo.filterOn()) {
                    for (int i=0; i< rowCount; i++) {
                        row=(NotesRow)allRows.elementAt(i);
                        if (viewHasTwisties) {
                            // With twisties, only top-level rows (indent 0) are tested. Each
                            // deeper row copies the last result, so a parent at level 0 that fails
                            // drops all of the level 1 and level 2 rows beneath it.
                            if (row.getIndentLevel() == 0) {
                                parentthrough = filterInfo.throughFilter(row);
                                addIt=parentthrough;
                            } else {
                                if (parentthrough)
                                    addIt=true;
                                else
                                    addIt=false;
                            }
                            if (addIt)  filteredRows.addElement(row);
                        } else {
                            if (filterInfo.throughFilter(row)) {
                                filteredRows.addElement(row );
                            }
                        }
                    }
                } else {
                    // With no filter, the full list is used as is.
                    filteredRows = allRows;
                }
            }
        } catch(NotesException ne) {
            errorMessageKWContent = "NotesException! " + ne.id + " " + ne.text;
        } catch(Exception e) {
            errorMessageKWContent = "Exception in NotesNavigator.fillAllRowsVector: " + e.getMessage();
        }
    }
//map a visible column index to its index in columnData, skipping hidden columns
    private int adjustForJSP(int index) {
        // Example: hidden flags F, T, F, F give adjustments 0, 1, 1, so visible position 1 maps to
        // 1 + 1 = 2.
        Integer adjustment=(Integer)adjustments.elementAt(index);
        return (index+adjustment.intValue());
    }

    /**
     * Its false initializer runs before the constructor body, so the true set in the constructor
     * for calendar views is kept.
     */
    private boolean calendarView=false;
    /**
     * Reads every valid entry into CalendarRows, with no filter and no cap, from the navigator if
     * there is one and otherwise from the search collection. The source is then recycled. If no
     * valid entry is found, filteredRows is left unchanged.
     */
    private void filterCalendarRows(KWViewInfo kwviewInfo) {
        // getNthEntry positions start at 1, so reading from the collection starts here.
        int index = 1;
        ViewEntry ve = null;
        KWRow row = null;
        try {
//build a Vector of ALL rows in view
            Vector allRows =new Vector(1000,1);

//reset the row pointer to first row
            if (vnav != null) {
                ve=vnav.getFirst();
            } else if (vec != null) {
                ve=vec.getNthEntry(index++);
            }
            // Invalid entries at the start are skipped until a valid one or null is found.
            while (ve != null && !ve.isValid()) {
                if (vnav != null) {
                    ve=vnav.getNext();
                } else if (vec != null) {
                    ve=vec.getNthEntry(index++);
                }
            }
            if (ve != null && ve.isValid()) {
                row=new CalendarRow(ve,this,viewInfo);
                allRows.addElement(row);

//get all the rest of the rows
                while (row != null) {
                    row = null;
                    if (vnav != null) {
                        do {
                            ve=vnav.getNext();
                        } while (ve != null && !ve.isValid());
                    } else if (vec != null) {
                        do {
                            ve=vec.getNthEntry(index++);
                        } while (ve != null && !ve.isValid());
                    }
                    if (ve != null && ve.isValid()) {
                        row=new CalendarRow(ve,this,viewInfo);
                        allRows.addElement(row);
                    }
                }
                filteredRows = allRows;

        //handle recycling
                if (vnav != null) {
                    vnav.recycle();
                    vnav = null;
                }
                if (vec != null) {
                    vec.recycle();
                    vec = null;
                }
                return;
            }
        } catch(NotesException ne) {
            errorMessageKWContent ="NotesException! " + ne.id + ne.text;
        } catch(Exception e) {
            errorMessageKWContent = "NotesNavigator.getFirstCalendarRow caught " + e.toString();
            System.out.println(e);
        }
    }

    /**
     * Returns the row at the cursor, which is index 0 on the first call, and then sets the cursor
     * to 1. Calendar rows ignore maxRowsToReturn.
     */
    public KWRow getFirstCalendarRow() {
        if (errorMessageKWContent != null && errorMessageKWContent.length() > 0) {
            return new ErrorRow(errorMessageKWContent);
        }
        KWRow row = null;
        try {
            if (filteredRows != null && totalRows < filteredRows.size()) {
                row = (KWRow)filteredRows.elementAt(totalRows);
                totalRows = 1;
            }
        } catch (Exception exc) {
               errorMessageKWContent = "NotesNavigator getFirstRow: " + exc.getMessage();
            row = new ErrorRow(errorMessageKWContent);
        } finally {
            return row;
        }
    }


    /**
     * Returns null in error mode, since getFirstCalendarRow has already returned the ErrorRow;
     * past the end of the list it also returns null.
     */
    private KWRow getNextCalendarRow() {
        KWRow row = null;
        if (errorMessageKWContent != null && errorMessageKWContent.length() > 0) {
            System.out.println("getNextCalendarRow caught" + errorMessageKWContent);
            return row;
        }
        try {
            if (filteredRows != null && totalRows < filteredRows.size()) {
                row = (KWRow)filteredRows.elementAt(totalRows);
                totalRows++;
            }
        } catch (Exception exc) {
               errorMessageKWContent = "NotesNavigator getNextCalendarRow: " + exc.getMessage();
            row = new ErrorRow(errorMessageKWContent);
        } finally {
            return row;
        }
    }
}
