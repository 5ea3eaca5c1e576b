/*
 * Takes place bookmarks posted by the client, grouped into one block per place, and stores each
 * group in that place's bookmark document in the data database. The constructor reads the
 * "changes" parameter. When the inherited data field is set, it parses the <pd id="..."> blocks
 * into records, which maps each place id to that place's bookmark markup. writeRecords then visits
 * each entry and puts the entry's markup into data, which writeRecord parses into a BookmarkTree.
 * writeRecord either creates a new document carrying the place's author and reader fields, or
 * merges the new tree and the client's remove and edit changes into the stored one.
 * getSuccessResponse reports the bookmarks of the last place written.
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.util.URLDecoder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * This class writes place bookmarks sent by the client to the server.
 */

 class WritePlacesBookmarksService extends WriteService
 {

    /**
     * Bookmarks parsed from the client's markup for the place currently being written.
     */
    private BookmarkTree docItems = null;
    private String changes = null;
    /**
     * Maps place id to the raw markup between the place's tags, filled by initRecords.
     */
    private Hashtable records = new Hashtable();
    /**
     * Bookmarks already stored in the place's document, rebuilt by modifyRecord.
     */
    private BookmarkTree origDocItems = new BookmarkTree();
    private LPDatabaseRecord rec = null;
    /**
     * Id of the last place handled by writeRecord; it stays null if nothing was written.
     */
    private String placeid = null;

    WritePlacesBookmarksService(HttpServletRequest req, URLDecoder decoder, LPAccess access ) throws PortalException {
       super( req, decoder, access, LPDataDatabase.PLACEBOOKMARK, null );
       this.changes = decoder.getParameter( "changes" );
       if ( data != null ) initRecords(data);
    }

    void initRecords( String data )
    {
        int startkey = 0;
        boolean ok = true;
        int idx = getPlaceRecord( data );
        // Each pass continues from the offset just after the previous </pd>. For '<pd
        // id="p1">x</pd><pd id="p2"></pd>', the first call stores p1 -> "x" and returns 18. The
        // second call works on the remaining 17 characters, stores p2 -> "", and returns 17, which
        // ends the loop.
        while ( idx > 0 && idx < data.length() ) {
              data = data.substring( idx );
              idx = getPlaceRecord( data );
        }
    }

    /**
     * parse one <pd id="..."> ... </pd> record into the records table;
     * returns the index following the record, or -1
     */
    private int getPlaceRecord( String data )
    {
        String delim = "</pd>";
        int startkey = data.indexOf("<pd");
        // endkey is the first '>' in the string. It must come after "<pd" and no later than the
        // start of "</pd>".
        int endkey = data.indexOf(">");
        int enddata = data.indexOf( delim );
        String key = null;
        String value = null;

        if ( endkey > -1 && endkey > startkey && enddata >= endkey ) {
             // Adding 4 skips past id=" and endid = endkey - 1 drops the closing quote. The key is
             // then cut at its first space.
             int startid = data.indexOf("id=") + 4;
             int endid = endkey - 1;
             if ( endid > -1 && endid > startid ) {
                  key =  data.substring( startid, endid );
                  endid = key.indexOf( " " );
                  if ( endid > 0 ) {
                       key = key.substring( 0, endid );
                  }
             }

             if ( key != null && key.length() > 0 ) {
                  value = "";

                  if ( enddata > endkey + 1 ) {
                       value = data.substring( endkey + 1, enddata );
                  }

                  records.put( key, value );

                  enddata += delim.length();
             }
             else
                 enddata = -1;
        }

        return enddata;
    }

    boolean writeRecords( LPAccess access ) throws PortalException
    {
        LPDataDatabase datadb = access.getDataDatabase();
        boolean ok = true;
        Enumeration keys = records.keys();
        // Writing stops at the first record that fails. Hashtable gives no fixed order, so which
        // records were already written before a failure is not predictable.
        while ( ok && keys.hasMoreElements() )
        {
              String key = (String)keys.nextElement();
              if ( key != null && key.length() != 0 )
              {
                   // writeRecord parses this.data, not its value parameter, so data has to hold
                   // this record's markup here.
                   data = (String)records.get( key );
                   ok = writeRecord( access, datadb, key, data );
              }
        }
        return ok;
    }

    private boolean writeRecord( LPAccess access, LPDataDatabase datadb, String key, String value ) throws PortalException
    {
        this.placeid = key;
        this.rec = datadb.getFstRecordFromView( "va_placebookmarks", key, LPDataDatabase.PLACEBOOKMARK );
        boolean ok = false;
        // A fresh tree for each record keeps one place's bookmarks from carrying over into the
        // next.
        this.docItems = new BookmarkTree();

        // there is new bookmarks from client
        if ( this.data != null && this.data.length() > 0 ) {
             this.getData( this.data );
        }

        if ( this.rec == null ) {
             ok = createNewRecord( datadb, access, key );
        }
        else {
             ok = modifyRecord( datadb, this.rec );
        }

        return ok;
    }

    boolean modifyRecord( LPDataDatabase datadb, LPDatabaseRecord rec )
    throws PortalException
    {
        Hashtable table = new Hashtable();
        LPPlaceBookmarkXML origRec = new LPPlaceBookmarkXML(rec);
        BookmarkField[] bfs = origRec.fieldsToObjects();
        this.origDocItems = new BookmarkTree(bfs);
        Hashtable fields = new Hashtable();
        Vector toRemove = new Vector();
        // getChanges must run after origDocItems is rebuilt, because removals act on the stored
        // tree and collect ids into toRemove. It must also run before the merge, so that the edit
        // marks on docItems take effect.
        this.getChanges( toRemove );
        this.origDocItems.mergeBookmarks( this.docItems, fields );
        return datadb.modifyRecord( fields, toRemove, rec );
    }

    private boolean createNewRecord( LPDataDatabase datadb, LPAccess access, String placeid ) throws PortalException
    {
        Hashtable fields = new Hashtable();
	    fields.put( "fd_placeId", placeid );
        this.docItems.createFieldsfromTree( fields );

        // If the place id is empty or the place record is not found, no document is created and
        // this returns false.
        if ( placeid != null && placeid.length() > 0 ) {
             LPPlacesDatabase placesdb = access.getPlacesDatabase();
             LPDatabaseRecord placerec = placesdb.getPlaceRecord( placeid );
             if ( placerec != null ) {
                  Vector author = placerec.getFieldValue( "fd_Author" );
                  fields.put( "fd_Author", author );
                  Vector reader = placerec.getFieldValue( "fd_Readers" );
                  fields.put( "fd_Readers", reader );
                  this.rec = datadb.createRecord( fields, "fa_PLaceBookmark", LPDataDatabase.PLACEBOOKMARK, null );
	         }
        }

        return this.rec != null;
    }

    String getSuccessResponse()
    {
        if ( placeid == null )
            return "HTTP/1.0 204";
        String response = "";
        String xml = "";
        Enumeration e = this.docItems.elements();
        while ( e.hasMoreElements() )
        {
              BookmarkField bf = (BookmarkField)e.nextElement();
              xml += bf.getFieldValue( true );
        }
        // For place p1 the response is "<p1>" followed by each bookmark's field value, in tree
        // order.
        response = "<" + placeid + ">" + xml;
        return response;
    }

    private void getData( String data )
    {
        // The '<' and '>' delimiters are dropped, so each tag and each text run becomes its own
        // token.
        StringTokenizer st = new StringTokenizer( data, "<>" );
        Vector tokens = new Vector();
        while ( st.hasMoreElements() ) {
                String s = (String)st.nextElement();
                tokens.addElement( s );
        }

        int len = tokens.size();
        for ( int tokenidx = 0; tokenidx < len; )
        {
              String s = (String)tokens.elementAt( tokenidx );
              BookmarkField bf = new BookmarkField( s, null );
              this.docItems.addElement( bf );
              // getClosingToken returns the index after the field's closing token. The tokens in
              // between therefore belong to that field and are not read as new top-level
              // bookmarks.
              tokenidx = bf.getClosingToken( tokens, tokenidx + 1, len );
        }
    }

    private void getChanges( Vector toRemove )
    {
        if ( changes != null && changes.length() > 0 )
        {
            StringTokenizer st = new StringTokenizer( this.changes, "<>" );
            while ( st.hasMoreElements() ) {
                    String s = (String)st.nextElement();
                    // For '<change id="b3" type="del">', b3 is removed from the stored tree into
                    // toRemove. type="edit" marks b3 as edited in the new tree, and any other type
                    // is ignored.
                    if ( s.startsWith( "change " ) ) {
                         String id = getId( s );
                         int action = getAction( s );
                         if ( action == BookmarkField.ACTION_REMOVE )
                              origDocItems.removeField( id, toRemove );
                         if ( action == BookmarkField.ACTION_EDIT )
                              docItems.markAsEdit( id );
                    }
            }
        }
    }

    private String getId( String s )
    {
        return getAttributeValue( s, "id=\"" );
    }

    private String getAttributeValue( String s, String name )
    {
        String value = null;
        int idx = s.indexOf( name );
        int len = name.length();
        if ( idx > -1 )
        {
             // The value runs from just after name to the next quote: with name id=" on 'change
             // id="b3" type="del"', the result is b3.
             int start = idx + len;
             int last = s.indexOf( "\"", start );
             value = s.substring( start, last );
        }
        return value;
    }

    private int getAction( String s )
    {
        int action = BookmarkField.ACTION_NONE;
        String value = getAttributeValue( s, "type=\"" );
        if ( value != null ) {
             if ( value.equals("del") )
                  action = BookmarkField.ACTION_REMOVE;
             if ( value.equals("edit") )
                  action = BookmarkField.ACTION_EDIT;
        }
        return action;
    }

    private void debug( String msg )
    {
    }

}
