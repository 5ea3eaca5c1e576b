package com.pelrara.raven.portal;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 *  Base Class for associating a Pointer
 *  with field values.
 */
public class LPDatabaseRecord implements Serializable {

    private final static String COPYRIGHT =
    "Licensed Materials - Property of Sample Vendor, " +
    "5724-B88, " +
    "(C) Copyright Sample Vendor Corp. 2001, 2002 - " +
    "All Rights reserved.";

    private LPPointer ptr = null;
    private String  authorName = "";
    private String modifierNames[];
    private Date creationDate;
    private Date lastModified = null;
    private Hashtable fields = new Hashtable();


    /**
     *  Constructor for LPDatabaseRecord.
     *  @param  ptr     A Pointer for this record.
     */
   LPDatabaseRecord(LPPointer ptr) {
       this.ptr = ptr;
   }

    /**
     *  Returns the pointer for this record.
     */
    public LPPointer getPtr() { return ptr; }

   /**
    *  Sets the pointer for this record.
    *  @param newValue  The new pointer for this record.
    */
   void setPtr(final LPPointer newValue) { ptr = newValue; }


    /**
     *  Add a field and value pair to this Record.
     *  @param      fieldname
     *  @param      fieldvalue
     */
   void addFieldValue(String fieldname, Vector fieldvalue) {
      // Replaces any earlier value stored under the same name.
      fields.put(fieldname, fieldvalue);
   }

    /**
     *  Get field Value from this Record.
     *  @param      fieldname
     */
   Vector getFieldValue(String fieldname) {
      // A missing field yields a new one-element vector holding "". A stored empty vector is
      // returned as is.
      Vector vect = null;
      try {
         vect = (Vector)fields.get(fieldname);
      }
      catch (Exception e) {}

      if (vect == null) {
         vect=new Vector();
         vect.addElement("");
      }
      return vect;
   }

   Enumeration getFields() {
       return fields.keys();
   }

   /**
   * Return a single string or if not - a blank.
   */
   String getFieldValueString(String fieldname) {
       // Returns "" when the field is missing or empty, when its first element is null, or when
       // that element is not a String. Only the first element is read.
       String s = "";
       Vector vect =(Vector)fields.get(fieldname);
       if(vect!=null && vect.size() > 0) {
            try {
                s = (String)vect.elementAt(0);
                if(s==null)
                   s = "";
            }
            catch (ClassCastException cce) {
            }
       }
       return s;
   }

    /**
     *  Sets the last modified date of this record.
     *  @param newValue  The last modified date.
     */
   void setLastModified(final Date newValue) { lastModified = newValue; }
   Date getLastModified() { return lastModified; }

   /**
    * XML serialization of this Record; this base implementation returns null.
    *
    * @return String The XML serialization of this record.
    */
   String toXML() {
       return null;
   }


}
