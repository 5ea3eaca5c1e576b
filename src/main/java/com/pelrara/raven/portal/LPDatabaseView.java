package com.pelrara.raven.portal;

import java.util.Hashtable;
import java.util.Vector;

/**
 * LPDatabaseView.java
 * 
 * Defines a view in a Domino database. Contains code to process entries in that view.
 */
class LPDatabaseView  {

	private final static String COPYRIGHT =
			"Licensed Materials - Property of Sample Vendor, " +
			"5724-B88, " +
			"(C) Copyright Sample Vendor Corp. 2001, 2002 - " +
			"All Rights reserved.";


	String viewName = null;
	private boolean all = true;
	/**
	 * -1 means no duplicate check. Any other value is the column index compared between
	 * consecutive entries.
	 */
	private int checkdups = -1;
	String key = null;
	private int docType = 0;
	String[] columnNames = null;

	LPDatabaseView( String name ) {
		this( name, null );
	}


    /**
     *  A view in the Notes database.
     *  Provides a method for binding the contents of the columns of the
     *  view to the appropriate field names.
     */
	LPDatabaseView( String name, String key ) {

		viewName = name;
		this.key = key;
	}

	void setDupsColumn( int checkdups ) {
		this.checkdups = checkdups;
	}

    /**
     *  Set the type of LP doc for the records of this view.
     *  @param docType       The LPr DocType.
     */
	void setDoctype( int docType ) {
		this.docType = docType;
	}

	int getDoctype() { return docType; }

    /**
     *  Set the field names for the columns in this view.
     *  @param names   Array of names.
     */
	void setColumnNames( String [] names ) { columnNames = names; }

    /**
     *  Process another entry (row) in the view from a vector of column values.
     *
     * @param   columns Vector     columns of data
     * @param   fields Hashtable     field names to field values
     * @param   prevvalue java.lang.String     duplicate-check value of the previous entry
     *
     * @return   java.lang.String  the duplicate-check value, "" if not checked, or null for a duplicate
     */
    String addEntry( Vector columns, Hashtable fields, String prevvalue ) {
		// Without a duplicate column this returns "" and always fills fields. With one, it returns
		// the column value, which the caller passes back as prevvalue. It returns null, leaving
		// fields untouched, for a missing value or a repeat of prevvalue. Example: column values
		// a, a, b give a, null, b.
		String  value = null;

		if ( checkdups == -1 )
			value = "";
		else {
			value = getColumnValue( columns, checkdups );
			if ( ( value != null ) && ( prevvalue != null ) )
				if ( prevvalue.equals( value ) )
				        value = null;
		}
		if ( (value != null) && (columnNames != null) ) {
			// Put the other fields from the entry into the hashtable
			for ( int i=0; i<columnNames.length; i++ ) {

				// If no field name, we have skipped this column
				if ( (columnNames[i] != null) && (columnNames[i].length() > 0) ) {
					// Column i pairs with columnNames[i]. A null value leaves any earlier entry
					// for that name in fields.
					String fieldValue = getColumnValue( columns, i );
					if ( fieldValue != null )
						fields.put( columnNames[i], fieldValue );
				}
			}
		}
		return value;
	}

	private String getColumnValue(Vector columns, int i) {

            String	value = null;

            // Out-of-range indexes and non-String values read as null.
            if ( columns != null && columns.size() > i) {
		try {
	            value = (String)columns.elementAt(i);
		} catch(ClassCastException ces) {
		    value = null;
		}
            }
	    return value;
        }
}
