package com.pelrara.raven.portal;

import java.util.Enumeration;
import java.util.Vector;

/**
 * LPDatabase
 * Base class for Lotus Portal Definition Databases.
 */
class LPDatabase extends DominoDatabase {

    private static final String COPYRIGHT =
    "Licensed Materials - Property of Sample Vendor, " +
    "5724-B88, " +
    "(C) Copyright Sample Vendor Corp. 2001, 2002 - " +
    "All Rights reserved.";


    LPDatabase(LPSessionContext context, String directory, String filename) 
			throws PortalException 
	{
	// directory is joined to filename without a separator, so it must end with one or be empty.
	super(context, directory + filename);
    }

    LPDatabaseRecord getFirstRecord(Vector c) {
	// c must be non-empty and hold LPPointer elements, because firstElement throws on an empty
	// Vector.
	LPPointer ptr = (LPPointer)c.firstElement();
	return getRecord(ptr);
    }

    Vector appendCollections(Vector[] col) {
        // The first non-empty vector is extended in place and returned, so the caller's vector
        // changes. Example: {null, [], [a], [b, c]} returns the third vector, now [a, b, c].
        // Returns null when no vector has elements.
        Vector col0 = null;
        int i = 0;

        // find the first non-empty collection
        while( (i<col.length) && (col0 == null) ) {
           if( ( col[i] != null ) && ( col[i].size() > 0 ) )
              col0 = col[i];
           i += 1;
        }
        if(col0 == null)
           return null;

        // append the elements of the following collections to it
        for(int n = i; n < col.length; n += 1) {
           if(( col[n] != null ) && ( col[n].size() > 0) ) {
              Enumeration ce = col[n].elements();
              while(ce.hasMoreElements()) {
                col0.addElement(ce.nextElement());
              }
           }
        }
        return col0;
    }

    /**
    *  Test whether the name is in a set of names.
    *  @param name The string to match.
    *  @param names The acceptable set of names.
    *  @param start the starting index to test.
    *  @param end the index after the last one to test.
    *  @return boolean True if the name matches one in the set.
    *
    */
    boolean found( String name, String[] names, int start, int end ) {

        // end is exclusive and name must not be null. Null entries in names are allowed.
        for( int i = start; i < end; i += 1 ) {
	   	 if ( name.equals(names[i]) )
			return true;
	}
	return false;
    }


}
