package com.pelrara.raven.util.tree;

import java.awt.Dimension;
import java.awt.event.ItemListener;

/**
 * the tree UI and model together make up the 'view' part of mvc
 * in the tree model we use branches and leaves but these map to other use objects like
 * a rooms and item, a sea and a nifty fish, etc.  So the tree controller is responsible 
 * for saying what we can/cannot do with a tree using its underlying use-objects
 */
public interface TreeController extends ItemListener 
{
 	/**
 	 * Extends ItemListener so a controller can be registered with TreeCheckmark.addItemListener
 	 * and receive its check changes.
 	 */
 	void refreshTree(TreeBranchNode branch);
	
	/**
	 * return the size of the Nodes
	 * @return Dimension width x height for each Node
	 */
	Dimension getNodeSize();
	 
    /**
     * expand is true to open the branch and false to close it.
     */
    void toggleExpanded(TreeView treeView, TreeBranchNode branch, boolean expand);  
	
	/**
	 * return false if the object should be filtered out 
	 * @return true or false
	 */
	boolean meetsFilterCriteria(TreeView treeview, TreeNode node);
	

	/** 
	 * pass the tree view item options to the controller
	 */
	void setTreeViewItemOptions(TreeViewItemOptions options);
	 	
	
	/**
	 * Copy the nodes
	 * @return true or false
	 */
	boolean doCopy(TreeNode target, TreeNode source);

 	/**
 	 * removes an item
 	 */
 	void remove(TreeItem item);  
	
	
	/**
	 * rename the passed in item
	 * @return false if item could not be renamed
	 */
	boolean rename(TreeItem item, String name);     

}
