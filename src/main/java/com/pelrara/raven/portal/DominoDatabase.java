/*
 * Wraps one open Domino database and turns its documents into portal pointers and records. Lookups
 * go through named views, and each matching document entry becomes an LPPointer that carries the
 * server name, replica ID, universal ID and doctype. getDocument turns a pointer back into a
 * Document by its universal ID. The create, modify, delete and copy methods work on those same
 * pointers and records, write items through replaceItemValue and save only after computeWithForm
 * succeeds. The Database handle opened by the constructor is shared by the document methods until
 * close recycles it and sets the field to null.
 */
package com.pelrara.raven.portal;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

/** 
 * Class DominoDatabase contains methods that directly manipulate Domino databases.
 * 
 * @method   DominoDatabase    constructor
 * @method   close             Recycles the corresponding Domino database
 * @method   isOpen            Returns true if database is open
 * @method   getDatabaseName   Returns database title
 * @method   getServerName     Returns servername of this database
 * @method   getFileName       Returns filename of this database
 * @method   getReplicaid      Returns replicaid of this database
 * @method   getFieldNames   - virtual
 * @method   getDocType      - virtual
 * @method   getFieldLists   - virtual
 * @method   getViewEntries    Returns all entries of a view
 * @method   getAllRecordsfromView- Returns all records associated with view
 * @method   getAllRecordsByType   - Give all records from certain type
 * @method   getRecordsByTypeAndInstanceName - Gets all records based on Instance Name
 * @method   getRecordsByTypeAndInstanceId   - Gets all records based on Instance ID
 * @method   resolveConflict   - Return last updated document
 * @method   getLatestDocument - Return latest modified document
 * @method   createRecord      - creates a new record of certain type
 * @method   modifyRecord      - Sets fieldvalues
 * @method   deleteRecord      - Removes record from database
 * @method   copyRecord        - Creates copy of a record
 * 
 */
public class DominoDatabase {
   
   /** This identifies the program. */
   private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, (C) Copyright Example Vendor - All Rights reserved.";

   /**
    * Lookup view names. The code below keys va_lookup1 by the type id alone, va_lookup2 by
    * "type:instanceid" and va_lookup3 by "type:instancename".
    */
   private final static String lookup1 = "va_lookup1";
   private final static String lookup2 = "va_lookup2";
   private final static String lookup3 = "va_lookup3";
   private final static String READERS_FD = "fd_Readers";
   private final static String AUTHOR_FD = "fd_Author";

   /**
    * Not assigned again anywhere in this class, so createPointer and getServerName pass on its
    * initial value.
    */
   private String serverName = "";
   private String fileName = "";
   /**
    * Set in the constructor and set back to null by close.
    */
   private Database db = null;

   // notesdatabase identifiers
   private String replicaid = "";

   // when opening database
   DominoDatabase( LPSessionContext context, String fileName ) throws PortalException
   {
      // A null handle, or one that is not open, becomes a PortalException, so a constructed
      // instance starts with an open database. A NotesException is logged and wrapped.
      this.fileName = fileName;
      try {
         db = context.getSessionObject().getDatabase( null, fileName );
         if ( db == null || !db.isOpen() )
            throw new PortalException( 0, "ERRMSG_ACCESS_FAILOURE" );
         // Read once and cached; createPointer stamps it into every pointer through getReplicaid.
         replicaid = db.getReplicaID();
      } catch ( lotus.domino.NotesException ne )// open failed
      {
         System.out.println( "couldn't create database " + fileName );
         throw new PortalException( ne, 0 );
      }

   }
   /**
    * Recycles the corresponding Domino database.
    */
   void close()
   {
      // A failed recycle is only logged. The finally block clears db either way, so a second close
      // does nothing.
      if ( db != null ) {
         try {
            db.recycle();
         } catch ( lotus.domino.NotesException ne ) {
            System.out.println( "couldn't recycle " + fileName );
         } finally {
            db = null;
         }
      }
   }

   /**
    * Returns true if database is open, false otherwise.
    */
   boolean isOpen()
   {
      try {
         // Any exception, including a NullPointerException once close has cleared db, gives false.
         return db.isOpen();
      } catch ( Exception e ) {
         return false;
      }

   }

   /**
    * Returns specific record from database
    */
   LPDatabaseRecord getRecord( LPPointer ptr )
   {
      // Builds the record through the private createRecord, which recycles the document. Any
      // exception on the way gives the same null as a missing document.
      Document doc = null;
      try {
         doc = getDocument( ptr );
         if ( doc != null ) return createRecord( doc, ptr );
      } catch ( Exception e ) {
         // possible means that doc has been deleted inbetween
      }
      return null;
   }

   /**
    * Returns database title
    */
   String getDatabaseName()
   {
      try {
         // Falls back to an empty title on any exception.
         return db.getTitle();
      } catch ( Exception e ) {
         return "";
      }
   }

   /**
    * Returns servername of this database.
    */
   String getServerName()
   {
      return serverName;
   }

   /**
    * Returns filename of this database.
    */
   String getFileName()
   {
      return fileName;
   }

   /**
    * Returns replicaid of this database.
    */
   String getReplicaid()
   {
      return replicaid;
   }

   /**
    * Specifies the field names associated with a certain doctype.
    */
   String[] getFieldNames( int id )
   {
      // Returns null here, so createRecord(Document, LPPointer) copies no named fields.
      return null;
   }

   /**
    * Returns 0 for every type id, so the typed lookups below build pointers with doctype 0.
    */
   int getDocType( String typeid )
   {
      return 0;
   }

   /**
    * Specifies the fieldlist names associated with a certain doctype.
    */
   String[] getFieldLists( int id )
   {
      // Returns null here, so prefix matching in createRecord(Document, LPPointer) is skipped.
      return null;
   }

   /**
    * Returns pointer of given uid along with field values as given by LPPointer.columnfields
    */
   LPPointer getRecordByUNID( String uid, String[] fields )
   {
      // Builds a doctype 0 pointer and, when field names are given, maps each field the document
      // has to its getItemValueString text; absent fields are left out of the map. Gives null when
      // db is null, no document comes back, or a NotesException occurs.
      LPPointer ptr = null;
      Hashtable data = new Hashtable();

      try {
         if ( db != null ) {
            Document doc = db.getDocumentByUNID( uid );
            if ( doc != null ) {
               ptr = createPointer( uid, 0 );
               if ( fields != null ) {
                  String value;
                  for ( int i = 0; i < fields.length; i++ )
                     if ( doc.hasItem( fields[i] ) ) {
                        value = doc.getItemValueString( fields[i] );
                        data.put( fields[i], value );
                     }
                  // The map is attached even when none of the fields exist, so the pointer then
                  // carries an empty column map.
                  ptr.addColumnFields( data );
               }
               // Only strings were copied into the pointer, so the document can be recycled before
               // returning.
               doc.recycle();
            }
         }
      } catch ( NotesException ne ) {
         ptr = null;
      }
      return ptr;
   }

   /**
    * Removes (physically) documents from a certain view
    */
   void removeDocument( String viewName, String key )
   {
      // Deletes every document the view lists under an exact match of key. Any error is printed
      // and swallowed, and documents not yet reached stay in place.
      try {
         Document doc, tempdoc;
         DocumentCollection doccoll;
         View v = db.getView( viewName );
         if ( v != null ) {
            // Refreshing first lets documents saved just before the call be found by the key
            // lookup.
            v.refresh();
            doccoll = v.getAllDocumentsByKey( key, true );
            doc = doccoll.getFirstDocument();
            while ( doc != null ) {
               tempdoc = doc;
               // The next document is fetched before the current one is removed and recycled,
               // because getNextDocument takes the current document as its position.
               doc = doccoll.getNextDocument( doc );
               tempdoc.remove( false ); // don't wait until remove has taken place
               tempdoc.recycle();
            }
            doccoll.recycle();
            v.recycle();
         }
      } catch ( Exception e ) {
         e.printStackTrace();
      }
   }

   /**
    * Is used to determine if the given document or record does exist.
    */
   boolean hasRecord( String view, String name )
   {
      // True only when getEntryFromView finds a document entry under the key; category and total
      // rows don't count. The entry is recycled only to free its handle.
      boolean hasEntry = false;
      ViewEntry entry = getEntryFromView( view, name );
      if ( entry != null ) {
         hasEntry = true;
         try {
            entry.recycle();
         } catch ( NotesException ne ) {
            System.out.println( "1st record NotesException hasRecord" );
         }
      }
      return hasEntry;
   }
   
    String getRecordUniId(String view, String name)
    {
        // Takes the first exact-key document's universal ID, or null. Unlike getEntryFromView, it
        // does not refresh the view first.
        String id = null;
        try {
            View v = db.getView(view);
            if (v != null) {
                Document doc = v.getDocumentByKey(name, true);
                if (doc != null) {
                    id = doc.getUniversalID();
                    doc.recycle();
                }
                v.recycle();
            }
        } catch (NotesException ne) {
            id = null;
            ne.printStackTrace();
        }
        return id;
    }
       
   /**
    * Returns first document from view that corresponds to a specific key.
    */
   Document getDocumentFromView( String view, String name )
   {
      // The caller owns the returned document and must recycle it; getFstRecordFromView hands it
      // to createRecord, which does so.
      Document doc = null;
      ViewEntry entry = getEntryFromView( view, name );
      if ( entry != null ) {
         try {
            doc = entry.getDocument();
            entry.recycle();
         } catch ( NotesException ne ) {
            ne.printStackTrace();
            System.out.println( "1st record NotesException get document " + view + " key " + name );
         }
      }
      return doc;
   }

   /**
    * Returns first record from view that corresponds to a specific parameter.
    */
   LPDatabaseRecord getFstRecordFromView( String view, String name, int doctype )
   {
      LPDatabaseRecord rec = null;
      Document doc = getDocumentFromView( view, name );
      if ( doc != null ) {
         try {
            // The doctype comes from the caller; the document itself only supplies the universal
            // ID.
            LPPointer ptr = createPointer( doc.getUniversalID(), doctype );
            rec = createRecord( doc, ptr );
         } catch ( NotesException ne ) {
            System.out.println( "1st record NotesException " + view + " key " + name );
         }
      }
      return rec;
   }

   /**
    * Returns first record from view that corresponds to a specific typeId.
    */
   LPDatabaseRecord getFstRecordByTypeId( String typeid )
   {
      int doctype = getDocType( typeid );
      return getFstRecordFromView( lookup1, typeid, doctype );
   }

   /**
    * Returns first record from view that corresponds to a specific type and instancename.
    */
   LPDatabaseRecord getFstRecordByTypeAndInstanceName( String typeid, String name )
   {
      int doctype = getDocType( typeid );
      // Example: typeid "T1" and name "Alpha" search va_lookup3 for the key "T1:Alpha".
      return getFstRecordFromView( lookup3, typeid + ":" + name, doctype );
   }

   /**
    * Returns first record from view that corresponds to a specific type and instanceid.
    */
   LPDatabaseRecord getFstRecordByTypeAndInstanceId( String typeid, String name )
   {
      int doctype = getDocType( typeid );
      // Same key shape as the instance name lookup, but searched in va_lookup2.
      return getFstRecordFromView( lookup2, typeid + ":" + name, doctype );
   }

   /**
    * Returns first entry from view that corresponds to a specific view and key.
    */
   private ViewEntry getEntryFromView( String view, String key )
   {
      // A null key takes every entry in the view; otherwise only exact key matches are taken.
      // Category and total rows fail isDocument and are recycled as the loop passes them. The
      // first document entry is returned unrecycled, so the caller must recycle it.
      ViewEntry entry = null;
      View v;
      ViewEntryCollection vec;
      ViewEntry currEntry = null;

      if ( db != null ) {
         try {
            v = db.getView( view );
            if ( v != null ) {
               v.refresh();
               vec = null;
               if ( key == null )
                  vec = v.getAllEntries();
               else
                  vec = v.getAllEntriesByKey( key, true );
               // An empty collection skips the loop and leaves entry null.
               if ( vec != null && vec.getCount() > 0 ) {
                  currEntry = vec.getFirstEntry();
                  while ( entry == null && currEntry != null ) {
                     if ( currEntry.isDocument() )
                        entry = currEntry;
                     else {
                        ViewEntry tentry = currEntry;
                        currEntry = vec.getNextEntry( currEntry );
                        tentry.recycle();
                     }
                  }
               }
            }
         } catch ( NotesException ne ) {
            System.out.println( "1st record NotesException getEntry" );
         }
      }
      return entry;
   }

   /**
    * Returns all entries of a view
    */
   Vector getViewEntries( LPDatabaseView view )
   {
      // For each document entry, view.addEntry fills a fresh column map from the entry's column
      // values and returns a value. That value is passed back on the next call as prevvalue, and a
      // null return drops the entry. Each kept entry becomes a pointer with the view's doctype and
      // its column map.
      Vector coll = new Vector();
      View v = null;
      ViewEntryCollection vec;
      String value;
      LPPointer ptr;
      Hashtable fields;
      ViewEntry entry, tentry;
      String prevvalue = null;
      String docNotesId;
      int doctype;

      try {
         v = db.getView( view.viewName );
         if ( v != null ) {
            v.refresh();
            vec = null;
            String key = view.key;
            if ( key == null )
               vec = v.getAllEntries();
            else
               vec = v.getAllEntriesByKey( key, true );
            if ( vec != null ) {
               entry = vec.getFirstEntry();
               while ( entry != null ) {
                  if ( entry.isDocument() ) {
                     fields = new Hashtable();
                     value = view.addEntry( entry.getColumnValues(), fields, prevvalue );
                     if ( value != null ) {
                        // prevvalue moves forward only for kept entries, so a dropped entry never
                        // becomes the value the next one is compared with.
                        prevvalue = value;
                        docNotesId = entry.getUniversalID();
                        doctype = view.getDoctype();
                        ptr = createPointer( docNotesId, doctype );
                        ptr.addColumnFields( fields );
                        coll.addElement( ptr );
                     }
                  }
                  tentry = entry;
                  // The next entry is fetched before the current one is recycled, because
                  // getNextEntry needs it as the position.
                  entry = vec.getNextEntry( entry );
                  tentry.recycle();
               }
            }
            v.recycle();
         }
      } catch ( Exception e ) {
         // On any exception the pointers collected so far are still returned, after the view has
         // been recycled.
         e.printStackTrace();
         if ( v != null ) try {
            v.recycle();
         } catch ( NotesException ne ) {
         }
      }
      return coll;
   }

   Vector getAllRecordsfromView( String viewName, int doctype, int column )
   {
      // A null key makes getViewEntries read the whole view.
      return getAllRecordsfromView( viewName, null, doctype, column );
   }

   Vector getAllRecordsfromView( String viewName, String key, int doctype )
   {
      // Column -1 is passed when the caller gives no column.
      return getAllRecordsfromView( viewName, key, doctype, -1 );
   }

   /**
    * Returns all entries of a view
    */
   Vector getAllRecordsfromView( String viewName, String key, int doctype, int column )
   {
      LPDatabaseView view = new LPDatabaseView( viewName, key );
      // The column passed here is stored on the view object that getViewEntries hands to addEntry.
      view.setDupsColumn( column );
      view.setDoctype( doctype );
      return getViewEntries( view );
   }

   private String getEntryValue( ViewEntry entry, int column )
   {
      Vector v;
      String value = null;
      try {
         v = entry.getColumnValues();
         if ( v != null && v.size() > column )
            try {
               value = (String) v.elementAt( column );
            } catch ( ClassCastException ces ) {
               value = null;
            }
      } catch ( NotesException ne ) {
         value = null;
      }
      return value;
   }

   /**
    * Returns all records from view that corresponds to a specific typeId.
    */
   Vector getAllRecordsByType( String typeid )
   {
      // The doctype comes from getDocType, which returns 0 in this class.
      int doctype = getDocType( typeid );
      return getAllRecordsfromView( lookup1, typeid, doctype );
   }

   /**
    * Returns all records from view that correspond to a specific type and instanceid.
    */
   Vector getRecordsByTypeAndInstanceId( String typeid, String instanceid )
   {
      int doctype = getDocType( typeid );
      // Example: typeid "T1" and instanceid "42" read va_lookup2 under "T1:42".
      return getAllRecordsfromView( lookup2, typeid + ":" + instanceid, doctype );
   }

   /**
    * Returns all records from view that correspond to a specific type and instancename.
    */
   Vector getRecordsByTypeAndInstanceName( String typeid, String instancename )
   {
      int doctype = getDocType( typeid );
      // Same key shape as the instance id lookup, but read from va_lookup3.
      return getAllRecordsfromView( lookup3, typeid + ":" + instancename, doctype );
   }

   LPPointer resolveConflict( Vector col )
   {
      // An empty vector gives null; otherwise the pointer with the latest-modified document wins.
      LPPointer ptr = null;
      if ( ptr == null && col.size() > 0 ) {
         ptr = getLatestDocument( col );
      }
      return ptr;
   }

   LPPointer getLatestDocument( Vector col )
   {
      Enumeration e = col.elements();
      LPPointer ptr;
      Date date = null, ndate = null;
      LPPointer lastPtr = null;
      Document doc = null;
      DateTime dt = null;
      while ( e.hasMoreElements() ) {
         ptr = (LPPointer) e.nextElement();
         doc = null;
         dt = null;
         ndate = null;
         try {
            doc = getDocument( ptr );
            if ( doc != null ) dt = doc.getLastModified();
            if ( dt != null ) ndate = dt.toJavaDate();
         } catch ( NotesException ne ) {
            ndate = null;
         }
         if ( ndate != null ) if ( date == null || date.before( ndate ) ) {
            date = ndate;
            lastPtr = ptr;
         }
      }
      return lastPtr;
   }

   private LPPointer createPointer( String unid, int doctype )
   {
      // Every pointer shares this database's server name and replica ID; only the universal ID and
      // doctype vary.
      return new LPPointer( serverName, getReplicaid(), unid, doctype );
   }

   LPDatabaseRecord createRecord( Hashtable fields, String formName, int doctype, String author )
   {
      // Form is set first, then each map entry, so a map key named Form overrides it; fd_fullname
      // is set last when an author is given. The document is saved only after computeWithForm
      // returns true. A failed computation, a failed save or a NotesException gives null; success
      // gives a record built from just the new pointer.
      Document doc = null;
      LPPointer ptr;

      try {
         doc = db.createDocument();
         doc.replaceItemValue( "Form", formName );
         Enumeration keys = fields.keys();
         while ( keys.hasMoreElements() ) {
            String fieldName = (String) keys.nextElement();
            Object fieldValue = fields.get( fieldName );
            doc.replaceItemValue( fieldName, fieldValue );
         }
         if ( author != null ) doc.replaceItemValue( "fd_fullname", author );
         if ( !doc.computeWithForm( false, false ) ) {
            // The unsaved document is recycled before giving up.
            doc.recycle();
            return null;
         }
         if ( !doc.save( true, true ) ) {
            doc.recycle();
            return null;
         }
         ptr = createPointer( doc.getUniversalID(), doctype );
         doc.recycle();
         return new LPDatabaseRecord( ptr );
      } catch ( NotesException ne ) {
         System.out.println( "Notes Exception on creating a record" );
         ne.printStackTrace();
         return null;
      }
   }

   boolean modifyRecord( Hashtable fields, LPDatabaseRecord rec )
   {
      // A null removal list means no items are deleted.
      return modifyRecord( fields, null, rec );
   }

   boolean modifyRecord( Hashtable fields, Vector toRemove, LPDatabaseRecord rec )
   {
      // Reopens the document by the record's pointer and overwrites the map items. It then deletes
      // listed items that exist, computes and saves, and returns true only when both the
      // computation and the save succeed. If no document comes back, it returns false without
      // touching anything.
      Document doc = getDocument( rec.getPtr() );
      boolean ok = false;

      if ( doc != null ) {
         Enumeration keys = fields.keys();
         try {
            while ( keys.hasMoreElements() ) {
               String fieldName = (String) keys.nextElement();
               Object fieldValue = fields.get( fieldName );
               doc.replaceItemValue( fieldName, fieldValue );
            }
            if ( toRemove != null ) {
               String fieldName;
               Enumeration obsolete = toRemove.elements();
               while ( obsolete.hasMoreElements() ) {
                  fieldName = (String) obsolete.nextElement();
                  // The hasItem check means names that are absent from the document are simply
                  // passed over.
                  if ( doc.hasItem( fieldName ) ) doc.removeItem( fieldName );
               }
            }
            if ( doc.computeWithForm( false, false ) ) ok = doc.save( true, true );
            doc.recycle();
            return ok;
         } catch ( NotesException ne ) {
            System.out.println( "Notes Exception on modifying a record" );
            ne.printStackTrace();
         }
      }
      return ok;
   }

   /**
    * Creates a record from the given document and pointer
    */
   private LPDatabaseRecord createRecord( Document doc, LPPointer ptr ) throws NotesException
   {
      // Copies the items named by getFieldNames, then every item whose name starts with one of the
      // getFieldLists prefixes. For example, the prefix "fl_" takes "fl_1" and "fl_2". An item is
      // added once, under the first prefix that yields non-null values. Each item is recycled, and
      // so is the document at the end, so the caller must not use doc afterwards.
      LPDatabaseRecord rec = new LPDatabaseRecord( ptr );
      String name;
      Vector value;
      Item item;
      int type = ptr.getType();
      // The pointer's doctype selects which field names and prefixes apply.
      String[] fields = getFieldNames( type );
      if ( fields != null ) {
         for ( int i = 0; i < fields.length; i++ ) {
            name = fields[i];
            if ( doc.hasItem( name ) ) {
               value = doc.getItemValue( name );
               rec.addFieldValue( name, value );
            }
         }
      }
      String[] filedlists = getFieldLists( type );
      if ( filedlists != null ) {
         Vector items = doc.getItems();
         if ( items != null ) {
            Enumeration e = items.elements();
            boolean match;
            while ( e.hasMoreElements() ) {
               item = (Item) e.nextElement();
               name = item.getName();
               match = false;
               for ( int i = 0; !match && i < filedlists.length; i++ ) {
                  if ( name.startsWith( filedlists[i] ) ) {
                     value = item.getValues();
                     if ( value != null ) {
                        rec.addFieldValue( name, value );
                        match = true;
                     }
                  }
               }
               item.recycle();
            }
         }
      }
      doc.recycle();
      return rec;
   }

   /**
    * Returns remove's result; false also when the document cannot be fetched or a NotesException
    * occurs.
    */
   boolean deleteRecord( LPPointer ptr )
   {
      Document doc = getDocument( ptr );
      boolean ok = false;

      if ( doc != null ) {
         try {
            ok = doc.remove( false ); // don't wait until remove has taken place
         } catch ( NotesException ne ) {
            System.out.println( "Notes Exception on modifying a record" );
            ne.printStackTrace();
         }
      }
      return ok;
   }

   boolean deleteRecord( LPDatabaseRecord rec )
   {
      LPPointer ptr = rec.getPtr();
      return deleteRecord( ptr );
   }

   public Document getDocument( LPPointer ptr )
   {
      try {
         // Any exception, such as a null pointer or a cleared db, gives null. A returned document
         // belongs to the caller.
         return db.getDocumentByUNID( ptr.getUnid() );
      } catch ( Exception e ) {
         return null;
      }
   }

   public Document copyRecord( LPDatabaseRecord rec )
   {
      // The target of copyToDatabase is this same database, so the copy lands beside the original.
      // The original is recycled and the copy is returned for the caller to recycle. Any exception
      // is logged and gives null.
      Document newcopy = null;
      Document original = null;
      try {
         original = getDocument( rec.getPtr() );
         if ( original != null ) {
            newcopy = original.copyToDatabase( db );
            original.recycle();
         }
      } catch ( Exception e ) {
         System.out.println( "DominoDatabase.copyRecord: " + e.getMessage() );
         e.printStackTrace();
      }
      return newcopy;
   }

   Document createDocument( Hashtable fields, String formName, String author )
   {
      // Fills items the same way as createRecord, but neither computes nor saves; the caller gets
      // the unsaved document and decides when to save it.
      Document doc = null;

      try {
         doc = db.createDocument();
         doc.replaceItemValue( "Form", formName );
         Enumeration keys = fields.keys();
         while ( keys.hasMoreElements() ) {
            String fieldName = (String) keys.nextElement();
            Object fieldValue = fields.get( fieldName );
            doc.replaceItemValue( fieldName, fieldValue );
         }
         if ( author != null ) doc.replaceItemValue( "fd_fullname", author );
         return doc;
      } catch ( NotesException ne ) {
         System.out.println( "Notes Exception on creating a record" );
         ne.printStackTrace();
         doc = null;
      }
      return doc;
   }

   boolean modifyDocument( Hashtable fields, Document doc, boolean save )
   {
      // With save false it returns true as soon as the items are set, and nothing is written. With
      // save true it returns true only when both computeWithForm and save succeed. A null document
      // gives false, and the document is never recycled here.
      boolean ok = false;
      if ( doc != null ) {
         Enumeration keys = fields.keys();
         try {
            while ( keys.hasMoreElements() ) {
               String fieldName = (String) keys.nextElement();
               Object fieldValue = fields.get( fieldName );
               doc.replaceItemValue( fieldName, fieldValue );
            }
            if ( save ) {
               if ( doc.computeWithForm( false, false ) ) ok = doc.save( true, true );
            } else
               ok = true;
            return ok;
         } catch ( NotesException ne ) {
            System.out.println( "Notes Exception on modifying a record" );
            ne.printStackTrace();
         }
      }
      return ok;
   }
}
