/*
 * Carries a tree model notification: its source, an event name and the node it concerns. A target
 * node and a drag-and-drop mode can be set after construction.
 */
package com.pelrara.raven.util.tree;

import java.util.EventObject;

public class TreeModelEvent extends EventObject {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, 5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - " +
        "All Rights reserved.";
    
    protected String m_eventName = null;
    private TreeNode m_node = null;
    /**
     * Null until setTargetNode is called.
     */
    private TreeNode m_targetNode = null;

    /**
     * Starts at TreeModel.DRAGDROP_FULL_MODE and changes only through setDragDropMode.
     */
    private int m_dragDropMode = TreeModel.DRAGDROP_FULL_MODE;

    public TreeModelEvent(Object source, String eventName, TreeNode node) {
        super(source);
        m_eventName = eventName;
        m_node = node;
    }

    public String getEventName() {
        return(m_eventName);
    }

    public TreeNode getNode() {
        return (m_node);
    }

    public void setTargetNode (TreeNode node) {
        m_targetNode = node;
    }

    public TreeNode getTargetNode() {
        return (m_targetNode);
    }

    public void setDragDropMode (int mode) {
        m_dragDropMode = mode;
    }

    public int getDragDropMode () {
        return (m_dragDropMode);
    }
}
