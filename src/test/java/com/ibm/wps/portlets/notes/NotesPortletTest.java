package com.ibm.wps.portlets.notes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.pelrara.raven.EmbeddedWebApp;

/** The view portlet in the portal server's stand-in at /portal/notes, over HTTP with one session. */
public class NotesPortletTest
{
    private EmbeddedWebApp app;

    @Before
    public void start() throws Exception
    {
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        app = new EmbeddedWebApp(0);
    }

    @After
    public void stop() throws Exception
    {
        app.stop();
    }

    private String get(String query) throws Exception
    {
        return EmbeddedWebApp.body(app.open("/portal/notes" + query, null, null));
    }

    private String post(String form) throws Exception
    {
        return EmbeddedWebApp.body(EmbeddedWebApp.post(app.open("/portal/notes", null, null), form));
    }

    @Test
    public void helpRenders() throws Exception
    {
        assertTrue(get("?mode=help").contains("View portlet help"));
    }

    @Test
    public void credentialSaveEndsTheLoginPageAndAnUnconfiguredViewIsNotReady() throws Exception
    {
        assertTrue(get("").contains("name=\"password_attr\""));
        String page = post("action=CredentialSaveAction&username_attr=Jane+Sample&password_attr=secret");
        assertTrue(page, page.contains("This view is not set up yet"));
        // a new session finds the saved credential
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        assertTrue(get("").contains("This view is not set up yet"));
    }

    @Test
    public void configureModeSavesTheSettings() throws Exception
    {
        assertFalse(get("?mode=configure").contains("value=\"names.nsf\""));
        post("action=PortletSaveAction&server_param=localhost&db_param=names.nsf&view_param=&needauth_attr=false");
        assertTrue(get("?mode=configure").contains("value=\"names.nsf\""));
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        assertTrue(get("?mode=configure").contains("name=\"db_param\" value=\"names.nsf\""));
    }
}
