package com.pelrara.raven.util.tree;

/**
 * Links a model node, its displayed item, the controller and the view. It also owns the optional
 * checkmark in the selection gutter.
 */
public class TreeViewNode {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, 5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - " +
        "All Rights reserved.";
    
    TreeNode m_node = null;
    TreeItem m_item = null;

    TreeController m_treeController = null;
    TreeView m_treeView = null;

    TreeCheckmark m_checkmark = null;

    public TreeViewNode (TreeNode node, TreeItem item,
                         TreeController treeController,
                         TreeView treeView,
                         TreeViewNode oldViewNode)
    {
        m_node = node;
        m_item = item;
        m_treeController = treeController;
        m_treeView = treeView;

        // if this view node replaces a prior one for a leaf or in a
        // folder view, keep the prior selection on the new item object.
        if ((oldViewNode != null) && (m_item != null) && 
            ((oldViewNode instanceof TreeViewLeaf) ||
             (treeView instanceof TreeFolderView))) {
            // Passes false, so carrying the old selection over fires no events.
            m_item.setSelected (oldViewNode.getItem ().isSelected (), false);
        }

        if (treeView.selectionGutterEnabled()) {
            m_checkmark = new TreeCheckmark (this, 
                                             TreeView.IMAGE_PARTIALCM, 
                                             TreeView.IMAGE_FULLCM);

            // Width 25. Height equals one row: the item height plus the line space.
            m_checkmark.setSize (25, treeView.m_itemHeight + 
                                 treeView.m_lineSpace);
            m_checkmark.setBackground (treeView.getBackground ());

            // Listeners go both ways, so a click on either the checkmark or the item updates the
            // other. The controller hears only the checkmark.
            m_checkmark.addItemListener (m_item);
            m_checkmark.addItemListener (m_treeController);
            m_item.addItemListener (m_checkmark);

            // Force the checkmark to fire an ItemEvent so that the item can sync
            // its state with that of the checkmark.
            m_checkmark.setSelected ( 
                ((m_item.isSelected ()) ? 2 : 0), 
                true);
        }
    }

    public TreeCheckmark getCheckmark () { return (m_checkmark); }

    public TreeNode getNode () { return (m_node); }

    public TreeItem getItem () { return (m_item); }

    public boolean containsNode (TreeNode node) {
        return (m_node == node);
    }

    public boolean containsItem (TreeItem item) {
        return (m_item == item);
    }
}
