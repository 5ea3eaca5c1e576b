package com.pelrara.raven.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

/**
 * Class used as Container-derived base class for
 * components that show graphics within a scrolling container.
 * 
 * NOTE: This class must be subclassed to create a functional
 * container.  The following steps show how this could
 * be done.
 * 
 * 1. Subclass DoubleBufferedContainer
 * 2. In your mouse event() methods where appropriate, call triggerDragEvent() and triggerDropEvent().
 * 3. paintBackground() and myPaint() are called automatically from paint()
 *     
 */
public class DoubleBufferedContainer extends Container implements Runnable {
    private static final String COPYRIGHT =
                "Licensed Materials - Property of Examplesoft, 5724-B88, (C) Copyright Examplesoft Corp. 2001, 2002 - All Rights reserved.";

    private Image m_wallpaperImage = null;
    protected OffscreenBuffer m_buffers = null; // offscreen buffers
    private int m_nextY = 0;
    private int dx = 0;
    private int dy = 0;
    String m_name = null;

    /**
     * Set by mySetSize(); lets setSize() through and forces the next paint() onto the full repaint
     * path. Cleared only at the end of paint().
     */
    private boolean m_bMySetSize = false;
    /**
     * Lets exactly one setBounds() call take effect. setBounds() clears it on every call, whether
     * or not that call had any effect.
     */
    private boolean m_bMySetBounds = false;

    private SafeVector m_listenerList = null;

    /**
     * Widths in pixels, measured inward from the parent's edges. With the fast zone at 0, a fast
     * zone is reported only at or beyond an edge.
     */
    private int slowDragScrollZone = 25; // trigger scroll operation
    private int fastDragScrollZone = 0;

    /**
     * Constructor for a named container without wallpaper.
     */
    public DoubleBufferedContainer(String name) {
        // Passes a null image so no wallpaper is set. The name is assigned after the delegate
        // constructor returns.
        this((Image) null);
        m_name = name;
    }

    /**
     * Constructor, used only if a wallpaper Image is specified.
     */
    public DoubleBufferedContainer(Image wallpaperImage) {
        // Children keep exactly the bounds they are given; myPaint() and the erase and paint
        // helpers all rely on comp.getBounds().
        setLayout(null); // absolute positioning
        m_buffers = new OffscreenBuffer(this);

        if (wallpaperImage != null) {
            setWallpaperImage(wallpaperImage);
        }
    }

    /**
     * Method to set the wallpaper image after instantiation.
     */
    public void setWallpaperImage(Image wallpaperImage) {
        m_wallpaperImage = wallpaperImage;
        Util.waitForImage(wallpaperImage, this);
    }

    /**
     * Override update() to paint directly without clearing first.
     */
    public void update(Graphics g) {
        // Nothing is cleared first, because paint() always covers its area from the offscreen
        // buffers.
        paint(g);
    }

    /**
     * This paints only the components in the container. To use this method all
     * components to be painted must be lightweight.
     */
    public void myPaint(Graphics g) {
        if (!isShowing()) {
            return;
        }

        Component[] component = getComponents();
        int ncomponents = component.length;
        Rectangle clip = g.getClipRect();

        // Goes from last to first so the child at index 0, which is topmost in AWT order, is drawn
        // last and ends up on top.
        for (int i = ncomponents - 1; i >= 0; i--) {
            Component comp = component[i];

            // Only visible lightweight children are drawn here; heavyweight children paint through
            // their own peers.
            if (comp != null && comp.isLightweight() &&
                            comp.isVisible()) {
                Rectangle cr = comp.getBounds();

                // A null clip means every child is painted.
                if (clip == null || cr.intersects(clip)) {
                    // The child draws in its own coordinates. The finally block disposes the
                    // graphics even if the child's paint() throws.
                    Graphics cg = g.create(cr.x, cr.y, cr.width, cr.height);

                    cg.setFont(comp.getFont());

                    try {
                        comp.paint(cg);
                    } finally {
                        cg.dispose();
                    }
                }
            }
        }
    }

    /**
     * This allows the container to set its own size. To make the container
     * size changable by the layout manager remove this method.
     */
    public void mySetSize(int width, int height) {
        // Both flags are needed: setSize() checks the first and forwards to setBounds(), which
        // checks the second.
        m_bMySetSize = true;
        m_bMySetBounds = true;
        setSize(width, height);
    }

    /**
     * Convenience method to call mySetSize(int width, int height);
     */
    public void mySetSize(Dimension d) {
        mySetSize(d.width, d.height);
    }

    /**
     * Override setSize() so that it only takes effect when called through
     * mySetSize().
     */
    public void setSize(int width, int height) {
        // Only executes if the container itself is using this method.
        if (m_bMySetSize) {
            // Keeps the current location and changes only the size.
            setBounds(getLocation().x, getLocation().y, width, height);
        }
    }

    /**
     * Convenience method to call setSize(int width, int height);
     */
    public void setSize(Dimension d) {
        setSize(d.width, d.height);
    }

    /**
     * Override setBounds() so that it only takes effect when called through
     * the my() methods.
     */
    public void setBounds(int x, int y, int width, int height) {
        if (m_bMySetBounds) { // Only have effect if called with my() methods
            super.setBounds(x, y, width, height);

        }

        m_bMySetBounds = false;
    }

    /**
     * Convenience method to set the location of the container, keeping its size.
     */
    public void mySetLocation(int x, int y) {
        m_bMySetBounds = true;
        // Keeps the current size and changes only the location.
        setBounds(x, y, getSize().width, getSize().height);
    }

    /**
     * This routine determines whether the graphics window needs to be fully
     * repainted, based on the clip rectangle size.
     */
    protected boolean windowDamaged(Graphics g) {
        Rectangle clip = g.getClipBounds();
        Dimension size = getSize();
        // True unless the clip starts at the origin and covers the full size. For a 400x300
        // container, a clip of (0,0,400,300) gives false and (10,0,50,50) gives true.
        return (clip.x != 0 || clip.y != 0 || clip.width < size.width ||
                        clip.height < size.height);
    }
    

    /**
     * Default paint() method for the container. displays the background and
     * then calls myPaint() which paints only the components contained within it
     * leaving the background in place.
     */
    public void paint(Graphics g) {
        // On partial exposure, the existing workplace is only copied to the screen. A rebuild
        // happens only on full exposure or right after mySetSize().
        if (!m_bMySetSize && windowDamaged(g)) { // partial damage path

            m_buffers.blitWorkplaceToScreen(g.getClipBounds());

        } else { // full damage path

            m_buffers.update();
            Graphics wpg = m_buffers.getWorkplaceGraphics();

            try {
                // Retrieving the graphics object first in case of updates.
                paintBackground();

                // Paint all the child components in the workplace.
                Dimension size = getSize();
                // Clips to the whole container so myPaint() does not skip any child.
                wpg.setClip(0, 0, size.width, size.height);
                myPaint(wpg);

                // Copy workplace to screen.
                m_buffers.blitWorkplaceToScreen();
            } finally {
                // Dispose of the workplace object because we got it.
                wpg.dispose();
            }

        }

        // Resets both flags so later external setSize() or setBounds() calls are ignored again.
        m_bMySetSize = false;
        m_bMySetBounds = false;
    }

    /**
     * Convenience method on default update() to paint a specified component.
     */
    protected void paintComponent(Component comp) {
        paintComponent(comp, true);
    }

    /**
     * Convenience method on default update() to erase a specified component.
     */
    protected void eraseComponent(Component comp) {
        eraseComponent(comp, true);
    }

    public void eraseAndPaintComponent(Component comp) {
        eraseAndPaintComponent(comp, true);
    }

    /**
     * Erase and then repaint a lightweight component.
     */
    public void eraseAndPaintComponent(Component c, boolean bUpdate) {
        if (!c.isVisible()) {
            return;
        }

        try {
            // Erases without a screen copy, so at most one blit happens, inside paintComponent().
            eraseComponent(c, false);
            paintComponent(c, bUpdate);
        } catch (Exception e) {
        }
    }

    /**
     * Method to paint a specified component onto the workplace buffers. If the
     * update parameter is true, then the specified component is also updated
     * onto the screen. The update argument provides the ability for multiple
     * components to be painted, while minimizing the update() calls.
     */
    protected void paintComponent(Component comp, boolean update) {
        // Undoes the setVisible(false) done by eraseComponent().
        comp.setVisible(true);

        // Nothing is drawn when the buffers report that they are unavailable.
        if (!m_buffers.update())
 {
            return;
        }

        Graphics wpg = m_buffers.getWorkplaceGraphics();
        Rectangle bounds = comp.getBounds();
        try {
            Graphics compGraphics = wpg.create(bounds.x, bounds.y, bounds.width,
                            bounds.height);

            try {
                comp.paint(compGraphics);
            } finally {
                compGraphics.dispose();
            }

            if (update) {
                m_buffers.blitWorkplaceToScreen(bounds);
            }
        } finally {
            wpg.dispose();
        }
    }

    /**
     * Method to erase a specific component from the container. The background
     * is copied into the component's bounds and the remaining visible
     * components are repainted there.
     */
    protected void eraseComponent(Component comp, boolean update) {
        if (!m_buffers.update())
 {
            return;
        }

        Rectangle bounds = comp.getBounds();

        // Restores the background under the component first; the other children overlapping that
        // area are then repainted on top of it.
        m_buffers.blitBackgroundToWorkplace(bounds);

        Graphics wpg = m_buffers.getWorkplaceGraphics();

        try {
            wpg.setClip(bounds);
            // Hidden so myPaint() skips it. It stays hidden until paintComponent() makes it visible
            // again.
            comp.setVisible(false); // disable the LWC for myPaint()
            myPaint(wpg);

            if (update) {
                m_buffers.blitWorkplaceToScreen(bounds);
            }
        } finally {
            wpg.dispose();
        }
    }

    /**
     * Method to erase a moving component from its old position and paint it at
     * its new one. This method explicitly updates the window.
     */
    public void moveComponent(Component comp, Point newLoc) {
        // Captured before the move so the final blit covers both areas. For example, old
        // (0,0,20,20) and new (30,0,20,20) give a union of (0,0,50,20).
        Rectangle oldBounds = comp.getBounds();

        eraseComponent(comp, false);

        comp.setLocation(newLoc);
        paintComponent(comp, false);
        m_buffers.blitWorkplaceToScreen(oldBounds.union(comp.getBounds()));
    }

    /**
     * Adds the specified DoubleBufferedContainerListener.
     */
    public synchronized void addDoubleBufferedContainerListener(
                    DoubleBufferedContainerListener listener) {
        // The list is created on first registration.
        if (m_listenerList == null) {
            m_listenerList = new SafeVector();
        }

        m_listenerList.addElement(listener);
    }

    /**
     * Removes the specified DoubleBufferedContainerListener.
     */
    public synchronized void removeDoubleBufferedContainerListener(
                    DoubleBufferedContainerListener listener) {
        if (m_listenerList != null) {
            m_listenerList.removeElement(listener);
        }
    }

    /**
     * Triggers a specific DoubleBufferedContainerEvent.
     */
    private void fireEvent(DoubleBufferedContainerEvent evt) {
        String eventName = evt.getEventName();

        if (m_listenerList != null && m_listenerList.size() >= 1) {
            SafeVector list;

            list = m_listenerList.getSafeVector();

            for (int i = 0; i < list.size(); i++) {
                // Names must match the literals used by the trigger methods exactly. Any other
                // name notifies no listener.
                if (eventName.equals("componentdragged")) {
                    ((DoubleBufferedContainerListener) list.elementAt(i)).componentDragged(evt);
                } else if (eventName.equals("componentdropped")) {
                    ((DoubleBufferedContainerListener) list.elementAt(i)).componentDropped(evt);
                } else if (eventName.equals("dragscrollzoneupdate")) {
                    ((DoubleBufferedContainerListener) list.elementAt(i)).dragScrollZoneUpdate(evt);
                }
            }
        }
    }

    /**
     * Method used to trigger a drag event. Typically, you would call this
     * method in your component's mouseDragged() method. The event specifies
     * a component that is being dragged (sourceComp), and a pointer to the
     * component that might be receiving it (targetComp). The event is then
     * passed to the registered listeners.
     */
    public void triggerDragEvent(Component comp, Point mousePoint,
                    boolean scroller) {
        // Compute the target component -- the one on the line specified by
        // the mousePoint.
        Component target = getComponentOnLine(mousePoint);

        fireEvent(new DoubleBufferedContainerEvent(this, "componentdragged",
                        comp, target));

        // Scroll zones are computed and reported only when scroller is true.
        if (!scroller) {
            return;
        }

        // Now, compute dragScroll zones near the left, right, top and
        // bottom edges of the parent container. At most two zones are
        // reported.

        Container parent = getParent();
        // Converts to parent coordinates by adding this container's location. With location
        // (-100,0) and mouse x 110, drag_x is 10, which falls inside the slow left zone.
        int drag_x = mousePoint.x + getLocation().x;
        int drag_y = mousePoint.y + getLocation().y;
        int parent_x = parent.getSize().width;
        int parent_y = parent.getSize().height;

        // -1 marks an empty slot. If more than two zones match, each later match overwrites the
        // second slot.
        int[] zoneList = { -1, -1 };

        // Left zones.
        if ((drag_x) <= fastDragScrollZone) {
            if (zoneList[0] == -1) {
                zoneList[0] = DoubleBufferedContainerEvent.FAST_LEFT;
            } else {
                zoneList[1] = DoubleBufferedContainerEvent.FAST_LEFT;
            }
        } else if ((drag_x) <= slowDragScrollZone) {
            if (zoneList[0] == -1) {
                zoneList[0] = DoubleBufferedContainerEvent.SLOW_LEFT;
            } else {
                zoneList[1] = DoubleBufferedContainerEvent.SLOW_LEFT;
            }
        }

        // Right zones.
        if ((drag_x >= (parent_x - fastDragScrollZone))) {
            if (zoneList[0] == -1) {
                zoneList[0] = DoubleBufferedContainerEvent.FAST_RIGHT;
            } else {
                zoneList[1] = DoubleBufferedContainerEvent.FAST_RIGHT;
            }
        } else if ((drag_x >= (parent_x - slowDragScrollZone))) {
            if (zoneList[0] == -1) {
                zoneList[0] = DoubleBufferedContainerEvent.SLOW_RIGHT;
            } else {
                zoneList[1] = DoubleBufferedContainerEvent.SLOW_RIGHT;
            }
        }

        // Top zones
        if (drag_y <= fastDragScrollZone) {
            if (zoneList[0] == -1) {
                zoneList[0] = DoubleBufferedContainerEvent.FAST_TOP;
            } else {
                zoneList[1] = DoubleBufferedContainerEvent.FAST_TOP;
            }
        } else if (drag_y <= slowDragScrollZone) {
            if (zoneList[0] == -1) {
                zoneList[0] = DoubleBufferedContainerEvent.SLOW_TOP;
            } else {
                zoneList[1] = DoubleBufferedContainerEvent.SLOW_TOP;
            }
        }

        // Bottom zones
        if ((drag_y >= (parent_y - fastDragScrollZone))) {
            if (zoneList[0] == -1) {
                zoneList[0] = DoubleBufferedContainerEvent.FAST_BOTTOM;
            } else {
                zoneList[1] = DoubleBufferedContainerEvent.FAST_BOTTOM;
            }
        } else if ((drag_y >= (parent_y - slowDragScrollZone))) {
            if (zoneList[0] == -1) {
                zoneList[0] = DoubleBufferedContainerEvent.SLOW_BOTTOM;
            } else {
                zoneList[1] = DoubleBufferedContainerEvent.SLOW_BOTTOM;
            }
        }

        // Report the scroll zones the mouse pointer is currently in.
        fireEvent(new DoubleBufferedContainerEvent(this,
                        "dragscrollzoneupdate", zoneList, comp, mousePoint));
    }

    /**
     * Method used to trigger a drop event. Typically, you would call this
     * method in your component's mouseReleased() method. The event gives
     * the component that is being dropped (comp). It then fires the event.
     */
    public void triggerDropEvent(Component comp, Point mousePoint) {
        // The target is chosen the same way as for drag events, by the horizontal line through
        // mousePoint.
        Component target = getComponentOnLine(mousePoint);
        fireEvent(new DoubleBufferedContainerEvent(this, "componentdropped",
                        comp, target));
    }

    /**
     * Method to retrieve the child Component overlapping the line, parallel to
     * x-axis, and going through the mousePoint location. If more than one
     * Component matches the criterion, then the utility returns the Component
     * positioned farthest to the right. If no components overlap with the line,
     * null is returned.
     * 
     * This utility does not care about dimensions of mousePoint, hence it might
     * return a match in which a dragged component starts right after the line
     * going through mousePoint and left edge of overlapping Component.
     */
    public Component getComponentOnLine(Point p) {
        // Only y is tested, and both top and bottom are inclusive, so a point on an edge shared by
        // two children matches both.
        Component[] comps = getComponents();
        int x;
        Component tmp = null;
        boolean found = false;

        for (x = 0; x < comps.length; x++) {
            if (comps[x].isVisible()) {
                int top, bottom;

                top = comps[x].getBounds().y;
                bottom = top + comps[x].getBounds().height;

                // Now, check if the y-coordinate in the passed point lies
                // between top and bottom, inclusive.
                if (p.y < top) {
                    continue;
                }

                if (p.y > bottom) {
                    continue;
                }

                if (found) {
                    // already set to a component. Compare
                    // left margins.
                    if (comps[x].getBounds().x >= tmp.getBounds().x) {
                        tmp = comps[x];
                    }
                } else {
                    tmp = comps[x];
                }

                found = true;
            }
        }

        return tmp;
    }

    /**
     * Method to erase all components from the container.
     */
    public void eraseAll(boolean single_goround) {
        Component[] comps = getComponents();
        int x;

        if (comps != null && comps.length > 0) {
            for (x = 0; x < comps.length; x++) {
                // Hidden before removal so any paint in between skips these children.
                comps[x].setVisible(false);
            }
        }

        removeAll(); // remove all instances of custom component
    }

    /**
     * Default custom painting method for the Container. Can be overridden by a
     * subclass for a different painting. Default behavior is to tile the given
     * image across the entire Container.
     */
    protected void paintBackground() {
        paintBackground((Rectangle) null);
    }

    protected void paintBackground(Rectangle clip) {
        Graphics bg = m_buffers.getBackgroundGraphics();

        if (clip != null) {
            bg.setClip(clip);
        }

        // Flood fill the background.
        bg.setColor(getBackground());
        // Fills the full size before tiling so the background colour shows wherever the wallpaper
        // does not cover.
        bg.fillRect(0, 0, getSize().width, getSize().height);

        // Fill in wallpaper, if any.
        if (m_wallpaperImage != null) {
            Util.tileImage(this, bg, m_wallpaperImage);
        }

        // Copy the background to the double buffer
        m_buffers.blitBackgroundToWorkplace();

        bg.dispose();
    }

    /**
     * Returns the dimensions of that portion of this container that contains a
     * Graphic
     */
    public Dimension getPreferredSize() {
        Component[] comp = getComponents();
        int x;
        int max_x = 10;
        int max_y = 10;
        int end_x = 0;
        int end_y = 0;
        Rectangle bounds = null;

        for (x = 0; x < comp.length; x++) {
            if (comp[x].isVisible()) {
                bounds = comp[x].getBounds();

                // Negative coordinates are taken as their absolute value: x=-30 with width 50
                // gives end 80. An empty container yields 20x20, because of the minimum of 10 plus
                // the margin of 10.
                int bx = bounds.x < 0 ? 0 - bounds.x : bounds.x;
                int by = bounds.y < 0 ? 0 - bounds.y : bounds.y;

                end_x = bx + bounds.width;
                end_y = by + bounds.height;
                max_x = end_x > max_x ? end_x : max_x;
                max_y = end_y > max_y ? end_y : max_y;
            }
        }

        return new Dimension(max_x + 10, max_y + 10);
    }

    /**
     * Animation hook; does nothing by default.
     */
    public void startAnimation() {
    }

    /**
     * Temporary thread for animation
     */
    public void run() {
        // Loops until the thread ends, once per second. Each pass creates a new image the size of
        // the parent and paints through a 10x10 clip.
        while (true) {
            Dimension dim = getParent().getSize();
            Image image = createImage(dim.width, dim.height);
            final Graphics g = image.getGraphics();

            Util.waitForImage(image, this);

            dx = getLocation().x;
            // Pre-decrement, so the first pass uses y = -1, then -2, and so on.
            dy = --m_nextY; // Start at 0 and decrement

            g.setClip(new Rectangle(dx, dy, 10, 10));
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        paint(g);
                    }
                });
            } catch (InterruptedException e) {
                g.dispose();
                return;
            } catch (InvocationTargetException e) {
                g.dispose();
                throw new RuntimeException(e.getTargetException());
            }
            g.dispose();

            try {
                Thread.currentThread().sleep(1000);
            } catch (Exception e) {
                return;
            }
        }
    }
}
