/*
 * Draws the expand/collapse toggle beside a tree branch and flips the branch when pressed. It
 * shows one of four images, chosen by whether its TreeViewBranch is expanded and whether the mouse
 * is over it. It repaints itself through its double-buffered container whenever either of these
 * changes. setViewBranch must be called before the twistie is pressed or painted while visible,
 * because both read the branch.
 */
package com.pelrara.raven.util.tree;

import com.pelrara.raven.util.DoubleBufferedContainer;
import com.pelrara.raven.util.DoubleBufferedContainerComponent;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class TreeTwistie
    extends Component
    implements DoubleBufferedContainerComponent, MouseListener
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, 5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - " +
        "All Rights reserved.";

    TreeViewBranch m_branch = null;
    Point m_press = null;
    boolean m_dragging = false;
    DoubleBufferedContainer m_container = null;

    private Image m_expandedImage = null;
    private Image m_collapsedImage = null;
    private Image m_expandedImageHover = null;
    private Image m_collapsedImageHover = null;
    /**
     * True while the mouse is inside the component; selects the hover variant of the current
     * image.
     */
    private boolean m_iconHoverState = false;

    public TreeTwistie (Image expandedImage,
                        Image collapsedImage,
                        Image expandedImageHover,
                        Image collapsedImageHover)
    {
        super ();
        // Enabling mouse events and registering itself as a listener lets the component receive
        // its own enter, exit and press events.
        enableEvents (AWTEvent.MOUSE_EVENT_MASK);
        addMouseListener (this);

        m_expandedImage = expandedImage;
        m_collapsedImage = collapsedImage;
        m_expandedImageHover = expandedImageHover;
        m_collapsedImageHover = collapsedImageHover;
    }

    public void setViewBranch (TreeViewBranch branch) {
        m_branch = branch;
    }

    public void paint (Graphics g) {
        if (!isVisible ())
            return;

        // The expanded state is read from the branch on every paint, so the icon follows changes
        // made elsewhere.
        if (m_branch.isExpanded ()) {
            if (m_iconHoverState) {
                // draw expand image hover state
                g.drawImage (m_expandedImageHover, 0, 0, this);
            } else {
                // draw expand image
                g.drawImage (m_expandedImage, 0, 0, this);
            }

        } else {
            if (m_iconHoverState) {
                // draw collapsed image hover state
                g.drawImage (m_collapsedImageHover, 0, 0, this);
            } else {
                // draw collapsed image
                g.drawImage (m_collapsedImage, 0, 0, this);
            }
        }
    }

    public void setContainer (DoubleBufferedContainer container) {
        m_container = container;
    }

    public void dbcRepaint () {
        // Without a container nothing is repainted, so hover and toggle changes stay unseen until
        // something else paints the component.
        if (m_container != null) 
            m_container.eraseAndPaintComponent (this);
    }

    /**
     * The twistie never accepts drops and never shows itself as a drop target.
     */
    public boolean isDropAllowed () { return (false); }
    public boolean showAsDropTarget (boolean show) { return (false); }

    public void mouseEntered(MouseEvent e) {
        m_iconHoverState = true;
        dbcRepaint(); // call repaint so that the highlighting is reflected
    }

    public void mouseExited(MouseEvent e) {
        m_iconHoverState = false;
        dbcRepaint(); // call repaint so that the highlighting is reflected
    }

    public void mousePressed(MouseEvent e) {
        // The toggle happens on press rather than click, and the event is marked consumed so that
        // later handlers which check for this can skip it.
        m_branch.toggleExpanded ();
        dbcRepaint ();
        e.consume ();
    }

    public void mouseClicked(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}
}
