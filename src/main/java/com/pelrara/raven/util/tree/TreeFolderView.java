/*
 * Shows a tree model as folders only: branch nodes become rows with a closed or open folder icon
 * and a label, and leaf nodes are filtered out. addBranch builds each row as a FolderItem wrapped
 * in a TreeViewBranch, addComponentToView refreshes the row's label and notes whether it is
 * selected, and toggleExpanded swaps the folder icon when a branch opens or closes. At most one
 * FolderItem is held in m_currSelection at a time; FolderItem.selectMe clears the old row before
 * marking itself, and getSelectedNode maps that row back to its model node.
 */
package com.pelrara.raven.util.tree;

import com.pelrara.raven.util.DoubleBufferedContainerComponent;
import com.pelrara.raven.util.NameComponent;
import com.pelrara.raven.util.Util;

import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseEvent;

public class TreeFolderView extends TreeView {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    private String m_folderCollapsedName = "closefolder.gif";
    private String m_folderExpandedName = "openfolder.gif";

    /**
     * Index 0 holds the closed-folder image and index 1 the open one, in the order passed to
     * Util.loadImages in the constructor.
     */
    private Image m_images[] = null;

    /**
     * The selected row, shared with the FolderItem instances that read and replace it; null until
     * a row is selected.
     */
    private FolderItem m_currSelection = null;

    public TreeFolderView (TreeController treeController, Applet applet,
                           String imageExpandedName,
                           String imageCollapsedName,
                           String imageExpandedHoverName,
                           String imageCollapsedHoverName,
                           String defaultFolderName) {
        super (treeController, applet, imageExpandedName, imageCollapsedName, imageExpandedHoverName, imageCollapsedHoverName, defaultFolderName);

        m_images = Util.loadImages (applet, 
                                    new String[] { m_folderCollapsedName, 
                                                   m_folderExpandedName });
    }

    protected void addComponentToView (DoubleBufferedContainerComponent comp) {
        // A row that arrives already selected, such as one rebuilt with the prior selection copied
        // over, becomes the current selection.
        if ((comp != null) && (comp instanceof FolderItem) && ((FolderItem)comp).isSelected())
            m_currSelection = (FolderItem)comp;
        // The label follows a rename of the node since the row was made.
        if (comp instanceof FolderItem) {
            String name = getLabel (getTreeViewBranch ((TreeItem)comp).getNode ());
            if (!name.equals (((FolderItem)comp).getText ()))
                ((FolderItem)comp).setText (name);
        }

        super.addComponentToView (comp);
    }
    
    protected TreeViewBranch addBranch (TreeNode node, 
                                        TreeViewBranch oldViewBranch) {
        // New rows start with the closed-folder image, and toggleExpanded switches it when the
        // branch opens.
        TreeBranchItem item = new FolderItem (this,
                                              getApplet(),
                                              getLabel (node),
                                              m_images[0]);
        item.setContainer (m_container);
        // Passing the old branch lets the new one keep its expanded state and the old item's
        // selection.
        TreeViewBranch branch = new TreeViewBranch (node,
                                                    item,
                                                    m_treeController,
                                                    this,
                                                    oldViewBranch);
        // The new branch is registered with the view as well as returned.
        m_branches.addElement (branch);
        return (branch);
    }

    /**
     * Prefers the item's own name and falls back to the node's name attribute, then id, then an
     * empty string; an item whose name is empty counts as unnamed.
     */
    private String getLabel (TreeNode node) {
        String name = null;
        TreeItem titem = node.getItem();

        if (titem != null) {
            name = titem.getName ();
        }
        
        if ((name == null) || (name.length() == 0)) {
            name = node.getName ();
        }
        return (name);
    }

    protected boolean meetsFilterCriteria (TreeNode node) {
        // Only branch nodes pass, so leaves never get rows in this view.
        if (node instanceof TreeBranchNode) {
            return (true);
        }
        else {
            return (false);
        }
    }

    protected TreeBranchNode createDefaultFolder() {
        // The default name is escaped so that quotes or angle brackets in it cannot break the
        // attribute or the XML.
        TreeBranchNode root = m_treeModel.createTreeFromXML (null, "<tree><branch name=\"" +
            Util.escapeXMLValue (m_defaultFolderName) + "\"></branch></tree>");

        return(root);
    }

    public String getSelectedNodeName () {
        TreeNode node = getSelectedNode ();
        if (node != null) {
            return (node.getName ());
        }
        else {
            return (null);
        }
    }

    public TreeNode getSelectedNode () {
        // Maps the selected row back through its view branch to the model node behind it.
        if (m_currSelection != null) {
            TreeViewBranch branch = getTreeViewBranch (m_currSelection);
            return (branch.getNode ());
        }
        else {
            return (null);
        }
    }

    public void toggleExpanded (TreeBranchNode node, boolean newState,
                                 boolean triggerPaintTree,
                                 boolean select) {
        TreeViewBranch branch = getTreeViewBranch (node);

        // The icon is swapped before the base call, so any painting done there already shows the
        // open or closed folder.
        if (m_images != null) {
            ((FolderItem)branch.getItem()).setImage ((newState ? m_images[1] : m_images[0]));
        }

        super.toggleExpanded (node, newState, triggerPaintTree, select);
        // Selection comes after the base toggle, so the toggled row is the one left selected.
        if (select) {
            ((FolderItem)branch.getItem()).selectMe ();
        }
    }

    private static class FolderItem extends NameComponent implements TreeBranchItem {
        private final TreeFolderView folderView;

        FolderItem (TreeFolderView folderView,
                    Applet applet,
                    String text,
                    Image image) {
            super(applet, text, image, null);

            this.folderView = folderView;

            setHelpEnabled (false);
            setUnderlineEnabled (false);
            setDragAllowed (false);
            setDropAllowed (false);
        }
        
        public void leftMousePressedOverName (MouseEvent event) {
            // Pressing the row that is already selected does nothing, so no deselect and reselect
            // happens.
            if (folderView.m_currSelection != this) {
                selectMe ();
            }
        }

        public void selectMe () {
            // Clearing the old row first keeps a single row selected; both calls pass true as the
            // trigger flag.
            if (folderView.m_currSelection != null)
                folderView.m_currSelection.setSelected (false, true);
            
            folderView.m_currSelection = this;
            setSelected (true, true);
        }

        public void mouseMovedOverIcon (MouseEvent event) {
            super.mouseMovedOverIcon (event);
            // Setting the cursor after the base handler makes the default cursor win over any
            // cursor that handler set.
            setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
        }

        public String getName() {
            return (getText ());
        }

        public boolean equals (TreeItem item) {
            // Two folder rows are equal when their labels match, whatever nodes they belong to;
            // any item that is not a folder row is unequal.
            if (item instanceof FolderItem) {
                FolderItem bean = (FolderItem)item;
                if (bean.getText().equals (getText ()))
                    return (true);
            }
            return (false);
        }
    }
}
