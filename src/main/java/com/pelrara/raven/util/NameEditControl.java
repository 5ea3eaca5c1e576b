package com.pelrara.raven.util;

import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A TextField that checks its own text against a minimum and maximum length and a set of forbidden
 * characters. It listens to its own key and focus events, so checks can run on focus loss or on
 * chosen "done" keys.
 */
public class NameEditControl extends TextField
		implements KeyListener, FocusListener {
	private static final String COPYRIGHT =
			"Licensed Materials - Property of Example Corp., 5724-B88, (C) Copyright " +
			"Example Corp. 2001, 2002 - All Rights reserved.";

	public static final int OVERMAXCHARS_SHOWERROR = 0;
	public static final int OVERMAXCHARS_STOP = 1;
	public static final int OVERMAXCHARS_NONE = 2;


	/**
	 * -1 turns a bound off; any other value is compared with the text length, measured after
	 * trimming when trimming is on.
	 */
	private int m_charsMin = -1; // No minimum
	private int m_charsMax = -1; // No maximum
	private String m_badChars = null;

	private boolean m_bCheckOnFocusLost = false;
	private boolean m_bCheckOnDoneKeys = false;
	private int[] m_doneKeys = null;
	/**
	 * Only STOP and SHOWERROR hold back typing, and both do it the same way: a printable key is
	 * consumed once the length equals m_charsMax.
	 */
	private int m_charLimitAction = OVERMAXCHARS_STOP;
	private boolean m_bTrimBlanks = true;
	/**
	 * A default frame, so error dialogs have a parent even if setFrame is never called.
	 */
	private Frame m_frame = new Frame();


	/**
	 * NameEditControl constructor.
	 */
	public NameEditControl()
	{
		super();
		init();
	}


	/**
	 * NameEditControl constructor.
	 *
	 * @param text    default content
	 */
	public NameEditControl(String text)
	{
		super(text);
		init();
	}


	/**
	 * NameEditControl constructor.
	 *
	 * @param columns visible length
	 */
	public NameEditControl(int columns)
	{
		super(columns);
		init();
	}


	/**
	 * NameEditControl constructor.
	 *
	 * @param text    default content
	 * @param columns visible length
	 */
	public NameEditControl(String text, int columns)
	{
		super(text, columns);
		init();
	}


	/**
	 * Initialize common internal data
	 */
	private void init()
	{
		// Registering here keeps all four constructors wired the same way.
		addKeyListener(this);
		addFocusListener(this);
	}


	/**
	 * Associate with a frame used as the parent of error dialogs
	 * @param frame
	 */
	public void setFrame(Frame frame){
		m_frame = frame;
	}


	/**
	 * Get the frame associated with this control
	 */
	public Frame getFrame(){
		return m_frame;
	}

	/**
	 * set the minimum number of characters required
	 *
	 * @param  min  minimum
	 */
	public void setMinChars(int min)
	{
		m_charsMin = min;
	}


	/**
	 * set the maximum number of characters allowed
	 *
	 * @param max   maximum
	 */
	public void setMaxChars(int max)
	{
		m_charsMax = max;
	}


	/**
	 * set characters checked as "bad"
	 *
	 * @param  chars
	 */
	public void setBadChars(String chars)
	{
		m_badChars = chars;
	}


	/**
	 * set whether we check the field when it loses focus
	 *
	 * @param  bCheckOnFocusLost   doit ?
	 */
	public void setCheckOnFocusLost(boolean bCheckOnFocusLost)
	{
		m_bCheckOnFocusLost = bCheckOnFocusLost;
	}


	/**
	 * set whether we check the field when a specific key is hit
	 *
	 * @param  bCheckOnDoneKeys   doit ?
	 */
	public void setCheckOnDoneKeys(boolean bCheckOnDoneKeys)
	{
		m_bCheckOnDoneKeys = bCheckOnDoneKeys;
	}


	/**
	 * Store the key codes for the "done with that" keys
	 *
	 * @param  doneKeys array of key codes
	 */
	public void setDoneKeys(int[] doneKeys)
	{
		m_doneKeys = doneKeys;
	}


	/**
	 * set whether leading and trailing spaces are trimmed before checks
	 *
	 * @param  bTrimBlanks
	 */
	public void setTrimBlanks(boolean bTrimBlanks)
	{
		m_bTrimBlanks = bTrimBlanks;
	}


	/**
	 * Check the validity of the control's current contents  (e.g. when we want
	 * to let the app know about error state)
	 *
	 * @return  true if valid, false otherwise
	 */
	public boolean contentsValid()
	{
		String text = this.getText();
		if (m_bTrimBlanks) {
			text = text.trim();
			// Trimming is written back to the field, so a check also changes the visible text; "
			// ab " becomes "ab".
			setText(text);
		}
		int len = text.length();

		if (m_charsMin != -1 && len < m_charsMin) {
			Object[] args = {new Integer(m_charsMin)};
               new ErrorDialog(m_frame, Util.getResourceString("com.pelrara.raven.util.res.UTIL_Resources", "ut_error_dialog_charmin_title"), true, Util.getResourcePhrase("com.pelrara.raven.util.res.UTIL_Resources", "ut_error_dialog_charmin_text", args));
               // On a failed check the text is selected and focus is taken back, so the user can
               // retype at once.
               selectAll();
               requestFocus();
			return false;
		}

		if (m_charsMax != -1 && len > m_charsMax) {
			Object[] args = {new Integer(m_charsMax)};
               new ErrorDialog(m_frame, Util.getResourceString("com.pelrara.raven.util.res.UTIL_Resources", "ut_error_dialog_charlim_title"), true, Util.getResourcePhrase("com.pelrara.raven.util.res.UTIL_Resources", "ut_error_dialog_charlim_text", args));
               // Selects the part past the limit; with a maximum of 8 and a length of 10,
               // positions 8 to 10 are selected.
               select(m_charsMax, len);
			requestFocus();
			return false;
		}

		if (m_badChars != null) {
			int index = -1;
			// Bad characters are tried in the order of m_badChars, not their order in the text.
			// The first one found has only its first occurrence selected, and the message lists
			// the whole set.
			for (int x = 0; x < m_badChars.length(); x++) {
				if ((index = text.indexOf(m_badChars.charAt(x))) != -1)
				{
					Object[] args = {m_badChars};
					new ErrorDialog(m_frame, Util.getResourceString("com.pelrara.raven.util.res.UTIL_Resources", "ut_error_dialog_badchars_title"), true, Util.getResourcePhrase("com.pelrara.raven.util.res.UTIL_Resources", "ut_error_dialog_badchars_text", args));
					select(index, index + 1);
   					requestFocus();
					return false;
				}
			}
			return true;
		}
		return true;
	}


	public void keyPressed(KeyEvent event)
	{
		int key = event.getKeyCode();

		// Keys with no character, such as arrows, backspace, delete and active done keys skip the
		// length cap, so the user can still move, delete and finish.
		if (event.getKeyChar() == KeyEvent.CHAR_UNDEFINED ||
				key == KeyEvent.VK_BACK_SPACE || key == KeyEvent.VK_DELETE ||
				isDoneKey(key)) {	// allow these always
		}
		else {
			switch (m_charLimitAction) {
				case OVERMAXCHARS_SHOWERROR:
					// The test is for an exact match. Text already longer than the maximum, for
					// example from setText, passes here and is only reported by contentsValid.
					// With a maximum of -1 it never matches.
					if (getText().length() == m_charsMax) {
 						event.consume();
						return;
					}
					break;
				case OVERMAXCHARS_STOP:
					if (getText().length() == m_charsMax) {
 						event.consume();
						return;
					}
					break;
				case OVERMAXCHARS_NONE:
					break;
				default:
					break;
			}

		}

		// A done key runs the check but is not consumed; the dialog is the only feedback, because
		// the result is dropped.
		if (m_bCheckOnDoneKeys && m_doneKeys != null) {
			for (int x = 0; x < m_doneKeys.length; x++)
			{
				if (m_doneKeys[x] == key)
					this.contentsValid();
			}
			return;
		}
	}


	private boolean isDoneKey(int key)
	{
		if (m_bCheckOnDoneKeys && m_doneKeys != null) {
			for (int x = 0; x < m_doneKeys.length; x++) {
				if (m_doneKeys[x] == key)
					return true;
			}
		}
		return false;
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
		if (m_bCheckOnFocusLost)
			contentsValid();
	}


}
