/*
 * Wraps a parsed tag as a node of the tree model, with a parent branch, an optional display item
 * and a root flag. The tag supplies the attributes, from which getName takes the node's name or
 * id. It also supplies the tag name, which setTagName can override without changing the tag. Two
 * nodes compare by their items when both have one, and otherwise by name, ignoring case.
 */
package com.pelrara.raven.util.tree;

import java.util.Enumeration;
import java.util.Hashtable;

public class TreeNode {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, 5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - " +
        "All Rights reserved.";

    TreeBranchNode m_parent = null;
    TreeItem m_item = null;
    TagObject m_tag = null;
    boolean m_bIsRoot = false;
    String newTagName = null; // need to remember if we changed the name

    public TreeNode (TagObject tag) {
        m_tag = tag;
    }

    public void setItem (TreeItem item) {
        m_item = item;
    }

    public String getTagName () {
        // A name set through setTagName takes precedence over the tag's own name, which is used
        // until then.
        if (newTagName != null) {
            return(newTagName);
        }
        else {
            return(m_tag.getName());
        }
    }

    public void setTagName (String tagName) {
        newTagName = tagName;
    }

    public Hashtable getAttributes () {
        return(m_tag.getAttributes());
    }

    /**
     * Returns null both when the tag has no attributes and when the key is absent.
     */
    public String getAttribute (String key) {
        Hashtable attribs = m_tag.getAttributes ();
        if (attribs != null) {
            return((String)attribs.get (key));
        }
        return (null);
    }

    public boolean isRootNode () {          return (m_bIsRoot);         }

    public void setParentNode (TreeBranchNode parent) {
        m_parent = parent;
    }

    public TreeBranchNode getParentNode () { return (m_parent); }

    /**
     * The name attribute takes precedence over id; for example, a tag with only id="n1" gives
     * "n1". With neither attribute, or no attributes at all, the result is the empty string.
     */
    public String getName () {
        Hashtable attribs = m_tag.getAttributes ();
        if (attribs != null) {
            String name = (String)attribs.get ("name");
            if (name == null) {
                name = (String)attribs.get ("id");
            }
            if (name != null) {
                return (name);
            }
        }
        return ("");
    }

    public boolean containsItem (TreeItem item) {
        if (m_item == item) {
            return (true);
        }
        else {
            return (false);
        }
    }

    public TreeItem getItem () { 
        return (m_item); 
    }

    /**
     * Identity is checked first. When both nodes have items, the result comes from the items'
     * equals; otherwise the names decide, so "Mail" and "mail" match.
     */
    public boolean equals (TreeNode node) {
        if (node == this) {
            return (true);
        }

        if ((m_item != null) && (node.m_item != null)) {
            return (m_item.equals (node.getItem ()));
        }
        else {
            return (getName().equalsIgnoreCase(node.getName()));
        }
    }

    /**
     * Joins the attributes as key=value pairs separated by a comma and a space, in Hashtable key
     * order; with no attributes it returns an empty string.
     */
    public String toString()
    {
        String str = "";
        String key = null;

        Hashtable attribs = m_tag.getAttributes ();
        if (attribs != null) {
            for (Enumeration enumeration = attribs.keys ();
                 enumeration.hasMoreElements ();) {
                key = (String)enumeration.nextElement ();
                str = str + key + "=" + (String)attribs.get (key);
                if (enumeration.hasMoreElements ()){
                    str = str + ", ";
                }
            }
            return(str);
        }
        
        return(str);
    }
}
