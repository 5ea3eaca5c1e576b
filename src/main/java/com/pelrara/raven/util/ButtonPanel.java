/*
 * Builds a row of buttons inside an inner container, which an outer GridBagLayout places in this
 * panel. The buttons share one width (the widest label plus padding), the resource font and a
 * single listener. A second set is built from the other labels in the same way but is not added;
 * callers reach it through getOtherButtons. Everything is built in the constructor, so
 * setButtonWidth and setButtonPadding do not change buttons already made.
 */
package com.pelrara.raven.util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

public class ButtonPanel extends Container
{
  private static final String COPYRIGHT = 
    	"Licensed Materials - Property of Example Corp., (C) Copyright Example Corp. 2001," +
    	" 2002 - All Rights reserved.";
  
  private int m_padding = 40;
  private int m_buttonWidth = 
    -1;
  private String[] m_buttonLabels = null;
  private String[] m_otherButtonLabels = null;
  private Color    m_backgroundColor = null;
  private int      m_anchor = 13;
  private ActionListener m_listener = null;

  private GridBagLayout gbl = new GridBagLayout();
  private GridBagConstraints gbc = new GridBagConstraints();
  private GridBagLayout gbl2 = new GridBagLayout();
  private GridBagConstraints gbc2 = new GridBagConstraints();
  private MyButton[] m_buttons = null;
  private MyButton[] m_otherButtons = null;
  private MyContainer m_buttonPanel = null;

  /**
   * Loaded in the field initializer, which runs before the constructor body, so init and
   * getWidestButton can use it.
   */
  private Font m_plainFont = Util.getFont("com.pelrara.raven.peopleawareness.res.PAC_Resources", "pa_buttonplain_font");

  public ButtonPanel(String[] buttonLabels, String[] otherButtonLabels, ActionListener listener)
  {
    m_buttonLabels = buttonLabels;
    m_otherButtonLabels = otherButtonLabels;
    m_listener = listener;
    try
    {
      // Any exception from init, for example one caused by null buttonLabels, is only printed and
      // leaves a partly built panel.
      init(); 
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  private void init() throws Exception
  {
    this.setLayout(gbl);

    m_buttonPanel = new MyContainer(this);
    m_buttonPanel.setLayout(gbl2);
    
    // A value of -1 means no fixed width. Here it is always still -1, since setButtonWidth can
    // only run after the constructor.
    if(m_buttonWidth == ( -1))
      m_buttonWidth = getWidestButton();
    
    m_buttons = new MyButton[m_buttonLabels.length];
    for(int x = 0; x < m_buttonLabels.length; x++)
    {
      m_buttons[x] = new MyButton(this, m_buttonLabels[x]);
      m_buttons[x].setWidth(m_buttonWidth);
      m_buttons[x].setFont(m_plainFont);
      m_buttons[x].addActionListener(m_listener);

      gbc2.weightx = 1.0;
      gbc2.fill = 1;
      gbc2.insets = new Insets(2, 2, 2, 4);
      // Reusing gbc2 for every button works because setConstraints stores a copy of the
      // constraints.
      gbl2.setConstraints(m_buttons[x],gbc2);
      m_buttonPanel.add(m_buttons[x]);
    }

    // the other buttons are created but not added to the panel
    if(m_otherButtonLabels != null)
    {
      m_otherButtons = new MyButton[m_otherButtonLabels.length];
      for(int x = 0; x < m_otherButtonLabels.length; x++)
      {
        m_otherButtons[x] = new MyButton(this, m_otherButtonLabels[x]);
        m_otherButtons[x].setWidth(m_buttonWidth);
        m_otherButtons[x].setFont(m_plainFont);
        m_otherButtons[x].addActionListener(m_listener);
      }
    }
    
    gbc.anchor = m_anchor;
    gbc.weightx = 1.0;
    gbc.fill = 0;
    gbc.insets = new Insets(10, 10, 10, 10);
    gbl.setConstraints(m_buttonPanel, gbc);
    this.add(m_buttonPanel); 
    
    setSize(300, 100);
  }

  /**
   * Returns null when no other labels were passed.
   */
  public Button[] getOtherButtons()
  {
    return m_otherButtons;
  }
  
  /**
   * Measures every label of both sets in the plain font and adds the padding; for example, a
   * widest label of 56 pixels with padding 40 gives 96.
   */
  public int getWidestButton()
  {
    FontMetrics fm = getFontMetrics(m_plainFont);
    int maxpixels = 0;
    int pixels = 0;
    for(int x = 0; x < m_buttonLabels.length; x++)
    {
      pixels = fm.stringWidth(m_buttonLabels[x]);
      if(pixels > maxpixels)
        maxpixels = pixels;
    }

    if(m_otherButtonLabels != null)
    {
      for(int x = 0; x < m_otherButtonLabels.length; x++)
      {
        pixels = fm.stringWidth(m_otherButtonLabels[x]);
        if(pixels > maxpixels)
          maxpixels = pixels;
      }
    }

    maxpixels += m_padding;
    
    return maxpixels;
  }
  
  public void setButtonWidth(int pixels)
  {
    m_buttonWidth = pixels;
  }
  
  public void setButtonPadding(int pixels)
  {
    m_padding = pixels;
  }

  static class MyButton extends Button
  {
    private int m_width;
    private final ButtonPanel buttonPanel;
  
    MyButton(ButtonPanel buttonPanel, String text)
    {
      super(text);
      this.buttonPanel = buttonPanel;
  
      m_width = ( -1);
    }
  
    /**
     * A set width replaces only the width of the native preferred size, keeping its height; -1
     * leaves the size unchanged.
     */
    public Dimension getPreferredSize()
    {
      if(m_width != ( -1))
        return new Dimension(m_width,super.getPreferredSize().height);
      else
        return super.getPreferredSize();
    }
  
    public void setWidth(int width)
    {
      m_width = width;
    }
  }

  static class MyContainer extends Container
  {
    private final ButtonPanel buttonPanel;

    MyContainer(ButtonPanel buttonPanel)
    {
      this.buttonPanel = buttonPanel;
    }        
  }
}
