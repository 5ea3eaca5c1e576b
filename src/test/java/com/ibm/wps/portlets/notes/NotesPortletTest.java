package com.ibm.wps.portlets.notes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.pelrara.raven.EmbeddedWebApp;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.pelrara.raven.portal.DatabaseCopy;

/**
 * The view portlet in the portal server's stand-in at /portal/notes, over HTTP in one browser
 * session, reading the test mail database through the database server's web side.
 */
public class NotesPortletTest
{
    private EmbeddedWebApp app;
    private String server;

    @Before
    public void start() throws Exception
    {
        Files.copy(Paths.get("src/test/dbdata/mail/jsample.nsf"),
                   Files.createDirectories(DatabaseCopy.make().toPath().resolve("mail")).resolve("jsample.nsf"));
        DatabaseCopy.addUser("CN=Jane Sample/O=Portal", "jsample", "secret", "token-js", null);
        newSession();
        app = new EmbeddedWebApp(0);
        server = "127.0.0.1:" + app.port;
    }

    @After
    public void stop() throws Exception
    {
        app.stop();
    }

    private static void newSession()
    {
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    private String get(String path) throws Exception
    {
        return EmbeddedWebApp.body(app.open(path, null, null));
    }

    private String post(String form) throws Exception
    {
        return EmbeddedWebApp.body(EmbeddedWebApp.post(app.open("/portal/notes", null, null), form));
    }

    /** Opens the view, which asks for the credential, and saves it. */
    private String login() throws Exception
    {
        assertTrue(get("/portal/notes").contains("name=\"password_attr\""));
        return post("action=CredentialSaveAction&username_attr=jsample&password_attr=secret");
    }

    /** The address of the page's link with this text. */
    private static String link(String page, String text)
    {
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(page);
        assertTrue(page, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    @Test
    public void helpRenders() throws Exception
    {
        assertTrue(get("/portal/notes?mode=help").contains("View portlet help"));
    }

    @Test
    public void credentialSaveEndsTheLoginPageAndAnUnconfiguredViewIsNotReady() throws Exception
    {
        assertTrue(login().contains("This view is not set up yet"));
        // a new session finds the saved credential
        newSession();
        assertTrue(get("/portal/notes").contains("This view is not set up yet"));
    }

    @Test
    public void savedSettingsShowTheViewsRows() throws Exception
    {
        login();
        assertTrue(get("/portal/notes?mode=configure").contains("name=\"server_param\" value=\"\""));
        String page = post("action=PortletSaveAction&server_param=" + server + "&db_param=mail/jsample.nsf&view_param=(%24Inbox)&kwtype_param=");
        assertTrue(page, page.contains("<td>Dan White</td>") && page.contains("<td>Re: Budget 2002</td>"));
        newSession();
        assertTrue(get("/portal/notes?mode=edit").contains("name=\"db_param\" value=\"mail/jsample.nsf\""));
    }

    @Test
    public void viewActionsFilterAndPage() throws Exception
    {
        login();
        post("action=PortletSaveAction&server_param=" + server + "&db_param=mail/jsample.nsf&view_param=(%24Inbox)&count_param=2");
        String page = post("action=PortletViewAction&startIndex_param=1&filter_param=2,starts,Re");
        assertTrue(page, page.contains("<td>Beth Green</td>") && !page.contains("<td>Dan White</td>"));
        page = post("action=PortletViewAction&startIndex_param=1&filter_param=");
        assertTrue(page, page.contains("<td>Beth Green</td>") && !page.contains("<td>Carl Brown</td>"));
        page = get(link(page, "Next page"));
        assertTrue(page, page.contains("<td>Carl Brown</td>") && !page.contains("<td>Dan White</td>"));
    }

    @Test
    public void calendarOfADateShowsItsEntriesAndItsNextPeriodLinksWork() throws Exception
    {
        login();
        post("action=CalendarSaveAction&server_param=" + server + "&db_param=mail/jsample.nsf&kwtype_param=calendar&DisplayMode_attr=31");
        String page = get("/portal/notes?action=CalendarViewAction&Date=2002-01-16");
        assertTrue(page, page.contains("Team meeting") && page.contains("Dentist") && !page.contains("Trip"));
        String next = get(link(page, "Next"));
        assertTrue(next, next.contains("Trip") && !next.contains("Dentist"));
        // the calendar's own page and its period links (/servlet/KWCalendar)
        page = get(link(page, "Own page"));
        assertTrue(page, page.contains("Team meeting") && !page.contains("Trip"));
        next = get(link(page, "Next"));
        assertTrue(next, next.contains("Trip") && !next.contains("Dentist"));
    }

    @Test
    public void mailServerAndMailFileOfTheUserFromTheDirectory() throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("O=Portal", "CN=R&D");
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.2"), 389, null));
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        directory.importFromLDIF(true, "src/main/ldap/directory.ldif");
        directory.importFromLDIF(false, "src/test/ldap/directory.ldif");
        directory.modify("CN=Server,O=Portal", new Modification(ModificationType.REPLACE, "http-hostname", server));
        directory.startListening();
        try
        {
            login();
            assertTrue(post("action=PortletSaveAction&server_param=@mailserver").contains("This view is not set up yet"));
            String page = post("action=PortletSaveAction&server_param=@mailserver&ldaphost_param=127.0.0.2&view_param=(%24Inbox)");
            assertTrue(page, page.contains("<td>Dan White</td>"));
        }
        finally
        {
            directory.shutDown(true);
        }
    }
}
