/*
 * Tree node for a leaf tag; it differs from TreeNode only by printing a "LEAF:" prefix before its
 * attributes.
 */
package com.pelrara.raven.util.tree;

public class TreeLeafNode extends TreeNode
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    public TreeLeafNode (TagObject tag) 
    { 
        super (tag);
    }
    
    public String toString()
    {
        return ("LEAF:  " + super.toString ());
    }
}
