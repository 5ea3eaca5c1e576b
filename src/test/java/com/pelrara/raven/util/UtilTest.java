/*
 * Checks the resource lookups in Util after two bundles are registered by name, and the conversion
 * of a string into web form.
 */
package com.pelrara.raven.util;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.util.Locale;

import org.junit.Test;

public class UtilTest {
    private static final String UTIL = "com.pelrara.raven.util.res.UTIL_Resources";
    private static final String PAC = "com.pelrara.raven.peopleawareness.res.PAC_Resources";

    @Test
    public void registeredBundlesGiveLabelsPhrasesAndFonts() {
        // Both bundles must be registered before the lookups below, because each lookup finds its
        // bundle by this same name string.
        Util.initResources(UtilTest.class, null, UTIL, Locale.ENGLISH);
        Util.initResources(UtilTest.class, null, PAC, Locale.ENGLISH);
        assertEquals("OK", Util.getResourceString(UTIL, "ut_button_ok_label"));
        assertEquals("The name can have at most 8 characters.",
            Util.getResourcePhrase(UTIL, "ut_error_dialog_charlim_text", new Object[] {Integer.valueOf(8)}));
        assertEquals(new Font("Dialog", Font.ITALIC, 12), Util.getFont(PAC, "pa_emptymessage_itemfont"));
        // An unknown key comes back unchanged, not as null or as an exception.
        assertEquals("no_such_key", Util.getResourceString(UTIL, "no_such_key"));
    }

    @Test
    public void convertToWebStringTurnsSpacesAndEscapedSpacesIntoPlus() {
        // Both the escaped %20 and a literal space become +, and the apostrophe gets a backslash
        // before it.
        assertEquals("a+b+it\\'s", Util.convertToWebString("a%20b it's"));
    }
}
