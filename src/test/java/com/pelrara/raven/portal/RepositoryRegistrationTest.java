/*
 * Runs one portal web app for the whole class against a copied database whose notes.ini is
 * rewritten first, then signs eve in and drives the app over HTTP while reading the repository
 * service's records directly. Opening a public place's XML registers the place as a type-4
 * repository whose contents are the type-3 entries of its window URLs. Saving replaces those
 * contents, and making the place shared or removing it deletes the registration, with the place
 * document's fd_repositoryid following along. The static app and eve are shared by every test.
 */
package com.pelrara.raven.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import lotus.domino.Document;

import com.pelrara.KDS.Repository;
import com.pelrara.KDS.RepositoryService;
import com.pelrara.raven.EmbeddedWebApp;

/**
 * Public places registered with the repository service (notes.ini KDSSetup=dsandk-station) over
 * HTTP: the broker reaches the service's name servlet on port 80 of the requesting host, so the
 * web app answers on port 80. The build stays ka_raven for the whole JVM (PortalServlet.s_build), so
 * surefire runs this class in a JVM of its own (pom.xml, execution "repository").
 */
public class RepositoryRegistrationTest {

    private static EmbeddedWebApp app;
    private static PortalClient eve;

    @BeforeClass
    public static void start() throws Exception {
        // Set before any server starts, so an ORB singleton made in this JVM is of the LocalORB
        // class.
        System.setProperty("org.omg.CORBA.ORBSingletonClass", "com.pelrara.KDS.LocalORB");
        // the raven build; Basic authentication not forced, so a sign-in token is taken too
        File ini = new File(DatabaseCopy.make(), "notes.ini");
        // The whole file is read as UTF-8, each "KDSSetup=" gets the setup name right after it,
        // "LPBasicAuth=1" loses its value, and the file is written back before the web app is
        // built.
        Files.write(ini.toPath(), new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8)
            .replace("KDSSetup=", "KDSSetup=dsandk-station").replace("LPBasicAuth=1", "LPBasicAuth=").getBytes(StandardCharsets.UTF_8));
        app = new EmbeddedWebApp(80);
        DatabaseCopy.addUser("CN=Eve Tester/O=Acme", "eve", "pw-eve", "", null);
        eve = new PortalClient(app, "eve", "pw-eve");
        // eve's client makes its first portal request here, before any test, so the cookies it
        // holds are in place for later requests, including those unreachableService copies.
        eve.get("/servlet/lp");
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    private static String window(int id, String url) {
        return "<knowledgewindow id=\"" + id + "\"><title>W" + id + "</title><url>" + url + "</url></knowledgewindow>";
    }

    /** A public place with the windows, made the current place of eve, and its XML opened: its id. */
    private static String openedPlace(String name, String... windows) throws Exception {
        String place = PortalClient.createPublicPlace(name);
        Document doc = PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + place);
        String list = "";
        // Each window goes into item fd_kwN by its index and is named in fd_kwlist with a trailing
        // comma, so two windows give "fd_kw0,fd_kw1,".
        for (int i = 0; i < windows.length; i++) {
            list += "fd_kw" + i + ",";
            doc.replaceItemValue("fd_kw" + i, windows[i]);
        }
        doc.replaceItemValue("fd_kwlist", list);
        // Saved before the HTTP requests, so the servlets read the windows written here.
        doc.save(true);
        // The place is made current first because CurrentPlaceXMLServlet gets no place id;
        // requesting that XML is what registers the place in the tests below.
        eve.get("/servlet/lp?placeid=" + place);
        eve.get("/servlet/CurrentPlaceXMLServlet");
        return place;
    }

    private static String repositoryId(String place) throws Exception {
        // Holds "unregisteredRepository" whenever the place has no registration, as the tests
        // check.
        return PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + place).getItemValueString("fd_repositoryid");
    }

    private static String id(String name, int type) {
        // Places use type 4 and window URLs type 3 here; a missing entry gives null.
        Repository rep = RepositoryService.find(name, type);
        return rep == null ? null : rep.repID;
    }

    /** The form that saves the place with one window (and no properties when type is null). */
    private static String saveForm(String place, String type, String description, String window) throws Exception {
        String xml = "<place><pages><page id=\"0\" name=\"Home\"/></pages><knowledgewindows>" + window
            + "</knowledgewindows></place>";
        // Without a type no placepropxml field is sent, so only the windows are saved.
        if (type == null)
            return "placeid=" + place + "&placekwxml=" + URLEncoder.encode(xml, "UTF-8");
        // With a type, saveForm(p, "ka_public", "Tools", w) sends placeid, placekwxml and
        // placepropxml, the two XML values URL-encoded.
        String props = "<placedef name=\"Lab\" id=\"" + place + "\" inherit=\"false\"><type>" + type + "</type>"
            + "<description>" + description + "</description><theme>default</theme><contactname></contactname><contactemail></contactemail></placedef>";
        return "placeid=" + place + "&placekwxml=" + URLEncoder.encode(xml, "UTF-8") + "&placepropxml=" + URLEncoder.encode(props, "UTF-8");
    }

    @Test
    public void openingThePlaceRegistersItSavingUpdatesItsWindowsAndSharingDeletesIt() throws Exception {
        // Opening registers the place under its own id with type 4 and title Lab, and the stored
        // repository id is that registration's id.
        String place = openedPlace("Lab", window(0, "http://news.example/"));
        String repid = repositoryId(place);
        assertEquals(id(place, 4), repid);
        assertEquals("Lab", RepositoryService.find(place, 4).repTitle);
        assertEquals(Collections.singleton(id("http://news.example/", 3)), RepositoryService.contents(repid));

        // Saving window 1 in place of window 0 replaces the contents rather than adding to them,
        // sets the summary from the description and keeps the repository id.
        eve.post("/servlet/PlaceXMLSaver", saveForm(place, "ka_public", "Tools", window(1, "http://wiki.example/Harbor"))).getResponseCode();
        assertEquals(Collections.singleton(id("http://wiki.example/Harbor", 3)), RepositoryService.contents(repid));
        assertTrue(RepositoryService.find("http://wiki.example/Harbor", 3).repTitle.startsWith("W1 ")); // the title as written
        assertEquals("Tools", RepositoryService.find(place, 4).repSummary);
        assertEquals(repid, repositoryId(place));

        // Switching to ka_shared removes the registration and writes "unregisteredRepository"
        // back, while the new type is still saved.
        eve.post("/servlet/PlaceXMLSaver", saveForm(place, "ka_shared", "Tools", window(1, "http://wiki.example/Harbor"))).getResponseCode();
        assertNull(RepositoryService.find(place, 4));
        assertEquals("unregisteredRepository", repositoryId(place));
        assertEquals("ka_shared", PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + place).getItemValueString("fd_placetype"));

        // the shared place's windows alone
        assertEquals(302, eve.post("/servlet/PlaceXMLSaver", saveForm(place, null, null, window(2, "http://lab.example/"))).getResponseCode());
        // The window lands in fd_kw2, the item named after its id, not its position in the form.
        assertEquals(window(2, "http://lab.example/"), PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + place).getItemValueString("fd_kw2"));

        // a team-room window whose URL has no folder, then a URL window
        String team = openedPlace("Team", "<knowledgewindow id=\"0\"><title>W0</title><subform>fa_kwqpsub</subform>"
            + "<url>http://qp.example/quickplace/team.nsf</url></knowledgewindow>", window(1, "http://plain.example/"));
        // Only the plain URL window becomes a content entry; the team-room window with the
        // fa_kwqpsub subform is not among them.
        assertEquals(Collections.singleton(id("http://plain.example/", 3)), RepositoryService.contents(repositoryId(team)));
    }

    /** A request as eve's browser, naming a host that no name resolves to (so no name service): the answer. */
    private static String unreachableService(String method, String path, String form) throws Exception {
        // Cookies come from an ordinary connection eve's client opens for the same path, then are
        // sent by hand.
        String cookies = eve.open(path).getRequestProperty("Cookie");
        byte[] body = form.getBytes(StandardCharsets.UTF_8);
        // A raw socket lets the Host header name nothing.invalid., and the .invalid top-level name
        // never resolves.
        try (Socket socket = new Socket("localhost", 80)) {
            OutputStream out = socket.getOutputStream();
            // HTTP/1.0 without keep-alive makes the server close the connection after its answer,
            // which lets readAllBytes below end.
            out.write((method + " " + path + " HTTP/1.0\r\nHost: nothing.invalid.\r\nUser-Agent: Mozilla/5.0\r\nCookie: " + cookies
                       + "\r\nAuthorization: Basic " + Base64.getEncoder().encodeToString("eve:pw-eve".getBytes(StandardCharsets.UTF_8))
                       + "\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: " + body.length + "\r\n\r\n")
                      .getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
            // The status line and headers come back with the body, so callers check the status
            // text directly.
            return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void withNoServiceReachableThePlaceIsStillAnsweredAndSaved() throws Exception {
        // The place has no windows and is only made current, not opened through openedPlace.
        String place = PortalClient.createPublicPlace("Annex");
        eve.get("/servlet/lp?placeid=" + place);
        String xml = unreachableService("GET", "/servlet/CurrentPlaceXMLServlet", "");
        assertTrue(xml, xml.contains("<knowledgewindows>"));
        assertEquals("unregisteredRepository", repositoryId(place));

        // The save still redirects with 302 and writes the window, while fd_repositoryid stays
        // unregistered and no type-4 entry appears.
        String answer = unreachableService("POST", "/servlet/PlaceXMLSaver", saveForm(place, "ka_public", "", window(2, "http://annex.example/")));
        assertTrue(answer, answer.startsWith("HTTP/1.1 302"));
        Document doc = PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + place);
        assertEquals(window(2, "http://annex.example/"), doc.getItemValueString("fd_kw2"));
        assertEquals("unregisteredRepository", doc.getItemValueString("fd_repositoryid"));
        assertNull(RepositoryService.find(place, 4));
    }

    @Test
    public void aUserSignedInWithATokenRegistersThePlaceToo() throws Exception {
        // tom's client has no user name or password; the LtpaToken cookie holding the token given
        // to him here is its only credential.
        DatabaseCopy.addUser("CN=Tom Tester/O=Acme", "tom", "pw-tom", "tok-tom", null);
        PortalClient tom = new PortalClient(app, null, null);
        tom.cookies.put("LtpaToken", "tok-tom");
        tom.get("/servlet/lp");
        String place = PortalClient.createPublicPlace("Tom's room");
        tom.get("/servlet/lp?placeid=" + place);
        assertTrue(tom.get("/servlet/CurrentPlaceXMLServlet").contains("<knowledgewindows>"));
        assertEquals(id(place, 4), repositoryId(place));
    }

    @Test
    public void removingAPlaceDeletesItsRegistration() throws Exception {
        String place = openedPlace("Old lab", window(0, "http://old.example/"));
        assertNotNull(id(place, 4));
        // command=3 removes the place document, and its type-4 registration goes with it.
        eve.get("/servlet/RemovalServlet?command=3&placeid=" + place);
        assertNull(PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + place));
        assertNull(RepositoryService.find(place, 4));
    }
}
