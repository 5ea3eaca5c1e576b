package com.pelrara.raven.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** Needs a display: skipped where AWT is headless. */
public class NameEditControlTest {
    /** Notes each error dialog as "title: message" when it opens, then presses its OK. */
    private final Vector<String> dialogs = new Vector<String>();
    private final AWTEventListener pressOK = event -> {
        if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof ErrorDialog) {
            ErrorDialog dialog = (ErrorDialog)event.getSource();
            dialogs.add(dialog.getTitle() + ": " + ((Label)dialog.getComponent(0)).getText());
            Button ok = (Button)dialog.getComponent(1);
            ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getLabel()));
        }
    };

    /**
     * Sets the text and checks it on the event thread, as a host's action handler would; there the
     * modal dialog's own event loop dispatches its opening, so OK is pressed only once it waits.
     */
    private static boolean check(NameEditControl field, String text) throws Exception {
        boolean[] valid = new boolean[1];
        EventQueue.invokeAndWait(() -> {
            field.setText(text);
            valid[0] = field.contentsValid();
        });
        return valid[0];
    }

    @After
    public void stopPressing() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(pressOK);
    }

    @Test(timeout = 30000)
    public void refusesNamesTooShortTooLongOrWithBadCharactersAndStopsTypingAtTheMaximum() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Util.initResources(NameEditControlTest.class, null, "com.pelrara.raven.util.res.UTIL_Resources", Locale.ENGLISH);
        Toolkit.getDefaultToolkit().addAWTEventListener(pressOK, AWTEvent.WINDOW_EVENT_MASK);
        NameEditControl field = new NameEditControl(20);
        field.setMinChars(3);
        field.setMaxChars(8);
        field.setBadChars("/\\<>");

        // The length is counted after trimming, which is written back; all the short text is selected.
        assertFalse(check(field, " ab "));
        assertEquals("ab", field.getText());
        assertEquals(0, field.getSelectionStart());
        assertEquals(2, field.getSelectionEnd());
        // Past the maximum, the part beyond it is selected.
        assertFalse(check(field, "abcdefghij"));
        assertEquals(8, field.getSelectionStart());
        assertEquals(10, field.getSelectionEnd());
        // Bad characters are tried in the order given, so "/" is found before the earlier "<".
        assertFalse(check(field, "a<b/c"));
        assertEquals(3, field.getSelectionStart());
        assertEquals(4, field.getSelectionEnd());
        assertEquals(3, dialogs.size());
        assertEquals("Name Too Short: The name must have at least 3 characters.", dialogs.get(0));
        assertEquals("Name Too Long: The name can have at most 8 characters.", dialogs.get(1));
        assertEquals("Character Not Allowed: The name cannot contain any of these characters: /\\<>",
            dialogs.get(2));

        assertTrue(check(field, "abcdefgh"));
        assertEquals(3, dialogs.size());
        // At the maximum the field, which hears its own keys, holds back a key that types a
        // character; backspace and delete still go through.
        KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_X, 'x');
        field.keyPressed(typed);
        assertTrue(typed.isConsumed());
        KeyEvent backspace = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b');
        field.keyPressed(backspace);
        assertFalse(backspace.isConsumed());
        KeyEvent delete = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, '\u007f');
        field.keyPressed(delete);
        assertFalse(delete.isConsumed());
    }
}
