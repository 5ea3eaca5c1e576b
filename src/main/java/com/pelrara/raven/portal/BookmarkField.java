/*
 * Models one bookmark or folder element of a bookmark XML document, parsed from a tag token such
 * as folder id="42" title="work" and linked to its child fields. After a folder is constructed,
 * getClosingToken walks the flat token list to the matching closing tag and builds the children
 * recursively through createChildren. createFields flattens the tree into a table keyed by field
 * name, each entry holding the element's XML without its children. mergeField folds an incoming
 * tree into a stored BookmarkTree by id. Attribute values keep their quotes, so getFieldValue
 * writes them back unchanged.
 */
package com.pelrara.raven.portal;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class BookmarkField
{    
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, " +
        "5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
    
/** Field type bookmark */    
    static final int       TYPE_BOOKMARK = 0;
/** Field type folder */
    static final int       TYPE_FOLDER = 1;
    
    private static final String FOLDER = "folder";
    private static final String XML_OPEN = "<";
    private static final String XML_CLOSE = ">";
    /**
     * Field name prefixes are indexed by type: TYPE_BOOKMARK gives b_ and TYPE_FOLDER gives f_, so
     * getFieldName relies on those constants being 0 and 1.
     */
    private static final String [] fieldNames =
    {"b_" ,
     "f_"
    };
    /** Action for field - do nothing */
    static final int ACTION_NONE = 0;
    /** Action for field - add the field */
    static final int ACTION_ADD = 1;
    /** Action for field - edit the field */
    static final int ACTION_EDIT = 2;
    /** Action for field - remove the field */
    static final int ACTION_REMOVE = 3;
    
/** tag name of the XML element */    
    private String tagname = null;
    
/** becomes attributes of the XML */
    Hashtable   attributes = new Hashtable();
/** bookmark or folder */
    private int type = TYPE_BOOKMARK;
/** bookmark or folder id */
    private String id = null;
/** add/edit/remove/none */
    private int action = ACTION_NONE;
/** position of this field */
    private int position = -1;
	/**
	 * After a pos attribute is parsed this equals position, so setPositionAttribute rewrites pos
	 * only when the position has changed.
	 */
	private int oldposition = -1; //last position written to the pos attribute
/** parent id, null means at top level */
    private String parentId = null;
    /**
     * Child fields in document order; getClosingToken only fills them for folders, but addChild
     * and insertBookmark can add to any field.
     */
    Vector     children = new Vector();
    
    /** parses the tag and its attributes; a field without an id gets a new one and action ADD */
    BookmarkField(String data, BookmarkField parent)
    {
        // The parent id comes from the parent first, a pid attribute in the tag text then replaces
        // it, and the final value is written back as the pid attribute.
        if (parent != null) parentId = parent.getId();
        int idx = 0;
        String [] attribute = new String[2];
        // Splits on whitespace, so an attribute value containing spaces arrives in several tokens
        // that addAttribute joins back together.
        StringTokenizer st = new StringTokenizer (data);
        
        while (st.hasMoreElements())
        {
            String item = (String) st.nextElement();
            if (idx == 0) 
            {
                tagname = item;
                if (tagname.equals (FOLDER)) type = TYPE_FOLDER;
            }
            else attribute = addAttribute (item, attribute);
            idx++;
        }    
        // A tag without an id attribute is a new field: it gets a random id and is marked for
        // adding.
        if (id == null)
        {
            generateId();
            action = ACTION_ADD;    
            attributes.put ("id", "\"" + id + "\"");
        }
        if (parentId != null) attributes.put("pid", "\"" + parentId + "\"");
    }
    
    /**
     * Copies identity only: the attributes table is shared with bf rather than copied, and
     * children, position and action start empty or at their defaults.
     */
    BookmarkField (BookmarkField bf)
    {
       tagname = bf.tagname;
       type = bf.type;
       parentId = bf.parentId;
       attributes = bf.attributes;
       id = bf.id;
    }    
    
    String getId()
    {
        return id;
    }
    
    String getParentId()
    {
        return parentId;
    }
    
    int getPosition()
    {
        return position;
    }
    
    void setPosition (int i)
    {
        position = i;
    }
    
    void setPositionAttribute()
    {
		if (oldposition != position)
		{
 			attributes.put("pos", "\"" + position + "\"");
			oldposition = position;
		}
   
    }
    
    void setAction(int action)
    {
        this.action = action;
    }
    
    int getType()
    {
        return type;
    }
    
    int getAction()
    {
        return action;
    }
    /** id parameter compared with our id */
    boolean equals (BookmarkField bf)
    {
        // This overloads rather than overrides Object.equals, so Vector methods such as contains
        // still compare by identity.
        return id.equals(bf.id);
    }
    
    
    /** recursive search for the bookmark or folder */
    BookmarkField getBookmarkWithId (String bid)
    {
        BookmarkField bf = null;
        // Searches depth-first, checking this field before its children and stopping at the first
        // match; returns null when no field in the subtree has bid.
        if (id.equals(bid)) bf = this;
        // now see if we find the bookmark in our children;
        Enumeration e = children.elements();
        while (bf == null && e.hasMoreElements())
        {
            BookmarkField child = (BookmarkField) e.nextElement();
            bf = child.getBookmarkWithId(bid);
        }    
        return bf;
    }
    
    void removeFields (Vector toRemove)
    {
        // Marks this field and every descendant REMOVE and collects their field names, e.g. f_42
        // for a folder with id 42, so the caller can delete the matching stored fields.
        this.action = ACTION_REMOVE;
        toRemove.addElement(getFieldName());
        Enumeration e = children.elements();
        while (e.hasMoreElements())
        {
            BookmarkField child = (BookmarkField) e.nextElement();
            child.removeFields(toRemove);
        }   
    }    
    
    Vector getChidren()
    {
        return children;
    }
    
    void   addChild(BookmarkField child)
    {
        children.addElement (child);
    }    
    
    private String[] addAttribute (String item, String [] attribute)
    {
        // attribute holds a pending name and partial value while a quoted value spans tokens.
        // Example: title="my stays pending because its only quote is at index 0; the next token
        // stuff" completes "my stuff" and stores it.
        if (attribute[0] == null)
        {
            int i = item.indexOf("=\"");
            if (i > 0)
            {
                String name = item.substring(0, i);
                // The value keeps its quotes: for id="42", i is 2 and value is "42" including the
                // quotes, which getFieldValue later writes out as is.
                String value = item.substring(i + 1);
                if (value.lastIndexOf("\"") > 0)
                {
                    attributes.put (name, value);
                }
                else
                {
                    attribute [0] = name;
                    attribute [1] = value;
                } 
				// keep id, pid and pos without their quotes
				if (name.equals("id"))
				{
					// Drops the first and last characters, so id="42" sets id to 42 without
					// quotes.
					i = value.length() - 1;
					id = value.substring(1,i);
				}
                if (name.equals("pid"))
				{
					i = value.length() - 1;
					parentId = value.substring(1,i);
				}
				if ( name.equals("pos") )
				{
					i = value.length() - 1;
					String pos = value.substring(1,i);
					// Setting oldposition as well means an unchanged position is not rewritten by
					// setPositionAttribute.
					oldposition = position = PortalUtils.getNumber(pos, 0);
				}
            }
        }    
        else
        { // append
            attribute [1] = attribute[1] + " " + item;
            if (item.lastIndexOf("\"") >= 0)
            {
                attributes.put (attribute[0], attribute[1]);
                attribute[1] = null;
                attribute [0] = null;
            }
        }    
        return attribute;
    }
    
    int getClosingToken (Vector tokens, int start, int end)
    {
        // For a folder, nested folder openings are counted so that only the matching /folder ends
        // the scan. Example: with tokens folder, bookmark, /bookmark, /folder and a start of 1,
        // the scan stops at 3, builds the bookmark as a child from 1 to 3 and returns 4. For a
        // bookmark it returns start + 1, so its closing token must follow directly.
        String closingtag = getClosingTag();
        int i = start;
        
        if (type == TYPE_FOLDER)
        {
            int internals = 0;
            while (i < end)
            {
                String s = (String) tokens.elementAt(i);
                if (s.startsWith(FOLDER))
                {
                    internals++;
                } 
                else if (s.equals(closingtag))
                {                       
                    if (internals == 0)
                    {
                        break;
                    }
                    else internals--;
                }
                i++;
            }    
            if (i > start) createChildren(tokens, start, i );
        }    
        return ++i;
    }    
    
    void createChildren (Vector tokens, int start, int end)
    {
        int i = start;
        while (i < end)
        {
            String token = (String) tokens.elementAt(i);
            // Each opening token becomes a child with this as parent, so the child inherits this
            // id as its pid.
            BookmarkField bf = new BookmarkField(token, this);
            children.addElement(bf);
            // search for the closing tag after the opening token
            i = bf.getClosingToken(tokens, i + 1, end);
        }    
    }
    
    void createFields(Hashtable fields, int i )
    {
        String name = getFieldName();
		// i is this field's index among its siblings, so positions are renumbered from 0 on every
		// call.
		position = i;
		setPositionAttribute();
		// Stores only this element's own tag pair; each child gets its own entry through the
		// recursion below.
		String value = getFieldValue(false); 
        fields.put (name, value);
        int len = children.size();
        for (i = 0; i < len; i++)
        {
            BookmarkField bf = (BookmarkField) children.elementAt(i);
            bf.createFields(fields, i);
        }    
    }
    
    /** we're the list, docItems is the tree. Find our id in the tree or place at position passed in */
    void mergeField(BookmarkTree docItems, int pos) 
    {
        // A field already in the stored tree takes the incoming attributes unless markAsEdit set
        // it to EDIT. A field not yet stored is inserted at pos under its parent, together with
        // its whole subtree.
        BookmarkField bf = docItems.getBookmarkWithId(id);
        if (bf == null) docItems.insertBookmark(this,pos);
        else
        {
            if (bf.action != ACTION_EDIT) 
		{
			bf.attributes = this.attributes;
		}
        }
        int len = children.size();
        for (int i = 0; i < len; i++)
        {
            BookmarkField bookfield = (BookmarkField) children.elementAt(i);
            bookfield.mergeField(docItems, i);
        }    
    }    
     
    private String getClosingTag()
    {
        return new StringBuffer("/").append(tagname).toString();
    }
    
    
    
    String getFieldName()
    {
        StringBuffer sb = new StringBuffer (fieldNames[type]);
        sb.append(id);
        return sb.toString();
    }
    
/** <folder id="342317" title="personal"> means attributes = id and title */    
    String getFieldValue(boolean getChildren)
    {
        // Attributes come out in the Hashtable's enumeration order, which is not fixed. Example:
        // id "42" and title "work" on a folder give <folder id="42" title="work"></folder>, with
        // the attributes in either order.
        Enumeration e = attributes.keys();
        StringBuffer sb = new StringBuffer (XML_OPEN);
        sb.append(tagname);
        sb.append (" ");
        int i = 0;
        while (e.hasMoreElements())
        {
            if (i > 0) sb.append(" ");
            String name = (String) e.nextElement();
            String value = (String) attributes.get(name);
            sb.append(name);
            sb.append ("=");
            sb.append (value);
            i++;
        }    
        sb.append(XML_CLOSE);
        if (getChildren) sb.append(getChildrenXML());
        sb.append (XML_OPEN);
        sb.append(getClosingTag());
        sb.append(XML_CLOSE);
        return sb.toString();
    }                
       
    private String getChildrenXML()
    {
        Enumeration e = children.elements();
        StringBuffer sb = new StringBuffer();
        while (e.hasMoreElements())
        {
            BookmarkField bf = (BookmarkField) e.nextElement();
            sb.append(bf.getFieldValue(true));
        }    
        return sb.toString();
    }    
    
    private void generateId()
    {
        // The id is the decimal form of the random double's bit pattern, so uniqueness rests on
        // chance alone.
        id= Long.toString(Double.doubleToLongBits(Math.random()));
    }
    
    
    private void debug (String str)
    {
        System.out.println(str);
    }
}
