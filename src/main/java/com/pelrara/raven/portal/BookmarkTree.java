/*
 * Holds the top level of a bookmark tree as a Vector of BookmarkField objects, and looks up,
 * inserts and removes nested fields by id through their children. mergeBookmarks treats this tree
 * as the incoming data and folds it into a stored tree. It then renumbers positions and rebuilds
 * the field table from the stored tree. Fields with a parent id are placed under that parent, and
 * those without one sit at the top level.
 */
package com.pelrara.raven.portal;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class BookmarkTree extends Vector
{    
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, " +
        "5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    BookmarkTree()
    {
        super();
    }    
    
    /** this is just a Vector that we treat as the top level of the tree */
    BookmarkTree(BookmarkField [] bfs)
    {
        super();
        // A null or empty array gives an empty tree.
        if (bfs != null)
        {    
            int length = bfs.length;
            if (length > 0)
            {
                for (int i = 0; i < length; i++)
                {
                    addElement(bfs[i]);
                }    
            }
        }    
    }    
    
    void createFieldsfromTree (Hashtable fields)
    {
        int len = size();
        for (int i = 0; i < len; i++)
        {
            BookmarkField bf = (BookmarkField) elementAt(i);
            // Each top-level field takes its index as its position; null entries are skipped but
            // still use up an index.
            if (bf != null) bf.createFields(fields, i);
        }    
    }    
    
    void mergeBookmarks (BookmarkTree docItems, Hashtable fields)
    {
        int len = size();
        for (int i = 0; i < len; i++)
        {
            BookmarkField bf = (BookmarkField) elementAt(i);
            if (bf != null) bf.mergeField(docItems, i);

        }    
        // The field table is rebuilt from docItems, not from this tree, so it reflects the merged
        // state including renumbered positions.
        docItems.createFieldsfromTree(fields);    
    }
    
    void insertBookmark (BookmarkField bf, int pos)
    {
        String pid = bf.getParentId();
        // pos is clamped to the end, so a position past the last element appends; a field whose
        // parent id is not found is not inserted at all.
        if (pid == null)
        {
            int len = size();
            if (pos >= len) pos = len;
            insertElementAt(bf, pos);
        }
        else
        {
            BookmarkField pbf = getBookmarkWithId(pid);
            if (pbf != null)
            {
                Vector peers = pbf.children;
                if (peers != null)
                {
                    int len = peers.size();
                    if (pos >= len) pos = len;
                    peers.insertElementAt(bf, pos);
                }    
            }    
        }    
    }
    
    void removeField (String id, Vector toRemove)
    {
        BookmarkField bf = getBookmarkWithId(id);
        if (bf != null)
        {
            // Field names are collected before the field is unlinked, so the caller gets names for
            // the whole removed subtree.
            bf.removeFields(toRemove);
            removeFieldFromTree(bf);
        }
    }    
    
    void markAsEdit (String id)
    {
        BookmarkField bf = null;
        Enumeration e = elements();
        while (e.hasMoreElements() && bf == null)
        {
            BookmarkField temp = (BookmarkField) e.nextElement();
            bf = temp.getBookmarkWithId(id);
        }    
        // An EDIT mark makes mergeField keep this field's stored attributes instead of taking the
        // incoming ones.
        if (bf != null) bf.setAction(BookmarkField.ACTION_EDIT);
    }    
    
    BookmarkField getBookmarkWithId (String id)
    {
        BookmarkField bf = null;
        Enumeration e = elements();
        while (e.hasMoreElements() && bf == null)
        {
            BookmarkField temp = (BookmarkField) e.nextElement();
            bf = temp.getBookmarkWithId(id);
        }    
        return bf;
    }
    
    private void removeFieldFromTree (BookmarkField bf)
    {
        Vector peers = getPeers(bf);
        // contains and removeElement use Object.equals, which BookmarkField does not override, so
        // only this exact instance is removed.
        if (peers != null && peers.contains(bf)) peers.removeElement(bf);
    }    
    
    private Vector getPeers (BookmarkField bf)
    {
        // Falls back to the top level when the parent id is not found, so in that case the field
        // is removed only if it sits at the top level.
        Vector peers = this;
        String pid = bf.getParentId();
        if (pid != null)
        {
            BookmarkField pbf = getBookmarkWithId(pid);
            if (pbf != null) peers = pbf.getChidren();
        }
        return peers;
    }    
     
    class TreeEnumeration
    {
        /**
         * The size is captured at construction, so elements added later are not visited, and only
         * top-level fields are enumerated.
         */
        private int currentSize = 0;
        private int currentPosition = 0;
        private BookmarkTree tree = null;
        
        TreeEnumeration(BookmarkTree bt, int pos)
        {
            tree = bt;
            currentSize = bt.size();
            currentPosition = pos;
        }
        
        TreeEnumeration(BookmarkTree bt)
        {
            tree = bt;
            currentSize = bt.size();
        }
        
        boolean hasMoreElements()
        {
            return (currentPosition < currentSize);
        }
        
        BookmarkField getNext()
        {
            BookmarkField bf = null;
            if (currentPosition < currentSize)
            {
                bf = (BookmarkField) tree.elementAt(currentPosition);
                currentPosition++;
            }
            return bf;
        }
    }
    
	private void debug (String str)
	{
			System.out.println(str);
	}
}
