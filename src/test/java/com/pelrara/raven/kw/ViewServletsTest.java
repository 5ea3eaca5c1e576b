/*
 * Runs the view servlets over HTTP against one embedded web app for the whole class, whose own
 * port is also given as the database server. Before each test a fresh copy of the databases is
 * made, with the test mail file and the user jsample added. rows() turns a page's table lines into
 * cell|cell text and cells() picks one column out of that text, so each assertion compares plain
 * strings. DataModelPage drives KWDataModel the way the view page does, so tests of the model read
 * the same row format as TestServlet.
 */
package com.pelrara.raven.kw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrara.raven.EmbeddedWebApp;
import com.pelrara.raven.portal.DatabaseCopy;
import com.pelrara.raven.util.URLDecoder;

/**
 * TestServlet, iNotesServlet and the view page's data model over HTTP on the web app, reading
 * the test mail database (src/test/dbdata/mail/jsample.nsf) through the database server's web side.
 */
public class ViewServletsTest {

    /**
     * Shared by every test; set in start and stopped in stop.
     */
    private static EmbeddedWebApp app;
    /**
     * host:port of this same app, passed as the server parameter so the servlets read the database
     * through this app.
     */
    private static String server;

    /** The view page's data model as its page uses it: init, getData, then the navigator's rows, a launchable cell in <a>. */
    public static class DataModelPage extends HttpServlet {
        /**
         * The order matters: createDataModel picks the model, init sets it up, and only getData
         * fills the navigator the loop reads.
         */
        protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
            try {
                URLDecoder decoder = new URLDecoder(req);
                KWDataModel model = KWDataModelFactory.createDataModel(req, getServletContext(), decoder);
                model.init(req, res, getServletContext(), decoder);
                model.getData(req, res, getServletContext(), decoder);
                // The navigator keeps the position: getFirstRow starts it, and each getNextRow
                // moves on until it gives null.
                for (KWRow row = model.getNavigator().getFirstRow(); row != null; row = model.getNavigator().getNextRow()) {
                    // Cloned so that wrapping launchable cells in <a> leaves the row's own values
                    // unchanged.
                    String[] cells = row.getColumnValues().clone();
                    for (int i = 0; i < cells.length; i++)
                        if (model.getNavigator().isLaunchable(i))
                            cells[i] = "<a>" + cells[i] + "</a>";
                    res.getWriter().println("<tr><td>" + String.join("</td><td>", cells) + "</td></tr>");
                }
            } catch (Exception e) {
                // Any failure of the model becomes an IOException, which the servlet container
                // turns into an error answer.
                throw new IOException(e);
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 takes any free port; app.port holds the one actually bound.
        app = new EmbeddedWebApp(0, "/servlet/DataModelPage", new DataModelPage());
        server = "127.0.0.1:" + app.port;
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    @Before
    public void data() throws Exception {
        // make creates a new temporary directory and points dbserver.data at it on each call, so a
        // test that appends to notes.ini leaves nothing behind for the next test.
        Files.copy(Paths.get("src/test/dbdata/mail/jsample.nsf"),
                   Files.createDirectories(DatabaseCopy.make().toPath().resolve("mail")).resolve("jsample.nsf"));
        // No group is given, so only the Person document is added.
        DatabaseCopy.addUser("CN=Jane Sample/O=Portal", "jsample", "secret", "token-js", null);
    }

    private static String get(String path, String user) throws IOException {
        // Carriage returns are removed, so the expected text uses only \n.
        return EmbeddedWebApp.body(app.open(path, user, "secret")).replace("\r", "");
    }

    /** The rows of a view page as cell|cell lines. */
    private static String rows(String servlet, String view, String more) throws IOException {
        // The view is URL-encoded, since names such as ($Inbox) or By Category contain $,
        // parentheses and spaces.
        String page = get(servlet + "?server=" + server + "&db=mail/jsample.nsf&view=" + URLEncoder.encode(view, "UTF-8") + more, "jsample");
        StringBuilder rows = new StringBuilder();
        // Only lines starting with <tr> are kept; for example "<tr><td>a</td><td>b</td></tr>"
        // becomes "a|b".
        for (String line : page.split("\n"))
            if (line.startsWith("<tr>"))
                rows.append(line.replaceAll("^<tr><td>|</td></tr>$", "").replace("</td><td>", "|")).append('\n');
        // With no row at all the whole page is returned, so the message of a failing request can
        // be checked.
        return rows.length() > 0 ? rows.toString() : page;
    }

    private static final String INBOX = "($Inbox)";

    /** The given cell of each row, with a | after each; -1 the last. */
    private static String cells(String rows, int cell) {
        StringBuilder sb = new StringBuilder();
        for (String row : rows.split("\n")) {
            // The index -1 selects the last cell: for the row "01/15/2002|...|Team meeting" it
            // gives "Team meeting".
            String[] cells = row.split("\\|");
            sb.append(cells[cell < 0 ? cells.length - 1 : cell]).append('|');
        }
        return sb.toString();
    }

    @Test
    public void testServletShowsTheRowsOfAView() throws Exception {
        // Five inbox rows, newest date first.
        assertEquals("Dan White|01/14/2002|Project plan\n"
                     + "Beth Green|01/13/2002|Re: Lunch on Friday\n"
                     + "Carl Brown|01/12/2002|Lunch on Friday\n"
                     + "Anne Smith|01/11/2002|Re: Budget 2002\n"
                     + "John Doe|01/10/2002|Budget 2002\n", rows("/servlet/TestServlet", INBOX, ""));
    }

    @Test
    public void testServletRestrictsFiltersAndSorts() throws Exception {
        // category=Work keeps three rows, and hidecolumn=0 drops the category column from each of
        // them.
        assertEquals("John Doe|Budget 2002\nDan White|Project plan\nAnne Smith|Re: Budget 2002\n",
                     rows("/servlet/TestServlet", "By Category", "&category=Work&hidecolumn=0"));
        // with the category column shown, its cells are empty
        assertEquals("|John Doe|Budget 2002\n|Dan White|Project plan\n|Anne Smith|Re: Budget 2002\n",
                     rows("/servlet/TestServlet", "By Category", "&category=Work"));
        // filter=2,starts,Re keeps the rows whose column 2 (Subject) starts with "Re": two of
        // five.
        assertEquals("Beth Green|01/13/2002|Re: Lunch on Friday\nAnne Smith|01/11/2002|Re: Budget 2002\n",
                     rows("/servlet/TestServlet", INBOX, "&filter=2,starts,Re"));
        // the Who column can't be resorted by the server: KWSorter sorts the rows
        assertEquals("Anne Smith|Beth Green|Carl Brown|Dan White|John Doe|", cells(rows("/servlet/TestServlet", INBOX, "&kwsort=0,up"), 0));
        // the Subject column can: the server resorts
        assertEquals("Budget 2002|Lunch on Friday|Project plan|Re: Budget 2002|Re: Lunch on Friday|",
                     cells(rows("/servlet/TestServlet", INBOX, "&kwsort=2,up"), 2));
        // with the Who column hidden, shown column 1 is view column 2 (Subject), not the Date column
        assertEquals("Re: Lunch on Friday|Re: Budget 2002|Project plan|Lunch on Friday|Budget 2002|",
                     cells(rows("/servlet/TestServlet", INBOX, "&hidecolumn=0&kwsort=1,down"), 1));
    }

    @Test
    public void calendarShowsThePeriodAroundTheDate() throws Exception {
        // grid=7 asks for the week around 2002-01-16; only the entries of January 15 and 17 fall
        // inside it.
        String week = "&kwtype=calendar&grid=7&date=2002-01-16";
        String rows = rows("/servlet/TestServlet", "($Calendar)", week);
        assertEquals("01/15/2002|01/17/2002|", cells(rows, 0));
        assertEquals("Team meeting|Dentist|", cells(rows, -1));
        // a server of release 5.0 to 5.0.3 is read through the API (NotesNavigator), which gives every entry
        Path ini = Paths.get(System.getProperty("dbserver.data"), "notes.ini");
        String settings = new String(Files.readAllBytes(ini), StandardCharsets.UTF_8);
        // Each pass writes the original settings plus a single release line, so the two releases
        // never stand in the file together.
        for (String release : new String[] {"5.0", "5.0.3"}) {
            Files.write(ini, (settings + "ServerRelease=" + release + "\n").getBytes(StandardCharsets.UTF_8));
            rows = rows("/servlet/TestServlet", "($Calendar)", week);
            // The release is the assertion message, so a failure names the release that broke; the
            // February entry appears only on this path.
            assertEquals(release, "01/15/2002|01/17/2002|02/20/2002|", cells(rows, 0));
            assertEquals(release, "Team meeting|Dentist|Trip|", cells(rows, -1));
        }
    }

    @Test
    public void deletedMessageLeavesTheInbox() throws Exception {
        // Naming one message in deletedMsgs drops Carl Brown's row, leaving four of the five.
        assertEquals("Dan White|Beth Green|Anne Smith|John Doe|",
                     cells(rows("/servlet/DataModelPage", INBOX, "&deletedMsgs=A1000000000000000000000000000003"), 0));
    }

    @Test
    public void lastColumnLaunchesBehindAHiddenColumn() throws Exception {
        // count=1 gives one row; of its two shown cells, the last is marked launchable even though
        // column 0 is hidden.
        assertEquals("01/14/2002|<a>Project plan</a>\n", rows("/servlet/DataModelPage", INBOX, "&launchcolumn=-2&hidecolumn=0&count=1"));
    }

    @Test
    public void iNotesServletRedirectsToTheMailFile() throws Exception {
        String mail = "http://" + server + "/mail/jsample.nsf/iNotes/Mail?OpenDocument&PreSetFields=h_SkinTypeOverride;h_Portal&ui=iNotes";
        // Both the http and the automatic protocol must redirect to the same mail URL.
        for (String protocol : new String[] {"http", "automatic"}) {
            HttpURLConnection c = app.open("/servlet/iNotesServlet?server=" + server + "&db=mail/jsample.nsf&type=Mail&protocol=" + protocol, "jsample", "secret");
            assertEquals(302, c.getResponseCode());
            assertEquals(mail, c.getHeaderField("Location"));
        }
        // A mail file that does not exist gives a message instead of a redirect.
        assertEquals("The web mail of jsample is not set up.\n",
                     get("/servlet/iNotesServlet?server=" + server + "&db=mail/nobody.nsf&type=Mail&protocol=automatic", "jsample"));
    }

    @Test
    public void failuresGiveTheCodesMessages() throws Exception {
        // The unknown view gives no table rows, so rows returns the whole page and its message is
        // searched.
        assertTrue(rows("/servlet/TestServlet", "No such view", "").contains(
                   "The view No such view of the database mail/jsample.nsf was not found, or jsample may not open it."));
        // @mailfile asks for the user's own mail file, which cannot be found for jsample here.
        assertTrue(get("/servlet/TestServlet?server=" + server + "&db=@mailfile&view=Inbox", "jsample").contains(
                   "The mail server and mail file of jsample could not be found."));
        // over https, a server that refuses the connection
        assertEquals("<tr><td>The server 127.0.0.1:1 does not answer web requests.</td></tr>\n",
                     get("/servlet/DataModelPage?server=127.0.0.1:1&db=mail/jsample.nsf&view=Inbox&httpusessl=true", "jsample"));
        // a user name the credentials refuse, before the servlets have anything else
        assertEquals("You are not authorized to use the portal.\n", get("/servlet/TestServlet?server=" + server + "&db=mail/jsample.nsf&view=Inbox", ""));
        // With an empty user, the message ends with the name of the exception class.
        assertEquals("Your web mail could not be opened. com.pelrara.raven.portal.PortalException\n",
                     get("/servlet/iNotesServlet?server=" + server + "&db=mail/jsample.nsf&protocol=http", ""));
    }
}
