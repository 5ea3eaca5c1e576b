/*
 * A tooltip-style window. show waits the display delay on the calling thread, sizes the window to
 * the text, shows and raises it, then starts a thread running this object's run, which hides it
 * again. A disabled bubble ignores show.
 */
package com.pelrara.raven.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;

public class BubbleHelp extends Window implements Runnable {   

  private static final String COPYRIGHT = 
    	"Licensed Materials - Property of Example Corp., (C) Copyright Example Corp. 2001," +
    	" 2002 - All Rights reserved.";
  
	private String 	m_helpText;
	private Color 	m_helpBgColor      = Color.white;
	private Color 	m_helpBorderColor  = Color.black;
	private Color 	m_helpTextColor    = Color.black;
	private int	    m_helpDisplayDelay = 300;
	private boolean	m_enabled = true;
	private Font	m_font = null;

  public BubbleHelp(Frame frame, String text) {
    super(frame);
    m_helpText = text;
  }

  /**
   * Null colours keep the defaults of a white background, a black border and black text.
   */
  public BubbleHelp(Frame frame, String text, Color bgColor, Color borderColor, Color textColor) {
    this(frame, text);
		if (bgColor!=null) m_helpBgColor = bgColor;
		if (borderColor!=null) m_helpBorderColor = borderColor;
		if (textColor!=null) m_helpTextColor = textColor;
  }
  

	/**
	 * Text width and line height plus 4 leave a 2-pixel margin that matches where paint draws; for
	 * example, 60 by 14 gives 64 by 18. Before the window has a graphics context, the size falls
	 * back to 10 by 10.
	 */
	public Dimension getPreferredSize() {
		Graphics g = getGraphics();
		if (g!=null) {
			if (m_font!=null)
				g.setFont(m_font);
			FontMetrics fm = g.getFontMetrics();
			g.dispose();
			return new Dimension(fm.stringWidth(m_helpText)+4, fm.getHeight()+4);
		} else {
			return new Dimension(10, 10);
		}
	}
	
	public void paint(Graphics g) {
		if (g==null)
			g = getGraphics();
		Dimension size = getSize();
		if (m_font!=null)
			g.setFont(m_font);
		FontMetrics fm = g.getFontMetrics();
		g.setColor(m_helpBgColor);
		g.fillRect(0, 0, size.width+1, size.height+1);
		g.setColor(m_helpBorderColor);
		// Width and height minus one keep the outline inside the window, since drawRect covers one
		// more pixel than its size.
		g.drawRect(0, 0, size.width-1, size.height-1);
		g.setColor(m_helpTextColor);
		g.drawString(m_helpText, 2, fm.getAscent()+2);
		g.dispose();
	}

	public void show() {
		if(m_enabled){
			try {
				// The sleep comes before pack, so the caller is blocked for the delay and an
				// interrupt skips showing.
				Thread.currentThread().sleep(m_helpDisplayDelay);
				pack();
				super.show();
				super.toFront();
				// Each call to show starts its own hide thread.
				new Thread(this).start();
			} catch (InterruptedException ie) {}
		}
	}
	
	public void setTextFont(Font f){
		m_font = f;
	}
	
	public void setHelpText(String text) {
		m_helpText = text;
	}
	
	public void setHelpEnabled(boolean helpEnabled) {
		m_enabled = helpEnabled;
	}

	public boolean isHelpEnabled() {
		return m_enabled;
	}
	
	public void setBgColor(Color bgColor) {
		m_helpBgColor = bgColor;
	}
	
	public Color getBgColor() {
		return m_helpBgColor;
	}
	
	public void setBorderColor(Color borderColor) {
		m_helpBorderColor = borderColor;
	}
	
	public Color getBorderColor() {
		return m_helpBorderColor;
	}
	
	public void setTextColor(Color textColor) {
		m_helpTextColor = textColor;
	}
	
	public Color getTextColor() {
		return m_helpTextColor;
	}
	
	/**
	 * The delay is in milliseconds, as passed to Thread.sleep.
	 */
	public void setDisplayDelay(int hDisplayDelay) {
		m_helpDisplayDelay = hDisplayDelay;
	}

	public int getDisplayDelay() {
		return m_helpDisplayDelay;
	}
	
	// hides the bubble again after three seconds
	public void run() {
		try {
			Thread.currentThread().sleep(3000);
			setVisible(false);
		} catch (InterruptedException ie) {}
	}
	
}
