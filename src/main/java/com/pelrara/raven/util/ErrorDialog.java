/*
 * Shows a message in a white AWT dialog with one OK button, centred on the screen. The constructor
 * builds the label, registers the dialog as its own window listener, lays it out through init()
 * and then shows it, so callers only construct it. A modal dialog blocks inside the constructor
 * until it is closed. Both the OK button and the window's close box dispose the dialog, and any
 * exception during setup is swallowed.
 */
package com.pelrara.raven.util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class ErrorDialog extends Dialog implements WindowListener, ActionListener
{
   private static final String COPYRIGHT = 
   "Licensed Materials - Property of Examplesoft, 5724-B88, (C) Copyright Examplesoft Corp. 2001, 2002 - All Rights reserved.";


  private String buttonOkLabel = Util.getResourceString("com.pelrara.raven.util.res.UTIL_Resources", "ut_button_ok_label");

  private Button buttonOK = new Button(buttonOkLabel);

  private String errorMessage = Util.getResourceString("com.pelrara.raven.util.res.UTIL_Resources", "ut_error_message");
  
  private Label label;
  
  private GridBagLayout gbl = new GridBagLayout();
  private GridBagConstraints gbc = new GridBagConstraints();

  public ErrorDialog( Frame frame, String title, boolean modal, String errorMessage )
  {
    super(frame, title, modal);
    setBackground(Color.white);
    // The message parameter replaces the resource default held in errorMessage, and the label is
    // built from the parameter.
    this.errorMessage=errorMessage;
    label = new Label(errorMessage);
    addWindowListener(this);

    try
    {
      init();
      int lx, ly;
      // center ourselves on the primary screen
      lx=300;
      ly=300;

      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension dim = toolkit.getScreenSize();
      // Centring uses the size that pack() in init() produced, so init() must run first. For
      // example, a 1024x768 screen and a 200x100 dialog give (412, 334).
      lx = dim.width/2-getSize().width/2;
      ly = dim.height/2-getSize().height/2;
      setLocation(new Point(lx, ly));

      show(); // now show the dialog
    }
    catch( Exception ex )
    {
    }
  }

  private void init() throws Exception 
  {
    buttonOK.addActionListener(this);

    this.setLayout(gbl);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(10,10,10,10);
    
    // REMAINDER ends each row, so the label and the button stack in one column, each with 10-pixel
    // margins.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(label, gbc);
    this.add(label);
    
    gbl.setConstraints(buttonOK, gbc);
    this.add(buttonOK);
    
    setSize(200, 200);
    pack();
  }

  public void actionPerformed(ActionEvent event)
  {
    ok();
  }

  void ok()
  {
    this.dispose();
  }

  public void show()
  {
    this.pack(); // fit the dialog to its contents
    super.show();
    super.toFront();
  }

  // WindowListener methods
  public void windowOpened(WindowEvent e) {}

  public void windowClosing(WindowEvent we)
  {
    this.dispose();
  }

  public void windowClosed(WindowEvent e) {}

  public void windowIconified(WindowEvent e) {}

  public void windowDeiconified(WindowEvent e) {}

  public void windowActivated(WindowEvent e) {}

  public void windowDeactivated(WindowEvent e) {}

}
