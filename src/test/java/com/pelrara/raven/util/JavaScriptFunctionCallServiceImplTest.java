/*
 * Tests JavaScriptFunctionCallServiceImpl against an Applet whose document and code base are the
 * page.html resource beside this class. A "Save=savePlace" mapping lets the call "save" reach the
 * page's savePlace with two arguments, while "listPlaces" with null arguments is called by its own
 * name and answers with the place just saved.
 */
package com.pelrara.raven.util;

import static org.junit.Assert.assertEquals;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.Test;

import sun.misc.Unsafe;

public class JavaScriptFunctionCallServiceImplTest {
    /** Applet's constructor refuses a headless AWT; the bridge needs only the applet's stub. */
    private static Applet appletOn(final URL page) throws Exception {
        // theUnsafe is read by reflection, and allocateInstance makes the Applet without running
        // its constructor.
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Applet applet = (Applet)((Unsafe)field.get(null)).allocateInstance(Applet.class);
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return page; }
            public URL getCodeBase() { return page; }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) {}
        });
        return applet;
    }

    @Test
    public void callsPageFunctionsByMappingOrByTheirOwnName() throws Exception {
        JavaScriptFunctionCallService service =
            new JavaScriptFunctionCallServiceImpl(appletOn(getClass().getResource("page.html")));
        service.setUpMappings("Save=savePlace");
        assertEquals("saved Home at /home", service.callFunction("save", new Object[] {"Home", "/home"}));
        assertEquals("saved: Home", service.callFunction("listPlaces", null));
    }
}
