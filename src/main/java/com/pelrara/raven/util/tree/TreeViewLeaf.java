/*
 * View node for a leaf that adds nothing to TreeViewNode. Passing the old leaf lets a rebuilt leaf
 * keep the prior item's selection.
 */
package com.pelrara.raven.util.tree;

public class TreeViewLeaf extends TreeViewNode {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, 5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - " +
        "All Rights reserved.";

    public TreeViewLeaf (TreeNode node, 
                         TreeItem item, 
                         TreeController treeController, 
                         TreeView treeView,
                         TreeViewLeaf oldViewLeaf) 
    {
        super (node, item, treeController, treeView, oldViewLeaf);
    }
}
