/*
 * Collects per-item display options for a node in a tree view: expansion, selection, an empty
 * message, whether a checkmark or twistie is allowed, a node number and an x position. Several
 * options are stored as Boolean objects left null until set. Callers can therefore tell an option
 * never set from one set to false by asking the matching is...Set method first. Checkmark and
 * twistie default to allowed, auto-select to off, and the node number to -1.
 */
package com.pelrara.raven.util.tree;

public class TreeViewItemOptions 
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, 5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - " +
        "All Rights reserved.";

    private TreeView m_view = null;
    private TreeNode m_node = null;
    private TreeItem m_item = null;
    private int m_nodeNum = -1;
    private Boolean m_expandedObject = null;
    private Boolean m_selectedObject = null;
    private String m_emptyMessage = null;
    private Boolean m_bUseEmptyMessage = null;
    private boolean m_bAllowCheckmark = true;
    private boolean m_bAllowTwistie = true;
    private boolean m_bAutoSelect = false;
    private Boolean m_bUseX = null;
    private int m_x = 0;

    public TreeViewItemOptions (TreeView view, TreeNode node, TreeItem item)
    {
        m_view = view;
        m_node = node;
        m_item = item;
    }

    public TreeView getView ()
    {
        return (m_view);
    }

    public TreeNode getNode ()
    {
        return (m_node);
    }

    public TreeItem getItem ()
    {
        return (m_item);
    }

    public void setExpanded (boolean expanded)
    {
        // Same as passing false for auto-select.
        setExpanded (expanded, false);
    }

    public void setExpanded (boolean expanded, boolean autoSelect)
    {
        m_expandedObject = new Boolean (expanded);
        m_bAutoSelect = autoSelect;
    }

    public void setSelected (boolean selected)
    {
        m_selectedObject = new Boolean (selected);
    }

    public int getNodeNumber ()
    {
        return (m_nodeNum);
    }

    public void setEmptyMessage (String msg)
    {
        m_emptyMessage = msg;
    }

    public String getEmptyMessage ()
    {
        return (m_emptyMessage);
    }

    public void allowCheckmark (boolean allowed)
    {
        m_bAllowCheckmark = allowed;
    }

    public void allowTwistie (boolean allowed)
    {
        m_bAllowTwistie = allowed;
    }

    public void setX (int x)
    {
        // Marks x as set, because 0 is also the default and could not show whether setX was ever
        // called.
        m_bUseX = new Boolean (true);
        m_x = x;
    }

    public void setUseEmptyMessage (boolean use)
    {
        m_bUseEmptyMessage = new Boolean (use);
    }

    public boolean checkmarkAllowed ()
    {
        return (m_bAllowCheckmark);
    }

    public boolean twistieAllowed ()
    {
        return (m_bAllowTwistie);
    }

    public boolean getUseEmptyMessageOption ()
    {
        // Unboxes the stored Boolean, so call it only after isUseEmptyMessageSet returns true;
        // otherwise a NullPointerException is thrown.
        return (m_bUseEmptyMessage);
    }

    public boolean isUseEmptyMessageSet ()
    {
        return (m_bUseEmptyMessage != null);
    }

    public boolean isUseXSet ()
    {
        return (m_bUseX != null);
    }

    public int getX ()
    {
        return (m_x);
    }

    public void setNodeNumber (int x)
    {
        m_nodeNum = x;
    }

    public boolean isExpandedSet ()
    {
        return (m_expandedObject != null);
    }

    public boolean isSelectedSet ()
    {
        return (m_selectedObject != null);
    }

    /**
     * Like getSelectedOption, this needs its is...Set method to return true first, or the null
     * Boolean throws on unboxing.
     */
    public boolean getExpandedOption ()
    {
        return (m_expandedObject.booleanValue ());
    }

    public boolean getSelectedOption ()
    {
        return (m_selectedObject.booleanValue ());
    }

    public boolean getAutoSelectOption ()
    {
        return (m_bAutoSelect);
    }
}
