package com.pelrara.raven.util;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A label with a bubble help window, capable of "blending" into
 * the background.
 */

public class NameComponent extends Container implements Cloneable, DoubleBufferedContainerComponent,
                                                         MouseListener, MouseMotionListener, ItemSelectable, KeyListener,
                                                         FocusListener
{
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, " +
                                            "5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    protected Applet m_applet;
    private String m_text = "";
    private DoubleBufferedContainer m_container = null; // reference to this component's container

    private boolean m_dragging = false;

    private Rectangle m_iconRect = new Rectangle(0, 0, 0, 0); // bounds of icon
    private Rectangle m_nameRect = new Rectangle(0, 0, 0, 0); // bounds of name text

    protected PopupMenu m_popupMenu = null; // reference to this component's popup menu

    private boolean m_bUnderlineEnabled = true;
    private boolean m_bIsDragAllowed = true;
    private boolean m_bIsDropAllowed = true;

    private Image m_image = null;
    private Image m_imageHover = null; // icon hover color (rollover)
    private String m_backgroundImageName = null;
    private Image m_backgroundImage = null;
    private Color m_backgroundColor = Color.white;

    protected Color m_color = Color.black; // text color
    protected Font m_font = null;
    protected Font m_boldfont = null;
    private int m_fudgeWidth = 3; // extra padding for width of this object.
    private int m_middleSpacing = 3; // spacing in between icon and text

    private boolean m_selected = false; // is this component selected?
    private boolean m_showIcon = true;
    private boolean m_showName = true;
    protected boolean m_UISelectionEnabled = true;
    protected boolean m_editEnabled = false;

    private int m_charLimit = -1; // characters allowed for in-place edit
    private String m_badChars = null; // illegal characters for in-place edit

    private boolean m_bShowAsDropTarget = false;

    private Color m_itemSelectedTextColor = Color.white;
    private Color m_itemSelectedBgColor = Color.decode("0x00008B");

    private int m_textBeginX = 0; // text X location
    private int m_textBeginY = 0; // text Y location

    private TextField m_textField = null;
    protected BubbleHelp m_bubble = null;

    private boolean m_iconHoverState = false;

    private SafeVector m_itemListeners = null; // list of ItemListeners

    private boolean m_bFocusLostEnabled = true;

    /**
     *  Frame used as the owner of error dialogs.
     */
    private Frame m_frame = new Frame();

    public NameComponent(NameComponent nc)
    {
        // Only the applet, text and images are copied; every other setting starts at its default.
        initialize(nc.m_applet, nc.m_text, nc.m_image, nc.m_imageHover);
    }

    public NameComponent()
    {
        initialize(null, "", null, null);
    }

    public NameComponent(Applet applet, String text)
    {
        initialize(applet, text, null, null);
    }

    public NameComponent(Applet applet, String text, String imageName, String imageHoverName)
    {
        Image[] images = Util.loadImages(applet, new String[] {imageName, imageHoverName});
        // A null result means loading failed, so the label is built without icons.
        if (images != null)
        {
            initialize(applet, text, images[0], images[1]);
        }
        else
        {
            initialize(applet, text, null, null);
        }
    }

    public NameComponent(Applet applet, String text, Image image, Image imageHover)
    {
        initialize(applet, text, image, imageHover);
    }

    private void initialize(Applet applet, String text, Image image, Image imageHover)
    {
        m_applet = applet;
        m_text = text;
        m_image = image;
        m_imageHover = imageHover;
        m_font = Util.getFont("com.pelrara.raven.util.res.UTIL_Resources", "ut_nameFont");
        // The UI permission is asserted before the bubble's owner Frame and window are created.
        PolicyEngine.assertPermission(PermissionID.UI);
        Component comp = Util.getTopParent(this);
        // If the top parent is not a Frame, a new Frame that is never shown owns the bubble.
        if (comp instanceof Frame)
        {
            m_bubble = new BubbleHelp((Frame) comp, "");
        }
        else
        {
            m_bubble = new BubbleHelp(new Frame(), "");
        }
        m_bubble.setTextFont(Util.getFont("com.pelrara.raven.peopleawareness.res.PAC_Resources", "pa_buttonplain_font"));
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
        addMouseListener(this);
        addMouseMotionListener(this);
        setSize(getPreferredSize());
    }

    private void setRectangles()
    {
        if (m_image != null)
        {
            // m_iconRect is replaced only while there is an image. With no image it keeps its
            // previous bounds, initially empty, so every point counts as being over the name.
            m_iconRect = new Rectangle(0, 0, m_image.getWidth(this), getDisplayHeight());
        }
        if (m_text != null)
        {
            int height = getFontMetrics(m_font).getAscent() + getFontMetrics(m_font).getMaxDescent();
            // The name area begins after the icon width plus spacing and is as tall as ascent plus
            // max descent.
            m_nameRect = new Rectangle(m_iconRect.width + m_middleSpacing, 0, getDisplayWidth(), height);
        }
    }

    /**
     * Always returns null, whatever the selection state.
     */
    public Object[] getSelectedObjects()
    {
        return null;
    }

    public void addItemListener(ItemListener listener)
    {
        if (m_itemListeners == null)
        {
            m_itemListeners = new SafeVector();
        }
        m_itemListeners.addElement(listener);
    }

    public void removeItemListener(ItemListener listener)
    {
        if (m_itemListeners != null)
        {
            m_itemListeners.removeElement(listener);
        }
    }

    private void fireItemEvent(ItemEvent event)
    {
        if (m_itemListeners == null)
        {
            return;
        }
        SafeVector list = m_itemListeners.getSafeVector();
        if (list == null || list.isEmpty())
        {
            return;
        }
        for (int i = 0; i < list.size(); i++)
        {
            ((ItemListener) list.elementAt(i)).itemStateChanged(event);
        }
    }

    /**
     * The -1 start value is always overwritten; the result is always SELECTED or DESELECTED.
     */
    private int getItemState()
    {
        int state = -1;
        if (m_selected)
        {
            state = ItemEvent.SELECTED;
        }
        else
        {
            state = ItemEvent.DESELECTED;
        }
        return state;
    }

    public void setContainer(DoubleBufferedContainer container)
    {
        m_container = container;
    }

    /**
     * Repaint this object. When within a double-buffered container, we repaint
     * like what happens in a Container.
     */
    public void dbcRepaint()
    {
        if (m_container != null)
        {
            m_container.eraseAndPaintComponent(this);
        }
        else
        {
            super.repaint();
        }
    }

    /**
     * Resize to the preferred size and repaint.
     * If within a container, we also update the container.
     */
    private void doResizePaint()
    {
        Dimension currSize = getSize();
        Dimension newSize = getPreferredSize();
        if (!currSize.equals(newSize))
        {
            // Erase at the old bounds before resizing, then paint at the new bounds. Resizing
            // first would leave the old area of a shrinking label on the container's buffer.
            if (isVisible() && m_container != null)
            {
                m_container.eraseComponent(this, false);
                setSize(newSize); // change size before repainting container
                m_container.paintComponent(this, true);
            }
            else
            {
                setSize(newSize);
            }
        }
        dbcRepaint();
    }

    /**
     * Repaints through the container when there is one, otherwise paints directly.
     */
    public void update(Graphics g)
    {
        // With a container, drawing goes through the container's buffer instead of the Graphics
        // passed in.
        if (m_container != null)
        {
            dbcRepaint();
        }
        else
        {
            paint(g);
        }
    }

    /**
     * Paint this object.
     */
    public void paint(Graphics g)
    {
        if (!isVisible())
        {
            return;
        }
        // Offsets and rectangles are recomputed on every paint because text, font and image can
        // change between paints. Mouse hit tests and rename read these values.
        m_textBeginX = 0;
        m_textBeginY = 0;
        setRectangles(); // recompute icon and name bounds
        if (m_backgroundImage != null)
        {
            Util.tileImage(this, g, m_backgroundImage);
        }
        g.setFont(m_font);
        g.setColor(m_color);
        // paint icon at upper-left corner
        if (m_showIcon)
        {
            if (m_iconHoverState && m_imageHover != null)
            {
                g.drawImage(m_imageHover, 0, 0, this);
            }
            else
            {
                if (m_image != null)
                {
                    g.drawImage(m_image, 0, 0, this);
                }
            }
        }
        // place text next to icon
        if (m_image != null)
        {
            m_textBeginX = m_image.getWidth(this) + m_middleSpacing;
            // The baseline sits half the text height above the bottom edge, since only the sum is
            // halved. For example, height 20, ascent 12 and max descent 4 give 20 - 8 = 12.
            m_textBeginY = getDisplayHeight() - (g.getFontMetrics().getAscent()
                           + g.getFontMetrics().getMaxDescent()) / 2;
        }
        else
        {
            // Without an icon the text starts at four spacings (12 px by default). getDisplayWidth
            // uses the same offset, so the preferred width leaves room for it.
            m_textBeginX = 4 * m_middleSpacing;
            m_textBeginY = getDisplayHeight() - (g.getFontMetrics().getAscent()
                           + g.getFontMetrics().getMaxDescent()) / 2;
        }
        // draw a selection rectangle
        if ((m_selected && m_UISelectionEnabled) || m_bShowAsDropTarget)
        {
            g.setColor(m_itemSelectedBgColor);
            // Only the text area from its start to the right edge is highlighted; the icon is left
            // as drawn.
            g.fillRect(m_textBeginX, 0, getBounds().width - m_textBeginX, getBounds().height);
            g.setColor(m_itemSelectedTextColor);
        }
        // draw the text
        if (m_showName)
        {
            g.drawString(m_text, m_textBeginX, m_textBeginY);
        }
        // draw an underline
        if (m_bUnderlineEnabled)
        {
            int x1 = m_textBeginX;
            // The underline runs one descent below the baseline, across the width of the text in
            // the current font.
            int y1 = m_textBeginY + g.getFontMetrics().getDescent();
            int x2 = m_textBeginX + g.getFontMetrics().stringWidth(m_text);
            // When the name is hidden no underline is drawn, even if underlining is enabled.
            if (m_showName)
            {
                g.drawLine(x1, y1, x2, y1);
            }
        }
    }

    public void itemStateChanged(ItemEvent event)
    {
        if (event.getItem() == this)
        {
            int newState = event.getStateChange();
            boolean bNewState = (newState == ItemEvent.SELECTED);
            if (bNewState != m_selected)
            {
                // Passing false keeps this from firing another ItemEvent, which would loop between
                // components listening to each other.
                setSelected(bNewState, false);
            }
        }
    }

    /**
     * Set the size if and only if we are not currently that size already.
     */
    public void setSize(Dimension size)
    {
        // Skipping an unchanged size avoids a redundant resize from the repeated calls in
        // doResizePaint and initialize.
        if (!(getSize().equals(size)))
        {
            super.setSize(size);
        }
    }

    /**
     * Return the minimum size required by this component.
     * A size of 0x0 is not a legal AWT component size.
     */
    public Dimension getMinimumSize()
    {
        // A size of 1x1 keeps the component from being laid out at 0x0.
        return new Dimension(1, 1); // something > 0x0
    }

    /**
     * Return the preferred size of this component, based on its contents.
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(this.getDisplayWidth(), this.getDisplayHeight());
    }

    /**
     * Return the width of this object as it is displayed.
     */
    protected int getDisplayWidth()
    {
        int width = 20;
        if (m_image != null)
        {
            if (m_boldfont == null)
            {
                m_boldfont = new Font(m_font.getName(), Font.BOLD, m_font.getSize());
            }
            // Width is icon width + spacing + bold text width + padding. For example, 16 + 3 + 50
            // + 3 = 72. The bold font is derived from m_font only on first use and kept after
            // that.
            width = m_image.getWidth(this) + m_middleSpacing + getFontMetrics(m_boldfont).stringWidth(m_text) + m_fudgeWidth;
        }
        else
        {
            width = 4 * m_middleSpacing + getFontMetrics(m_font).stringWidth(m_text) + m_fudgeWidth;
        }
        return width;
    }

    /**
     * Height of this object as it is displayed.
     */
    protected int getDisplayHeight()
    {
        int height = 20;
        if (m_image != null)
        {
            // Image.getHeight returns -1 while the height is not yet known. Passing this as
            // observer lets AWT notify the component once it is.
            height = m_image.getHeight(this);
        }
        return height;
    }

    public void setApplet(Applet applet)
    {
        m_applet = applet;
    }

    public void setText(String text)
    {
        m_text = text;
        doResizePaint();
    }

    public String getText()
    {
        return m_text;
    }

    public void turnOffHover()
    {
        m_iconHoverState = false;
        dbcRepaint();
    }

    public void closeBubbleHelp()
    {
        m_bubble.setVisible(false);
    }

    /**
     * Set the frame for this item, used as the owner of error dialogs.
     */
    public void setFrame(Frame frame)
    {
        m_frame = frame;
    }

    /**
     * Return the frame associated with this object.
     */
    public Frame getFrame()
    {
        return m_frame;
    }

    public void setImage(Image image)
    {
        m_image = image;
        doResizePaint();
    }

    public void setImageHover(Image image)
    {
        m_imageHover = image;
        doResizePaint();
    }

    public void setTextColor(Color color)
    {
        m_color = color;
    }

    public void setTextFont(Font font)
    {
        m_font = font;
        doResizePaint();
    }

    public void setBackgroundImageName(String backgroundImageName)
    {
        m_backgroundImageName = backgroundImageName;
        Image[] images = Util.loadImages(m_applet, new String[] {backgroundImageName});
        // If loading fails, the previous background image stays while the name is already updated.
        if (images != null)
        {
            m_backgroundImage = images[0];
        }
    }

    public String getBackgroundImageName()
    {
        return m_backgroundImageName;
    }

    public void setBackgroundColorName(String bgColor)
    {
        try
        {
            // Expects hex digits without a prefix, such as "FF0000". On a parse failure the
            // background falls back to light gray and m_backgroundColor keeps its previous value.
            m_backgroundColor = Color.decode("0x" + bgColor);
            setBackground(m_backgroundColor);
        }
        catch (Exception e)
        {
            setBackground(Color.lightGray);
        }
    }

    public void setItemSelectedTextColor(String c)
    {
        // No fallback here: an unparsable string throws NumberFormatException to the caller.
        m_itemSelectedTextColor = Color.decode("0x" + c);
    }

    public void setItemSelectedBgColor(String c)
    {
        m_itemSelectedBgColor = Color.decode("0x" + c);
    }

    /**
     * Set the spacing between the icon and the name.
     */
    public void setMiddleSpacing(int spacing)
    {
        // Takes effect at the next paint or resize; nothing is repainted here.
        m_middleSpacing = spacing;
    }

    public void setShowName(boolean b)
    {
        // Takes effect at the next repaint.
        m_showName = b;
    }

    public void setShowIcon(boolean b)
    {
        m_showIcon = b;
    }

    public boolean getShowName()
    {
        return m_showName;
    }

    public void setSelected(boolean state, boolean bFireEvent)
    {
        m_selected = state;
        if (bFireEvent)
        {
            // Listeners are called before the repaint and already see the new state through
            // isSelected.
            fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED /* ID */ , this, getItemState()));
        }
        // With UI selection disabled, paint ignores m_selected, so no repaint is needed.
        if (m_UISelectionEnabled)
        {
            dbcRepaint(); // selection state changed in UI, so repaint us
        }
    }

    public boolean isSelected()
    {
        return m_selected;
    }

    public void setUISelectionEnabled(boolean b)
    {
        m_UISelectionEnabled = b;
    }

    public void setEditEnabled(boolean b)
    {
        m_editEnabled = b;
    }

    /**
     * Allow the button to set some editing constraints.
     *
     * charLimit - the limit on characters, -1 is default in which case
     *             there is no limit to the number of characters
     * badChars  - a string representing illegal characters, null is
     *             default in which case we allow any input
     */
    public void setEditConstraints(int charLimit, String badChars)
    {
        // Values are stored as given; -1 and null mean no limit and no illegal characters.
        m_charLimit = charLimit;
        m_badChars = badChars;
    }

    public void setUnderlineEnabled(boolean b)
    {
        m_bUnderlineEnabled = b;
    }

    public void setDragAllowed(boolean b)
    {
        m_bIsDragAllowed = b;
    }

    public void setDropAllowed(boolean b)
    {
        m_bIsDropAllowed = b;
    }

    public boolean isDropAllowed()
    {
        return m_bIsDropAllowed;
    }

    public boolean showAsDropTarget(boolean b)
    {
        // Always returns true.
        m_bShowAsDropTarget = b;
        dbcRepaint();
        return true;
    }
    
    /**
     * Called when this button should start renaming itself.
     * Returns true if a rename started successfully.
     */
    public boolean rename()
    {
        if (m_editEnabled)
        { // editing is enabled -- attempt a rename
            // -set up a text edit field
            m_textField = new TextField();
            m_textField.setFont(m_font);
            m_textField.setText(m_text);
            m_textField.setForeground(m_color);
            m_textField.setBackground(getBackground());
            m_textField.addKeyListener(this);
            m_textField.addFocusListener(this);
            Point p = getLocation();
            // Requires setContainer to have been called. The field lives in the container, so its
            // location is in container coordinates: the label's origin plus the text offset from
            // the last paint, minus 1. It goes in front of the rows (first in the container's
            // order), or the lightweight rows over it cut the heavyweight field away.
            m_container.add(m_textField, 0);
            m_textField.setLocation(p.x + m_textBeginX - 1, p.y);
            m_textField.setSize(m_textField.getPreferredSize());
            m_textField.setVisible(true);
            // The caret is moved to the end before selecting all, so typing replaces the whole
            // name.
            m_textField.setCaretPosition(m_text.length());
            m_textField.selectAll();
            m_textField.requestFocus();
            m_container.repaint();
            return true;
        }
        return false;
    }

    /**
     * Called after a successful in-place rename by a button. This method should be implemented
     * for buttons which support in-place rename operations. The full updated string is passed along
     * from the in-place edit field on the button.
     * @return true if the rename was successful
     */
    public boolean renameOccurred(String newName)
    {
        // Default accepts every name. Returning false in an override restores the old text and
        // keeps the edit field open.
        return true;
    }

    private void commitText()
    {
        // get the text from the text edit field
        String origText = getText();
        String text = m_textField.getText().trim();
        int len = text.length();
        // take care of special cases
        if (text == null || text.length() <= 0)
        { // empty string, no edit
            removeTextField();
            return;
        }
        else if (m_charLimit != -1 && len > m_charLimit)
        { // attempt to check the character limit
            // we have too many characters
            m_bFocusLostEnabled = false; // suppress focus-loss handling while the dialog is shown
            Object[] args = {new Integer(m_charLimit)};
            new ErrorDialog(m_frame, Util.getResourceString("com.pelrara.raven.util.res.UTIL_Resources",
                            "ut_error_dialog_charlim_title"), true, Util.getResourcePhrase("com.pelrara.raven.util.res.UTIL_Resources",
                            "ut_error_dialog_charlim_text", args));
            m_bFocusLostEnabled = true;
            // select illegal range so the user can remove it
            m_textField.select(m_charLimit, len);
            m_textField.requestFocus();
            return;
        }
        else if (m_badChars != null)
        {
            // contains illegal characters
            StringBuffer sb = new StringBuffer(m_badChars);
            int index = -1;
            for (int x = 0; x < sb.length(); x++)
            {
                // Bad characters are checked in the order of m_badChars, not of the text. For bad
                // chars "/\" and text "a\b/c", '/' is found first, at index 3.
                if ((index = text.indexOf(sb.charAt(x))) != -1)
                {
                    m_bFocusLostEnabled = false; // suppress focus-loss handling while the dialog is shown
                    Object[] args = {m_badChars};
                    new ErrorDialog(m_frame, Util.getResourceString("com.pelrara.raven.util.res.UTIL_Resources",
                                    "ut_error_dialog_badchars_title"), true, Util.getResourcePhrase("com.pelrara.raven.util.res.UTIL_Resources",
                                    "ut_error_dialog_badchars_text", args));
                    m_bFocusLostEnabled = true;
                    // select illegal range so the user can remove it
                    m_textField.select(index, index + 1);
                    m_textField.requestFocus();
                    return;
                }
            }
        }
        // everything okay
        setText(text);
        m_bFocusLostEnabled = false;
        boolean b = renameOccurred(text);
        m_bFocusLostEnabled = true;
        if (!b)
        { // failed -- try again
            setText(origText);
            m_textField.setCaretPosition(origText.length());
            m_textField.selectAll();
            m_textField.requestFocus();
            return;
        }
        setText(text);
        removeTextField();
    }

    private void removeTextField()
    {
        // The field is discarded; each rename creates a new one.
        m_container.remove(m_textField);
        m_container.repaint();
    }

    /**
     * This method was added as a requirement of KeyListener. We use it
     * to listen for return (commit) and escape (cancel) key presses.
     */
    public void keyPressed(KeyEvent event)
    {
        // Enter validates and commits. Escape removes the field without changing the text.
        switch (event.getKeyCode())
        {
        case KeyEvent.VK_ENTER:
            commitText();
            break;
        case KeyEvent.VK_ESCAPE:
            removeTextField();
            break;
        }
    }

    public void keyTyped(KeyEvent event)
    {
    }

    public void keyReleased(KeyEvent event)
    {
    }

    public void focusGained(FocusEvent event)
    {
    }

    public void focusLost(FocusEvent event)
    {
    }

    public void setHelpTextFont(Font f)
    {
        m_bubble.setTextFont(f);
    }

    public void setHelpText(String text)
    {
        m_bubble.setHelpText(text);
    }

    public void setHelpBgColor(String colorCode)
    {
        Color color = Color.decode("0x" + colorCode);
        m_bubble.setBgColor(color);
    }

    public Color getHelpBgColor()
    {
        return m_bubble.getBgColor();
    }

    public void setHelpBorderColor(String colorCode)
    {
    	Color color = Color.decode("0x" + colorCode);
    	m_bubble.setBorderColor(color);
    }
    
    public Color getHelpBorderColor()
    {
    	return m_bubble.getBorderColor();
    }

    public void setHelpTextColor(String colorCode)
    {
        Color color = Color.decode("0x" + colorCode);
        m_bubble.setTextColor(color);
    }
    
    public Color getHelpTextColor()
    {
    	return m_bubble.getTextColor();
    }

    public void setHelpDelay(int delay)
    {
        m_bubble.setDisplayDelay(delay);
    }

    public int getHelpDelay()
    {
        return m_bubble.getDisplayDelay();
    }

    public void setHelpEnabled(boolean b)
    {
        m_bubble.setHelpEnabled(b);
    }

    public void setHelpEnabled(String he)
    {
        // True only for "true" in any letter case. Null or any other string disables help.
        boolean bhe = (new Boolean(he)).booleanValue();
        m_bubble.setHelpEnabled(bhe);
    }

    public boolean isHelpEnabled()
    {
        return m_bubble.isHelpEnabled();
    }

    /**
     * Show a popup menu.
     */
    public void showPopup(PopupMenu popupMenu, MouseEvent event)
    {
        closeBubbleHelp();
        if (m_popupMenu != null)
        {
            // Only one popup is attached at a time; the previous one is removed first.
            remove(m_popupMenu); // replace any previous popup
        }
        m_popupMenu = popupMenu;
        add(popupMenu);
        int x = 0;
        // The popup opens at the left edge, just below the component's bottom edge.
        int y = getBounds().height;
        popupMenu.show(this, x, y);
        // Clears the rollover state, since the popup now has the pointer.
        turnOffHover();
    }

    // mouse-related events -- each of these concrete methods should be overridden

    public void leftMouseClickedOverIcon(MouseEvent event)
    {
    }

    public void leftMouseClickedOverName(MouseEvent event)
    {
    }

    public void leftMousePressedOverIcon(MouseEvent event)
    {
    }

    public void leftMousePressedOverName(MouseEvent event)
    {
    }

    public void rightMouseClickedOverIcon(MouseEvent event)
    {
    }

    public void rightMouseClickedOverName(MouseEvent event)
    {
    }

    public void rightMousePressedOverIcon(MouseEvent event)
    {
    }

    public void rightMousePressedOverName(MouseEvent event)
    {
    }

    public void mouseMovedOverIcon(MouseEvent event)
    {
        m_iconHoverState = true;
        // The cursor is changed only when it differs, avoiding needless cursor updates on every
        // move.
        if (getCursor().getType() != Cursor.HAND_CURSOR)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        dbcRepaint();
        doBubble(event);
    }

    public void mouseMovedOverName(MouseEvent event)
    {
        m_iconHoverState = false;
        if (getCursor().getType() != Cursor.DEFAULT_CURSOR)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        dbcRepaint();
        doBubble(event);
    }

    private void doBubble(MouseEvent event)
    {
        //show bubble help
        try
        {
            // Positions only when hidden, so the bubble stays where it first appeared instead of
            // following the pointer. getLocationOnScreen throws when the component is not showing;
            // the bubble is then silently not shown.
            if (!m_bubble.isVisible())
            {
                Point mouseLocation = event.getPoint();
                Point screenLoc = getLocationOnScreen();
                PolicyEngine.assertPermission(PermissionID.UI);
                // Places the bubble 25 px below the pointer so the cursor does not cover it.
                int cursorHeight = 25; // offset below the mouse pointer
                m_bubble.setLocation(screenLoc.x + mouseLocation.x, screenLoc.y + mouseLocation.y + cursorHeight);
                m_bubble.show();
            }
        }
        catch (Exception ex)
        {
        }
    }

    public void mouseClicked(MouseEvent event)
    {
        // A click ends any drag state.
        m_dragging = false;
        Point clickedPoint = event.getPoint();
        // AWT sets the meta modifier for the right mouse button, so this branch handles right
        // clicks.
        if (event.isMetaDown())
        {
            // Any point outside the icon rectangle, including past the text, counts as over the
            // name.
            if (m_iconRect.contains(clickedPoint))
            {
                rightMouseClickedOverIcon(event);
            }
            else
            {
                rightMouseClickedOverName(event);
            }
        }
        else
        {
            if (m_iconRect.contains(clickedPoint))
            {
                leftMouseClickedOverIcon(event);
            }
            else
            {
                leftMouseClickedOverName(event);
            }
        }
    }

    public void mousePressed(MouseEvent event)
    {
        // Pressing a button hides any help bubble before dispatching.
        m_bubble.setVisible(false);
        Point clickedPoint = event.getPoint();
        if (event.isMetaDown())
        {
            if (m_iconRect.contains(clickedPoint))
            {
                rightMousePressedOverIcon(event);
            }
            else
            {
                rightMousePressedOverName(event);
            }
        }
        else
        {
            if (m_iconRect.contains(clickedPoint))
            {
                leftMousePressedOverIcon(event);
            }
            else
            {
                leftMousePressedOverName(event);
            }
        }
    }

    public void mouseReleased(MouseEvent event)
    {
        // A drop is triggered only after a drag. The point is converted to container coordinates
        // by adding this component's location.
        if (m_dragging && m_container != null && m_bIsDragAllowed)
        {
            Point loc = getLocation();
            m_container.triggerDropEvent(this, new Point(event.getX() + loc.x, event.getY() + loc.y));
        }
        m_dragging = false;
    }

    public void mouseEntered(MouseEvent event)
    {
    }

    public void mouseExited(MouseEvent event)
    {
        // Leaving the component hides help and clears the icon rollover.
        m_bubble.setVisible(false);
        m_iconHoverState = false;
        dbcRepaint();
    }

    public void mouseDragged(MouseEvent event)
    {
        // Set even when dragging is not allowed; mouseReleased checks the same flag, so no drop
        // follows.
        m_dragging = true; // make sure we flag dragging as true
        if (m_container != null && m_bIsDragAllowed)
        {
            // adjust new point based on our location
            Point loc = getLocation();
            m_container.triggerDragEvent(this, new Point(event.getX() + loc.x, event.getY() + loc.y), true);
        }
    }

    public void mouseMoved(MouseEvent event)
    {
        Point mousePosition = event.getPoint();
        if (m_iconRect.contains(mousePosition))
        {
            mouseMovedOverIcon(event);
        }
        else
        {
            mouseMovedOverName(event);
        }
    }

}
