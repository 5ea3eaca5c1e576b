package com.pelrara.raven.util.tree;

import com.pelrara.raven.util.ErrorDialog;
import com.pelrara.raven.util.LotusCollator;
import com.pelrara.raven.util.LotusSort;
import com.pelrara.raven.util.MultiButtonDialog;
import com.pelrara.raven.util.Util;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* TreeBranchNodes represent the nodes of the tree that can hold children.
*/
public class TreeBranchNode extends TreeNode
{
    private final static String COPYRIGHT =
    		"Licensed Materials - Property of Northwind, 5724-B88, (C) Copyright Northwind Corp. 2001, 2002 - All Rights reserved.";
 
    /**
     * Children keep insertion order. With grouping on, branches and leaves are expected to form at
     * most one run each, and getInsertionIndex relies on that.
     */
    private Vector m_children = new Vector();
	private boolean m_bChildrenAreTransient = false; 
	/**
	 * These fields hold the results of the last add, and callers read them afterwards.
	 * m_mergeBranch is the existing branch a duplicate branch was merged into; m_duplicateLeaf is
	 * the leaf matched by the last duplicate check.
	 */
	private boolean m_bAddChild = false;
	private boolean m_foundDuplicate = false;
	private boolean m_foundDuplicateBranch = false;
	private TreeBranchNode m_mergeBranch = null;   
	private TreeLeafNode m_duplicateLeaf = null;


	//-------------------------
	// Contructors
	//------------------------- 
    /**
    * CONSTRUCTOR 
    */
    public TreeBranchNode(TagObject tag)
    {
       super(tag);
    }

    /**
    * CONSTRUCTOR
    * @param isRootNode  true if this is the root node (top-level node) of the tree
    */
    public TreeBranchNode(TagObject tag, boolean isRootNode)
    {
       this(tag);
       m_bIsRoot = isRootNode;
    }    
    
    /**
     * get the frame for use to create dialogs
     * @return a frame object
     */
    private static Frame getFrame(TreeModel treeModel)
    {   	
        Frame frame = treeModel.getFrame();        
	    if (frame != null)
	    {
	        return frame;
	    }
	    // Dialogs need an owner Frame, so a shared one is made once and reused when the model has none.
	    if (s_ownerFrame == null)
	    {
	        s_ownerFrame = new Frame();
	    }
	    return s_ownerFrame;
    }         

    private static Frame s_ownerFrame = null;

	
	//-------------------------    
	// get/set methods
	//------------------------- 
	public void setChildrenTransient(boolean b)
	{
		m_bChildrenAreTransient = b;
	}

	public boolean childrenAreTransient()
	{
		return m_bChildrenAreTransient;
	}
	
	public boolean foundDuplicateLeaf()
	{
		return m_foundDuplicate;
	}	
	public boolean foundDuplicateBranch()
	{
		return m_foundDuplicateBranch;
	}
	
	public boolean getAddStatus()
	{
		// True when the last add inserted or merged a node, or when the last leaf check found a
		// duplicate.
		return m_bAddChild || m_foundDuplicate;
	}
	public void clearAddStatus()
	{
		m_bAddChild = false;
		m_foundDuplicate = false;
	}
	
	public TreeBranchNode getMergeBranch()
	{
		return m_mergeBranch;	
	}
	
	public TreeLeafNode getDuplicateLeaf()
	{
		return m_duplicateLeaf;
		
	}
	/*
	 * hasDuplicateLeaf  (PRIVATE)
	 * 
	 * Return true if this branch has another child leaf equal to node
	 */
	private boolean hasDuplicateLeaf(TreeLeafNode node)
	{
		// Reset on every call so the flag reflects only this check; m_duplicateLeaf is overwritten
		// only when a match is found.
		m_foundDuplicate = false;
	
		Object tmp = null;
		Enumeration enumeration = elements();
		while (enumeration.hasMoreElements())
		{
			tmp = enumeration.nextElement();
			if (tmp instanceof TreeLeafNode)
 			{
				// The identity test skips node itself, so a leaf already in this branch is not its
				// own duplicate. Only the first equal leaf is recorded.
				if (tmp != node && ((TreeLeafNode) tmp).equals (node))
				{
					m_foundDuplicate = true;
					m_duplicateLeaf = (TreeLeafNode) tmp;
					return true;
				}
			}
		}
		return false;
	} // end hasDuplicateLeaf()

 	/*
 	 * getInsertionIndex 	(PRIVATE)
 	 * 
 	 * Where should we insert the passed in node?
 	 */
 	private int getInsertionIndex(TreeNode node, TreeModel treeModel)
	{
		int index = 0;
		int groupingMode = treeModel.getGroupingMode();
		int addToBranchMode = treeModel.getAddToBranchMode();
   	
		// groupingMode 0 ignores groups, 1 keeps branches above leaves, 2 keeps leaves above
		// branches. addToBranchMode 0 inserts at the start of the node's group and 1 at its end;
		// other values insert at the end of the list when grouped, or at 0 when ungrouped.
		if (groupingMode != TreeModel.GROUPING_NONE)
   		{
   			// insert the node into the correct location grouped by branch/leaf
   			TreeNode firstNode = null;
   			// Groups are half-open ranges [begin, end), and only the last change of kind is
   			// recorded. Example B,B,L,L,L: branches [0,2), leaves [2,5), index 5. A new leaf with
   			// mode 1 goes to 5; a new branch with mode 0 goes to 0.
   			int beginLeaf = -1;
   			int endLeaf = -1;
   			int beginBranch = -1;
   			int endBranch = -1;
   			int state = 1;  // 0=branch, 1=leaf
   			
   			Enumeration enumeration = elements();
   			// first get the indexes of the groups
   			if (enumeration.hasMoreElements())
   			{
   				firstNode = (TreeNode)enumeration.nextElement();
   				if (firstNode instanceof TreeBranchNode)
   				{
   					state = 0;   					
   					beginBranch = 0;  
   					endBranch = 1;   					
   				}
   				else
   				{  					
 					beginLeaf = 0;
 					endLeaf = 1;
   				}

   				index ++;
   				// The state test comes first in both conditions, so exactly one nextElement() call
   				// runs per pass. Swapping the operands would skip children.
   				while (enumeration.hasMoreElements())
   				{
   					// loop through the vector and get the indexes of the groups
   					if (state == 0  && (enumeration.nextElement() instanceof TreeLeafNode))
   					{  
   						beginLeaf = index;
   						endBranch  = index;
   						state = 1;
   					}	
   					else if (state == 1  && (enumeration.nextElement() instanceof TreeBranchNode))
   					{  
   						beginBranch = index;
   						endLeaf = index;
   						state = 0;	
   					}	
   					index ++;  
   				}
   			}
   			else
   			{
   				// no children
   				return 0;
   			}
   			// if we get here index is the number of children
			if (state == 0)
			{
				// last children were branches
				endBranch  = index;	
			}
   			else
   			{
   				// last children were leaves
   				endLeaf = index;
   			}			
   				
 			if (node instanceof TreeBranchNode)
			{
   				// With no branches yet, a new branch starts the list when branches are on top, or
   				// follows the last leaf when leaves are on top.
   				if (beginBranch == -1)
   				{
   					// there are no branches !!!
   					if (groupingMode == TreeModel.GROUPING_BRANCHES_FIRST)
   					{
   						// branches on top, top=0
   						return 0;
   					}
   					else if (groupingMode == TreeModel.GROUPING_LEAVES_FIRST)
   					{
   						// branches on bottom
   						return endLeaf;
   					}
   					else
   					{
   						// use the end of the list
      					return index;
   					}
   				}
			
				// add at the top or bottom of branches 				
				if (addToBranchMode == TreeModel.ADD_TO_BRANCH_BEGINNING)
				{
					return beginBranch;
				}
				else if (addToBranchMode == TreeModel.ADD_TO_BRANCH_END)
				{
	   				return endBranch;
				}
				else 
				{
					// use the end of the list
  					return index;
				}   
			} // end branch
			
			// leaf	
  			if (beginLeaf == -1)
   			{
   				// there are no leaves !!!
   				if (groupingMode == TreeModel.GROUPING_BRANCHES_FIRST)
   				{
   					// branches on top, leaves on bottom
   					return endBranch;
   				}
   				else if (groupingMode == TreeModel.GROUPING_LEAVES_FIRST)
   				{
   					// leaves on top, branches on bottom
   					return 0;
   				}
   				else
   				{
	   				// use the end of the list
   					return index;
				}
			}	
		
   			// add at the top or bottom of leaves 				
			if (addToBranchMode == TreeModel.ADD_TO_BRANCH_BEGINNING)
			{
				return beginLeaf;
			}
			else if (addToBranchMode == TreeModel.ADD_TO_BRANCH_END)
			{
  				return endLeaf;
			}
			else 
			{
				// use the end of the list
				return index;
			}
   		}
   		else
   		{// groups don't matter
   					
   			// add to the top or bottom of the list
			if (addToBranchMode == TreeModel.ADD_TO_BRANCH_BEGINNING)
			{
				return 0;
			}
			else if (addToBranchMode == TreeModel.ADD_TO_BRANCH_END)
			{
	   			return m_children.size();
			}
			else
			{ 
				return 0;
			}
		}	
	}       

    /*
     * okToAddChild 	(PUBLIC STATIC)
     * 
     * I am a static function that determines whether or not the passed in node should
     * be added to the passed in branch.
     */
    public static boolean okToAddChild(TreeNode node, TreeBranchNode who, TreeModel treeModel, boolean checkLeaves)
    {
    	if (node == null || who == null)
    	{
    		return false;
    	}
		// When duplicates are allowed there is no check and no dialog.
		boolean allowDuplicates = treeModel.getAllowDuplicates();
	
    	// if duplicates are ok then nothing else to check, just return true
    	if (allowDuplicates)
    	{
    		return true;
    	}	
    	else if (node instanceof TreeBranchNode)	
		{
			TreeBranchNode nodeBranch = (TreeBranchNode) node;
   			TreeNode tmpNode = null;
   			TreeBranchNode tmpBranch = null;
			Enumeration enumeration = who.elements();
			while (enumeration.hasMoreElements())
			{
				tmpNode = (TreeNode)enumeration.nextElement();
				
				if (tmpNode instanceof TreeBranchNode)
				{ 
					tmpBranch = (TreeBranchNode) tmpNode;
					// The loop does not stop at a match, so every equal child branch is checked
					// and may prompt on its own.
					if (tmpBranch.equals (nodeBranch))
					{
						// Dialog failures are swallowed, so the merge goes ahead as if confirmed.
						try
						{
							// We found the branch we'd insert on top of        					
							// Prompt to see if this is okay 		
							if (treeModel.getPromptToMerge()) 
							{
  								Object [] args = {tmpBranch.getName(), who.getName()};
								// create dialog and set the message labels
			        			MultiButtonDialog confirmDialog = new MultiButtonDialog (getFrame(treeModel), 
																					Util.getResourceString ("com.pelrara.raven.util.res.UTIL_Resources", "ut_confirm_dialog_merge_title"), true,
																					new String [] 
																					{Util.getResourcePhrase ("com.pelrara.raven.util.res.UTIL_Resources", "ut_confirm_dialog_merge_errmsg1", args),
																					Util.getResourceString ("com.pelrara.raven.util.res.UTIL_Resources", "ut_confirm_dialog_merge_errmsg2")},
																					new String [] 
																					{Util.getResourceString ("com.pelrara.raven.util.res.UTIL_Resources", "ut_confirm_dialog_merge_button"),
																					Util.getResourceString ("com.pelrara.raven.util.res.UTIL_Resources", "ut_confirm_dialog_cancel_button")} );
				
								String action = confirmDialog.getButtonPressed ();
					
								// Cancel, or closing the dialog with no button (empty string),
								// refuses the add.
								if (action.equals(Util.getResourceString ("com.pelrara.raven.util.res.UTIL_Resources", "ut_confirm_dialog_cancel_button"))
									|| action.equals (""))
								{
									return false;
								}        			
							}
						}
						catch (Exception e) {}
						
       					// Okay, so now we need to keep looping through our children
       					Enumeration enum2 = nodeBranch.elements();
       					while (enum2.hasMoreElements())
       					{
       						// Recurse into the matching branch with the incoming children. While
       						// merge prompting is on, leaf duplicates below it are not checked, so
       						// only the merge prompt is shown.
       						if (!okToAddChild((TreeNode)enum2.nextElement(), tmpBranch, treeModel, treeModel.getPromptToMerge() ? false : checkLeaves))
       						{
       							// We get here if any of these children must be a DUP		
       							return false;
       						}
       					}
         			}
 				}
  			}
   		}
 		else if (checkLeaves && who.hasDuplicateLeaf((TreeLeafNode) node))	
		{
			// Any node that is not a branch is cast to TreeLeafNode, and hasDuplicateLeaf records
			// the match in who. Without promptToReplace a duplicate leaf passes here; addChild
			// then leaves it out.
			try
			{
 				if (treeModel.getPromptToReplace()) 
 				{
  					Object[] args = {node.getName()};
					// Info-only mode shows a notice and always refuses.
					if (treeModel.getPromptToReplaceInfoOnly())
					{
    	    			new ErrorDialog(getFrame(treeModel), 
    	    					Util.getResourceString ("com.pelrara.raven.util.res.UTIL_Resources", "ut_notice_title"), 
    	    					true, Util.getResourcePhrase ("com.pelrara.raven.util.res.UTIL_Resources",
    	    					treeModel.getPromptToReplaceMsgResKey(), args));
       	    			return false;
					}
					else
					{
						MultiButtonDialog confirmDialog = new MultiButtonDialog (getFrame(treeModel), 
																				Util.getResourceString ("com.pelrara.raven.util.res.UTIL_Resources", "ut_confirm_dialog_replace_title"), true,
																				new String [] 
																				{Util.getResourcePhrase ("com.pelrara.raven.util.res.UTIL_Resources",
																				treeModel.getPromptToReplaceMsgResKey(), args)},
																				new String [] 
																				{Util.getResourceString ("com.pelrara.raven.util.res.UTIL_Resources", "ut_confirm_dialog_replace_button"),
																				Util.getResourceString ("com.pelrara.raven.util.res.UTIL_Resources", "ut_confirm_dialog_cancel_button")} );
			
	     	   			String action = confirmDialog.getButtonPressed ();
		
		       	   		if (action.equals(Util.getResourceString ("com.pelrara.raven.util.res.UTIL_Resources", "ut_confirm_dialog_cancel_button"))
		       	   			|| action.equals (""))
		       	   		{
		       	   			return false;
		       	   		}
					}
      		 	 }
			}
			catch (Exception e) {}			
    	}
    	return true;
    } // end okToAddChild() static

    /*
     * addChild 	(PRIVATE STATIC)
     * 
     * This method checks if node already exists under branch who.  A duplicate branch is
     * merged by adding its children to the existing branch; a duplicate leaf replaces the
     * existing one if promptToReplace is set, otherwise it is not added.
     */
    private static void addChild(TreeNode node, TreeBranchNode who, TreeModel treeModel)
    {

		// Cleared on each call, including the recursive calls made while merging, where who is the
		// merge target.
		who.m_bAddChild = false;   // wipe out the add value
		who.m_mergeBranch = null;
		who.m_duplicateLeaf = null;
		
		if (node == null || who == null)
    	{
    		return; 
    	}
  
		boolean allowDuplicates = treeModel.getAllowDuplicates();
		boolean doAdd = true;
		// if duplicates may not be added to this branch then we need to do some more checking
		if (!allowDuplicates)
		{   	
			if (node instanceof TreeBranchNode)
			{
				TreeBranchNode nodeBranch = (TreeBranchNode) node;
   				TreeNode tmpNode = null;
   				TreeBranchNode tmpBranch = null;

    			Enumeration enumeration = who.elements();
  				while (enumeration.hasMoreElements())
  				{					
   					tmpNode = (TreeNode)enumeration.nextElement();
   					if (tmpNode instanceof TreeBranchNode)
   					{ 
   						tmpBranch = (TreeBranchNode) tmpNode;
   	
   						if (tmpBranch.equals (nodeBranch))
   						{  
   							// we found a match
   							who.m_foundDuplicateBranch = true;
							
   							// OK, so don't add it but move the new branch's children underneath
   							Enumeration enum2 = nodeBranch.elements();
   							// An equal branch is not inserted. Its children are added to the
   							// existing branch one by one, so they pass through the same duplicate
   							// rules recursively.
   							while (enum2.hasMoreElements())
   							{
   								addChild((TreeNode )enum2.nextElement(), tmpBranch, treeModel);
       						}

   							// Without auto-expand the merge target's status is cleared so it is
   							// not reported as changed; who still reports true and has
   							// m_mergeBranch set.
   							if (! treeModel.getAutoExpand())
   							{
   								tmpBranch.clearAddStatus();   // so we don't expand this duplicate
   							}
   							
   							// remember which branch we merged with
   							who.m_mergeBranch = tmpBranch;
   							who.m_bAddChild = true;
   							doAdd = false;
   	
   							// Only the first equal branch receives the merge.
   							break;
   						} // end if found a match   						
   					} // end if is branch node
   				} // end while loop
			} // end if adding a branch node
			else // it's a leaf		
			{
				if (who.hasDuplicateLeaf ((TreeLeafNode) node))
				{
 					if (treeModel.getPromptToReplace())
 					{
 						// The old leaf is removed first, so the insertion index is computed
 						// without it.
 						who.removeChild(who.m_duplicateLeaf, treeModel);
 						doAdd = true;
 						who.m_bAddChild = true;	
     	    		}
 					else
 					{
						doAdd = false;
						who.m_bAddChild = false;
					}
				}
			} // end else it's a leaf
		}  // end if duplicates are not allowed

		
		if (doAdd)
		{
	  		// We want to insert it in the right spot
			int index = who.getInsertionIndex (node, treeModel);
		
			// add the element
			who.m_children.insertElementAt(node, index);
			node.setParentNode(who);
            // if logging is enabled remove the id, pid and pos attributes
  		    removeIds(node, treeModel);			
 
            who.m_bAddChild = true;								
		}
 
    } // end addChild() static

  
    /*
     * addChild 	(PUBLIC instance)
     * 
     * 
     * add a single child to a branch.  if a child branch is added the new branch will be 
     * merged with the right branch.
     */
 	public boolean addChild(TreeNode node, TreeModel treeModel) 
	{    	
		// Reset here as well because the static helper does not clear m_foundDuplicate or
		// m_foundDuplicateBranch.
		m_bAddChild = false;
		m_foundDuplicate = false;
		m_foundDuplicateBranch = false;		
		addChild(node, this, treeModel);
		// The result is taken before clearAddStatus; without auto-expand, getAddStatus() then
		// reads false.
		boolean save = m_bAddChild;
		if (! treeModel.getAutoExpand())
		{
			clearAddStatus();
		}
		return save;
	}


 	/*
 	 * insertChild
 	 * 
 	 * insert node1 after node2
 	 */
 	public boolean insertChild(TreeNode node1, TreeNode node2, TreeModel treeModel) 
	{    	
		m_bAddChild = false;
		m_foundDuplicate = false;
		m_foundDuplicateBranch = false;						
		// Cleared so that removeChild below gets null, and matches no child, when no duplicate was
		// found.
		m_duplicateLeaf = null;
		
       	boolean allowDuplicates = treeModel.getAllowDuplicates();
		int index = m_children.indexOf(node2);
  		// Nothing is inserted when node2 is not a child of this branch.
  		if (index != -1)
  		{
			if (node1 instanceof TreeBranchNode)
			{
				int tmp = m_children.size();
				addChild(node1, this, treeModel);	
				// A merge leaves the child count unchanged, so comparing counts tells an insert
				// from a merge.
				if (m_children.size() > tmp)
				{
					// child was added, if it wasn't added it means it
					// was merged with an existing branch, and we don't
					// want to do any fancy moving
					moveChild(node1, node2, treeModel);
				}
			}
      		else if (allowDuplicates || (!allowDuplicates && !hasDuplicateLeaf((TreeLeafNode) node1)) || treeModel.getPromptToReplace())
      		{  				 					
  				// Reached when duplicates are allowed, no equal leaf exists, or promptToReplace is
  				// set. hasDuplicateLeaf runs only when duplicates are disallowed.
  				m_children.insertElementAt(node1, index+1);
  	  			node1.setParentNode(this);
  				m_bAddChild = true;
  	  			removeIds(node1, treeModel);
  				
  				// Removing after inserting keeps node1 directly after node2, unless node2 is
  				// itself the duplicate; then node1 takes its place.
  				if (treeModel.getPromptToReplace())
  				{					  
						removeChild(m_duplicateLeaf, treeModel);
  				}
  			}  				
  		}
		boolean save = m_bAddChild;
		if (! treeModel.getAutoExpand())
		{
			clearAddStatus();
		}
		return save;
	}

	/**
	 * moveChild moves node1 next to node2, by default after it
	 */
	public void moveChild(TreeNode node1, TreeNode node2, TreeModel treeModel)
	{
		// Passing bAfter false places node1 before node2.
		moveChild(node1, node2, treeModel, true);		
	}
	public void moveChild(TreeNode node1, TreeNode node2, TreeModel treeModel, boolean bAfter)
	{
		// Both nodes must be distinct children of this branch, or nothing moves.
		if (node1 == null || node2 == null || node1 == node2)
		{
			return;
		}
  
		int index = m_children.indexOf(node1);
		if (index == -1)
		{
			return;
		}
     	index = m_children.indexOf(node2);
		if (index == -1)
		{
			return;
		}
  		m_children.removeElement(node1);
 		// node2 is looked up again because removing node1 shifts later indexes. Example [A,B,C],
 		// moving A after C: C goes from 2 to 1, A is inserted at 2, giving [B,C,A].
 		index = m_children.indexOf(node2);
 		m_children.insertElementAt(node1, index + (bAfter ? 1 : 0));   
 		
  		removeIds(node1, treeModel);
	}
	
	/**
     * removeIds
     */
    private static void removeIds(TreeNode node, TreeModel treeModel)
    {
    	// Only runs with logging on; it strips the attributes from the node and every descendant.
    	if (treeModel.getLoggingEnabled())   
		{
			// remove the id, pid and pos attributes
	    	Hashtable hash = node.getAttributes();
			hash.remove("id");
			hash.remove("pid");
			hash.remove("pos");
			if (node instanceof TreeBranchNode)
			{					
				Enumeration enumeration = ((TreeBranchNode)node).elements();
				while (enumeration.hasMoreElements())
				{
    				removeIds((TreeNode)enumeration.nextElement(),treeModel);
				}
	    	}        			
		}
    }
 
 
	/*
	 * (PUBLIC METHOD)
	 * removeChild
	 * 
	 * Remove the child node from this branch.  Can be slow, especially if it's a 
	 * branch
	 */
	public boolean removeChild(TreeNode child, TreeModel treeModel)
	{ 
 			
		TreeNode tmp = null;
		// Iterates a snapshot from elements(), so removing from m_children inside the loop does
		// not disturb the enumeration.
		Enumeration enumeration = elements();
		while (enumeration.hasMoreElements())
		{
			tmp = (TreeNode)enumeration.nextElement();
			// This is an identity test, not equals, and only the first occurrence is removed.
			if (child == tmp) 
			{
				m_children.removeElement (child);
				
				if (treeModel.getLoggingEnabled())   
				{
					// The log entry covers the removed node and its whole subtree.
					treeModel.appendToLog( getRemoveLog(child, treeModel));
				}
				    
				return true; 
			}
		}
		return false; 
	}

	public String getRemoveLog(TreeNode node, TreeModel treeModel)
	{
		TreeNode child = null;
		String retVal = "";
		if (node instanceof TreeBranchNode)
		{
			// Entries are concatenated depth first: the node, then each descendant in child order.
			retVal = treeModel.getChangeText(TreeModel.CHANGETYPE_DEL, node);
			Enumeration enumeration = ((TreeBranchNode)node).elements();
			while (enumeration.hasMoreElements())
			{
				retVal = retVal + getRemoveLog((TreeNode)enumeration.nextElement(),treeModel);
			}
		}
		else
		{
			retVal = treeModel.getChangeText(TreeModel.CHANGETYPE_DEL, node);
		}
		return retVal;
	}

	/**
	* elements returns an enumeration of the children nodes.
	*/
	public Enumeration elements()
	{
       	// Returns a snapshot, so callers may add or remove children while enumerating.
       	Vector vect = new Vector();
       	for (int x=0;x<m_children.size();x++)
       	{
       		vect.addElement(m_children.elementAt(x));
   		}

   		return vect.elements();
   	}	

	/**
	* isEmpty returns true if we have no children.
	*/
	public boolean isEmpty()
	{
		return ((m_children == null) || (m_children.size() < 1));
	}    

	/**
	* equals returns true if the object and the argument refer to the same branch.
	* If both have items the items are compared, otherwise the names are compared
	* ignoring case.  Override to modify behavior.
	*/
    public boolean equals(TreeNode node)
    {
        if (node == this)
        {
            return true;
        }
       	// Root does not equal anything else
        else if(isRootNode())
        {
           	return false;
        }
        else if (m_item != null && node.m_item != null)
       	{
       		// as soon as an item is created equals compares items
       		return m_item.equals(node.getItem());
       	}
       	else
       	{
			return getName().equalsIgnoreCase(node.getName());
       	}
   	}

	/*
	 * These methods are for sorting algorithms.
  	 */

	/**
	* sort
	*/
	public void sort(TreeModel treeModel)
	{
		// -1 sorts every level below this one.
		sort(treeModel, -1, 0);   // sorts all the levels 
	} 
	
/*
 * sort -- This is the same as the other sort with some additional params to help us decide
 *         how many subbranches we will sort.  Set desiredLevels to -1 to sort all levels
 * 
 */	
	public void sort(TreeModel treeModel, int desiredLevels, int levels)
	{   
		// Branches and leaves are sorted separately by name, then rejoined according to the
		// grouping mode.
		Vector branchVect = getChildrenAsVector(TreeModel.BRANCHES);   // as get branches
		Vector leafVect = getChildrenAsVector(TreeModel.LEAVES);     // as get leaves
		Vector branchNames = new Vector();
		Vector leafNames = new Vector();
		
		Enumeration enumeration = null;

        // The collator is created lazily and shared by all trees through the static field.
        if (TreeModel.collator == null)
        {
				TreeModel.collator = LotusCollator.getInstance();
		} 
				
		// get the branch names
		enumeration = branchVect.elements();
		while (enumeration.hasMoreElements())
   		{
   			branchNames.addElement (((TreeNode)enumeration.nextElement()).getName());
   		}
   		
   		// get the leaf names
		enumeration = leafVect.elements();
		while (enumeration.hasMoreElements())
   		{
   			leafNames.addElement (((TreeNode)enumeration.nextElement()).getName());
   		}
   		
		// sort the branch names
		LotusSort.collatorSort (branchNames, TreeModel.collator);	
		// sort the leaf names
		LotusSort.collatorSort (leafNames, TreeModel.collator);
       		
		// rearrange the branches
	    branchVect = putInOrder (branchVect, branchNames);
 		// rearrange the leaves
	    leafVect = putInOrder (leafVect, leafNames);
	    	   	
	    // Modes 0 and 1 both put branches first, so sorting groups children even when grouping is
	    // off. Any other mode leaves m_children unchanged.
	    switch (treeModel.getGroupingMode())
	    {
	    	case TreeModel.GROUPING_NONE:
	    	case TreeModel.GROUPING_BRANCHES_FIRST:// branches first     	
   				for (int x=0;x<leafVect.size ();x++)
				{
   					branchVect.addElement (leafVect.elementAt(x));
				}
	    		m_children = branchVect;  	
	    		break;
	    		
	   		case TreeModel.GROUPING_LEAVES_FIRST: // leaves first
    			for (int x=0;x<branchVect.size ();x++)
				{
    				leafVect.addElement (branchVect.elementAt(x));
				}
	    		m_children = leafVect;
	    		break;
	    }

		// levels is this node's depth within the sort call. Example: sort(model, 1, 0) sorts this
		// node and its direct child branches, then stops; desiredLevels 0 sorts only this node.
		if (desiredLevels != -1)
		{
			if (desiredLevels == levels)
			{
				return;
			}
		}   
 		
   		// Child branches are taken from the list as reordered above.
   		enumeration = getChildren(TreeModel.BRANCHES);  // get a reference to our children branches
   		while (enumeration.hasMoreElements ())
   		{
   			// have the branch sort its children
   			((TreeBranchNode) enumeration.nextElement()).sort(treeModel, desiredLevels, levels + 1);
   		}   		
	} // end sort()
	
	/*
	 * putInOrder -- Using the node's name, put it in order
	 */
	private Vector putInOrder (Vector nodes, Vector names)
	{ 
   		
		// Each name takes the first node with exactly that name, which is then removed from nodes.
		// Equal names therefore map to distinct nodes, in their previous order, and the caller's
		// vector loses every matched node.
		Vector newVect = new Vector();
  		String name = null;
   		TreeNode node = null;
   		
   		// for each name get the node
   		for (int x=0;x<names.size ();x++)
   		{
   			name = (String) names.elementAt (x);
   			// now finds its partner
   			for (int y=0;y<nodes.size ();y++)
   			{
   				node = (TreeNode) nodes.elementAt (y);
   				if (name.equals (node.getName()))
   				{
   					newVect.addElement (node);
					nodes.removeElementAt (y);
   					break;
   				}
   			}
   		}
    	return newVect;   		
   	}
   
	
	/*
	 * getChildrenAsVector
	 *  
	 * Sort of inefficient way to do getChildren, but is about as fast as the 
	 * old "getBranches" method
	 * 
	 * grabs the appropriate n amount of children
	 * @return vector
	 * @param int type -- the type of children we want to retrieve: optional values are 
	 * 				 	 0 -- BRANCHES: means we'll get the branches
	 * 					 1 -- LEAVES:  means we'll get the leaves
	 * 					 2 -- BRANCHES AND LEAVES:  means we'll get both and return one list
	 */
   	private Enumeration getChildren(int type)
   	{ 
   		return getChildrenAsVector(type).elements();
   	}
   	private Vector getChildrenAsVector(int type)
   	{   		
		Vector vect = new Vector();
		TreeNode node = null;
		Enumeration enumeration = elements();
		while (enumeration.hasMoreElements())
   		{
			node = (TreeNode)enumeration.nextElement();
			// Any other type value yields an empty vector.
			switch (type)
			{
				case TreeModel.BRANCHES:   // branches
					if (node instanceof TreeBranchNode)
					{
						vect.addElement (node);
					}	
					break;	

				case TreeModel.LEAVES:   // leaves
					if (node instanceof TreeLeafNode)
 					{
						vect.addElement (node);
					}
					break;

				case TreeModel.ALL:   // branches and leaves
 					vect.addElement (node);
					break;
			} // end switch
		}
   		
		return vect;
   	}
	   	

   	/**
     * toString
     */
    public String toString()
    {
        return "BRANCH:  " + super.toString();
    }    
    
}
