/*
 * Runs the view portlet end to end. Each test starts an embedded web app with a copied mail
 * database and two users. It then sends Basic-authenticated GET and POST requests to /portal/notes
 * or the shared instance /portal/shared and checks the returned HTML. The browser session is the
 * JVM-wide default CookieHandler, so newSession and as switch which portlet session the next
 * request joins, while user and password choose the portal user. Saved settings and credentials
 * outlive a session, which several tests check by opening a fresh cookie jar.
 */
package com.ibm.wps.portlets.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.wps.portlets.PortletContainerServlet;
import com.pelrara.raven.EmbeddedWebApp;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.pelrara.raven.portal.DatabaseCopy;

import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The view portlet in the portal server's stand-in at /portal/notes, over HTTP in a browser
 * session of the signed-in portal user, reading the test mail database through the database
 * server's web side.
 */
public class NotesPortletTest
{
    /**
     * A new app is started for each test and stopped in stop.
     */
    private EmbeddedWebApp app;
    /**
     * The address of this same app. Tests pass it as server_param so the portlet reads the
     * database through it.
     */
    private String server;
    /** The portal user of the next requests (Basic authorization). */
    private String user = "jsample";
    /**
     * Sent with user on every request; as changes both together.
     */
    private String password = "secret";

    @Before
    public void start() throws Exception
    {
        // Files.copy fails if the target exists, so this needs make to give a folder without
        // jsample.nsf.
        Files.copy(Paths.get("src/test/dbdata/mail/jsample.nsf"),
                   Files.createDirectories(DatabaseCopy.make().toPath().resolve("mail")).resolve("jsample.nsf"));
        // Jane's name and password are the ones login saves; Oscar is the second portal user in
        // the per-user and shared tests.
        DatabaseCopy.addUser("CN=Jane Sample/O=Portal", "jsample", "secret", "token-js", null);
        DatabaseCopy.addUser("CN=Oscar Other/O=Portal", "oother", "other", null, null);
        // Each test begins in its own cookie jar.
        newSession();
        // server is built from app.port once the app has started.
        app = new EmbeddedWebApp(0);
        // a second instance whose configuration all users share
        ServletHolder shared = app.context.addServlet(PortletContainerServlet.class, "/portal/shared");
        // The same controller as /portal/notes, with shareConfig set to true.
        shared.setInitParameter("portlet", NotesPortletHTMLController.class.getName());
        shared.setInitParameter("shareConfig", "true");
        server = "127.0.0.1:" + app.port;
    }

    @After
    public void stop() throws Exception
    {
        app.stop();
    }

    /** A new browser session (cookie jar), which it returns. */
    private static CookieManager newSession()
    {
        // ACCEPT_ALL keeps every cookie the app sets. setDefault makes HttpURLConnection use this
        // jar for all later requests.
        CookieManager jar = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(jar);
        return jar;
    }

    private String get(String path) throws Exception
    {
        // Sends the current user and password, in the current default cookie jar.
        return EmbeddedWebApp.body(app.open(path, user, password));
    }

    private String post(String form) throws Exception
    {
        // Posts to the unshared instance.
        return post("/portal/notes", form);
    }

    private String post(String path, String form) throws Exception
    {
        return EmbeddedWebApp.body(EmbeddedWebApp.post(app.open(path, user, password), form));
    }

    /** Signs in as this portal user in the browser session of jar. */
    private void as(String user, String password, CookieManager jar)
    {
        this.user = user;
        this.password = password;
        // Switching the jar together with the user lets Jane and Oscar each go on in their own
        // session.
        CookieHandler.setDefault(jar);
    }

    /** Opens the view, which asks for the credential, and saves it. */
    private String login() throws Exception
    {
        // The first page must be the login page. The fields posted next are the username_attr and
        // password_attr that NotesPortletCredential.saveCredential reads.
        assertTrue(get("/portal/notes").contains("name=\"password_attr\""));
        return post("action=CredentialSaveAction&username_attr=jsample&password_attr=secret");
    }

    /**
     * %24 is the escaped '$', so the view parameter decodes to ($Inbox).
     */
    private static final String INBOX = "&db_param=mail/jsample.nsf&view_param=(%24Inbox)";

    /** The address of the page's link with this text. */
    private static String link(String page, String text)
    {
        // text goes into the pattern unescaped, so it must hold no regex metacharacters. The
        // href's &amp; is turned back into & so the address can be requested.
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
        // With a saved credential but no server or database, the view reports that it is not set
        // up.
        assertTrue(login().contains("This view is not set up yet"));
        // a new session finds the saved credential
        newSession();
        // The new session has no bean or credential in memory, so the credential comes back from
        // the data saved under Jane's user.
        assertTrue(get("/portal/notes").contains("This view is not set up yet"));
    }

    @Test
    public void savedSettingsShowTheViewsRows() throws Exception
    {
        login();
        // Before any save, the configure form shows an empty server.
        assertTrue(get("/portal/notes?mode=configure").contains("name=\"server_param\" value=\"\""));
        String page = post("action=PortletSaveAction&server_param=" + server + "&db_param=mail/jsample.nsf&view_param=NoSuchView");
        assertTrue(page, page.contains("The view NoSuchView of the database mail/jsample.nsf was not found"));
        // https to a plain http port shows its failure; turned off again, the same session reads the rows
        page = post("action=PortletSaveAction&httpusessl_param=true&server_param=" + server + INBOX);
        // The failed https attempt shows both its SSL error and the login page.
        assertTrue(page, page.contains("SSL message") && page.contains("name=\"password_attr\""));
        // kwtype_param is sent empty, a value other than calendar, so the view's rows are shown.
        page = post("action=PortletSaveAction&httpusessl_param=false&server_param=" + server + "&db_param=mail/jsample.nsf&view_param=(%24Inbox)&kwtype_param=");
        assertTrue(page, page.contains("<td>Dan White</td>") && page.contains("<td>Re: Budget 2002</td>"));
        newSession();
        // A new session's edit form still shows the saved database.
        assertTrue(get("/portal/notes?mode=edit").contains("name=\"db_param\" value=\"mail/jsample.nsf\""));
    }

    @Test
    public void viewActionsFilterAndPage() throws Exception
    {
        login();
        // count_param=2 makes pages two rows long, so Carl Brown lands on the second page.
        post("action=PortletSaveAction&server_param=" + server + "&db_param=mail/jsample.nsf&view_param=(%24Inbox)&count_param=2");
        String page = post("action=PortletViewAction&startIndex_param=1&filter_param=2,starts,Re");
        assertTrue(page, page.contains("<td>Beth Green</td>") && !page.contains("<td>Dan White</td>"));
        page = post("action=PortletViewAction&startIndex_param=1&filter_param=");
        assertTrue(page, page.contains("<td>Beth Green</td>") && !page.contains("<td>Carl Brown</td>"));
        // Follows the page's own Next page link, with &amp; already decoded.
        page = get(link(page, "Next page"));
        assertTrue(page, page.contains("<td>Carl Brown</td>") && !page.contains("<td>Beth Green</td>"));
    }

    @Test
    public void calendarOfADateShowsItsEntriesAndItsNextPeriodLinksWork() throws Exception
    {
        login();
        post("action=CalendarSaveAction&server_param=" + server + "&db_param=mail/jsample.nsf&kwtype_param=calendar&DisplayMode_attr=31");
        // On 2002-01-16 the calendar holds Team meeting and Dentist; Trip falls in the next
        // period.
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
        // A null schema turns off schema checking, so the LDIF entries load without a matching
        // schema.
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.2"), 389, null));
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        // The first import clears the directory, and the second adds the test entries to it.
        directory.importFromLDIF(true, "src/main/ldap/directory.ldif");
        directory.importFromLDIF(false, "src/test/ldap/directory.ldif");
        // Points the server entry at this app, so the mail server found in the directory is the
        // test server.
        directory.modify("CN=Server,O=Portal", new Modification(ModificationType.REPLACE, "http-hostname", server));
        directory.startListening();
        try
        {
            login();
            // Without ldaphost_param the @mailserver lookup does not yield a usable view.
            assertTrue(post("action=PortletSaveAction&server_param=@mailserver").contains("This view is not set up yet"));
            String page = post("action=PortletSaveAction&server_param=@mailserver&ldaphost_param=127.0.0.2&view_param=(%24Inbox)");
            assertTrue(page, page.contains("<td>Dan White</td>"));
        }
        finally
        {
            directory.shutDown(true);
        }
    }

    @Test
    public void eachPortalUserHasOwnSettingsAndCredentialAndUnsignedRequestsAreRefused() throws Exception
    {
        // A request without credentials is refused with 401 and a Basic challenge.
        user = null;
        HttpURLConnection refused = app.open("/portal/notes", null, null);
        assertEquals(401, refused.getResponseCode());
        assertTrue(refused.getHeaderField("WWW-Authenticate").startsWith("Basic"));

        CookieManager jane = newSession();
        as("jsample", "secret", jane);
        login();
        assertTrue(post("action=PortletSaveAction&server_param=" + server + INBOX).contains("<td>Dan White</td>"));
        // another user gets the login page, not Jane's view, and saves a credential and settings of his own
        CookieManager oscar = newSession();
        as("oother", "other", oscar);
        // Jane's saved credential does not serve Oscar, because settings are saved per portal
        // user.
        assertTrue(get("/portal/notes").contains("name=\"password_attr\""));
        post("action=CredentialSaveAction&username_attr=oother&password_attr=other");
        String page = post("action=PortletSaveAction&server_param=" + server + "&db_param=mail/jsample.nsf&view_param=By+Category");
        assertTrue(page, page.contains(">Category</a></th>"));
        // Jane's settings stay hers, in her session and in a new one
        as("jsample", "secret", jane);
        // Back in Jane's own session, Oscar's By Category view does not appear.
        assertFalse(get("/portal/notes").contains(">Category</a></th>"));
        newSession();
        page = get("/portal/notes");
        assertTrue(page, page.contains("<td>Dan White</td>") && !page.contains(">Category</a></th>"));
    }

    @Test
    public void aSharedSaveReachesASessionOpenedBeforeIt() throws Exception
    {
        // Oscar's session loads the shared settings before Jane saves. His later request shows her
        // rows, which relies on the bean reloading when settings were saved after its last load.
        CookieManager oscar = newSession();
        as("oother", "other", oscar);
        assertTrue(get("/portal/shared").contains("name=\"password_attr\""));
        as("jsample", "secret", newSession());
        get("/portal/shared");
        post("/portal/shared", "action=CredentialSaveAction&username_attr=jsample&password_attr=secret");
        post("/portal/shared", "action=PortletSaveAction&server_param=" + server + INBOX);
        as("oother", "other", oscar);
        String page = get("/portal/shared");
        assertTrue(page, page.contains("<td>Dan White</td>"));
    }

    @Test
    public void aRefusedPasswordBringsBackTheLoginPageUntilTheRightOneShowsTheRows() throws Exception
    {
        get("/portal/notes");
        // The wrong password is saved as the credential.
        post("action=CredentialSaveAction&username_attr=jsample&password_attr=wrong");
        // Both the calendar save and the view save bring back the login page while the saved
        // password is refused.
        String page = post("action=CalendarSaveAction&server_param=" + server + "&db_param=mail/jsample.nsf&kwtype_param=calendar");
        assertTrue(page, page.contains("name=\"password_attr\""));
        page = post("action=PortletSaveAction&server_param=" + server + INBOX);
        assertTrue(page, page.contains("name=\"password_attr\""));
        // Saving the right password alone is enough to show the rows of the view saved before.
        page = post("action=CredentialSaveAction&username_attr=jsample&password_attr=secret");
        assertTrue(page, page.contains("<td>Dan White</td>"));
    }
}
