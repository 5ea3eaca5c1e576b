package com.pelrara.raven.util;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * Provides a generic dialog with lines of text and a number of buttons.
 * Good for information display/select dialogs.
  */
public class MultiButtonDialog extends Dialog implements ActionListener {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
	
	// local panels and subcontainers
	private Panel m_buttonPanel = new Panel();

	// local components
	private Label m_labels[];
	private Button m_buttons[];

	// local data
	private String m_buttonPressed = "";

	// layout managers
	private GridBagLayout m_gbl = new GridBagLayout();
	private GridBagConstraints m_gbc = new GridBagConstraints();

	// constructor
	public MultiButtonDialog(Frame frame, String title, boolean modal, String textLines[], String buttonNames[]) {
		// When modal, the constructor does not return until the dialog is disposed.
		// getButtonPressed is meant to be read after that.
		super (frame, title, modal);
		setBackground(Color.white);

		int x = 0;

		// create the labels
		m_labels = new Label[textLines.length];
		// At least one text line is required. With none, init throws, the exception is printed and
		// the dialog is never shown.
		for (x = 0; x < m_labels.length; x++) {
			m_labels[x] = new Label(textLines[x]);
		}

		// create the buttons
		m_buttons = new Button[buttonNames.length];
		for (x = 0; x < m_buttons.length; x++) {
			m_buttons[x] = new Button(buttonNames[x]);
		}

	    // enable events
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);	    

		// initialize
	    try {
			init();

			// center in the screen
			int lx = 300;
			int ly = 300;
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension dim = toolkit.getScreenSize();
			// This uses the size set by pack in init, so the dialog is centred at its packed size.
			lx = (dim.width/2) - (this.getSize().width/2);
			ly = (dim.height/2) - (this.getSize().height/2);

			this.setLocation(new Point(lx, ly));

			// show the dialog
			show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// down to work
	private void init()	throws Exception {

        setLayout(m_gbl);
		int x = 0;

		// top of the GridBagConstraints
        m_gbc.anchor = GridBagConstraints.WEST;
		m_gbc.fill = GridBagConstraints.NONE;
        m_gbc.gridwidth = GridBagConstraints.REMAINDER; 
		m_gbc.insets = new Insets(10, 10, 0, 10);

		// add the labels
		for (x = 0; x < m_labels.length - 1; x++) {
			if (x != 0) {
		  		// Only the first label gets a top inset, and only the last gets a bottom one. A
		  		// single label uses only the last label's insets.
		  		m_gbc.insets = new Insets(0, 10, 0, 10);
			}

			m_gbl.setConstraints(m_labels[x], m_gbc);
			add(m_labels[x]);
		}

		// add the last label with bottom space instead of top
		m_gbc.insets = new Insets(0, 10, 10, 10);
		m_gbl.setConstraints(m_labels[x], m_gbc);
		add(m_labels[x]);

		// initialize/create the button panel
		m_buttonPanel.setLayout(new FlowLayout());

		for (x = 0; x < m_buttons.length; x++) {
			// listen to the button and add it to the panel
			m_buttons[x].addActionListener(this);
			m_buttonPanel.add(m_buttons[x]);
		}

		// add the button panel
		m_gbc.insets = new Insets(10,10,10,10);
        m_gbc.anchor = GridBagConstraints.CENTER;
        m_gbc.gridwidth = GridBagConstraints.REMAINDER; 
		m_gbl.setConstraints(m_buttonPanel, m_gbc);
		add(m_buttonPanel);

		// size the dialog
		this.setSize(300,300);
		pack();
	}
  
	// user pushed a button
	public void actionPerformed(ActionEvent event) {
		// A button's action command defaults to its label, so the pressed button's text is what is
		// returned.
		m_buttonPressed = event.getActionCommand();
		dispose();
	}

	// retriever method for the return
	public String getButtonPressed() {
		return m_buttonPressed;
	}

	// special method to catch close events from the window
	// system.
	protected void processWindowEvent(WindowEvent e) {
	    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
				// Closing leaves m_buttonPressed unchanged, so the result is still "".
				dispose();
			}

			super.processWindowEvent(e);
		}

	public void show(){
		// show always packs first, so the layout reflects the current labels and buttons.
		this.pack();
		super.show();
	}

}
