package com.pelrara.raven.util.tree;

import com.pelrara.raven.util.DoubleBufferedContainer;
import com.pelrara.raven.util.DoubleBufferedContainerComponent;
import com.pelrara.raven.util.SafeVector;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * TreeCheckmark class
 */
public class TreeCheckmark extends Component implements DoubleBufferedContainerComponent, ItemSelectable, ItemListener, MouseListener
{
	private final static String COPYRIGHT = "Licensed Materials - Property of Northwind, 5724-B88, " +
			"(C) Copyright Northwind Corp. 2001, 2002 - All Rights reserved.";
	
	/**
	 * SELECTED_PARTIAL can be shown, but only setSelected produces it; neither item events nor
	 * presses do.
	 */
	public final static int SELECTED_NONE  = 0;
	public final static int SELECTED_PARTIAL = 1; 
	public final static int SELECTED_FULL  = 2;
    
    private int m_selectedState = SELECTED_NONE;
    private SafeVector m_listeners = null;

    TreeViewNode m_node = null;
    Point m_press = null;
    boolean m_dragging = false; 
    
    DoubleBufferedContainer m_container = null; // gets set when added to a container
    
    private Image m_partialCMImage = null;
    private Image m_fullCMImage = null;

    /*
     * CONSTRUCTOR
     */
    public TreeCheckmark(TreeViewNode node, Image partialCMImage, Image fullCMImage)
    {
    	// m_node is dereferenced in getTreeNode, itemStateChanged and fireEvent, so it must not be
    	// null.
    	m_node = node;
    	
		m_partialCMImage = partialCMImage;	
		m_fullCMImage = fullCMImage;
	
        // Mouse events are enabled so that this component handles its own presses.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        addMouseListener(this);        
    }
	
	public TreeNode getTreeNode() 
	{ 
		return m_node.m_node;
	}
 
	
/*
 * ItemLister methods
 */  
	
    public void itemStateChanged(ItemEvent event)
    {
    	// Only events for this node's item count. SELECTED maps to full and any other change to
    	// none, and the new state is passed on to this checkmark's own listeners.
    	if (event.getItem() == m_node.m_item)
    	{
    		int newState = event.getStateChange();
    		int tmp = (newState == ItemEvent.SELECTED) ? SELECTED_FULL : SELECTED_NONE;
    		if (tmp != m_selectedState)
    		{
    			setSelected(tmp, true);
    		}
    	}
    }    

	public Object[] getSelectedObjects() 
	{ 
		return null; 
	}

    
    public void addItemListener(ItemListener listener)
 	{    			
    	if (m_listeners == null)
    	{
    	 	m_listeners = new SafeVector();
    	}	
    	m_listeners.addElement(listener);
    }

    public void removeItemListener(ItemListener listener)
 	{
  		if (m_listeners != null)
  		{
  			m_listeners.removeElement(listener);
  		} 		
    }

	
    /**
     * fireEvent
     * fireEvent -- an alterate state change occured, inform all the listeners
     */
    private void fireEvent()
    {
		int state = -1;
	    // Partial has no ItemEvent equivalent, so nobody is notified.
	    switch (m_selectedState)
	    {
	    	case SELECTED_NONE: state = ItemEvent.DESELECTED; break;
	    	case SELECTED_FULL: state = ItemEvent.SELECTED;    break;
    		default: return;
	    }
	      	    	
		ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, m_node.m_item, state);
		if (m_listeners == null)
		{
			return;
		}
		// Listeners are called from the list returned by getSafeVector(), not from m_listeners
		// directly.
		SafeVector list = m_listeners.getSafeVector();
		if (list == null || list.isEmpty())
		{
			return;
		}

		// fast enumeration
		for (int i=0; i<list.size(); ++i)
		{
			((ItemListener)list.elementAt(i)).itemStateChanged(event);
		}		
	} // end fireEvent()
    
    /*
     * setSelected
     * 
     * @param boolean bFireEvent -- do we fire the item event? probably not, we usually only do this when
     *                              we're associated with an item and the user has alerted us to our fate
     */
    public void setSelected(int state, boolean bFireEvent)
    {
    	// Setting the current state again does nothing: no event and no repaint.
    	if (m_selectedState != state)
    	{
    		m_selectedState = state;
  			if (bFireEvent)
  			{
  				fireEvent();
  			}
  			this.dbcRepaint();
        }
    }
    
    public int getSelected()
    {
    	return m_selectedState;
    }
    
    public void paint(Graphics g)  
    {
    	if (!isVisible())
    	{
    		return;
    	}
    	
    	switch (m_selectedState)
  		{
   			case SELECTED_NONE:
   				// Unselected shows no mark; filling with the background erases any earlier one.
   				g.setColor(getBackground());  // erase the image
   				g.fillRect(0,0,getSize().width,getSize().height);
   				break;	
   			case SELECTED_PARTIAL:
   				// Images are drawn 5 pixels in from the top-left corner.
   				g.drawImage(m_partialCMImage, 5, 5, this);
   				break;
				
   			case SELECTED_FULL:				
   				g.drawImage(m_fullCMImage, 5, 5, this);
   				break;
    	}
    }
    
    public void setContainer(DoubleBufferedContainer container)
    { 
    	m_container = container; 
    }
    
    public void dbcRepaint() 
    {
    	// Repainting goes through the container, so it does nothing until setContainer is called.
    	if (m_container != null)
    	{
    		m_container.eraseAndPaintComponent(this); 
    	}   		
    }
    
    /** used to check if the object accepts drops
     * @return false, a checkmark never accepts drops
     */
    public boolean isDropAllowed() 
    {     	
    	return false; 
    }
    
	/**
	 * signal us to highlight if possible for a target
	 * @param boolean yes/no we're the target
	 * @return false, a checkmark is never shown as a drop target
	 */
    public boolean showAsDropTarget(boolean isTarget) 
    {
    	return false; 
    }

	public void mousePressed(MouseEvent e) 
	{
		// we show 3 states: blank, a dashed box, and a full check mark
		// when we get clicked
		//  blank -> check
		//  dash -> blank
		//  check -> blank
		switch (m_selectedState)
		{
			// Acts on press rather than click. Every case changes state, so an event always fires,
			// and the press is consumed.
			case SELECTED_NONE: m_selectedState = SELECTED_FULL;  fireEvent(); break;
			case SELECTED_PARTIAL: m_selectedState = SELECTED_NONE;  fireEvent(); break;
			case SELECTED_FULL: m_selectedState = SELECTED_NONE;  fireEvent(); break;
		}
   		dbcRepaint();
    	e.consume();
	}

	
    public void mouseClicked(MouseEvent e) {}

    
    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}  
    

}
