package com.pelrara.raven.util.tree;

import com.pelrara.raven.util.SafeVector;
import com.pelrara.raven.util.Util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This Class models all of the data that makes up a tree.  It is responsible for
 * parsing the XML of a tree as well as creating a tree's XML representation.  It is
 * also responsible for handling node-moves and drag/drop operations.  All of this
 * is done independent of the UI (TreeView) which actually presents the Tree.
 *
 */
public class TreeModel
{
   private final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5724-B88, (C) Copyright Example Vendor 2001, 2002 - All Rights reserved.";

   public static Collator collator = null;

   // change types

   /**
    * TO BE USED WITH APPENDTOLOG!!
    *
    * This constant represents a node-remove that is to be logged.  It is written to the
    * change log as &lt;change type="del" id="..."&gt;&lt;/change&gt;
    */
   public static final int CHANGETYPE_DEL = 0;

   /**
    * TO BE USED WITH APPENDTOLOG!!
    *
    * This constant represents a node-edit that is to be logged.  It is written to the
    * change log as &lt;change type="edit" key1="value1" ... keyN="valueN"&gt;&lt;/change&gt;
    */
   public static final int CHANGETYPE_EDIT = 1;
   
   
   // tree types (used with getNodes())
   /**
    * TO RETRIEVE BRANCHES ONLY!
    */
   public static final int BRANCHES = 0;
   
   /**
    * to retrieve leaves only!
    */
   public static final int LEAVES = 1;
   
   /**
    * TO RETRIEVE BOTH BRANCHES AND LEAVES!
    */
   public static final int ALL = 2;   

   // node grouping modes
   /**
    * No grouping to be performed.  Nodes will be added in the order received.
    */
   public static final int GROUPING_NONE = 0;
   
   /**
    * branched nodes will always be grouped above the list
    */
   public static final int GROUPING_BRANCHES_FIRST = 1;
   
   /**
    * leaf nodes will always be grouped above the list
    */
   public static final int GROUPING_LEAVES_FIRST = 2;

   // sorting modes
   /**
    * This Model does not do any sorting.
    */
   public static final int SORTING_NONE = 0;

   /**
    * This Model indicates that tree nodes need to be sorted by name before holding them
    */
   public static final int SORTING_ALPHABETICAL = 1;

   // mode that determines treemodel action when adding node to branch
   /**
    * This mode tells the TreeModel to add new nodes to the beginning of branches
    */
   public static final int ADD_TO_BRANCH_BEGINNING = 0;

   /**
    * This mode tells the TreeModel to add new nodes to the end of branches
    */
   public static final int ADD_TO_BRANCH_END = 1;

   // drag/drop restriction values
   public static final short DISALLOW_INSERT_LEAF_BEFORE_BRANCH = 0x1;
   
   /**
    * Each restriction is a separate bit, so several can be combined with | into m_dragdropOptions.
    */
   public static final short DISALLOW_INSERT_LEAF_AFTER_BRANCH = 0x2;
   
   public static final short DISALLOW_INSERT_BRANCH_BEFORE_LEAF = 0x4;
   
   public static final short DISALLOW_INSERT_BRANCH_AFTER_LEAF = 0x8;
   
   public static final short DISALLOW_ADD_BRANCH_TO_BRANCH = 0x10;
   
   // drag/drop mode
   /**
    * drag/drop mode that only allows dragging objects into trees.  That is, selected 
    * objects MUST be added into trees instead of being inserted before or after categories.
    */
   public static final int DRAGDROP_ADD_MODE = 0; 

   /**
    * drag/drop mode that only allows dragging objects before or after other objects.  In
    * this case, the user cannot add a dragged object into a tree; rather, the object must
    * be inserted before or after a node of that tree/category
    */
   public static final int DRAGDROP_INSERT_MODE = 1; 
   
   /**
    * drag/drop mode that allows dragging objects into trees (add) and before or after
    * other object (insert)
    */
   public static final int DRAGDROP_FULL_MODE = 2;

   // XML tag types
   /**
    * Type of an opening tag.
    */
   public static final int OPENTAG = 0;

   /**
    * Type of a closing tag.
    */
   public static final int CLOSETAG = 1;

   /**
    * Type of the XML version tag.
    */
   public static final int XMLVERSIONTAG = 2;



   /**
    * XML tag name for tree nodes
    */
   public static final String XMLTAG_TREE = "tree";

   /**
    * XML tag name for branch nodes
    */
   public static final String XMLTAG_BRANCH = "branch";

   /**
    * XML tag name for leaf nodes
    */
   public static final String XMLTAG_LEAF = "leaf";


   /**
    * Node kind constant
    */
   public static final int DEFAULT_BRANCH = 0;

   /**
    * Node kind constant
    */
   public static final int TRANSIENT_CHILDREN_BRANCH = 1;

   /**
    * Node kind constant
    */
   public static final int LEAF = 2;


   // this controls whether or not prompts will be issued on merging nodes
   private boolean m_promptToMerge = false;

   // Same thing but for replacing nodes
   private boolean m_promptToReplace = false;
   
   // message resource key used when prompting to replace a node
   private String m_promptToReplaceMsgResKey = "";

   // if promptToReplace is true, controls how the dialog is displayed. Having this
   // set true means the user wouldn't be given the choice to replace a node or not
   // to.  It would be a just an "informational message"
   private boolean m_bPromptToReplaceInfoOnly = false;

   // "flag" indicating whether or not the tree may contain nodes with duplicate names
   private boolean m_allowDuplicates = false;

   // flag dictating whether or not nodes are automatically expanded when they are created
   private boolean m_autoExpand = false;

   // determines how nodes should be grouped.  By default, no grouping is done
   private int m_groupingMode = GROUPING_NONE;

   // determines how branches should add to themselves - at beginning or end of child list
   private int m_addToBranchMode = ADD_TO_BRANCH_END;

   // dictates drag/drop mode
   private int m_dragDropMode = DRAGDROP_FULL_MODE;

   // boolean controlling whether or not a tree will allow branches to be used as children of
   // other branches
   private boolean m_allowNestedBranches = false;

   // sorting modes - these control how nodes are sorted in the child lists for branches
   private int m_branchSortingMode = SORTING_NONE;

   // sorting modes - these control how nodes are sorted in the child lists for leaves
   private int m_leafSortingMode = SORTING_NONE;

   // dictates whether or not leaves can be children of the root node
   private boolean m_allowToplevelLeaves = false;

   // dictates whether or not drag/drop should be allowed
   private boolean m_allowDragdrop = false;

   // dictates specific drag/drop restrictions
   private short m_dragdropOptions = 0x0;

   // node that will be used as the "root" of the tree.  All nodes are attached under this one
   private TreeBranchNode m_rootNode = null;
   
   // node we use to save the root node that is created during parsing
   private TreeBranchNode m_saveRootNode = null;
   private SafeVector m_treeListenerList = new SafeVector();
   
   // XML tags vectors
   private Vector m_treeTags = new Vector();
   private Vector m_branchTags = new Vector();
   private Vector m_leafTags = new Vector();
   
   // variables used to handle the change log
   private String m_changeLog = "";
   private boolean m_loggingEnabled = false;

   /**
    * The <code>Frame</code> used as the parent for pop-up <code>Dialog</code>s.
    */
   private Frame m_frame = null;

   public TreeModel()
   {
      // The default names are always present, so mappings can add alternatives but never replace
      // tree, branch and leaf.
      m_treeTags.addElement(XMLTAG_TREE);
      m_branchTags.addElement(XMLTAG_BRANCH);
      m_leafTags.addElement(XMLTAG_LEAF);
   }

   /**
    * This method attaches a new TreeModelListener to this model.  That is, when a tree
    * event is fired, all Listeners in this model will receive notification and 
    * act accordingly.
    *
    * @param l  the new tree model listener
    */
   public synchronized void addTreeModelListener(TreeModelListener l)
   {
      // add the listener vector
      m_treeListenerList.addElement(l);
   }

   /**
    * This method removes a TreeModelListener from this model
    *
    * @param l the listener to be removed
    */
   public synchronized void removeTreeModelListener(TreeModelListener l)
   {
      // remove the listener from the vector
      m_treeListenerList.removeElement(l);
   }

   /**
    * This method dispatches events to all registered listeners
    *
    * @param e the event to be fired
    */
   private void fireTreeEvent(TreeModelEvent e)
   {
      // get the current list of registered listeners
      SafeVector list = m_treeListenerList.getSafeVector();
      String eventName = e.getEventName();

      // don't do anything if we have no listeners
      if ((list != null) && !list.isEmpty())
      {
         // dispatch events to all registered listeners
         TreeModelListener listener = null;
         // Event names are compared ignoring case. A name not listed here reaches no listener.
         for (int i = 0; i < list.size(); i++)
         {
            if (eventName.equalsIgnoreCase("nodeCreated"))
            {
               listener = (TreeModelListener)list.elementAt(i);
               listener.nodeCreated(e);
            }else if (eventName.equalsIgnoreCase("writingNodeToXML"))
            {
               listener = (TreeModelListener)list.elementAt(i);
               listener.writingNodeToXML(e);
            }else if (eventName.equalsIgnoreCase("treeModified"))
            {
               listener = (TreeModelListener)list.elementAt(i);
               listener.treeModified(e);
            }else if (eventName.equalsIgnoreCase("movingNode")) 
            {
               listener = (TreeModelListener)list.elementAt(i);
               listener.movingNode(e);
            }
         }

         listener = null;
      }

      list = null;
   }

   /**
    * This method takes a raw string of XML (called <code>treeString</code>) and creates the
    * next valid XML Tag from that.  It should be noted that the valid Tag is created based on
    * an XML string and not on structure.  In other words, this method does NOT care whether or not
    * every Open Tag has an equivalent Close Tag.  It simply returns the first stand-alone Tag it finds
    *
    * @param treeString a raw (unprocessed) XML String
    */
   private TagObject getNextTag(String treeString)
   {
      // initialize return values
      TagObject obj = null;

      // find next possible tag (e.g. "<" up to ">"
      int begin = treeString.indexOf("<");
      // No "<", or a "<" with no later ">", gives null. From "ab<leaf x="1">cd" the tag returned
      // is <leaf x="1">.
      if (begin != -1)
      {
         // if we find one, create the tag
         int end = treeString.indexOf(">", begin);

         if (end != -1)
         {
            // return what we found
            obj = new TagObject(treeString.substring(begin, end + 1));
         }
      }

      return obj;
   }
   
   private boolean isTagOfType(String defaultTag, String tagName)
   {
      Vector vect = getTagVector(defaultTag);
      
      if (vect != null)
      {
         for (int x = 0; x < vect.size(); x++)
         {
            // The match ignores case and accepts the default name and every name added by
            // addXMLTagMappings.
            if (tagName.equalsIgnoreCase((String)vect.elementAt(x)))
            {
               return true;
            }
         }
         
         return false;
      }else
      {
         return false;
      }
   }
   
   /**
    * Used internally only to retrieve tag names from XML mappings hashtable
    */
   private String getTagNameFromMappings(String defaultTag, Hashtable hash)
   {
      String[] tags = (hash == null) ? null : (String[])hash.get(defaultTag);

      // Only the first mapped name is used. No mappings, a missing key or a null first entry
      // yields the default name.
      if ((tags == null) || (tags[0] == null))
      {
         return defaultTag;
      }else
      {
         return tags[0];
      }
   }

   /**
    * This method parses the next node (and, for branches, its whole subtree) from an XML
    * String and attaches the created nodes to <code>parent</code>.  A tree tag creates the
    * root node that is saved for <code>createTreeFromXML</code>.
    *
    * @param parent     the TreeBranchNode the created nodes are added to
    * @param treeString the XML String to be parsed
    * @return the number of characters of <code>treeString</code> that were consumed
    */
   private int parseXML(TreeBranchNode parent, String treeString)
   {
      // initialize variables
      TagObject tag = null;
      String tagString = null;
      TreeBranchNode branchNode = null;
      TreeBranchItem branchItem = null;
      TreeLeafNode leafNode = null;
      TreeLeafItem leafItem = null;
      int mine = 0;
      int tmp = 0;
      int total = 0;

      // try to parse XML
      try
      {
         // get first tag possible in this xml
         tag = getNextTag(treeString);

         // make sure tag is not null!
         if (tag == null)
         {
            // Reached when no complete "<...>" remains. Clearing the saved root makes
            // createTreeFromXML return null, even if a tree tag was parsed earlier.
            System.out.println("\nTreeModel::parseXML()" + "  ERROR, could not properly parse XML \"" + treeString + "\".  No tree was created.\n");
            m_saveRootNode = null;
            return 0;
         }

         // remove this tag from string (to keep things manageable)
         tagString = tag.getTagString();
         // indexOf finds the tag at the first "<", so mine also counts any text before the tag.
         // Text between tags is dropped this way.
         mine = treeString.indexOf(tagString);
         mine += tagString.length();
         treeString = treeString.substring(mine);

         // if this tag is a version tag, the root node does not change!
         if (tag.getType() == XMLVERSIONTAG)
         {
            // return current total number of bytes parsed,
            // plus however many are parsed in subsequent tree.
            return (mine + parseXML(parent, treeString));
         }else if (tag.getType() == OPENTAG)
         {
            // if the tag is an open tag, create a node for it
            if (isTagOfType(XMLTAG_LEAF, tag.getName()))
            {
               // create new leaf node and insert it into roottree
               leafNode = new TreeLeafNode(tag);

               // fire tree event indicating the creation of a node
               fireTreeEvent(new TreeModelEvent(this, "nodeCreated", leafNode));

               // add new node to its parent
               parent.addChild(leafNode, this);

               // remove this tag from string (to keep things manageable)
               tag = getNextTag(treeString);
               tagString = tag.getTagString();

               // A leaf open tag must be followed directly by a leaf close tag. getNodeTagXML
               // always writes leaves in that shape.
               if (tag.getType() == CLOSETAG && isTagOfType(XMLTAG_LEAF, tag.getName()))
               {
                  tmp = treeString.indexOf(tagString);
                  tmp += tagString.length();
               }else
               {
                  return 0;
               }

               // return how much of the given xml was used in this leaf
               return (mine + tmp);
            }else if (isTagOfType(XMLTAG_TREE, tag.getName()))
            {
               // this tag is a root tree tag, create one for it
               branchNode = new TreeBranchNode(tag, true);
               // Only a tree tag sets m_saveRootNode. The parent is not used on this path, which
               // is how createTreeFromXML can start with a null parent.
               m_saveRootNode = branchNode;

               // fire tree event indicating the creation of a node
               fireTreeEvent(new TreeModelEvent(this, "nodeCreated", branchNode));
            }else if (isTagOfType(XMLTAG_BRANCH, tag.getName()))
            {
               // the tag is an open branch tag, create a branch node
               branchNode = new TreeBranchNode(tag);

               // fire tree event indicating the creation of a node
               fireTreeEvent(new TreeModelEvent(this, "nodeCreated", branchNode));

               // add new node to its parent
               parent.addChild(branchNode, this);
               // When the new branch was merged into an existing one, that existing branch becomes
               // the parent for the rest of this subtree, so the children parsed below land there
               // and not in the node just created.
               if (parent.getMergeBranch() != null) branchNode = parent.getMergeBranch();
            }else
            {
               // An open tag of unknown kind creates no node and only the tag itself is consumed,
               // so whatever it encloses is parsed into the current parent.
               return mine;
            }

            // Each pass consumes one child or stray tag and cuts it off the front of treeString.
            // The loop ends at a branch or tree close tag, or when a child consumes nothing.
            while (true)
            {
               // get next tag
               tag = getNextTag(treeString);
               tagString = tag.getTagString();

               // if this is a close tag, return; otherwise, continue parsing
               if (tag.getType() == CLOSETAG)
               {
                  if (isTagOfType(XMLTAG_BRANCH, tag.getName()))
                  {
                     tmp = treeString.indexOf(tagString);
                     tmp += tagString.length();

                     // The count given back is the text up to and including this branch's open
                     // tag, plus what the children consumed, plus up to the end of the close tag.
                     // For "<branch><leaf></leaf></branch>", mine is 8, the leaf call returns 13
                     // and the close tag adds 9, so 30 characters are reported.
                     return (mine + total + tmp);
                  }
                  else if (isTagOfType(XMLTAG_TREE, tag.getName()))
                  {
                     // A tree close ends parsing with a count of 0. createTreeFromXML ignores the
                     // count and takes the root from m_saveRootNode.
                     break;
                  }
               }

               // keep track of the total bytes parsed for this branch and all of its children
               tmp = parseXML(branchNode, treeString);
               // A child that consumes nothing means the XML is malformed, so parsing stops here.
               if (tmp == 0)
               {
                  return 0;
               }
               total += tmp;

               // remove this tag from the treestring (to keep things manageable)
               treeString = treeString.substring(tmp);
               tag = null;
            }
         }else
         {
            return mine;
         }
      }catch (Exception ex)
      {
         ex.printStackTrace();
      }

      return 0;
   }

   /**
    * This method returns the tag portion of an XML representation of the passed in TreeNode.
    * That is, the String that is returned is of the form <tag attributes...>
    *
    * @param node the node to get the tag from
    */
   private String getNodeTagXML(TreeNode node, boolean bEscape)
   {
      // Fire a tree event before node is converted to XML
      fireTreeEvent(new TreeModelEvent(this, "writingNodeToXML", node));

      // initialize the tagname
      String tagName = node.getTagName();

      // get all attributes from the passed in node
      Hashtable attribs = node.getAttributes();

      // initialize full string
      String fullstring = "";

      // used to get values from attribute hashtable
      String key = null;
      String value = null;

      // add the open tag portion to the front of the string
      fullstring += "<" + tagName;

      // get all the keys from the attributes
      Enumeration enum1 = attribs.keys();

      // Attributes come out in Hashtable order, not insertion order. Keys are written as they are.
      // Values are escaped only when bEscape is true.
      while (enum1.hasMoreElements())
      {
         // get the next key, and it's associated value from the
         // return array
         key = (String)enum1.nextElement();
         value = (String)attribs.get(key);

         // append the attribute name and value pair
         fullstring += " " + key + "=" + "\"" + (bEscape ? Util.escapeXMLValue(value) : value) + "\"";
      }

      // add the closing part of the string
      fullstring += ">";

      // append full-close tag if this is a leaf (so that we have a closetag) node
      if (node instanceof TreeLeafNode)
      {
         // A leaf's close tag follows its open tag directly, which is the only leaf shape parseXML
         // accepts.
         fullstring += "</" + tagName + ">";
      }

      return fullstring;
   }




   /************* ***************  Utility Functions   ****************** *********************/
  
   // temporary vector used in all of the search functions
   private Vector m_tmpNodesVector = null;

   /**
    * This method searches through the subtree with <code>branchNode</code> as its root looking
    * for all children whose attributes have a <code>attribute</code> key with a value of
    * <code>value</code>.  All matchings TreeNodes will be added to tmpNodesVector and returned
    *
    * @param branchNode the root node whose subtree will be searched
    * @param attribute  the key whose value will be searched for
    * @param value      the value (of the given key) that is being searched for
    * @param nodeType   dictates whether to search on branches only (BRANCHES), leaves only (LEAVES), or both (ALL)
    */
   private void searchForAllNodes(TreeBranchNode branchNode, String attribute,
                                  String value, int nodeType)
   {
      // get all elements in the string
      TreeNode node = null;
      Enumeration enum1 = null;
      String myval = null;

      // Check the a=v of the branch, if search branch is ok
      if ((nodeType == BRANCHES) || (nodeType == ALL))
      {
         myval = branchNode.getAttribute(attribute);

         // The value is compared ignoring case. A node without the attribute never matches.
         if (myval != null && myval.equalsIgnoreCase(value))
         {
            m_tmpNodesVector.addElement(branchNode);
         }
      }

      // recursively iterate through all children
      enum1 = branchNode.elements();

      while (enum1.hasMoreElements())
      {
         node = (TreeNode)enum1.nextElement();

         // if this is specifically a branch (but not a leaf), then recursively
         // search the sub-tree using this route
         if (node instanceof TreeBranchNode)
         {
            searchForAllNodes((TreeBranchNode)node, attribute, value, nodeType);
         }else if ((nodeType == LEAVES) || (nodeType == ALL))
         {
            // If this node is a leaf node then search its key=value
            myval = node.getAttribute(attribute);

            if (myval != null && myval.equalsIgnoreCase(value))
            {
               // add node to vector
               m_tmpNodesVector.addElement(node);
            }
         }
      }

      enum1 = null;
      node = null;
      myval = null;
   }
   
   // the temporary pointer used in the searchForNode method
   private TreeNode m_tmpNode = null;

   /**
    * This function stores in m_tmpNode the TreeNode that contains the target TreeItem.  The search
    * is performed recursively, depth-first
    *
    * @param node the TreeNode whose subtree we are searching
    * @param targetObject the TreeItem we are searching for
    */
   private void searchForNode(TreeNode node, TreeItem targetObject)
   {
      TreeNode tmp = null;

      if (node == null || targetObject == null)
      {
         m_tmpNode = null;
         return;
      }

      // A node holding the item is recorded and its own children are not searched. The loop goes
      // on, so with several matches the last one in depth-first order is left in m_tmpNode.
      if (node.containsItem(targetObject))
      {
         m_tmpNode = node;
      } else if (node instanceof TreeBranchNode)
      {
         Enumeration enum1 = ((TreeBranchNode)node).elements();

         while (enum1.hasMoreElements())
         {
            tmp = (TreeNode)enum1.nextElement();
            searchForNode(tmp, targetObject);
         }
      }

      return;
   }

   /**
    * This method is used to dynamically determine if a Tree (<code>targetNode</code>) exists in
    * the sub-Tree of another Tree (<code>sourceNode</code>)
    *
    * @param sourceNode the root node of the sub-Tree we are searching for targetNode
    * @param targetNode the root node (or return value) of the Tree we are searching for
    * @return whether or not targetNode is a descendent of sourceNode.
    */
   public static boolean containsNode(TreeBranchNode sourceNode, TreeBranchNode targetNode)
   {
      // True when target is source itself or any branch below it. Leaves are passed over since
      // only branches are compared.
      if ((sourceNode == null) || (targetNode == null))
      {
         return false;
      }else if (sourceNode == targetNode)
      {
         return true;
      }else
      {
         Object obj = null;
         Enumeration enum1 = sourceNode.elements();

         while (true)
         {
            if (!enum1.hasMoreElements()) return false;
            
            // get the next object
            obj = enum1.nextElement();
            
            // if that object is a branch and it matches (or contains) our target node, return true
            if ((obj instanceof TreeBranchNode) && (((obj == targetNode)) || (containsNode((TreeBranchNode)obj, targetNode))))
            {
               return true;
            }
         }
      }
   }
   
   /**
    * Used internally only, this method returns the appropriate mapped Vector of tags, provided that the Vector is mapped to
    * an existing tag type.
    */
   private Vector getTagVector(String defaultTag)
   {
      if (defaultTag.equalsIgnoreCase(XMLTAG_TREE))
      {
         return m_treeTags;
      }else if (defaultTag.equalsIgnoreCase(XMLTAG_BRANCH))
      {
         return m_branchTags;
      }else if (defaultTag.equalsIgnoreCase(XMLTAG_LEAF))
      {
         return m_leafTags;
      }else
      {
         return null;
      }
   }
   
   /**
    * Extends the tag mappings of this model, adding new tags for the existing tag types.
    *
    * @param mappings the Hashtable of xml tag mappings (maps default XML tag to an array of additional tags)
    */
   public void addXMLTagMappings(Hashtable mappings)
   {
      if (mappings == null)
      {
         return;
      }
      
      String defaultTag = null;
      String key = null;
      Vector tagVect = null;
      String[] newTags = null;
      
      Enumeration enum1 = mappings.keys();
      
      // Keys are matched to tree, branch and leaf ignoring case. Other keys are ignored. Names are
      // only ever appended, and since lookup only tests membership, repeated names do no harm.
      while (enum1.hasMoreElements())
      {
         // get current keyword
         key = (String)enum1.nextElement();
         
         // get associated set of tags
         tagVect = getTagVector(key);
         
         // if possible, add the tags to the vector
         if (tagVect != null)
         {
            // get the mappings
            newTags = (String[])mappings.get(key);
            
            if (newTags != null)
            {
               for (int x = 0; x < newTags.length; x++)
               {
                  // add the current tag as a probable xml tag
                  tagVect.addElement(newTags[x]);
               }
            }
         }
      }
   }
   
   /**
    * Used internally only, this method returns true if and only if both of the TreeNodes passed in are either both
    * TreeLeafNodes or both TreeBranchNodes and, at the same time, they are equal.
    *
    * @param aNode the first TreeNode
    * @param bNode the second TreeNode
    * @return whether or not the two given TreeNodes represent the same idea
    */
   private boolean nodesEqual(TreeNode aNode, TreeNode bNode)
   {
      boolean bEqual = false;
      
      // if the nodes are of the same type, then compare them
      if (((aNode instanceof TreeLeafNode) && (bNode instanceof TreeLeafNode)) || 
          ((aNode instanceof TreeBranchNode) && (bNode instanceof TreeBranchNode)))
      {
         if (aNode.equals(bNode))
         {
            bEqual = true;
         }
      }

      return bEqual;
   }
   
   
   
   /********************* Change log management *********************/
   
   /**
    * Resets the log (the log continues from the time this function was called on).
    */
   public void resetLog()
   {
      m_changeLog = "";
   }
   
   /**
    * Gets the log, including all relevant changes (since the last resetLog()).
    */
   public String getLog()
   {
      return m_changeLog;
   }
   
   public void appendToLog(String logentry)
   {
      if (m_loggingEnabled)
      {
         // Entries are joined with no separator.
         m_changeLog = m_changeLog + logentry;

      }
   }
   
   /**
    * 
    * Appends the action to the change log.
    *
    * 
    * @param changetype  The type of change you want to log - currently CHANGETYPE_DEL or CHANGETYPE_EDIT are supported.
    * @param node The node whose change is appended as a "<change></change>" entry in the log.
    * @see com.pelrara.raven.util.tree.TreeModel#CHANGETYPE_EDIT
    * @see com.pelrara.raven.util.tree.TreeModel#CHANGETYPE_DEL
    */

   public void appendToLog(int changetype, TreeNode node)
   {
      // The entry text is built only while logging is on.
      if (m_loggingEnabled)
      {
         String logentry = getChangeText(changetype, node);
         appendToLog(logentry);
      }
   }
      
   /**
    * 
    * Returns the change log entry for the given change.
    *
    * 
    * @param changetype  The type of change - currently CHANGETYPE_DEL or CHANGETYPE_EDIT are supported.
    * @param node The changed node.
    * @return the "<change></change>" entry, or an empty String for unsupported change types
    * @see com.pelrara.raven.util.tree.TreeModel#CHANGETYPE_EDIT
    * @see com.pelrara.raven.util.tree.TreeModel#CHANGETYPE_DEL
    */

   public String getChangeText(int changetype, TreeNode node)
   {
      String change = "<change";
      // node must not be null, since its id is read before the change type is checked.
      String id = node.getAttribute("id");
      
      switch (changetype)
      {
         case TreeModel.CHANGETYPE_DEL:
            change = change + " type=\"del\"";

            // The id is written only when present and non-empty. With id "n7" the entry is <change
            // type="del" id="n7"></change>.
            if (id != null && id.length() > 0)
            {
               change = change + " id=\"" + Util.escapeXMLValue(id) + "\"";
            }
            
            break;

         case TreeModel.CHANGETYPE_EDIT:
            change = change + " type=\"edit\"";
            
            Hashtable hash = node.getAttributes();
            String key = null;
            Enumeration enum1 = hash.keys();
            
            while (enum1.hasMoreElements())
            {
               // get the next key, and it's associated value
               key = (String)enum1.nextElement();
               // Every attribute, name included, is written escaped, in Hashtable order.
               change = change + " " + key + "=" + "\"" + Util.escapeXMLValue((String)hash.get(key)) + "\"";
            }

            break;

         // everything else does not get logged
         default:
            // Returning "" makes appendToLog add nothing for unsupported types.
            return "";
      }

      change = change + "></change>";

      return change;
   }
   
   /**
    * Sets whether change logging is on or off. By default, it is off (false).
    */
   public void setLoggingEnabled(boolean setting)
   {
      m_loggingEnabled = setting;
   }
   
   /**
    * Gets whether change logging is on or off. By default, it is off (false).
    */
   public boolean getLoggingEnabled()
   {
      return m_loggingEnabled;
   }



   
   /********************* Model Settings mutators and accessors *********************/
   /**
    * Sets whether or not the user is prompted on merging two nodes or not
    *
    * @param mode the boolean value (true if the user is to be prompted on merge,
    * false otherwise)
    */
   public void setPromptToMerge(boolean mode)
   {
      m_promptToMerge = mode;
   }

   /**
    * Returns whether or not we are prompting the user on merging two nodes (true if
    * we are prompting on merge, false otherwise)
    *
    * @return the boolean value associated with whether or not the user is prompted on merge
    */
   public boolean getPromptToMerge()
   {
      return m_promptToMerge;
   }

   /**
    * Sets whether or not the user should be given a prompt to override another node
    *
    * @param mode the boolean value (true if the user is to be shown a prompt before replacing
    * a node, false otherwise)
    */
   public void setPromptToReplace(boolean mode)
   {
      m_promptToReplace = mode;
   }

   /**
    * Sets the message resource key that is presented to the user to confirm the node that is to be
    * replaced (only if promptToReplace is true).  Also turns the info-only mode off.
    * 
    * @param resKey the message's resource key
    */
   public void setPromptToReplaceMsgResKey(String resKey)
   {
      m_promptToReplaceMsgResKey = resKey;
      // This overload always turns info-only mode off.
      setPromptToReplaceMsgResKey(resKey, false);
   }

   public void setPromptToReplaceMsgResKey(String resKey, boolean b)
   {
      m_promptToReplaceMsgResKey = resKey;
      m_bPromptToReplaceInfoOnly = b;
   }
   
   /**
    * The corresponding accessor for setPromptToReplaceMsgResKey(String).
    * 
    * @return resKey the message's resource key
    */
   public String getPromptToReplaceMsgResKey()
   {
      return m_promptToReplaceMsgResKey;
   }
   
   public boolean getPromptToReplaceInfoOnly()
   {
      return m_bPromptToReplaceInfoOnly;
   }

   /**
    * Gets whether or not to prompt the user before replacing a node or not
    *
    * @return the boolean value (true if a prompt will be displayed before overriding a node,
    * false otherwise)
    */
   public boolean getPromptToReplace()
   {
      return m_promptToReplace;
   }

   /**
    * Sets whether or not the tree may contain multiple nodes with the same name
    *
    * @param mode the boolean value (true if the tree may contain multiple nodes with the
    * same name, false otherwise)
    */
   public void setAllowDuplicates(boolean mode)
   {
      m_allowDuplicates = mode;
   }

   /**
    * Gets whether or not the tree may contain multiple nodes with the same name
    *
    * @return the boolean value (true if the tree may contain mutiple nodes with the same
    * name, false otherwise)
    */
   public boolean getAllowDuplicates()
   {
      return m_allowDuplicates;
   }

   /**
    * This accessor specifies how branches and leaves are to be grouped and listed
    * in the resulting tree.
    *
    * @param mode the node grouping mode
    */
   public void setGroupingMode(int mode)
   {
      m_groupingMode = mode;
   }

   /**
    * This accessor returns the current mode for grouping branches and leaves in the
    * resulting tree
    *
    * @return the current node grouping mode
    */
   public int getGroupingMode()
   {
      return m_groupingMode;
   }

   /**
    * This accessor specifies how branches will automatically add new nodes in their
    * lists.  That is, should branches add new nodes to the beginning of their lists
    * (ADD_TO_BRANCH_BEGINNING) or should they add them on to the end (ADD_TO_BRANCH_END)
    */
   public void setAddToBranchMode(int mode)
   {
      m_addToBranchMode = mode;
   }

   /**
    * This accessor returns the current mode for adding new nodes to branches' lists
    * (ADD_TO_BRANCH_BEGINNING or ADD_TO_BRANCH_END)
    */
   public int getAddToBranchMode()
   {
      return m_addToBranchMode;
   }

   /**
    * This accessor specifies whether or not branches should be expanded automatically
    * when they are created
    *
    * @param mode the expansion boolean value (true if branches are to be created expanded,
    * false otherwise)
    */
   public void setAutoExpand(boolean mode)
   {
      m_autoExpand = mode;
   }

   /**
    * Gets the current auto expansion mode for this tree model
    */
   public boolean getAutoExpand()
   {
      return m_autoExpand;
   }

   /**
    * This accessor sets the current drag/drop mode.  By default, the mode is set to
    * DRAGDROP_FULL_MODE, which means that selected objects can be both added into
    * trees as well as inserted before or after other tree objects.
    *
    * @param mode the drag/drop operation mode
    */
   public void setDragDropMode(int mode)
   {
      m_dragDropMode = mode;
   }

   /**
    * This accessor returns the current drag/drop mode.
    *
    * @return dragDropMode  the current drag/drop operating mode
    */
   public int getDragDropMode()
   {
      return m_dragDropMode;
   }

   /**
    * This method specifies if/how the TreeModel should be sorting nodes added to Tree branches
    *
    * @param mode the sorting mode (SORTING_NONE or SORTING_ALPHABETICAL)
    */
   public void setBranchSortingMode(int mode)
   {
      m_branchSortingMode = mode;
   }

   /**
    * This method specifies if/how the TreeModel should be sorting nodes added to Tree leaves
    *
    * @param mode the sorting mode (SORTING_NONE or SORTING_ALPHABETICAL)
    */
   public void setLeafSortingMode(int mode)
   {
      m_leafSortingMode = mode;
   }

   /**
    * This method specifies if the model allows nested branches (branches within branches)
    *
    * @param mode the boolean value (true if we are allowing nested branches, false otherwise)
    */
   public void setAllowNestedBranches(boolean mode)
   {
      m_allowNestedBranches = mode;
   }

   /**
    * This method specifies if the model allows leaves as children of the root node
    *
    * @param mode the boolean value (true if we are allowing leaves as children of the root
    * node, false otherwise)
    */
   public void setAllowToplevelLeaves(boolean mode)
   {
      m_allowToplevelLeaves = mode;
   }
   
   /**
    * Sets whether or not drag/drop should be allowed
    */
   public void setAllowDragdrop(boolean mode)
   {
      m_allowDragdrop = mode;
   }
   
   /**
    * Gets whether or not drag/drop should be allowed
    */
   public boolean getAllowDragdrop()
   {
      return m_allowDragdrop;
   }
   
   /**
    * This accessor allows a TreeView or other utility to set the current Frame in the
    * TreeModel.  This is necessary in order for certain Dialog screens to be displayed.
    *
    * @param frame <code>Frame</code> used as the parent for certain pop-ups.
    */
   public void setFrame(Frame frame)
   {
      m_frame = frame;
   }
   
   /**
    * This accessor allows a TreeView or other utility to get the current Frame in the
    * TreeModel.
    *
    * @return frame <code>Frame</code> used as the parent for certain pop-ups.
    */
   public Frame getFrame()
   {
      return m_frame;
   }






   
   /********************* Exact tree operations (only purpose is to manipulate tree) *********************/

   /**
    * This method sets the tree's root node, the structure that holds all of the
    * nodes of this model.
    *
    * @param root the node structure that holds all of the trees
    */
   public void setRootNode(TreeBranchNode root)
   {
      m_rootNode = root;
   } 

   /**
    * This method returns the rootnode used in this treemodel
    *
    * @return the root node
    */
   public TreeBranchNode getRootNode()
   {
      return m_rootNode;
   }

   /**
    * This is the brute-force equivalent of getNode(...).  That is, this method will
    * attempt to search completely through a given Tree (or Tree structure) and return
    * all elements that match the <code>attribute</code>=<code>value</code> pair.  If a value
    * is not found (i.e. there is no object that matches), an empty Vector is returned.
    *
    * @param rootNode the Tree (or larger structure that may hold a set of trees) to be searched through
    * @param attribute  the node attribute key whose value will be searched for
    * @param value      the node attribute value to be searched for
    * @param nodeType   dictates whether to search on branches only (BRANCHES), leaves only (LEAVES), or both (ALL)
    */
   public Vector getNodes(TreeBranchNode rootNode, String attribute, String value, int nodeType)
   {
      // initialize variables
      m_tmpNodesVector = new Vector();

      // search for all nodes in the xml
      searchForAllNodes(rootNode, attribute, value, nodeType);

      // A new Vector is made on every call, so a returned result is not altered by a later search.
      return m_tmpNodesVector;
   }

   /**
    * This method allows the user to dynamically create a tree directly from an XML string.
    * If the given xml is empty, an empty tree is created using the mapped tree tag.
    *
    * @param xmlTagMappings the tag mappings Hashtable (maps XML tags to their appropriate types).
    * @param xml the xml from which we will create the tree
    * @return the root node created during parsing
    */
   public TreeBranchNode createTreeFromXML(Hashtable xmlTagMappings, String xml)
   {
      // reset the root node that is stored from parsing
      m_saveRootNode = null;

      // -- add the xmlTagMappings to our staticTags
      this.addXMLTagMappings(xmlTagMappings);
      
      // -- if the given xml is blank then prep a blank tree
      if (xml == null || xml.equals(""))
      {
         // Blank input is parsed as an empty tree element named by the first name mapped to
         // "tree".
         String treeTag = getTagNameFromMappings(XMLTAG_TREE, xmlTagMappings);
         xml = "<" + treeTag + ">" + "</" + treeTag + ">";
      }

      // parse the entire xml String that is given
      parseXML(null, xml);

      // return the root node that was created during parsing
      return m_saveRootNode;
   }

   /**
    * Get a String representation of an XML Tree which includes all nodes in the given Tree.
    *
    * @param node the TreeNode that is to be turned into an XML string
    * @return the string representation (in XML) of the passed in node
    */
   public String getTreeAsXML(TreeNode node)
   {
      return getTreeAsXML(node, true);
   }

   public String getTreeAsXML(TreeNode node, boolean bEscape)
   {
      // initialize return variable
      String fullstring = "";

      // used to get values from attribute hashtable
      String key = null;
      String value = null;

      // -- append node obj information
      fullstring += getNodeTagXML(node, bEscape);

      // -- for branchnodes... process all the children
      if (node instanceof TreeBranchNode)
      {
         // A branch with transient children is written as an empty open/close pair.
         TreeBranchNode branch = (TreeBranchNode)node;

         // transient children are not written
         if (!branch.childrenAreTransient())
         {
            // get all dynamic elements
            Enumeration enum1 = branch.elements();

            // process each element recursively
            TreeNode nextNode = null;

            while (enum1.hasMoreElements())
            {
               nextNode = (TreeNode)enum1.nextElement();

               // Leaves are written directly, while branches recurse to write their own children
               // and close tag.
               if (nextNode instanceof TreeLeafNode)
               {
                  // leaf tags should be written
                  fullstring += getNodeTagXML(nextNode, bEscape);
               }else
               {
                  fullstring += getTreeAsXML(nextNode, bEscape);
               }
            }
         }

         // append the closing tag at the end of the node's xml
         fullstring += "</" + node.getTagName() + ">";
      }

      return fullstring;
   }
   
   /**
    * Brute force tree merge.  Note that this is NOT A SMART MERGE!  There is no guaranteeing
    * that the tree's will remain neat and orderly.  Simply, the children of the first tree are
    * added to the second.
    *
    * @param sourceNode the TreeBranchNode whose children we are adding to a target node
    * @param targetNode the TreeBranchNode to which we are trying to insert the source tree
    * @return whether or not the tree was successfully merged or not
    */
   public boolean mergeTree(TreeBranchNode sourceNode, TreeBranchNode targetNode)
   {
      // initialize tmp nodes
      TreeNode tmp = null;

      // get all children of the source node
      Enumeration enum1 = null;

      /** takes tree1 and inserts it into tree2 **/
      if ((sourceNode == null) || (targetNode == null))
      {
         System.out.println("TreeModel::mergeTree() ERROR - cannot merge " + sourceNode + " with " + targetNode);

         return false;
      }

      // if we are prompting for merge, then check all nodes and see if those in the source
      // tree can be added to the target.  if we cannot, do not proceed.
      if (m_promptToMerge || m_promptToReplace)
      {
         // All children are checked before any is added, so a refusal leaves target unchanged. The
         // check runs only when a prompt is on.
         enum1 = sourceNode.elements();

         while (enum1.hasMoreElements())
         {
            tmp = (TreeNode)enum1.nextElement();

            if (!(TreeBranchNode.okToAddChild(tmp, targetNode, this, true)))
            {
               return false;
            }
         }
      }

      enum1 = sourceNode.elements();

      while (enum1.hasMoreElements())
      {
         tmp = (TreeNode)enum1.nextElement();
         targetNode.addChild(tmp, this);
      }

      // if the Merge is successful then fire a tree event indicating that the tree has been modified
      fireTreeEvent(new TreeModelEvent(this, "treeModified", m_rootNode));

      return true;
   }

   /**
    * This method renames a node and then fires a treeModification event
    *
    * @param node    node to rename
    * @param newName new name for this node
    */
   public void renameNode(TreeNode node, String newName)
   {
      // The name attribute is written first, then an edit entry is built from the attributes as
      // they stand after the rename, then listeners are told with the model root.
      if (node == null)
      {
         return;
      }

      // get attribute set for this tree node
      Hashtable attribs = node.getAttributes();

      // add the new name/value pair
      attribs.put("name", newName);
      
      // append a change in the logfile, if needed
      appendToLog(TreeModel.CHANGETYPE_EDIT, node);

      // Fire a tree event after node is renamed
      fireTreeEvent(new TreeModelEvent(this, "treeModified", m_rootNode));
   }

   /**
    * This method removes the node object from the treemodel
    *
    * @param obj the target TreeItem we are attempting to remove
    */
   public boolean removeNode(TreeItem obj)
   {
      // m_tmpNode is cleared first so a miss returns false instead of an earlier result.
      m_tmpNode = null;
      searchForNode(m_rootNode, obj);

      return removeNode(m_tmpNode, true);
   }

   /**
    * This method removes the node object from the treemodel
    *
    * @param node the target TreeNode we are attempting to remove
    * @param bFireEvent whether or not we want to fire an event indicating that the model has been changed
    */
   public boolean removeNode(TreeNode node, boolean bFireEvent)
   {
      if (node == null)
      {
         return false;
      }

      // remove the child node from its parentNode
      TreeBranchNode parent = node.getParentNode();

      if (parent.removeChild(node, this))
      {
         // if the remove is successful then fire a tree event indicating that the tree has been modified
         if (bFireEvent)
         {
            fireTreeEvent(new TreeModelEvent(this, "treeModified", m_rootNode));
         }

         return true;
      } else
      {
         return false;
      }
   }
  
   /**
    * This method returns a TreeNode from a specific branch with the given TreeItem
    *
    * @param node the TreeBranchNode whose subtree we are searching
    * @param obj the TreeItem we are looking for
    * @return the TreeNode (whether a leaf or a branch)
    */
   public TreeNode getNode(TreeBranchNode node, TreeItem obj)
   {
      // Cleared first so a miss returns null instead of an earlier result.
      m_tmpNode = null;
      searchForNode(node, obj);
      return m_tmpNode;
   }
   
   /**
    * Not implemented; only prints the source and target nodes.
    *
    * @param source node that has to be copied
    * @param target target node
    */
   public void copyNode(TreeNode source, TreeNode target)
   {
      System.out.println("\n NEEDSWORK - TreeModel::copyNode() - source = " + source + ", target = " +  target);
   }

   /**
    * Moves a node onto a drop target, either adding it as a child or inserting it as a
    * sibling of the target, depending on the node types and the drag/drop mode.
    *
    * @param source node that has to be moved
    * @param target destination node
    */
   public void moveNode(TreeNode source, TreeNode target)
   {
      // movingNode goes out before any check, carrying the target and the current drag/drop mode.
      // It fires even when the move is then refused.
      TreeModelEvent event = new TreeModelEvent(this, "movingNode", source);
      event.setTargetNode(target);
      event.setDragDropMode(m_dragDropMode);

      fireTreeEvent(event);

      boolean savePromptToMerge = m_promptToMerge;
      boolean savePromptToReplace = m_promptToReplace;

      try
      {
         boolean bWriteTreeAndRefreshUI = true;
         boolean bInsertOnly = false;

         TreeBranchNode oldParent = source.getParentNode();

         // m_bTestInsert has to be read before isInsertAllowed runs, because that call goes
         // through isDropAllowed, which clears the flag on entry. The insert fallback is tried
         // only when the target's item refused the drop. Every other refusal ends the move here.
         if (!isDropAllowed(source, target))
         {
            // insert allowed?
            if (!m_bTestInsert || !isInsertAllowed(source, target))
               return;
            else
               bInsertOnly = true;
         }
	      	      
         // if leaf is being dropped on another leaf, add to its parent.
         if ((source instanceof TreeLeafNode) && (target instanceof TreeLeafNode))
         {
            // force the move since these are actually siblings in the insert
            boolean save = m_promptToReplace;
            // The caller's setting is saved and restored below. While the move runs, okToAddChild
            // and the branch methods see promptToReplace as true.
            m_promptToReplace = true;

            // if both have the same parent, just reorder
            if (source.getParentNode() == target.getParentNode())
            {
               // Siblings of one parent are reordered in place with moveChild, logged as a delete
               // first.
               appendToLog(TreeModel.CHANGETYPE_DEL, source);
               source.getParentNode().moveChild(source, target, this);
            }else
            {
               // The delete entry is built before the move, while source still sits in its old
               // place. Adding to the new parent comes first, so a refused add leaves source where
               // it was. Logging is switched off around removeChild, so the prepared entry is the
               // only one appended.
               String logText = getChangeText(TreeModel.CHANGETYPE_DEL, source);
               if (TreeBranchNode.okToAddChild(source, target.getParentNode(), this, true) && target.getParentNode().insertChild(source, target, this))
               {
                  boolean b = m_loggingEnabled;	// save the logstate
                  m_loggingEnabled = false;		// suspend logging
                  oldParent.removeChild(source, this);
                  m_loggingEnabled = b;			// restore logging state
                  appendToLog(logText);
               } else
               {
                  bWriteTreeAndRefreshUI = false;
               }
            }

            m_promptToReplace = save;
         }else if ((source instanceof TreeLeafNode) && (target instanceof TreeBranchNode))
         {
            // In insert-only state a leaf may not go into a branch, so nothing changes and no
            // event fires.
            if (!bInsertOnly)
            {
               // force the move since these are actually siblings in the insert
               boolean save = m_promptToReplace;
               m_promptToReplace = true;

               // A leaf dropped onto its own parent is removed and then added again to the same
               // branch. The remove comes first so the add starts from a branch that no longer
               // holds it.
               if (source.getParentNode() == target)
               {
                  oldParent.removeChild(source, this);
                  ((TreeBranchNode)target).addChild(source, this);
               }else
               {
                  String logText = getChangeText(TreeModel.CHANGETYPE_DEL, source);
                  if (TreeBranchNode.okToAddChild(source, (TreeBranchNode)target, this, true) && ((TreeBranchNode)target).addChild(source, this))
                  {
                     boolean b = m_loggingEnabled;	// save the logstate
                     m_loggingEnabled = false;		// suspend logging
                     oldParent.removeChild(source, this);
                     m_loggingEnabled = b;			// restore logging state
                     appendToLog(logText);
                  } else
                  {
                     bWriteTreeAndRefreshUI = false;
                  }
               }

               m_promptToReplace = save;	            	
            } else
               bWriteTreeAndRefreshUI = false;
         } else if ((source instanceof TreeBranchNode) && (target instanceof TreeBranchNode))
         {
            ActionListener al = null;

            // The mode is read from the event after movingNode listeners have seen it, so a
            // listener that changes the event's mode changes what happens here.
            switch (event.getDragDropMode())
            {
               case TreeModel.DRAGDROP_ADD_MODE:
                  // When only an insert is allowed, nothing is added in add mode.
                  if (!bInsertOnly)
                  {
                     al = new DragDropMenuActionListener(source, target);
                     al.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, DragDropMenuActionListener.ACTION_ADD));
                  }
                  break;

               case TreeModel.DRAGDROP_INSERT_MODE:
                  al = new DragDropMenuActionListener(source, target);
                  al.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, DragDropMenuActionListener.ACTION_INSERT));
                  break;

               case TreeModel.DRAGDROP_FULL_MODE:
                  PopupMenu menu = new PopupMenu();
                  source.getName();
                  target.getName();
                  String addString = Util.getResourceString("com.pelrara.raven.util.res.UTIL_Resources", "ut_dragdrop_fullmode_add"); 
                  String insertString = Util.getResourceString("com.pelrara.raven.util.res.UTIL_Resources", "ut_dragdrop_fullmode_insert"); 
                  String cancelString = Util.getResourceString("com.pelrara.raven.util.res.UTIL_Resources", "ut_dragdrop_fullmode_cancel"); 

                  MenuItem item1 = new MenuItem(addString);
                  MenuItem item2 = new MenuItem(insertString);
                  MenuItem item3 = new MenuItem(cancelString);

                  item1.setActionCommand(DragDropMenuActionListener.ACTION_ADD);
                  item2.setActionCommand(DragDropMenuActionListener.ACTION_INSERT);
                  item3.setActionCommand(DragDropMenuActionListener.ACTION_CANCEL);
						
                  // When only an insert is allowed, the Add item is left out of the menu.
                  if(!bInsertOnly)
                  {					
                     menu.add(item1);					
                  }
						
                  menu.add(item2);
                  menu.add(item3);

                  menu.addActionListener(new DragDropMenuActionListener(source, target));
                  // The target's item is cast to an AWT Component to host the popup, which is
                  // shown at its top-left corner.
                  Component comp = (Component)target.getItem();
                  comp.add(menu);
                  menu.show(comp, 0, 0);
                  break;

               default:
                  break;
            }

            // Branch moves fire their own treeModified from DragDropMenuActionListener. In full
            // mode that happens later, when a menu item is chosen, so this path returns without
            // firing.
            return;
         }

         // fire a tree event indicating that the tree has been modified
         if (bWriteTreeAndRefreshUI)
         {
            fireTreeEvent(new TreeModelEvent(this, "treeModified", m_rootNode));
         }

      } catch (Exception e)
      {
         e.printStackTrace();
         m_promptToMerge = savePromptToMerge;
         m_promptToReplace = savePromptToReplace;
         fireTreeEvent(new TreeModelEvent(this, "treeModified", m_rootNode));
      }
   }

   /**
    * Carries out a branch-onto-branch move once add, insert or cancel is chosen. It is called
    * directly in add and insert modes, or by the full-mode popup.
    */
   private class DragDropMenuActionListener implements ActionListener
   {
      protected final static String ACTION_ADD = "add";
      protected final static String ACTION_INSERT = "insert";
      protected final static String ACTION_CANCEL = "cancel";

      private TreeNode m_source = null;
      private TreeNode m_target = null;
      private TreeBranchNode m_oldParent = null;
      private boolean bWriteTreeAndRefreshUI = true;

      DragDropMenuActionListener(TreeNode source, TreeNode target)
      {
         m_source = source;
         m_target = target;
         // The old parent is taken now, before any move. The later move detaches source from this
         // node.
         m_oldParent = source.getParentNode();
      }

      public void actionPerformed(ActionEvent event)
      {
         boolean save1, save2;

         if (event.getActionCommand().equals(ACTION_ADD))
         {
            // Adding a branch to its current parent removes it first, then adds it back to the
            // same branch.
            if (m_source.getParentNode() == m_target)
            {
               m_oldParent.removeChild(m_source, TreeModel.this);
               ((TreeBranchNode)m_target).addChild(m_source, TreeModel.this);
            } else
            {
               // force the move since these are actually siblings in the insert
               save1 = m_promptToMerge;
               save2 = m_promptToReplace;
               // Both prompts are forced on for the check and the add, then restored from save1
               // and save2.
               m_promptToMerge = true;
               m_promptToReplace = true;
               // The removal log for the branch is taken before the move. Logging is off during
               // removeChild so this text is the only entry written.
               String logText = ((TreeBranchNode)m_source).getRemoveLog(m_source, TreeModel.this);
               if (TreeBranchNode.okToAddChild(m_source, (TreeBranchNode)m_target, TreeModel.this, true) && ((TreeBranchNode)m_target).addChild(m_source, TreeModel.this))
               {
                  boolean b = m_loggingEnabled;	// save the logstate
                  m_loggingEnabled = false;		// suspend logging
                  m_oldParent.removeChild(m_source, TreeModel.this);
                  m_loggingEnabled = b;			// restore logging state
                  appendToLog(logText);
               } else
               {
                  bWriteTreeAndRefreshUI = false;
               }

               m_promptToMerge = save1;
               m_promptToReplace = save2;
            }
         } else if (event.getActionCommand().equals(ACTION_INSERT))
         {
            if (m_source.getParentNode() == m_target.getParentNode())
            {
               // Branches under one parent are reordered with moveChild, logged as a delete first.
               appendToLog(TreeModel.CHANGETYPE_DEL, m_source);
               (m_source.getParentNode()).moveChild(m_source, m_target, TreeModel.this);
            } else
            {
               // force the move since these are actually siblings in the insert
               save1 = m_promptToMerge;
               save2 = m_promptToReplace;
               m_promptToMerge = true;
               m_promptToReplace = true;
               String logText = ((TreeBranchNode)m_source).getRemoveLog(m_source, TreeModel.this);
               if (TreeBranchNode.okToAddChild(m_source, m_target.getParentNode(), TreeModel.this, true) && m_target.getParentNode().insertChild(m_source, m_target, TreeModel.this))
               {
                  boolean b = m_loggingEnabled;	// save the logstate
                  m_loggingEnabled = false;		// suspend logging
                  m_oldParent.removeChild(m_source, TreeModel.this);
                  m_loggingEnabled = b;			// restore logging state
                  appendToLog(logText);
               } else
               {
                  bWriteTreeAndRefreshUI = false;
               }

               m_promptToMerge = save1;
               m_promptToReplace = save2;
            }
         } else // cancel or unknown command
         {
            // Cancel and any other command change nothing and fire no event.
            bWriteTreeAndRefreshUI = false;
         }

         // fire a tree event indicating that the tree has been modified
         if (bWriteTreeAndRefreshUI)
         {
            fireTreeEvent(new TreeModelEvent(TreeModel.this, "treeModified", m_rootNode));
         } 
      }
   }

   /**
    * This method tests whether the source can be inserted as a sibling of the target, that is,
    * whether it may be dropped on the target's parent.
    *
    * @param source the source node to check against
    * @param target the target node of the drag/drop operation
    * @return if the insert can proceed or not
    */
   public boolean isInsertAllowed(TreeNode source, TreeNode target)
   {
      // Leaf onto branch, a node onto itself and branch onto leaf are never inserts.
      if (source instanceof TreeLeafNode && target instanceof TreeBranchNode)
      {
         return false;
      }
      else if (source == target)
      {
         return false;
      }
      else if (source instanceof TreeBranchNode && target instanceof TreeLeafNode)
      {
         return false;
      }

      // An insert means dropping onto the target's parent, so the answer is isDropAllowed against
      // that parent. A null parent fails its null check.
      if (target != null)
      {
         TreeBranchNode parent = target.getParentNode();

         return isDropAllowed(source, parent);
      }
      else
      {
         return false;
      }
   }

   private boolean m_bTestInsert = false;

   /**
    * This method tests whether the drop can proceed based on how the input TreeNodes are related
    * and the state of this <class>TreeModel</class>.
    *
    * @param source the source node to check against
    * @param target the target node of the drag/drop operation
    * @return if the drop can proceed or not
    */
   public boolean isDropAllowed(TreeNode source, TreeNode target)
   {
      // Cleared on every call so a later read reflects only this call. It is set true solely when
      // the target's item refuses the drop.
      m_bTestInsert = false;

      // check the state of the source and target
      if ((source == null) || (target == null))
      {
         return false;
      }

      // we cannot drop a node onto itself
      if (source == target)
      {
         return false;
      }

      // if source is a branch node and target is a leaf, disable the drop target
      if ((source instanceof TreeBranchNode) && (target instanceof TreeLeafNode))
      {
         return false;
      }

      // to ensure we do not have loops (and in the process support nested branches!),
      // make sure that the source is not a parent of the target node before allowing the drop
      if ((source instanceof TreeBranchNode) && (target instanceof TreeBranchNode))
      {
         // Refuses dropping a branch into its own subtree, which would make a loop.
         if (containsNode((TreeBranchNode)source, (TreeBranchNode)target) == true)
         {
            return false;
         }
      }

      // if we are dropping the node onto the root node, go ahead and allow the insert
      if (target.isRootNode())
      {
         // The root accepts any drop that passed the checks above, whatever its item says.
         return true;
      }

      // now if we have gotten this far, check to see if the target's TreeItem disallows the drop
      if ((target.getItem() != null) && (target.getItem().isDropAllowed() == false))
      {
         m_bTestInsert = true;
         return false;
      }

      // if we got here, return as true
      return true;
   }
  
   public static String getXMLFromServer(String url, String delimitingTag)
   {
      String openTag = "<" + delimitingTag;
      String closeTag = "</" + delimitingTag + ">";
      String data = "";
      BufferedReader dis = null;

      try
      {
         URL infoURL;
         String line;
         infoURL = new URL(url);

         // Read as UTF-8. readLine drops line breaks, so lines are joined directly.
         dis = new BufferedReader(new InputStreamReader(infoURL.openStream(), "UTF8"));

         // read the entire chunk from the server
         while ((line = dis.readLine()) != null)
         {
            data += line;
         }

         // close streaming objects
         dis.close();
      }
      catch(MalformedURLException mue)
      {
         mue.printStackTrace();
         return "";
      }
      catch(IOException ioe)
      {
         ioe.printStackTrace();
         return "";
      }
      finally
      {
         if (dis != null)
         {
            try
            {
               dis.close();
            }
            catch(IOException e)
            {
            }
         }
      }

      // otherwise, if we made it here, then strip out any non-xml in the string
      int index1 = data.indexOf(openTag);
      // Both searches take the first occurrence. The open tag is matched as a prefix so attributes
      // may follow it. From "x<tree a='1'></tree>y" with delimitingTag "tree" the result is "<tree
      // a='1'></tree>".
      int index2 = data.indexOf(closeTag);
		
      // return if both tags were not found
      if ((index1 == -1) || (index2 == -1))
      {
         return "";
      }

      // otherwise, return the data between the two tags
      return data.substring(index1, index2 + closeTag.length());
   }
}
