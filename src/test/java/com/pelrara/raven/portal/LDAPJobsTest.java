/*
 * Checks the directory and server-query servlets end to end over HTTP. start() builds a database
 * copy with two users and Jane's mail database, then starts an in-memory directory on HOST port
 * 389 seeded from two LDIF files, then the web app; stop() shuts them down in the opposite order.
 * Every request goes through open(), which addresses HOST and the app's port, and get() adds
 * Jane's Basic credentials to it. All tests share the one directory and app.
 * attributesOfNamesThroughTheClient also sets the process-wide default Authenticator and clears it
 * again in its finally block.
 */
package com.pelrara.raven.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrara.raven.EmbeddedWebApp;
import com.pelrara.raven.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The directory jobs over HTTP, against the directory server in-process on port 389 (the port the
 * code uses) and a copy of the databases with a user and her mail database. The directory listens
 * on 127.0.0.2 only and the requests go there: with no directory host set, the code must take the
 * request's host.
 */
public class LDAPJobsTest
{
    /**
     * The same address serves as the directory's listen address and the host of every request URL.
     * Tests that pass a host:port of their own (the column query, the client-side lookup) pair it
     * with app.port.
     */
    static final String HOST = "127.0.0.2";
    /**
     * A URL-encoded query parameter that decodes to match=CN=Server/O=Portal, so it can be
     * appended to a query string as it stands.
     */
    static final String SERVER = "match=CN%3DServer%2FO%3DPortal";
    /**
     * Set once in start() and shared by every test; stop() shuts both down.
     */
    static InMemoryDirectoryServer directory;
    static EmbeddedWebApp app;

    @BeforeClass
    public static void start() throws Exception
    {
        // createDirectories returns the mail directory's path, so the copy lands at
        // mail/jsample.nsf under the root that make() returns. Only Jane gets a mail database
        // here, and mailServerOfTheUser depends on that.
        Files.copy(Paths.get("src/test/dbdata/mail/jsample.nsf"),
                   Files.createDirectories(DatabaseCopy.make().toPath().resolve("mail")).resolve("jsample.nsf"));
        // The fourth and fifth arguments are the sign-in token and the group; here Jane gets an
        // empty token and no group.
        DatabaseCopy.addUser("CN=Jane Sample/O=Portal", "jsample", "secret", "", null);
        DatabaseCopy.addUser("CN=Rita Roe/O=Portal", "rroe", "secret", "", null);

        // Two base DNs, so entries under CN=R&D are served as well as those under O=Portal.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("O=Portal", "CN=R&D");
        // A null schema turns off schema checking in the in-memory server, so LDIF entries may
        // carry attributes such as mailfile without a schema defining them.
        config.setSchema(null);
        // Lets a bind as cn=jsample with "secret" succeed; a bind with any other password fails,
        // which wrongPasswordAndSignInToken relies on.
        config.addAdditionalBindCredentials("cn=jsample", "secret");
        // Port 389 is below 1024, so on systems that restrict low ports the test process must be
        // allowed to bind it.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(HOST), 389, null));
        directory = new InMemoryDirectoryServer(config);
        // true clears the directory before importing the shipped entries. The test entries are
        // then added on top with false, so the order of these two calls matters.
        directory.importFromLDIF(true, new File("src/main/ldap/directory.ldif"));
        directory.importFromLDIF(false, new File("src/test/ldap/directory.ldif"));
        // Listening starts only after both imports, so no request sees a partly loaded directory.
        directory.startListening();
        // Requests never use the number passed here; they build their URLs from app.port.
        app = new EmbeddedWebApp(0);
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // The app stops first, so no servlet is still querying the directory when it shuts down;
        // true also closes any open directory connections.
        app.stop();
        directory.shutDown(true);
    }

    static HttpURLConnection open(String path, String user, String password) throws IOException
    {
        // Builds the connection without sending anything: the request goes out when the caller
        // reads the code, headers or body.
        HttpURLConnection c = (HttpURLConnection)new URL("http://" + HOST + ":" + app.port + path).openConnection();
        // Redirects are not followed, so a 302 and its Location header stay visible to the test,
        // as in mailServerOfTheUser.
        c.setInstanceFollowRedirects(false);
        // A null user sends no Authorization header, which the sign-in token case in
        // wrongPasswordAndSignInToken needs.
        if (user != null)
            c.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));
        return c;
    }

    static String get(String path) throws IOException
    {
        return EmbeddedWebApp.body(open(path, "jsample", "secret"));
    }

    static int count(String text, String part)
    {
        // The -1 limit keeps trailing empty pieces. For example, "aXbX" split on "X" gives three
        // pieces, so the count is 2; without the limit the last piece would drop and the count
        // would be 1. Pattern.quote makes regex characters in part match literally.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /**
     * These are expected result elements: names come back in comma form, and the & of R&D is
     * escaped as &amp;.
     */
    static final String JANE = "<obj fullname=\"CN=Jane Sample,O=Portal\"/>";
    static final String RITA = "<obj fullname=\"CN=Rita Roe,O=Portal\"/>";
    static final String RND = "<obj fullname=\"CN=R&amp;D (Group)\"/>";

    @Test
    public void nameSearchFindsPeopleAndGroups() throws Exception
    {
        // Matching "R" across people and groups yields Rita and R&D. Split on newlines, the
        // expected answer has five lines: the declaration, <object_list>, two obj lines and
        // </object_list>. split drops the trailing empty piece.
        String all = get("/servlet/LDAPServlet?match=R&type=dominoPerson&type=dominoGroup");
        assertTrue(all, all.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<object_list>\n"));
        assertTrue(all, all.contains(RITA) && all.contains(RND));
        assertEquals(all, 5, all.split("\n").length);

        // filter=1 keeps only the name without an O= part (the group), and filter=2 keeps only the
        // hierarchical one (Rita).
        String common = get("/servlet/LDAPServlet?match=R&type=dominoPerson&type=dominoGroup&filter=1");
        assertTrue(common, common.contains(RND) && !common.contains("Rita"));
        String hierarchical = get("/servlet/LDAPServlet?match=R&type=dominoPerson&type=dominoGroup&filter=2");
        assertTrue(hierarchical, hierarchical.contains(RITA) && !hierarchical.contains("R&amp;D"));
    }

    @Test
    public void groupsExpandIntoTheirMembers() throws Exception
    {
        // With recurse, nested groups are replaced by their people, so neither group name appears
        // in the answer.
        String members = get("/servlet/LDAPServlet?match=Sales&type=dominoGroup&recurse=true");
        assertTrue(members, members.contains(JANE) && members.contains(RITA));
        assertFalse(members, members.contains("Sales Team") || members.contains("R&amp;D"));

        // hanna mode lists the members and marks the member groups instead of expanding them
        String hanna = get("/servlet/LDAPServlet?match=Sales&type=dominoGroup&recurse=true&hanna=true");
        // Rita is absent here while R&D is listed, so in the test directory she reaches Sales only
        // through a member group.
        assertTrue(hanna, hanna.contains(JANE) && hanna.contains(RND) && !hanna.contains("Rita"));
    }

    @Test
    public void serversAndTheirHostNames() throws Exception
    {
        // org=* answers the full comma form of the one server; org=Portal answers the abbreviated
        // slash form.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<object_list>\n<obj>CN=Server,O=Portal</obj>\n</object_list>\n",
                     get("/servlet/ldapserverquery?type=server&org=*&match="));
        assertTrue(get("/servlet/ldapserverquery?type=server&org=Portal&match=").contains("<obj>CN=Server/Portal</obj>"));
        // SERVER names the server whose HTTP host name is asked for.
        assertTrue(get("/servlet/ldapserverquery?type=http-hostname&org=*&" + SERVER)
                   .contains("<httphostname>localhost</httphostname>"));
    }

    @Test
    public void databasesViewsAndCategories() throws Exception
    {
        // %7C is "|", so the type is directory|StdR50Mail. The answer gives the host name, then
        // one file element per database as path|title. Only Jane's mail database qualifies. The
        // path uses File.separator because it is built from a platform path.
        String dbs = get("/servlet/ldapserverquery?type=directory%7CStdR50Mail&org=*&" + SERVER);
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<object_list>\n<httphostname>localhost</httphostname>\n"
                     + "<file>mail" + File.separator + "jsample.nsf|Jane Sample</file>\n</object_list>\n", dbs);

        // Views come back as name|alias; By Category has no alias, so nothing follows the bar.
        String views = get("/servlet/ldapserverquery?type=view%7C&org=*&" + SERVER + "&match=mail/jsample.nsf");
        assertTrue(views, views.endsWith("<object_list>\n<view>($Inbox)|Inbox</view>\n<view>By Category|</view>\n</object_list>\n"));

        // The repeated match parameter carries the database first and then the view whose
        // categories are listed.
        String categories = get("/servlet/ldapserverquery?type=category&org=*&" + SERVER + "&match=mail/jsample.nsf&match=By+Category");
        assertTrue(categories, categories.endsWith("<object_list>\n<category>Personal</category>\n<category>Work</category>\n</object_list>\n"));
    }

    @Test
    public void viewDesignFromTheWebSide() throws Exception
    {
        // The first match is the app's own host and port, so the view design is fetched over HTTP
        // from this same app; the database is named without its .nsf ending.
        String design = get("/servlet/ldapserverquery?type=column&org=*&match=" + HOST + ":" + app.port + "&match=mail/jsample&match=By+Category");
        assertTrue(design, design.contains("<viewdesign name=\"By Category\" columns=\"3\">"));
    }

    @Test
    public void attributesOfNamesThroughTheClient() throws Exception
    {
        // Util.getLDAPQueryClientSide is given no credentials, so any 401 challenge to its HTTP
        // requests is answered by this process-wide authenticator as Jane.
        Authenticator.setDefault(new Authenticator()
        {
            protected PasswordAuthentication getPasswordAuthentication()
            {
                return new PasswordAuthentication("jsample", "secret".toCharArray());
            }
        });
        try
        {
            // Each row holds a name in abbreviated form followed by the requested attributes in
            // order. The rows go into a set because their order is not asserted.
            String[][] rows = Util.getLDAPQueryClientSide("http", HOST + ":" + app.port,
                new String[] {"CN=Jane Sample/O=Portal", "CN=Rita Roe/O=Portal"}, new String[] {"uid", "mailfile"});
            HashSet<String> found = new HashSet<>();
            for (String[] row : rows)
                found.add(String.join(",", row));
            assertEquals(new HashSet<>(Arrays.asList("Jane Sample/Portal,jsample,mail/jsample", "Rita Roe/Portal,rroe,mail/rroe")), found);
            // an attribute the entry lacks leaves its column empty: the next value keeps its own
            HttpURLConnection c = EmbeddedWebApp.post(open("/servlet/ldaploader", "jsample", "secret"),
                                                      "names=CN%3DRita+Roe%2FO%3DPortal&attributes=mailserver,uid");
            // The form posts names=CN=Rita Roe/O=Portal and attributes=mailserver,uid.
            assertEquals("Rita Roe/Portal,rroe\n", EmbeddedWebApp.body(c));
        }
        finally
        {
            // Clears the process-wide authenticator so that connections in other tests are not
            // answered as Jane.
            Authenticator.setDefault(null);
        }
    }

    @Test
    public void wrongPasswordAndSignInToken() throws Exception
    {
        // the directory bind falls back to an anonymous search; the database server refuses
        String names = EmbeddedWebApp.body(open("/servlet/LDAPServlet?match=Roe&type=dominoPerson", "jsample", "wrong"));
        assertTrue(names, names.contains(RITA));
        String dbs = EmbeddedWebApp.body(open("/servlet/ldapserverquery?type=directory%7C&org=*&" + SERVER, "jsample", "wrong"));
        // The refusal comes back as a file element holding the message key, with no newline before
        // </object_list>.
        assertTrue(dbs, dbs.endsWith("<file>lp_unable_retrieve_server</file></object_list>\n"));

        // a sign-in token the database server refuses asks for the password
        HttpURLConnection c = open("/servlet/ldapserverquery?type=directory%7C&org=*&" + SERVER, null, null);
        // No Authorization header is sent; the cookies carry the name, Base64 of "jsample", and a
        // sign-in token the server will not accept.
        c.setRequestProperty("Cookie", "lpfullname=" + Base64.getEncoder().encodeToString("jsample".getBytes("UTF-8"))
                                       + "; LtpaToken=expired");
        String token = EmbeddedWebApp.body(c);
        // The answer asks the browser for Basic credentials in an auth element instead of listing
        // databases.
        assertTrue(token, token.endsWith("<object_list>\n<auth>need_basic_authentication</auth></object_list>\n"));
    }

    @Test
    public void noMatch() throws Exception
    {
        String none = get("/servlet/LDAPServlet?match=Zed&type=dominoPerson&type=dominoGroup");
        // With no match, a single placeholder obj is answered; note the spaces around = in its
        // attribute.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<object_list>\n"
                     + "<obj fullname = \"No matches were found.\"></obj>\n</object_list>\n", none);
        // Without any type parameter, even "R", which matches two entries in
        // nameSearchFindsPeopleAndGroups, gives the no-match answer.
        assertEquals(none, get("/servlet/LDAPServlet?match=R")); // no type
        String servers = get("/servlet/ldapserverquery?type=server&org=Nowhere&match=");
        // An unknown organisation yields the no-match text exactly once.
        assertEquals(servers, 1, count(servers, "No matches were found."));
    }

    @Test
    public void mailServerOfTheUser() throws Exception
    {
        HttpURLConnection c = open("/servlet/iNotesServlet?server=@mailserver&type=Mail&protocol=http", "jsample", "secret");
        // The 302 is visible because open() turns off redirect following.
        assertEquals(302, c.getResponseCode());
        assertEquals("http://localhost/mail/jsample.nsf/iNotes/Mail?OpenDocument&PreSetFields=h_SkinTypeOverride;h_Portal&ui=iNotes",
                     c.getHeaderField("Location"));
        // Rita has no mail database, so her request gets a message that names her short name
        // instead of a redirect.
        String none = EmbeddedWebApp.body(open("/servlet/iNotesServlet?server=@mailserver&type=Mail&protocol=http", "rroe", "secret"));
        assertTrue(none, none.contains("The mail server and mail file of rroe could not be found."));
    }
}
