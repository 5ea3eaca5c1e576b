package com.pelrara.raven.util.tree;

import com.pelrara.raven.util.DoubleBufferedContainer;
import com.pelrara.raven.util.DoubleBufferedContainerComponent;
import com.pelrara.raven.util.DoubleBufferedContainerEvent;
import com.pelrara.raven.util.DoubleBufferedContainerListener;
import com.pelrara.raven.util.NameComponent;
import com.pelrara.raven.util.Util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

public class TreeView extends Panel
implements AdjustmentListener, ComponentListener,
KeyListener, DoubleBufferedContainerListener, WindowListener
{
	// statics
	protected static Image IMAGE_EXPANDED = null;
	protected static Image IMAGE_COLLAPSED = null;
	protected static Image IMAGE_EXPANDED_HOVER = null;
	protected static Image IMAGE_COLLAPSED_HOVER = null;
	protected static Image IMAGE_PARTIALCM = null;
	protected static Image IMAGE_FULLCM = null;

	public int NODE_SPACING = 40;
	public int TWISTIE_SPACING = 20;

	private String m_imageExpandedName = "PA-Expanded.gif";
	private String m_imageCollapsedName = "PA-Collapsed.gif";
	private String m_imageExpandedHoverName = "PA-ExpandedHover.gif";
	private String m_imageCollapsedHoverName = "PA-CollapsedHover.gif";
	private String m_imagePartialCMName = "MixedCheckmark.gif";
	private String m_imageFullCMName = "RegCheckmark.gif";

	private int m_defaultNewY = 5;
	protected int m_defaultGutterPadding = 5;
	protected int m_defaultLeftPadding = 30;
	private int m_defaultLineSpace = 2;
	private int m_defaultEdgePadding = 15;
	protected int m_lineSpace = m_defaultLineSpace;
	private int m_leftPadding = m_defaultLeftPadding;
	protected int m_itemHeight = 20;
	private int m_nextY = m_defaultNewY;
	private int m_nodesAdded = 0;
	protected String m_defaultFolderName = null;

	private boolean m_bEnableGutter = true;
	private boolean m_bFirstTimeShown = true;

	private MyScrollPanel m_scrollPanel = null;
	protected DoubleBufferedContainer m_container = null;
	private Applet m_applet = null;
	private MyScrollbar m_hScrollbar = null;
	private MyScrollbar m_vScrollbar = null;
	private MyBlankSquare m_blankSquare = null;

	protected TreeModel m_treeModel = null;
	protected TreeController m_treeController = null;
	protected TreeBranchNode m_rootNode = null;

	protected Vector m_branches = new Vector();
	protected Vector m_leaves = new Vector();

	public static Font sm_emptyMsgFont = Util.getFont( "com.pelrara.raven.peopleawareness.res.PAC_Resources", "pa_emptymessage_itemfont");
	public static Color sm_emptyMsgColor = Color.gray;
	private boolean m_bRequestFocus = false;
	private boolean m_bImagesLoaded = false;
	protected int m_selectedItems = 0;

	/**
	 * Null image names keep the built-in defaults. With a null applet the images are never loaded.
	 */
	public TreeView(
		TreeController treeController,
		Applet applet,
		String imageExpandedName,
		String imageCollapsedName,
		String imageExpandedHoverName,
		String imageCollapsedHoverName,
		String defaultFolderName)
	{
		m_treeController = treeController;
		m_applet = applet;
		if (imageExpandedName != null)
			m_imageExpandedName = imageExpandedName;
		if (imageCollapsedName != null)
			m_imageCollapsedName = imageCollapsedName;
		if (imageExpandedHoverName != null)
			m_imageExpandedHoverName = imageExpandedHoverName;
		if (imageCollapsedHoverName != null)
			m_imageCollapsedHoverName = imageCollapsedHoverName;

		// config vars
		m_defaultFolderName = defaultFolderName;

		// layout machinery
		m_scrollPanel = new MyScrollPanel(this);
		m_container = new DoubleBufferedContainer("TreeView");
		m_container.addDoubleBufferedContainerListener(this);
		m_hScrollbar = new MyScrollbar(this, Scrollbar.HORIZONTAL);
		m_vScrollbar = new MyScrollbar(this, Scrollbar.VERTICAL);
		m_hScrollbar.addAdjustmentListener(this);
		m_vScrollbar.addAdjustmentListener(this);
		m_hScrollbar.setVisible(false);
		m_vScrollbar.setVisible(false);
		m_blankSquare = new MyBlankSquare(this);
		m_blankSquare.setVisible(false);
		m_blankSquare.setSize(m_blankSquare.getPreferredSize());

		// add the components in a nested fashion

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		m_scrollPanel.setLayout(gbl);

		// The container and the vertical bar that ends it form the first row. The horizontal bar
		// and the blank square form the last row.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbl.setConstraints(m_container, gbc);
		m_scrollPanel.add(m_container);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbl.setConstraints(m_vScrollbar, gbc);
		m_scrollPanel.add(m_vScrollbar);

		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 200;
		gbl.setConstraints(m_hScrollbar, gbc);
		m_scrollPanel.add(m_hScrollbar);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbl.setConstraints(m_blankSquare, gbc);
		m_scrollPanel.add(m_blankSquare);

		// set up our layout machinery

		gbl = new GridBagLayout();
		gbc = new GridBagConstraints();
		setLayout(gbl);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbl.setConstraints(m_scrollPanel, gbc);
		this.add(m_scrollPanel);

		// add listeners

		addKeyListener(this);
		// Keys are heard on both panels so scrolling works whichever one has focus.
		m_scrollPanel.addKeyListener(this);
		addComponentListener(this);

		validate();
	}

	public void setBackground(Color color)
	{
		super.setBackground(color);
		// The null checks let this be called before the child panels are created.
		if (m_scrollPanel != null)
			m_scrollPanel.setBackground(color);
		if (m_container != null)
			m_container.setBackground(color);
		if (m_blankSquare != null)
			m_blankSquare.setBackground(color);
	}

	public void setNodeSpacing(int spacing)
	{
		NODE_SPACING = spacing;
	}

	public void setLineSpacing(int spacing)
	{
		m_defaultLineSpace = spacing;
	}

	public void setTwistieSpacing(int spacing)
	{
		TWISTIE_SPACING = spacing;
	}

	public void enableSelectionGutter(boolean b)
	{
		m_bEnableGutter = b;
	}

	public boolean selectionGutterEnabled()
	{
		return m_bEnableGutter;
	}

	// checkmark states: 0 = off, 1 = mixed, 2 = on
	private void setCheckmarkState(TreeBranchNode node, int state)
	{
		TreeViewBranch tvb = this.getTreeViewBranch(node);
		TreeCheckmark cm = null;

		// item
		boolean tmp = true;
		// Mixed (1) still marks the item selected; only 0 deselects it.
		if (state == 0)
			tmp = false;
		node.getItem().setSelected(tmp, false);

		// checkmark
		if (tvb != null)
			cm = tvb.getCheckmark();
		if (cm != null)
			cm.setSelected(state, false);
	}

	public void selectParents(TreeNode node)
	{
		TreeNode tmp = null;
		TreeBranchNode parent = null;
		Boolean state = null;
		boolean tmpState = true;
		boolean mixed = false;

		// make sure of parents existence
		parent = node.getParentNode();
		if (parent == null)
		{
			return;
		}
		// Stops below the root; the root is never laid out and gets no checkmark.
		for (; !parent.isRootNode(); parent = parent.getParentNode())
		{
			if (!mixed)
			{
				// state is read once, from the first child of the lowest parent, and kept for
				// higher levels. A level that is not mixed gives its parent that same state, so
				// the parent's siblings can be compared against it directly.
				Enumeration enumeration = parent.elements();
				// get the state being looked for in the parent's children

				// check for mixed selection or get state
				if (state == null && enumeration.hasMoreElements())
				{
					tmp = (TreeNode) enumeration.nextElement();
					state = new Boolean(tmp.getItem().isSelected());
				}
				while (enumeration.hasMoreElements())
				{
					tmp = (TreeNode) enumeration.nextElement();
					tmpState = tmp.getItem().isSelected();
					if (tmpState != state.booleanValue())
					{
						mixed = true;
						break;
					}
				}

				// check parent mixed state and set state
				if (mixed)
				{
					setCheckmarkState(parent, 1);
				}
				else
				{
					setCheckmarkState(
						parent,
						state.booleanValue() ? 2 : 0);
				}
			}
			else
			{
				// Once any level is mixed, every ancestor above it is mixed too, so their children
				// are not inspected.
				setCheckmarkState(parent, 1);
			}
		}
	}

	/**
	 * Sets the node and every descendant, depth first, to the same state on both the item and its
	 * checkmark. Checkmarks get 2 or 0 here, never mixed.
	 */
	public void selectChildren(TreeNode node, boolean bNewState)
	{
		TreeNode tmp = null;
		TreeCheckmark cm = null;

		// make sure of node's existence
		if (node == null)
		{
			return;
		}

		// set this node's state
		TreeItem item = node.getItem();
		if (item != null)
		{
			item.setSelected(bNewState, false);
			if (item instanceof TreeLeafItem)
			{
				TreeViewLeaf tvl = getTreeViewLeaf(item);
				if (tvl != null)
				{
					cm = tvl.getCheckmark();
				}
			}
			else
			{
				TreeViewBranch tvb = getTreeViewBranch(item);
				if (tvb != null)
				{
					cm = tvb.getCheckmark();
				}
			}
			if (cm != null)
			{
				cm.setSelected(bNewState ? 2 : 0, false);
			}
		}

		// set the state for all the children
		if (node instanceof TreeBranchNode)
		{
			Enumeration enumeration = ((TreeBranchNode) node).elements();

			while (enumeration.hasMoreElements())
			{
				tmp = (TreeNode) enumeration.nextElement();
				selectChildren(tmp, bNewState);
			}
		}
	}

	/**
	 * Leaves report their item's selection. A branch with no view or no checkmark reports false
	 * even when its item is selected.
	 */
	public boolean isFullySelected(TreeNode node)
	{
		if (node instanceof TreeBranchNode)
		{
			TreeViewBranch tvb = null;
			TreeCheckmark cm = null;
			int state = -1;

			// a branch is fully selected only if its checkmark is on
			tvb = this.getTreeViewBranch(node);
			if (tvb != null)
			{
				cm = tvb.getCheckmark();
				if (cm != null)
				{
					state = cm.getSelected();
					if (state == 2)
					{
						return true;
					}
				}
			}
			return false;
		}
		return node.getItem().isSelected();
	}

	/**
	 * True when every ancestor below the root has a view branch that is expanded. The root's own
	 * state is not checked, a branch with no view counts as collapsed, and null returns false.
	 */
	public boolean wouldShow(TreeLeafNode leafnode)
	{
		// basecase trival
		if (leafnode == null)
		{
			return false;
		}
		TreeBranchNode parentnode = leafnode.getParentNode();
		TreeViewBranch branch = null;
		while (parentnode != null && !parentnode.isRootNode())
		{
			branch = getTreeViewBranch(parentnode);
			if (branch == null || !branch.isExpanded())
			{
				return false;
			}
			parentnode = parentnode.getParentNode();
		}
		return true;
	}

	public void setTreeModel(TreeModel treeModel)
	{
		m_treeModel = treeModel;
	}

	public TreeModel getTreeModel()
	{
		return m_treeModel;
	}

	public void setApplet(Applet applet)
	{
		m_applet = applet;
	}

	public Applet getApplet()
	{
		return m_applet;
	}

	public boolean isFirstTimeShown()
	{
		return m_bFirstTimeShown;
	}

	protected TreeViewBranch addBranch(TreeNode node, TreeViewBranch oldViewBranch)
	{
		TreeViewBranch branch =
			new TreeViewBranch(node, node.getItem(), m_treeController, this, oldViewBranch);

		m_branches.addElement(branch);
		return branch;
	}

	protected TreeViewLeaf addLeaf(TreeNode node, TreeViewLeaf oldViewLeaf)
	{
		TreeViewLeaf leaf =
			new TreeViewLeaf(node, node.getItem(), m_treeController, this, oldViewLeaf);

		m_leaves.addElement(leaf);
		return leaf;
	}

	/**
	 * Both this and the controller's filter must accept a child before it is laid out. The base
	 * accepts everything.
	 */
	protected boolean meetsFilterCriteria(TreeNode node)
	{
		return true;
	}

	protected TreeBranchNode createDefaultFolder()
	{
		return null;
	}

	protected void addComponentToView(DoubleBufferedContainerComponent comp)
	{
		if (comp != null)
		{
			m_container.add((Component) comp);
			comp.setContainer(m_container);
			((Component) comp).setVisible(true);
		}
	}

	/**
	 * Does nothing until the container is on screen; componentShown repaints on the first show.
	 * All layout state is rebuilt from scratch on every call.
	 */
	public synchronized void paintTree(TreeBranchNode rootNode)
	{
		if (!m_container.isShowing())
			return;

		if (!m_bImagesLoaded)
		{
			this.loadImages();
			m_bImagesLoaded = true;
		}

		// error checking
		m_rootNode = rootNode;
		if (rootNode == null)
		{
			System.out.println("paintTree - rootNode is null");
			return;
		}

		// reset layout vars
		resetLayoutVars();

		// layout and repaint
		int level = 0;
		// m_nodesAdded after this call decides the fallback below. If a default folder name is set
		// and no row was laid out, the tree is repainted from createDefaultFolder. The base
		// version returns null, which ends at the null-root check above.
		layoutTree(rootNode, level);

		// check for model errors here
		if (m_defaultFolderName != null && m_nodesAdded < 1)
		{
			// create the bogus default folder!
			paintTree(createDefaultFolder());
			return;
		}

		// The container takes its preferred size from the rows just placed, and doScrollbars reads
		// that size.
		m_container.mySetSize(m_container.getPreferredSize());
		doScrollbars();
		// Cleared only after a complete layout, so an early return leaves componentShown still
		// repainting.
		m_bFirstTimeShown = false;
	}

	public void setTreeLocation()
	{
		m_container.mySetLocation(0, 0);
	}

	private void resetLayoutVars()
	{
		m_nodesAdded = 0;
		m_selectedItems = 0;
		// setLineSpacing changes only the default, so a new spacing takes effect here, on the next
		// paint.
		m_lineSpace = m_defaultLineSpace;
		m_leftPadding = m_defaultLeftPadding;
		m_nextY = m_defaultNewY;
		// Row height is read from the controller on each pass, so a changed node size applies on
		// the next paint.
		m_itemHeight = m_treeController.getNodeSize().height;

		// repaint (at least erase it if it is showing)

		m_container.eraseAll(false);
	}

	/**
	 * Example with the defaults: level 0 is at x 30 and level 2 at 30 + 2 * 40 = 110.
	 */
	protected int getX(int level)
	{
		return m_leftPadding + (level * NODE_SPACING);
	}

	/**
	 * Places each visible row at m_nextY and recurses into the children of the root and of
	 * expanded branches only. Rows are m_itemHeight + m_lineSpace apart: with height 20 and
	 * spacing 2 the rows sit at y 5, 27, 49.
	 */
	public void layoutTree(TreeNode node, int level)
	{
		int x = 0;
		TreeViewBranch branch = null;
		TreeViewLeaf leaf = null;
		TreeNode newNode = null;
		TreeViewItemOptions options = null;

		if (node == null)
		{
			System.out.println("TreeView:: layoutTree() node == null");
			m_container.eraseAll(true);
			return;
		}

		// get this node's x location
		x = getX(level);

		// add the node IF this is not the root node
		if (!node.isRootNode())
		{
			Component itemComp = null;
			Component checkmarkComp = null;
			Component twistieComp = null;

			if (node instanceof TreeBranchNode)
			{
				// try to get the matching branch that corresponds to this node
				branch = getTreeViewBranch(node);
				// if there is no branch - (the node is a newly added node
				// thats not from the front end) - look for branch with the
				// same path that has the previous node still associated with it
				if (branch == null)
				{
					// The matched old view has already been taken out of m_branches, so after
					// addBranch the list holds one view for this node.
					branch = this.addBranch(node, getMatchingTreeViewBranch(node));
				}

				//check for options
				options = new TreeViewItemOptions(this, node, branch.getItem());
				// The row number is the count before this row, so the first row is 0.
				options.setNodeNumber(m_nodesAdded);
				m_treeController.setTreeViewItemOptions(options); // process extended options

				if (options.isExpandedSet())
				{
					branch.setExpanded(options.getExpandedOption(), false, options.getAutoSelectOption());
				}
				else
				{
					if (branch.isExpanded())
					{
						branch.setExpanded(true, false, branch.getItem().isSelected());
					}
				}

				if (m_treeModel.getAutoExpand())
				{
					// A newly added branch is auto-expanded only once. Clearing its add status
					// lets later repaints keep a user's collapse.
					if (((TreeBranchNode) node).getAddStatus())
					{
						branch.setExpanded(true, false, true);
						((TreeBranchNode) node).clearAddStatus();
					}
				}

				if (options.isSelectedSet())
				{
					branch.getItem().setSelected(options.getSelectedOption(), true);
				}

				// determine what components to show on this branch
				if (options.checkmarkAllowed())
				{
					checkmarkComp = branch.getCheckmark();
				}
				if (options.twistieAllowed())
				{
					twistieComp = branch.getTwistie();
				}
				if (options.isUseXSet())
				{
					x = options.getX();
				}
				itemComp = (Component) branch.getItem();

				// add components to the view
				if (checkmarkComp != null)
				{
					this.addComponentToView((DoubleBufferedContainerComponent) checkmarkComp);
				}
				if (twistieComp != null)
				{
					this.addComponentToView((DoubleBufferedContainerComponent) twistieComp);
				}
				this.addComponentToView((DoubleBufferedContainerComponent) itemComp);

				// set the locations of the components accordingly
				if (checkmarkComp != null)
				{
					// Checkmarks always sit in the left gutter, whatever the indent or an x
					// override.
					checkmarkComp.setLocation(m_defaultGutterPadding, m_nextY);
				}
				if (twistieComp != null)
				{
					twistieComp.setLocation(x, m_nextY);
					// leave room for the twistie
					itemComp.setLocation(x + TWISTIE_SPACING, m_nextY);
				}
				else
				{
					itemComp.setLocation(x, m_nextY);
				}

				if (branch.getItem().isSelected())
				{
					// Counts selected rows laid out in this pass; resetLayoutVars sets it back to
					// 0.
					m_selectedItems++;
				}
				m_nodesAdded++;
			}
			else
			{
				// try to get the TreeViewLeaf that this node is associated with.
				leaf = getTreeViewLeaf(node);
				// if there is no leaf - (the node is a newly added node thats
				// not from the front end) - look for leaf with the same path
				// thats associated with an old node
				if (leaf == null)
				{
					leaf = this.addLeaf(node, getMatchingTreeViewLeaf(node));
				}

				// process options
				TreeLeafItem leafItem = (TreeLeafItem) leaf.getItem();
				options = new TreeViewItemOptions(this, node, leafItem);
				options.setNodeNumber(m_nodesAdded);
				m_treeController.setTreeViewItemOptions(options); // process extended options
				if (options.isSelectedSet())
				{
					leafItem.setSelected(options.getSelectedOption(), true);
				}
				if (options.isUseXSet())
				{
					x = options.getX();
				}
				if (!(leafItem instanceof EmptyMessageItem))
				{ // do not allow checkmarks on placeholder items
					if (options.checkmarkAllowed())
						checkmarkComp = leaf.getCheckmark();
				}
				itemComp = (Component) leafItem;

				// add components to the view
				if (checkmarkComp != null)
				{
					this.addComponentToView((DoubleBufferedContainerComponent) checkmarkComp);
				}
				this.addComponentToView((DoubleBufferedContainerComponent) itemComp);

				// set the locations of the components accordingly
				if (checkmarkComp != null)
				{
					checkmarkComp.setLocation(m_defaultGutterPadding, m_nextY);
				}
				itemComp.setLocation(x, m_nextY);

				if (leaf.getItem().isSelected())
				{
					m_selectedItems++;
				}
				m_nodesAdded++;
			}
		}

		// move level down
		if (!node.isRootNode())
		{
			// The root is not drawn and does not indent its children, so they are laid out at
			// level 0.
			level++;
		}

		// recurse to all children nodes

		if (node instanceof TreeBranchNode)
		{
			TreeBranchNode branchNode = (TreeBranchNode) node;

			// we only care about children of expanded nodes
			if (node.isRootNode()
				|| ((branch != null) && (branch.isExpanded())))
			{
				Enumeration enumeration = branchNode.elements();
				boolean bExpandChildren = true;

				//process "empty" messages
				if (options != null)
				{
					boolean bIsUseEmptyMessageSet = options.isUseEmptyMessageSet();
					if (bIsUseEmptyMessageSet)
					{// only if use empty message is actually set do we turn off expansion
						bExpandChildren = false;
					}
					String emptyMsg = options.getEmptyMessage();

					// The message shows when the option is set to true, or when it is unset and
					// the branch has no children; either way the message must be non-null. Setting
					// the option at all hides the real children. hasMoreElements does not consume
					// anything, so the same enumeration is still complete below.
					if (((bIsUseEmptyMessageSet && options.getUseEmptyMessageOption())
						|| (!bIsUseEmptyMessageSet && !enumeration.hasMoreElements()))
						&& (emptyMsg != null))
					{

						// here we have a special node that is a dummy holder
						// for the "empty" node messages
						// create a tmp empty node

						EmptyMessageItem emptyItem =
							new EmptyMessageItem(this, m_applet, emptyMsg);
						// Width follows the text; height matches a normal row.
						emptyItem.setSize(emptyItem.getPreferredSize().width, m_itemHeight);
						newNode =
							new TreeLeafNode(
								new TagObject(
									"<tmp name=\""
										+ emptyItem.getName()
										+ "\"></tmp>"));
						newNode.setItem(emptyItem);
						if (m_nodesAdded > 0)
						{
							// Same rule as for real rows: the very first row is not pushed down.
							m_nextY += m_itemHeight + m_lineSpace;
						}
						layoutTree(newNode, level);
					}
				}

				// process all of the children

				if (bExpandChildren)
				{
					while (enumeration.hasMoreElements())
					{
						// get the next node
						newNode = (TreeNode) enumeration.nextElement();

						// check filter & expand the next level down
						if (meetsFilterCriteria(newNode)
							&& m_treeController.meetsFilterCriteria(this, newNode))
						{
							// move the Y down a bit if we an expanded node
							if (m_nodesAdded > 0)
							{
								m_nextY += m_itemHeight + m_lineSpace;
							}
							// layout the tree with that node as root (that'll
							// give it the same indentation to the new x value
							layoutTree(newNode, level);
						}
					}
				}
			}
		}
	}

	public void componentResized(ComponentEvent e)
	{
		doScrollbars();
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentShown(ComponentEvent e)
	{
		if (m_bFirstTimeShown)
		{
			setTreeLocation();
			if (m_treeModel != null)
				paintTree(m_treeModel.getRootNode());
		}
	}

	public void componentHidden(ComponentEvent e)
	{
	} // public void componentHidden(ComponentEvent e)

	private TreeItem m_currDropTarget = null;
	private Cursor m_tmpCursor = null;

	private void deselectOldDropTarget()
	{
		if (m_currDropTarget != null)
		{
			m_currDropTarget.showAsDropTarget(false);
			m_currDropTarget = null;
		}
	}

	/**
	 * Subclasses can map a displayed item to the item the model knows; the base returns it
	 * unchanged.
	 */
	protected TreeItem getRealItem(TreeItem item)
	{
		return item; // default for tree
	}

	/**
	 * The cursor is saved only on the first drag event of a gesture, and componentDropped restores
	 * it. A target is highlighted when the model allows either a drop or an insert. The early
	 * return for an unchanged target avoids redrawing it on every mouse move.
	 */
	public void componentDragged(DoubleBufferedContainerEvent e)
	{
		Component sourceComp = e.getSourceComponent();
		Component targetComp = e.getTargetComponent();
		if ((sourceComp instanceof TreeItem) && (targetComp instanceof TreeItem))
		{
			TreeItem realSourceItem = getRealItem((TreeItem) sourceComp);
			TreeItem realTargetItem = getRealItem((TreeItem) targetComp);

			try
			{
				if (m_tmpCursor == null)
				{
					m_tmpCursor = sourceComp.getCursor();
				}
				sourceComp.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				TreeNode sourceNode = m_treeModel.getNode(m_rootNode, realSourceItem);
				TreeNode targetNode = m_treeModel.getNode(m_rootNode, realTargetItem);

				// check if model allows drop
				if (!(m_treeModel.isDropAllowed(sourceNode, targetNode)
					|| m_treeModel.isInsertAllowed(sourceNode, targetNode)))
				{
					deselectOldDropTarget();
					return;
				}

				// change the color of the target
				TreeItem item = (TreeItem) (targetComp);
				if (m_currDropTarget != null)
				{
					if (m_currDropTarget == item)
					{
						return;
					}
					deselectOldDropTarget();
				}
				if (item != null)
				{
					m_currDropTarget = item;
					item.showAsDropTarget(true);
				}
			} // try
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.out.println("TreeView::componentDragged() Error, " + e.getTargetComponent());
				deselectOldDropTarget();
				Util.getTopParent(this).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	public void componentDropped(DoubleBufferedContainerEvent e)
	{
		Component sourceComp = e.getSourceComponent();
		Component targetComp = e.getTargetComponent();
		if ((sourceComp instanceof TreeItem) && (targetComp instanceof TreeItem))
		{
			TreeItem realSourceItem = getRealItem((TreeItem) sourceComp);
			TreeItem realTargetItem = getRealItem((TreeItem) targetComp);

			try
			{
				// stop scrolling
				if (m_scrollTimerThread != null)
				{
					m_scrollTimerThread.stop();
					m_scrollTimerThread = null;
				}

				sourceComp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Util.getTopParent(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				deselectOldDropTarget();

				TreeNode sourceNode = m_treeModel.getNode(m_rootNode, realSourceItem);
				TreeNode targetNode = m_treeModel.getNode(m_rootNode, realTargetItem);

				if (targetComp != null)
				{
					TreeItem item = (TreeItem) (targetComp);
					item.showAsDropTarget(false);
				}
				// check if we are attempting a copy or a move
				if (m_treeController.doCopy(sourceNode, targetNode))
				{
					// COPY
					m_treeModel.copyNode(sourceNode, targetNode);
				}
				else
				{
					// MOVE
					m_treeModel.moveNode(sourceNode, targetNode);
				}
			} // try
			catch (Exception ex)
			{
				deselectOldDropTarget();
				ex.printStackTrace();
				System.out.println(
					"TreeView::componentDropped() Error, source = "
						+ e.getSourceComponent()
						+ ", target = "
						+ e.getTargetComponent());
			}
			// restore cursor
			if (m_tmpCursor != null)
			{
				sourceComp.setCursor(m_tmpCursor);
			}
			else
			{
				sourceComp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			// Cleared so the next drag saves a fresh cursor.
			m_tmpCursor = null;
			Util.getTopParent(this).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public void dragScrollZoneUpdate(DoubleBufferedContainerEvent event)
	{
		int[] zones = event.getZones();

		// if zone state hasn't changed...
		if (m_zones != null)
		{
			// Only the first two zone entries are compared. When they are unchanged the running
			// timer is kept, so its pace is not restarted on every mouse move.
			if ((m_zones[0] == zones[0]) && (m_zones[1] == zones[1]))
			{
				return;
			}
		}
		// kill any on-going scroll task
		if (m_scrollTimerThread != null)
		{
			m_scrollTimerThread.stop();
			m_scrollTimerThread = null;
		}

		m_zones = zones;

		// if not in a zone, return
		if ((zones[0] == -1) && (zones[1] == -1))
		{
			return;
		}

		// The timer keeps this event and reads its zones once, when the thread starts; a later
		// zone change needs a new timer.
		m_scrollTimerThread = new ScrollTimer(this, event);
		m_scrollTimerThread.start();
	}

	private static class ScrollTimer extends Thread
	{
		private DoubleBufferedContainerEvent m_event = null;
		private int m_startX = 0;
		private int m_startY = 0;
		private final TreeView treeView;

		ScrollTimer(TreeView treeView, DoubleBufferedContainerEvent event)
		{
			this.treeView = treeView;
			m_event = event;
		}

		/**
		 * Records where the container was when scrolling started. The loop then shifts the mouse
		 * point by however far the container has moved since, so the hotspot stays on the same
		 * screen spot. Example: started at y 0, now at y -44, mouse at y 100 gives a hotspot at y
		 * 144 in container coordinates.
		 */
		public void reset()
		{
			// record the position of the container
			m_startX = this.treeView.m_container.getLocation().x;
			m_startY = this.treeView.m_container.getLocation().y;
		}

		public void run()
		{
			this.reset();
			int[] zones = m_event.getZones();
			boolean bFast = false;

			// This loop has no exit of its own. It runs until dragScrollZoneUpdate or
			// componentDropped stops the thread.
			while (true)
			{
				for (int x=0; x<zones.length; x++)
				{
					// the odd zone of each pair scrolls fast
					switch (zones[x])
					{
						// Each odd case sets bFast and then falls through on purpose into the even
						// case below it, so both zones of a pair scroll the same way. bFast is
						// never cleared, but any change of zone stops this thread and starts a new
						// one.
						case DoubleBufferedContainerEvent.FAST_LEFT :
							bFast = true;
						case DoubleBufferedContainerEvent.SLOW_LEFT :
							this.treeView.doKeyPressed(KeyEvent.VK_LEFT);
							break;
						case DoubleBufferedContainerEvent.FAST_RIGHT :
							bFast = true;
						case DoubleBufferedContainerEvent.SLOW_RIGHT :
							this.treeView.doKeyPressed(KeyEvent.VK_RIGHT);
							break;
						case DoubleBufferedContainerEvent.FAST_TOP :
							bFast = true;
						case DoubleBufferedContainerEvent.SLOW_TOP :
							this.treeView.doKeyPressed(KeyEvent.VK_UP);
							break;
						case DoubleBufferedContainerEvent.FAST_BOTTOM :
							bFast = true;
						case DoubleBufferedContainerEvent.SLOW_BOTTOM :
							this.treeView.doKeyPressed(KeyEvent.VK_DOWN);
							break;
					}
				}

				// move the hotspot appropriately
				Point newPoint = new Point(m_event.getMousePoint().x - (this.treeView.m_container.getLocation().x-m_startX),
										   m_event.getMousePoint().y - (this.treeView.m_container.getLocation().y-m_startY));

				// trigger an update in the hotspot info
				// don't create a new event or we move through another zone!
				this.treeView.m_container.triggerDragEvent(m_event.getSourceComponent(), newPoint, false);

				try
				{
					// keep scrolling until we quit!!!
					if (bFast )
					{
						Thread.currentThread().sleep(50);
					}
					else
					{
						Thread.currentThread().sleep(500);
					}
				}
				catch (InterruptedException ie)
				{}
			}
		}
	}

	/**
	 * Last zone state seen, null until the first update, so the first update always starts a timer
	 * unless it is outside every zone.
	 */
	private int[] m_zones = null;
	private ScrollTimer m_scrollTimerThread = null;

	///////////////////////// start KEY listener methods
	// use the key to scroll
	public void doKeyPressed(int key)
	{
		int loc = 0;
		int x = 0;
		int y = 0;
		int treeOverlap = 0;
		int beanHeight = 0;
		int beanWidth = 0;

		switch (key)
		{
			case KeyEvent.VK_PAGE_UP :
				if (!m_vScrollbar.isVisible())
				{
					return;
				}
				// page up, move the tree down by the block increment
				loc = m_container.getLocation().y + m_vScrollbar.getBlockIncrement();
				// Once the top edge would come into view, the tree snaps to a 5 pixel top margin
				// instead. Example: y -100 with a 300 block gives 200, which snaps to 5.
				if (loc >= 0)
				{
					loc = m_defaultNewY;
				}
				m_container.mySetLocation(m_container.getLocation().x, loc);
				// Scrollbar.setValues clamps a value that drops below the minimum.
				m_vScrollbar.setValues(
					m_vScrollbar.getValue() - m_vScrollbar.getBlockIncrement(),
					m_vScrollbar.getVisibleAmount(),
					m_vScrollbar.getMinimum(),
					m_vScrollbar.getMaximum());
				break;
			case KeyEvent.VK_PAGE_DOWN :
				if (!m_vScrollbar.isVisible())
				{
					return;
				}
				// page down, decrement the top scrollable's location by the
				// height of this bean (so the tree will go up)
				y = m_container.getLocation().y;
				loc = y - m_vScrollbar.getBlockIncrement();
				treeOverlap = m_container.getSize().height + loc;
				beanHeight = m_scrollPanel.getViewableSize().height;
				// treeOverlap is the tree's bottom edge in viewport coordinates. When that edge
				// would rise into view, the tree is pinned with its bottom 15 pixels above the
				// viewport bottom. Example: tree 500 high, viewport 300, y -150, block 300 gives
				// loc -450 and overlap 50, so loc becomes 300 - 500 - 15 = -215.
				if (treeOverlap <= beanHeight)
				{
					loc = beanHeight - m_container.getSize().height - m_defaultEdgePadding;
				}
				m_container.mySetLocation(m_container.getLocation().x, loc);
				m_vScrollbar.setValues(
					m_vScrollbar.getValue() + m_vScrollbar.getBlockIncrement(),
					m_vScrollbar.getVisibleAmount(),
					m_vScrollbar.getMinimum(),
					m_vScrollbar.getMaximum());
				break;
			case KeyEvent.VK_END :
				if (!m_vScrollbar.isVisible() && !m_hScrollbar.isVisible())
				{
					return;
				}
				// end, move the component to the far bottom-left corner
				y = m_container.getLocation().y;
				loc = y;
				beanHeight = m_scrollPanel.getViewableSize().height;
				loc = beanHeight - m_container.getSize().height - m_defaultEdgePadding;
				if (m_vScrollbar.isVisible())
				{
					// go to the very bottom, IFF we are off the top
					m_container.mySetLocation(0, loc);
				}
				else
				{
					// leave the component in the very top
					m_container.mySetLocation(0, y);
				}
				m_vScrollbar.setValues(
					m_vScrollbar.getMaximum(),
					m_vScrollbar.getVisibleAmount(),
					m_vScrollbar.getMinimum(),
					m_vScrollbar.getMaximum());
				m_hScrollbar.setValues(
					0,
					m_hScrollbar.getVisibleAmount(),
					m_hScrollbar.getMinimum(),
					m_hScrollbar.getMaximum());
				break;
			case KeyEvent.VK_HOME :
				if (!m_vScrollbar.isVisible() && !m_hScrollbar.isVisible())
				{
					return;
				}
				// home, move the component to the far top-left corner
				m_container.mySetLocation(0, 0);
				m_vScrollbar.setValues(
					0,
					m_vScrollbar.getVisibleAmount(),
					m_vScrollbar.getMinimum(),
					m_vScrollbar.getMaximum());
				m_hScrollbar.setValues(
					0,
					m_hScrollbar.getVisibleAmount(),
					m_hScrollbar.getMinimum(),
					m_hScrollbar.getMaximum());
				break;
			case KeyEvent.VK_LEFT :
				// left, increment the left scrollable's location (so the tree
				// will go right)
				if (!m_hScrollbar.isVisible())
				{
					return;
				}
				loc = m_container.getLocation().x + m_hScrollbar.getBlockIncrement();
				if (loc >= 0)
				{
					// Horizontal scrolling snaps to the 30 pixel left padding, not to 0.
					loc = m_defaultLeftPadding;
				}
				m_container.mySetLocation(loc, m_container.getLocation().y);
				m_hScrollbar.setValues(
					m_hScrollbar.getValue() - m_hScrollbar.getBlockIncrement(),
					m_hScrollbar.getVisibleAmount(),
					m_hScrollbar.getMinimum(),
					m_hScrollbar.getMaximum());
				break;
			case KeyEvent.VK_UP :
				// up, increment the top scrollable's location (so the tree
				// will go down)
				if (!m_vScrollbar.isVisible())
				{
					return;
				}
				// Line scrolling moves by the unit increment, one row as set in doScrollbars.
				loc = m_container.getLocation().y + m_vScrollbar.getUnitIncrement();
				if (loc >= 0)
				{
					loc = m_defaultNewY;
				}
				m_container.mySetLocation(m_container.getLocation().x, loc);
				m_vScrollbar.setValues(
					m_vScrollbar.getValue() - m_vScrollbar.getUnitIncrement(),
					m_vScrollbar.getVisibleAmount(),
					m_vScrollbar.getMinimum(),
					m_vScrollbar.getMaximum());
				break;
			case KeyEvent.VK_RIGHT :
				// right, decrement the left scrollable's location (so the tree
				// will go left)
				if (!m_hScrollbar.isVisible())
				{
					return;
				}
				x = m_container.getLocation().x;
				loc = x - m_hScrollbar.getBlockIncrement();
				treeOverlap = m_container.getSize().width + loc;
				beanWidth = m_scrollPanel.getViewableSize().width;
				if (treeOverlap <= beanWidth)
				{
					loc = beanWidth - m_container.getSize().width - m_defaultEdgePadding;
				}
				m_container.mySetLocation(loc, m_container.getLocation().y);
				m_hScrollbar.setValues(
					m_hScrollbar.getValue() + m_hScrollbar.getBlockIncrement(),
					m_hScrollbar.getVisibleAmount(),
					m_hScrollbar.getMinimum(),
					m_hScrollbar.getMaximum());
				break;
			case KeyEvent.VK_DOWN :
				// down, decrement the top scrollable's location (so the tree
				// will go up)
				if (!m_vScrollbar.isVisible())
				{
					return;
				}
				y = m_container.getLocation().y;
				loc = y - m_vScrollbar.getUnitIncrement();
				treeOverlap = m_container.getSize().height + loc;
				beanHeight = m_scrollPanel.getViewableSize().height;
				if (treeOverlap <= beanHeight)
				{
					loc = beanHeight - m_container.getSize().height - m_defaultEdgePadding;
				}
				m_container.mySetLocation(m_container.getLocation().x, loc);
				m_vScrollbar.setValues(
					m_vScrollbar.getValue() + m_vScrollbar.getUnitIncrement(),
					m_vScrollbar.getVisibleAmount(),
					m_vScrollbar.getMinimum(),
					m_vScrollbar.getMaximum());
				break;
		}
	}

	// ignored
	public void keyTyped(KeyEvent e)
	{
	};

	// used
	public void keyPressed(KeyEvent e)
	{
		int key = e.getKeyCode();
		doKeyPressed(key);
	} // public void keyPressed(KeyEvent e)

	// ignored
	public void keyReleased(KeyEvent e)
	{
	} // public void keyReleased(KeyEvent e)

	/////////////////////// end KEY listener methods

	public void doScrollbars()
	{
		// Scrollbar values are the negated container offset: scrolling moves the container to
		// negative coordinates, and adjustmentValueChanged applies the reverse. The viewable size
		// depends on which bars are already visible, so each call builds on the visibility left by
		// the previous one.
		Dimension treeSize = m_container.getPreferredSize();
		int treeWidth = treeSize.width;
		int treeHeight = treeSize.height;

		// horizontal scrollbar
		if (treeWidth < m_scrollPanel.getViewableSize().width)
		{
			// turn OFF horizontal scrollbar
			m_hScrollbar.setVisible(false);
			// move the tree to the far left
			m_container.mySetLocation(0, m_container.getLocation().y);
		}
		else
		{
			// turn ON horizontal scrollbar
			m_hScrollbar.setValues(
				-m_container.getLocation().x,
				m_scrollPanel.getViewableSize().width,
				0,
				treeWidth + m_defaultLeftPadding + m_defaultEdgePadding);
			m_hScrollbar.setBlockIncrement(m_scrollPanel.getViewableSize().width);
			m_hScrollbar.setVisible(true);
		}
		// vertical scrollbar
		if (treeHeight < m_scrollPanel.getViewableSize().height)
		{
			// turn OFF vertical scrollbar
			m_vScrollbar.setVisible(false);
			// move the tree to the far top
			m_container.mySetLocation(m_container.getLocation().x, 0);
		}
		else
		{
			// turn ON vertical scrollbar
			m_vScrollbar.setValues(
				-m_container.getLocation().y,
				m_scrollPanel.getViewableSize().height,
				0,
				treeHeight + m_defaultNewY + m_defaultEdgePadding);
			// A page is the full viewport height and a line is one row, for example 20 + 2 = 22. A
			// tree 500 high in a 300 viewport gets maximum 500 + 5 + 15 = 520, so values run from
			// 0 to 220.
			m_vScrollbar.setBlockIncrement(m_scrollPanel.getViewableSize().height);
			m_vScrollbar.setUnitIncrement(m_lineSpace + m_treeController.getNodeSize().height);
			m_vScrollbar.setVisible(true);
		}
		// blank square
		if (m_hScrollbar.isVisible()
			&& m_vScrollbar.isVisible())
		{
			m_blankSquare.setVisible(true);
		}
		else
		{
			m_blankSquare.setVisible(false);
		}

		m_scrollPanel.validate();
		this.validate();

		// Focus is taken only while the window is active, as tracked by windowActivated and
		// windowDeactivated.
		if (m_bRequestFocus)
		{
			requestFocus();
		}
	}

	public void setRequestFocus(boolean b)
	{
		m_bRequestFocus = b;
	}

	// window listener methods
	public void windowOpened(WindowEvent e)
	{
	};

	public void windowClosing(WindowEvent e)
	{
	};

	public void windowClosed(WindowEvent e)
	{
	};

	public void windowIconified(WindowEvent e)
	{
	};

	public void windowDeiconified(WindowEvent e)
	{
	};

	public void windowActivated(WindowEvent e)
	{
		m_bRequestFocus = true;
	};

	public void windowDeactivated(WindowEvent e)
	{
		m_bRequestFocus = false;
	};

	// adjustment listener methods
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		// Inverse of the mapping in doScrollbars: value v puts the container at -v.
		int value = e.getValue();
		if (e.getSource() == m_hScrollbar)
		{
			m_container.mySetLocation(-value, m_container.getLocation().y);
		}
		else
		{
			if (e.getSource() == m_vScrollbar)
			{
				m_container.mySetLocation(m_container.getLocation().x, -value);
			}
		}
	} // public void adjustmentValueChanged(AdjustmentEvent e)

	private void loadImages()
	{
		if (m_applet == null)
		{
			return;
		}
		try
		{
			// Results come back in the order of the names passed in, and the assignments below
			// depend on that order. The images are static, so every TreeView shares the last set
			// loaded.
			Image[] images =
				Util.loadImages(
					m_applet,
					new String[] {
						m_imageExpandedName,
						m_imageCollapsedName,
						m_imageExpandedHoverName,
						m_imageCollapsedHoverName,
						m_imagePartialCMName,
						m_imageFullCMName });
			if (images != null)
			{
				IMAGE_EXPANDED = images[0];
				IMAGE_COLLAPSED = images[1];
				IMAGE_EXPANDED_HOVER = images[2];
				IMAGE_COLLAPSED_HOVER = images[3];
				IMAGE_PARTIALCM = images[4];
				IMAGE_FULLCM = images[5];
			}
			else
			{
				IMAGE_EXPANDED = null;
				IMAGE_COLLAPSED = null;
				IMAGE_EXPANDED_HOVER = null;
				IMAGE_COLLAPSED_HOVER = null;
				IMAGE_PARTIALCM = null;
				IMAGE_FULLCM = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			IMAGE_EXPANDED = null;
			IMAGE_COLLAPSED = null;
			IMAGE_EXPANDED_HOVER = null;
			IMAGE_COLLAPSED_HOVER = null;
			IMAGE_PARTIALCM = null;
			IMAGE_FULLCM = null;
		}
	}

	private static class MyScrollPanel extends Panel
	{
		private final TreeView treeView;

		MyScrollPanel(TreeView treeView)
		{
			this.treeView = treeView;
		}

		public Insets getInsets()
		{
			return new Insets(0, 0, 0, 0);
		}
		public Dimension getPreferredSize()
		{
			return new Dimension(200, 300);
		}
		public Dimension getViewableSize()
		{
			int width = super.getSize().width;
			int height = super.getSize().height;

			if (this.treeView.m_vScrollbar.isVisible())
				width -= 1;
			if (this.treeView.m_hScrollbar.isVisible())
				height -= 2;

			return new Dimension(width, height);
		}
	}

	private static class MyScrollbar extends Scrollbar
	{
		private final TreeView treeView;

		MyScrollbar(TreeView treeView, int orientation)
		{
			super(orientation);
			this.treeView = treeView;
		}

		/**
		 * Fixed 19 pixel thickness; GridBag stretches each bar only along its own axis, so this
		 * width or height is what shows.
		 */
		public Dimension getPreferredSize()
		{
			return new Dimension(19, 19);
		}
	}

	private static class MyBlankSquare extends java.awt.Component
	{
		private final TreeView treeView;

		MyBlankSquare(TreeView treeView)
		{
			this.treeView = treeView;
		}

		public void paint(Graphics g)
		{
			// Fills the corner where both bars meet, sized to the bars' thickness.
			this.setSize(this.getPreferredSize());
			g.setColor(Color.lightGray);
			Dimension size = this.getSize();
			g.fillRect(0, 0, size.width, size.height);
		}
		public Dimension getPreferredSize()
		{
			return new Dimension(this.treeView.m_vScrollbar.getPreferredSize().width,
								 this.treeView.m_hScrollbar.getPreferredSize().height);
		}
	}

	private static class EmptyMessageItem extends NameComponent
	implements TreeLeafItem
	{
		private final TreeView treeView;

		EmptyMessageItem(TreeView treeView, Applet applet, String text)
		{
			super(applet, text);
			this.treeView = treeView;
			this.setHelpEnabled(false);
			this.setUnderlineEnabled(false);
			this.setDragAllowed(false);
			this.setDropAllowed(false);
			this.setTextFont(TreeView.sm_emptyMsgFont);
			this.setTextColor(TreeView.sm_emptyMsgColor);
			this.setUISelectionEnabled(false);
		}
		/**
		 * The name is the message text, which layoutTree puts into the placeholder node's tag.
		 */
		public String getName()
		{
			return this.getText();
		}

		// because we can have many of these in a tree view , but never have a
		// match in a TreeModel
		// we need an equal() to do some actions properly.
		public boolean equals(TreeItem item)
		{
			if (item == this)
				return true;
			return false;
		}
	}

	public TreeViewLeaf getTreeViewLeaf(TreeNode node)
	{
		// Linear scan; the first view that holds the node wins.
		for (int x = 0; x < m_leaves.size(); x++)
		{
			if (((TreeViewLeaf) m_leaves.elementAt(x)).containsNode(node))
			{
				return (TreeViewLeaf) m_leaves.elementAt(x);
			}
		}
		return null;
	}

	public TreeViewLeaf getTreeViewLeaf(TreeItem item)
	{
		for (int x = 0; x < m_leaves.size(); x++)
		{
			if (((TreeViewLeaf) m_leaves.elementAt(x)).containsItem(item))
			{
				return (TreeViewLeaf) m_leaves.elementAt(x);
			}
		}
		return null;
	}

	/**
	 * True only when the two nodes and every pair of ancestors compare equal up to the point where
	 * both reach a root node together.
	 */
	private boolean samePath(TreeNode node, TreeNode oldNode)
	{
		// base case
		if (node.isRootNode() && oldNode.isRootNode())
		{
			return true;
		}
		// recursive case
		return node.equals(oldNode) && samePath(node.getParentNode(), oldNode.getParentNode());
	}

	// removes and returns the leaf whose old node matches by id, or by path
	// when the old node has no id
	public TreeViewLeaf getMatchingTreeViewLeaf(TreeNode node)
	{
		TreeLeafNode oldNode = null;
		TreeViewLeaf leaf = null;
		String id = null;

		for (int x = 0; x < m_leaves.size(); x++)
		{
			oldNode = (TreeLeafNode) (((TreeViewLeaf) m_leaves.elementAt(x)).getNode());
			if (oldNode != null)
			{
				id = oldNode.getAttribute("id");
				// An old node that has an id matches only by id; path matching is used only when
				// it has none. The match is removed from m_leaves here and addLeaf adds its
				// replacement, so each leaf view is listed once.
				if ((id != null && id.equals(node.getAttribute("id")))
					|| ((id == null) && samePath(node, oldNode)))
				{
					leaf = (TreeViewLeaf) m_leaves.elementAt(x);
					m_leaves.removeElementAt(x);
					return leaf;
				}
			}
		}
		return null;
	}

	// removes and returns the branch whose old node matches by id, or by path
	// when the old node has no id
	public TreeViewBranch getMatchingTreeViewBranch(TreeNode node)
	{
		TreeBranchNode oldNode = null;
		TreeViewBranch branch = null;
		String id = null;
		for (int x = 0; x < m_branches.size(); x++)
		{
			oldNode = (TreeBranchNode) (((TreeViewBranch) m_branches.elementAt(x)).getNode());
			if (oldNode != null)
			{
				id = oldNode.getAttribute("id");
				// Same rule as for leaves: id first, path only for old nodes without an id.
				// Removing the match here keeps one view per node once addBranch adds the new one.
				if ((id != null && id.equals(node.getAttribute("id")))
					|| (id == null && samePath(node, oldNode)))
				{
					branch = (TreeViewBranch) m_branches.elementAt(x);
					m_branches.removeElementAt(x);
					return branch;
				}
			}
		}
		return null;
	}

	// use this if the model of a node has changed, so we can map back the new
	// *node* to the view branches
	public TreeViewBranch getTreeViewBranch(TreeNode node)
	{
		for (int x = 0; x < m_branches.size(); x++)
		{
			if (((TreeViewBranch) m_branches.elementAt(x)).containsNode(node))
			{
				return (TreeViewBranch) m_branches.elementAt(x);
			}
		}
		return null;
	}

	// use this if the model of a node has changed, so we can map back the new
	// *item* to the view branches
	public TreeViewBranch getTreeViewBranch(TreeItem item)
	{
		for (int x = 0; x < m_branches.size(); x++)
		{
			if (((TreeViewBranch) m_branches.elementAt(x)).containsItem(item))
			{
				return (TreeViewBranch) m_branches.elementAt(x);
			}
		}
		return null;
	}

	public void toggleExpanded(
		TreeBranchNode node,
		boolean newState,
		boolean triggerPaintTree,
		boolean select)
	{
		if (triggerPaintTree)
			this.paintTree(m_rootNode);
	}
}
