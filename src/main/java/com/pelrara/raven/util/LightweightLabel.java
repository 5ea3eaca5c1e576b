package com.pelrara.raven.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Provides lightweight text labels.
  */
public class LightweightLabel extends Component {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
  

	// instance member variables
	private String m_text = "";
	/**
	 * The font comes from a resource bundle and is resolved once per label at construction.
	 */
	private Font m_font = Util.getFont("com.pelrara.raven.util.res.UTIL_Resources","ut_dimensionFont");
	
	/**
		*	Creates a lightweight label component with specified text.
	*	@param text Text to display in the label.
	*/
	public LightweightLabel(String text) {
        super();
		m_text = text;
    }

	/**
		*	Specifies the font for the label.
	*	@param font Font to be used to display the text.
	*/
   	public void setFont(Font font) {
		m_font = font;
	}

	/**
		*	Paints the label text.
	*/
	public void paint(Graphics g) {
		FontMetrics fm = getFontMetrics(m_font);
		g.setFont(m_font);
        // drawString takes the baseline as y, so the max ascent keeps the tallest glyph inside the
        // top edge.
        g.drawString(m_text, 0, fm.getMaxAscent()); // y val is bl of text
	}

	/**
		*	Returns the preferred size of the label.
	*	@return the label's preferred dimension
	*/
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

	/**  Returns the minimum size of the label.
	*	@return the label's minimum dimension
	*/
    public Dimension getMinimumSize() {
        FontMetrics fm = this.getFontMetrics(m_font);
        int width = fm.stringWidth(m_text);
        int height = fm.getMaxAscent() + fm.getMaxDecent()
            + fm.getLeading();
        // Fixed padding is added: text 50 wide and 12 high gives 60 x 19.
        return new Dimension(width + 10, height + 7);
    }
}
