/*
 * Panel with a thin separator line above a drop-down Choice of filter strings, each on its own
 * row. Listeners and selection calls pass straight through to the Choice. setBackground colours
 * the line, the Choice and the panel together. The first time the panel is shown, it asks its
 * parent for focus.
 */
package com.pelrara.raven.util.tree;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;

public class TreeViewFilter extends Panel implements ComponentListener
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, 5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - " +
        "All Rights reserved.";
    
    private LinePanel m_linePanel = null;
    private Choice m_choice = null;
    /**
     * Kept as given; the Choice is filled from it in array order.
     */
    private String[] m_choiceStrings = null;
    /**
     * Cleared after the first componentShown, so focus is requested only once.
     */
    private boolean m_bFirstTimeShown = true;

    public TreeViewFilter (String[] choiceStrings)
    {
        m_linePanel = new LinePanel( this );
        m_choice = new Choice ();
        m_choiceStrings = choiceStrings;

        // set up choices for tree filter
        for (int x = 0; x < choiceStrings.length; x++) {
            m_choice.add( choiceStrings[x] );
        }
            
        GridBagLayout      gbl = new GridBagLayout ();
        GridBagConstraints gbc = new GridBagConstraints ();

        setLayout (gbl);

        // layout filter panel
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbl.setConstraints (m_linePanel, gbc);
        add (m_linePanel);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        // Leaves three pixels below the Choice, which keeps its natural size and stays centred.
        gbc.insets = new Insets (0, 0, 3, 0);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbl.setConstraints (m_choice, gbc);
        add (m_choice);

        // Listening to its own component events lets componentShown run the one-time focus step.
        addComponentListener (this);
    }

    public void addItemListener (ItemListener listener) {
        m_choice.addItemListener (listener);
    }

    public void removeItemListener (ItemListener listener) {
        m_choice.removeItemListener (listener);
    }

    public void select (String choice) {
        m_choice.select (choice);
    }

    public void select (int choice) {
        m_choice.select (choice);
    }

    public void componentResized( ComponentEvent e ) {}
    public void componentMoved( ComponentEvent e ) {}
    public void componentShown( ComponentEvent e ) {

        if (m_bFirstTimeShown) {
            // Focus goes to the parent, not the Choice; with no parent nothing is requested, but
            // the flag is still cleared.
            if ( getParent() != null )
                getParent().requestFocus();
            m_bFirstTimeShown = false;
        }
    }
    public void componentHidden( ComponentEvent e ) {}

    public void setBackground (Color color)
    {
        m_linePanel.setBackground (color);
        m_choice.setBackground (color);
        super.setBackground (color);
    }

    /**
     * Draws a light gray line along its top edge, as wide as its bounds.
     */
    private static class LinePanel extends Panel {
        private final TreeViewFilter filter;

        LinePanel(TreeViewFilter filter) {
            this.filter = filter;
        }

        public void paint (Graphics g) {
            Rectangle bounds = getBounds ();

            g.setColor (Color.lightGray);
            g.drawLine (0, 0, bounds.width, 0);
        }

        public Dimension getPreferredSize () {
            return getMinimumSize();
        }

        /**
         * The width follows the parent's current width, or 500 without a parent, and the height is
         * always 5 pixels; the preferred size returns the same value.
         */
        public Dimension getMinimumSize () {
            if ( getParent() != null ) {
                return new Dimension( getParent().getBounds().width, 5);
            } else {
                return new Dimension( 500, 5);
            }
        }
    }
}
