/*
 * Holds a branch node's view state: its row item, a twistie toggle, and whether the branch is
 * expanded. A branch rebuilt from an old one takes over the old one's expanded state. Changing the
 * state tells the controller first and then the tree view.
 */
package com.pelrara.raven.util.tree;

public class TreeViewBranch extends TreeViewNode {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, 5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - " +
        "All Rights reserved.";
    
    private TreeTwistie m_twistie = null;
    private boolean m_expanded = false;

    public TreeViewBranch (TreeNode node, 
                           TreeItem item, 
                           TreeController treeController, 
                           TreeView treeView,
                           TreeViewBranch oldViewBranch) 
    {
        super (node, item, treeController, treeView, oldViewBranch);

        // All four images come from TreeView statics, and the size is taken from the expanded
        // image only.
        m_twistie = new TreeTwistie (TreeView.IMAGE_EXPANDED, 
                                     TreeView.IMAGE_COLLAPSED,
                                     TreeView.IMAGE_EXPANDED_HOVER,
                                     TreeView.IMAGE_COLLAPSED_HOVER); 
        
        m_twistie.setSize (TreeView.IMAGE_EXPANDED.getWidth (m_twistie),
                           TreeView.IMAGE_EXPANDED.getHeight (m_twistie));
        m_twistie.setViewBranch (this);

        if (oldViewBranch != null) {
            m_expanded = oldViewBranch.isExpanded();
        }
    }

    public TreeTwistie getTwistie () { return (m_twistie); }
    public boolean isExpanded () { return (m_expanded); }

    public void setExpanded (boolean expanded, boolean triggerPaintTree, boolean select) {
        // The field is set before notifying, so both the controller and the view read the new
        // state if they query it back.
        m_expanded = expanded;

        // let the controller know 
        m_treeController.toggleExpanded (m_treeView, 
                                         (TreeBranchNode)m_node,
                                         m_expanded);

        // update the view
        m_treeView.toggleExpanded ((TreeBranchNode)m_node, 
                                    m_expanded, triggerPaintTree, select);
    }

    public void toggleExpanded ()
    { 
        // A toggle from the twistie always repaints the tree and selects the branch's row.
        setExpanded (!m_expanded, true, true);
    }
}
