/*
 * Runs the portal servlets over HTTP against one embedded app on a fresh database copy. start()
 * makes the copy, starts the app and adds a ForwardedRequestCustomizer to the first connector's
 * HTTP configuration, so a request carrying X-Forwarded-Proto counts as https. Most tests call
 * visitor(), which adds a new user and fetches /servlet/lp once, so the PortalClient then holds
 * the cookies (lpmemberid, lpplaceid, lpcurplace and others) that later servlet calls send. The
 * tests drive servlets through the client and check the results in the databases with
 * PortalClient.find, all() and text(). Users, places and logs persist in the shared copy from one
 * test to the next.
 */
package com.pelrara.raven.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

import org.eclipse.jetty.server.ForwardedRequestCustomizer;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesFactory;

import com.pelrara.raven.EmbeddedWebApp;

/** The portal servlets' jobs over HTTP, on a copy of the shipped databases with test users. */
public class PortalServletsTest {

    /**
     * Universal id of the shipped public place named Welcome; first visits set it as
     * lpdefaultplace.
     */
    private static final String WELCOME = "7BF6A4E3FECF4D33BF8C0E6524184E18";
    /**
     * The template id that a new personal place records in fd_placetemplatetype.
     */
    private static final String PERSONAL_TEMPLATE = "B446271F55034ED3AFEEF6905CC62757";
    private static EmbeddedWebApp app;

    @BeforeClass
    public static void start() throws Exception {
        // The copy must exist before the app starts, since the servlets open its databases.
        DatabaseCopy.make();
        app = new EmbeddedWebApp(0);
        // a request with X-Forwarded-Proto: https counts as one over https
        ((ServerConnector)app.server.getConnectors()[0]).getConnectionFactory(HttpConnectionFactory.class)
            .getHttpConfiguration().addCustomizer(new ForwardedRequestCustomizer());
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    /** A new user of names.nsf (admin: in KDSAdministrators) after the first visit of the portal. */
    private static PortalClient visitor(String first, boolean admin) throws Exception {
        // For example, "Ben" becomes user CN=Ben Tester/O=Acme with short name ben and password
        // pw-ben; the portal reports the name as Ben Tester/Acme.
        String shortName = first.toLowerCase();
        DatabaseCopy.addUser("CN=" + first + " Tester/O=Acme", shortName, "pw-" + shortName, "", admin ? "KDSAdministrators" : null);
        PortalClient client = new PortalClient(app, shortName, "pw-" + shortName);
        // The first visit creates the user record, personal place and manager membership, and
        // keep() stores the cookies set in the answer.
        client.get("/servlet/lp");
        return client;
    }

    private static String encode(String text) throws Exception {
        // Form encoding: "Max Tester/Acme" becomes Max+Tester%2FAcme.
        return URLEncoder.encode(text, "UTF-8");
    }

    @Test
    public void firstVisitCreatesUserRecordPersonalPlaceAndManagerMembershipAndSetsTheCookies() throws Exception {
        // Amy is added directly instead of through visitor(), so the first-visit answer and its
        // cookies can be checked here.
        DatabaseCopy.addUser("CN=Amy Tester/O=Acme", "amy", "pw-amy", "", null);
        PortalClient amy = new PortalClient(app, "amy", "pw-amy");
        String page = amy.get("/servlet/lp");
        assertTrue(page, page.contains("portal shell"));

        // The user record is keyed by the abbreviated full name.
        Document user = PortalClient.find("lp/lpdir.nsf", "va_userrecords", "Amy Tester/Acme");
        String memberId = user.getItemValueString("fd_personid");
        String placeId = user.getItemValueString("fd_personalPlaceID");
        assertEquals(memberId, amy.cookies.get("lpmemberid"));
        // lpfullname holds the Base64 of the UTF-8 full name.
        assertEquals("Amy Tester/Acme", new String(Base64.getDecoder().decode(amy.cookies.get("lpfullname")), "UTF-8"));
        assertEquals(placeId, amy.cookies.get("lpplaceid"));
        assertEquals(placeId, amy.cookies.get("lpcurplace"));
        assertEquals("ka_mgr", amy.cookies.get("lpcurrole"));
        assertEquals("ka_portal", amy.cookies.get("lpbuild"));
        assertEquals(WELCOME, amy.cookies.get("lpdefaultplace"));
        assertEquals("ShPlacePerm|EditTempPerm|AddImagesPerm", amy.cookies.get("lppermissions"));

        // va_lookup2 is keyed by a type code, a colon and the id; these tests use 300 for places,
        // 202 for templates and 301 for user records.
        Document place = PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + placeId);
        assertEquals("ka_personal", place.getItemValueString("fd_placetype"));
        assertEquals(PERSONAL_TEMPLATE, place.getItemValueString("fd_placetemplatetype"));
        // Memberships are keyed by member id + "+" + place id.
        Document membership = PortalClient.find("lp/lpdir.nsf", "va_memMultiID", memberId + "+" + placeId);
        assertEquals("ka_mgr", membership.getItemValueString("fd_placeaccess"));

        // an HTTP/1.0 browser sends no Host header
        DatabaseCopy.addUser("CN=Vic Tester/O=Acme", "vic", "pw-vic", "", null);
        // A raw socket is used because HttpURLConnection always adds a Host header; this request
        // is HTTP/1.0 with none.
        try (Socket socket = new Socket("localhost", app.port)) {
            socket.getOutputStream().write(("GET /servlet/lp HTTP/1.0\r\nUser-Agent: Mozilla/5.0\r\nAuthorization: Basic "
                + Base64.getEncoder().encodeToString("vic:pw-vic".getBytes("UTF-8")) + "\r\n\r\n").getBytes("UTF-8"));
            // readAllBytes returns only when the server closes the connection, which it does after
            // answering an HTTP/1.0 request; the status line is still HTTP/1.1.
            String answer = new String(socket.getInputStream().readAllBytes(), "UTF-8");
            assertTrue(answer, answer.startsWith("HTTP/1.1 200") && answer.contains("portal shell"));
        }

        // the cookies are secure for a request over https alone
        DatabaseCopy.addUser("CN=Tia Tester/O=Acme", "tia", "pw-tia", "", null);
        // The header is set before getHeaderFields sends the request; keep() is not called, so the
        // connection only inspects the Set-Cookie headers.
        HttpURLConnection https = new PortalClient(app, "tia", "pw-tia").open("/servlet/lp");
        https.setRequestProperty("X-Forwarded-Proto", "https");
        assertTrue(https.getHeaderFields().get("Set-Cookie").toString().contains("Secure"));
        // The same kind of request over plain HTTP sets the cookie without the Secure flag.
        String http = amy.open("/servlet/lp?placeid=" + WELCOME).getHeaderFields().get("Set-Cookie").toString();
        assertTrue(http, http.contains("lpcurplace=" + WELCOME) && !http.contains("Secure"));
    }

    @Test
    public void placeIdOrPlaceUnidSwitchesTheCurrentPlace() throws Exception {
        PortalClient ben = visitor("Ben", false);
        String personal = ben.cookies.get("lpplaceid");
        assertTrue(ben.get("/servlet/lp?placeid=" + WELCOME).contains("portal shell"));
        assertEquals(WELCOME, ben.cookies.get("lpcurplace"));
        // Ben is not a member of Welcome, so switching there gives the role ka_none; back in his
        // personal place he is manager again.
        assertEquals("ka_none", ben.cookies.get("lpcurrole"));
        ben.get("/servlet/lp?placeuniid=" + personal);
        assertEquals(personal, ben.cookies.get("lpcurplace"));
        assertEquals("ka_mgr", ben.cookies.get("lpcurrole"));
    }

    @Test
    public void unknownPlaceIdAnswersTheInvalidPlaceMessage() throws Exception {
        PortalClient cy = visitor("Cy", false);
        // The id has a valid form but names no place. The message links to the server root, port
        // included, and the current place stays the personal place.
        String page = cy.get("/servlet/lp?placeid=0123456789ABCDEF0123456789ABCDEF");
        assertTrue(page, page.contains("The place you asked for does not exist"));
        assertTrue(page, page.contains("<a href=\"http://localhost:" + app.port + "\">"));
        assertEquals(cy.cookies.get("lpplaceid"), cy.cookies.get("lpcurplace"));
    }

    @Test
    public void templateIdCopiesTheTemplateIntoThePublicPlaceAndRedirectsToItsPostUrl() throws Exception {
        PortalClient dan = visitor("Dan", false);
        // fd_kwlist names each window item with a trailing comma, so "fd_kw0," points at the item
        // fd_kw0.
        Document template = PortalClient.create("lp/lpcat.nsf", "fa_PlaceSpec", "fd_instancename", "Team",
            "fd_placetype", "ka_public", "fd_pages", "<pages><page id=\"0\" name=\"Team\"/></pages>",
            "fd_kwlist", "fd_kw0,", "fd_kw0", "<knowledgewindow id=\"0\"><title>News</title></knowledgewindow>");
        String templateId = template.getUniversalID();
        String place = PortalClient.createPublicPlace("Team room");
        // Passing templateid with placeid copies the template's items into the public place and
        // records the template in fd_placetemplatetype.
        assertTrue(dan.get("/servlet/lp?templateid=" + templateId + "&placeid=" + place).contains("portal shell"));
        Document doc = PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + place);
        assertEquals(templateId, doc.getItemValueString("fd_placetemplatetype"));
        assertEquals("<pages><page id=\"0\" name=\"Team\"/></pages>", doc.getItemValueString("fd_pages"));
        assertEquals("<knowledgewindow id=\"0\"><title>News</title></knowledgewindow>", doc.getItemValueString("fd_kw0"));

        String posting = PortalClient.create("lp/lpcat.nsf", "fa_PlaceSpec", "fd_instancename", "Forum",
            "fd_placetype", "ka_public", "fd_posturl", "/forum/setup?OpenForm").getUniversalID();
        // A template with fd_posturl makes the portal answer with a 302 instead of the page. The
        // Location is the post URL with placeID, placeServer host:port and the form-encoded place
        // name, "Team room" becoming Team+room, and it also carries placeManager=KDS.
        HttpURLConnection c = dan.keep(dan.open("/servlet/lp?templateid=" + posting + "&placeid=" + place));
        assertEquals(302, c.getResponseCode());
        String location = c.getHeaderField("Location");
        assertTrue(location, location.startsWith("http://localhost:" + app.port + "/forum/setup?OpenForm&placeID=" + place
                                                 + "&placeServer=localhost:" + app.port + "&placeName=Team+room"));
        assertTrue(location, location.contains("placeManager=KDS"));
    }

    @Test
    public void commandTwoAnswersTheTemplateStudioPageAndKeepsTheTemplateId() throws Exception {
        PortalClient eve = visitor("Eve", false);
        assertTrue(eve.get("/servlet/lp?command=2&templateid=" + PERSONAL_TEMPLATE).contains("template studio"));
        // command=2 also remembers the template in the lptemplate cookie.
        assertEquals(PERSONAL_TEMPLATE, eve.cookies.get("lptemplate"));
    }

    @Test
    public void requestWithoutTheMemberCookieAnswersTheUnauthorizedPage() throws Exception {
        DatabaseCopy.addUser("CN=Fay Tester/O=Acme", "fay", "pw-fay", "", null);
        // Fay never loaded /servlet/lp, so no lpmemberid cookie is sent and the bookmark servlet
        // refuses her.
        String page = new PortalClient(app, "fay", "pw-fay").get("/servlet/BMServlet?command=2");
        assertTrue(page, page.contains("You are not authorized to use the portal."));
    }

    @Test
    public void browserOtherThanMozillaFiveOrRecentIEIsRefused() throws Exception {
        HttpURLConnection c = app.open("/servlet/lp", "amy", "pw-amy");
        // A curl user agent gets the unsupported-browser page.
        c.setRequestProperty("User-Agent", "curl/8.5.0");
        assertTrue(EmbeddedWebApp.body(c).contains("Your browser is not supported by the portal."));
        DatabaseCopy.addUser("CN=Una Tester/O=Acme", "una", "pw-una", "", null);
        c = app.open("/servlet/lp", "una", "pw-una");
        // A Mozilla/4.0 agent is accepted when it carries MSIE 10.0.
        c.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 10.0; Windows NT 6.1; Trident/6.0)");
        String page = EmbeddedWebApp.body(c);
        assertTrue(page, page.contains("portal shell"));
    }

    @Test
    public void personalAndPlaceBookmarksAreSavedAndReadBack() throws Exception {
        PortalClient gus = visitor("Gus", false);
        String personal = gus.cookies.get("lpplaceid");
        String mine = "<folder id=\"f1\" title=\"Work\"></folder>";
        // command=1 saves personal bookmark folders; the answer body is the literal status text
        // "HTTP/1.0 200".
        assertEquals("HTTP/1.0 200\n", EmbeddedWebApp.body(gus.post("/servlet/BMServlet", "command=1&data=" + encode(mine))));
        String pbs = gus.get("/servlet/BMServlet?command=2");
        assertTrue(pbs, pbs.contains("<pbs>\n" + mine + "\n</pbs>"));
        // The personal bookmarks document is keyed by member id and holds the user's full name.
        Document rec = PortalClient.find("lp/lpdata.nsf", "va_personalbookmarks", gus.cookies.get("lpmemberid"));
        assertEquals("Gus Tester/Acme", rec.getItemValueString("fd_fullname"));

        String data = "<pd id=\"" + personal + "\"><bookmark id=\"b1\" title=\"Search\" url=\"http://example.org/\"></bookmark></pd>";
        // command=3 saves place bookmarks. The answer starts with an element named by the place
        // id, and each bookmark is stored in an item "b_" + its id, such as b_b1.
        String saved = EmbeddedWebApp.body(gus.post("/servlet/BMServlet", "command=3&changes=&data=" + encode(data)));
        assertTrue(saved, saved.startsWith("<" + personal + "><bookmark "));
        assertNotNull(PortalClient.find("lp/lpdata.nsf", "va_placebookmarks", personal).getItemValueString("b_b1"));
        // Missing data and empty data both give the 204 status text and save nothing.
        assertEquals("HTTP/1.0 204\n", EmbeddedWebApp.body(gus.post("/servlet/BMServlet", "command=3")));
        assertEquals("HTTP/1.0 204\n", EmbeddedWebApp.body(gus.post("/servlet/BMServlet", "command=3&changes=&data=")));
        String spaced = "<pd id=\"" + personal + "\"><bookmark id=\"b2\" url=\"http://example.net/\" title=\"Search \"></bookmark></pd>";
        // getResponseCode sends the post; its answer is not checked.
        gus.post("/servlet/BMServlet", "command=3&changes=&data=" + encode(spaced)).getResponseCode();
        String pds = gus.get("/servlet/BMServlet?command=0");
        // command=0 lists the places with their bookmarks. The personal place carries the
        // placeholder name PERSONAL_PLACE_NAME, the trailing space of "Search " survives, and
        // Welcome appears with access ka_none.
        assertTrue(pds, pds.contains("<pd name=\"PERSONAL_PLACE_NAME\" id=\"" + personal + "\" type=\"ka_personal\" access=\"ka_mgr\">"));
        assertTrue(pds, pds.contains("id=\"b1\""));
        assertTrue(pds, pds.contains("title=\"Search \""));
        assertTrue(pds, pds.contains("pos=\"0\""));
        assertTrue(pds, pds.contains("<pd name=\"Welcome\" id=\"" + WELCOME + "\" type=\"ka_public\" access=\"ka_none\">"));
    }

    @Test
    public void peopleLinksAndPlaceMembersAreSavedAndListed() throws Exception {
        PortalClient hal = visitor("Hal", false);
        String personal = hal.cookies.get("lpplaceid");
        String links = "<person name=\"Amy Tester/Acme\"/>";
        // PAServlet command=1 saves people links, and command=2 returns them inside pl on their
        // own lines.
        assertEquals("HTTP/1.0 200\n", EmbeddedWebApp.body(hal.post("/servlet/PAServlet", "command=1&data=" + encode(links))));
        String pl = hal.get("/servlet/PAServlet?command=2");
        assertTrue(pl, pl.contains("<pl>\n" + links + "\n</pl>"));
        String pds = hal.get("/servlet/PAServlet?command=0");
        // command=0 lists places with their people; Hal's personal place holds only himself.
        assertTrue(pds, pds.contains("<pd name=\"PERSONAL_PLACE_NAME\" id=\"" + personal + "\" type=\"ka_personal\" access=\"ka_mgr\">\n"
                                     + "<p name=\"Hal Tester/Acme\">\n</p>\n</pd>"));
        // command=3 lists a place's members with member id, name and role.
        String members = hal.get("/servlet/PAServlet?command=3&placeid=" + personal);
        assertTrue(members, members.contains("<members>\n<person id=\"" + hal.cookies.get("lpmemberid")
                                             + "\" name=\"Hal Tester/Acme\" role=\"ka_mgr\">\n</person>\n</members>"));
    }

    @Test
    public void placeIsSavedAndItsDataIslandAndDefinitionReadBack() throws Exception {
        PortalClient ivy = visitor("Ivy", false);
        String personal = ivy.cookies.get("lpplaceid");
        String kw = "<knowledgewindow id=\"3\"><title>Notes</title></knowledgewindow>";
        String xml = "<place><pages><page id=\"0\" name=\"Home\"/></pages><knowledgewindows>" + kw + "</knowledgewindows></place>";
        String props = "<placedef name=\"Ivy's desk\" id=\"" + personal + "\" inherit=\"false\"><type>ka_personal</type>"
            + "<description>Mine</description><theme>default</theme><contactname>Ivy</contactname><contactemail></contactemail></placedef>";
        // Both window XML and properties are posted. The answer is a 302 back to the place and
        // page given.
        HttpURLConnection c = ivy.post("/servlet/PlaceXMLSaver", "placeid=" + personal + "&pageid=0&placekwxml=" + encode(xml)
                                       + "&placepropxml=" + encode(props));
        assertEquals(302, c.getResponseCode());
        assertEquals("http://localhost:" + app.port + "/servlet/lp?command=0&placeid=" + personal + "&pageid=0", c.getHeaderField("Location"));

        // With no xmlil, the current place from the lpcurplace cookie is answered, here the
        // personal place just saved.
        assertTrue(ivy.get("/servlet/CurrentPlaceXMLServlet").contains(xml));
        Document doc = PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + personal);
        // fd_kwlist is rebuilt from the posted window ids: id 3 gives "fd_kw3,".
        assertEquals("fd_kw3,", doc.getItemValueString("fd_kwlist"));
        assertEquals("Mine", doc.getItemValueString("fd_description"));
        String defs = ivy.get("/servlet/PlaceMembershipXMLServlet");
        // The apostrophe in the name is escaped as &apos; in the definition.
        assertTrue(defs, defs.contains("<placedefs>\n<placedef name=\"Ivy&apos;s desk\" id=\"" + personal + "\" inherit=\"false\">"
                                       + "<type>ka_personal</type><description>Mine</description>"));
        assertFalse(defs, defs.contains(WELCOME));
        assertEquals(defs, ivy.get("/servlet/PlaceMembershipXMLServlet?xmlil=template")); // no template named

        // the windows alone, with no properties
        c = ivy.post("/servlet/PlaceXMLSaver", "placeid=" + personal + "&placekwxml=" + encode(xml.replace("id=\"3\"", "id=\"4\"")));
        assertEquals(302, c.getResponseCode());
        assertEquals("fd_kw4,", PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + personal).getItemValueString("fd_kwlist"));
    }

    @Test
    public void templateIsSavedCopiedReadBackAndDeleted() throws Exception {
        PortalClient jo = visitor("Jo", false);
        String xml = "<place><pages><page id=\"0\" name=\"Board\"/></pages><knowledgewindows></knowledgewindows></place>";
        // command=0 saves a new template: the answer is "OK", and the lptemplate cookie carries
        // the new id.
        HttpURLConnection c = jo.post("/servlet/PlaceXMLSaver", "command=0&name=Board&type=ka_shared&description=Plans&placekwxml=" + encode(xml));
        assertEquals("OK\n", EmbeddedWebApp.body(c));
        String saved = jo.cookies.get("lptemplate");
        assertEquals("Board", PortalClient.find("lp/lpcat.nsf", "va_lookup2", "202:" + saved).getItemValueString("fd_instancename"));
        // xmlil=template answers the template named by the lptemplate cookie instead of the
        // current place.
        assertTrue(jo.get("/servlet/CurrentPlaceXMLServlet?xmlil=template").contains(xml));
        String defs = jo.get("/servlet/PlaceMembershipXMLServlet?xmlil=template");
        assertTrue(defs, defs.contains("<templatedef id=\"" + saved + "\">\n<name>\nBoard\n</name>\n<description>\nPlans\n</description>\n</templatedef>"));

        // command=1 copies a template under the new name, and the lptemplate cookie moves to the
        // copy.
        jo.post("/servlet/PlaceXMLSaver", "command=1&templateid=" + saved + "&name=Board+copy").getResponseCode();
        String copy = jo.cookies.get("lptemplate");
        Document doc = PortalClient.find("lp/lpcat.nsf", "va_lookup2", "202:" + copy);
        assertEquals("Board copy", doc.getItemValueString("fd_instancename"));
        // The copy's fd_defaultstatus is ka_no.
        assertEquals("ka_no", doc.getItemValueString("fd_defaultstatus"));
        // command=2 deletes the template named by templateid.
        jo.post("/servlet/PlaceXMLSaver", "command=2&templateid=" + copy).getResponseCode();
        assertNull(PortalClient.find("lp/lpcat.nsf", "va_lookup2", "202:" + copy));
        defs = jo.get("/servlet/PlaceMembershipXMLServlet?xmlil=template"); // the lptemplate cookie names the deleted copy
        assertTrue(defs, defs.contains("<templatedef id=\"" + copy + "\">"));

        // Without a name, the copy keeps the source's name "Board".
        jo.post("/servlet/PlaceXMLSaver", "command=1&templateid=" + saved).getResponseCode(); // no new name
        assertEquals("Board", PortalClient.find("lp/lpcat.nsf", "va_lookup2", "202:" + jo.cookies.get("lptemplate")).getItemValueString("fd_instancename"));
    }

    @Test
    public void joinThenLeaveThePlaceWithTheRedirectsBack() throws Exception {
        PortalClient kim = visitor("Kim", false);
        String member = kim.cookies.get("lpmemberid");
        // JoinServlet acts on the current place, so the client first switches it to Welcome.
        kim.get("/servlet/lp?placeid=" + WELCOME);
        HttpURLConnection c = kim.keep(kim.open("/servlet/JoinServlet?command=1"));
        assertEquals("http://localhost:" + app.port + "/servlet/lp?command=0&placeid=" + WELCOME, c.getHeaderField("Location"));
        // command=1 joins the place as ka_mem and redirects back to it.
        assertEquals("ka_mem", PortalClient.find("lp/lpdir.nsf", "va_memMultiID", member + "+" + WELCOME).getItemValueString("fd_placeaccess"));

        // command=0 leaves: the membership is removed and the redirect goes to the personal place.
        c = kim.keep(kim.open("/servlet/JoinServlet?command=0"));
        assertEquals("http://localhost:" + app.port + "/servlet/lp?command=0&placeid=" + kim.cookies.get("lpplaceid"), c.getHeaderField("Location"));
        assertNull(PortalClient.find("lp/lpdir.nsf", "va_memMultiID", member + "+" + WELCOME));
    }

    @Test
    public void onlyManagerOfAPlaceCannotLeaveIt() throws Exception {
        PortalClient lu = visitor("Lu", false);
        String personal = lu.cookies.get("lpplaceid");
        // Lu is the only manager of the personal place, so leaving still redirects there but the
        // membership stays.
        HttpURLConnection c = lu.keep(lu.open("/servlet/JoinServlet?command=0"));
        assertEquals("http://localhost:" + app.port + "/servlet/lp?command=0&placeid=" + personal, c.getHeaderField("Location"));
        assertNotNull(PortalClient.find("lp/lpdir.nsf", "va_memMultiID", lu.cookies.get("lpmemberid") + "+" + personal));
    }

    @Test
    public void managerCreatesAGroupAndAddsRenamesAndRemovesMembers() throws Exception {
        PortalClient max = visitor("Max", false);
        String group = "KDS | PlaceMembers | " + max.cookies.get("lpplaceid");
        // The group is named "KDS | PlaceMembers | " + place id, form-encoded in g.
        String g = "/servlet/GroupServlet?g=" + encode(group);
        // cmd=0 and cmd=1 each add n to Members, giving [Max Tester/Acme, Ned].
        max.get(g + "&cmd=0&n=" + encode("Max Tester/Acme"));
        max.get(g + "&cmd=1&n=Ned");
        assertEquals(new Vector<>(Arrays.asList("Max Tester/Acme", "Ned")),
                     PortalClient.find("names.nsf", "Groups", group).getItemValue("Members"));
        // cmd=3 renames member n1 to n, and cmd=2 removes n, which leaves [Ned Two].
        max.get(g + "&cmd=3&n=Ned+Two&n1=Ned");
        max.get(g + "&cmd=2&n=" + encode("Max Tester/Acme"));
        assertEquals(new Vector<>(Arrays.asList("Ned Two")), PortalClient.find("names.nsf", "Groups", group).getItemValue("Members"));
    }

    @Test
    public void groupOfAPlaceIsNotChangedByANonManager() throws Exception {
        PortalClient ola = visitor("Ola", false);
        String group = "KDS | PlaceMembers | " + WELCOME;
        // The Welcome members group exists with Amy only, and Ola does not manage Welcome.
        PortalClient.create("names.nsf", "Group", "ListName", group, "Members", "Amy Tester/Acme");
        String page = ola.get("/servlet/GroupServlet?cmd=1&n=Ola&g=" + encode(group));
        // The refusal returns the unauthorized page, and the group stays unchanged.
        assertTrue(page, page.contains("You are not authorized to use the portal."));
        assertEquals("Amy Tester/Acme", PortalClient.find("names.nsf", "Groups", group).getItemValueString("Members"));
    }

    @Test
    public void removalLogsRemoveTheirPlacesOrUsersAndOnePlaceIsRemovedWithALog() throws Exception {
        // Pia is in KDSAdministrators.
        PortalClient pia = visitor("Pia", true);
        String first = PortalClient.createPublicPlace("Old one"), second = PortalClient.createPublicPlace("Old two");
        // A place removal log lists two place ids in its multi-value fd_places.
        PortalClient.create("lp/lpplace.nsf", "fa_removeplaces", "fd_instancename", "log1",
                            "fd_places", new Vector<>(Arrays.asList(first, second)));
        // command=0 with the log's name removes the listed places and redirects to the admin
        // places view.
        HttpURLConnection c = pia.keep(pia.open("/servlet/RemovalServlet?command=0&id=log1"));
        assertEquals("http://localhost:" + app.port + "/lp/lpplace.nsf/va_adminplaces?OpenView", c.getHeaderField("Location"));
        assertNull(PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + first));
        assertNull(PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + second));

        PortalClient quin = visitor("Quin", false);
        String quinId = quin.cookies.get("lpmemberid");
        PortalClient.create("lp/lpdir.nsf", "fa_removeusers", "fd_instancename", "log2", "fd_users", quinId);
        // command=1 removes the users listed in the log and redirects to the admin members view.
        c = pia.keep(pia.open("/servlet/RemovalServlet?command=1&id=log2"));
        assertEquals("http://localhost:" + app.port + "/lp/lpdir.nsf/va_adminmembers?OpenView", c.getHeaderField("Location"));
        assertNull(PortalClient.find("lp/lpdir.nsf", "va_lookup2", "301:" + quinId));

        String third = PortalClient.createPublicPlace("Old three");
        // command=3 removes one place directly and writes a log under type 323 whose fd_places
        // holds that id.
        pia.get("/servlet/RemovalServlet?command=3&placeid=" + third);
        assertNull(PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + third));
        assertTrue(all("lp/lpplace.nsf", "323").stream().anyMatch(log -> third.equals(text(log, "fd_places"))));
    }

    @Test
    public void cleanupPassRemovesWhatTheLogsName() throws Exception {
        PortalClient rae = visitor("Rae", false), sam = visitor("Sam", false);
        String raeId = rae.cookies.get("lpmemberid"), raePlace = rae.cookies.get("lpplaceid");
        // Rae gets personal bookmarks, a people link and Welcome membership, so the user cleanup
        // has data to remove from several databases.
        rae.post("/servlet/BMServlet", "command=1&data=" + encode("<folder id=\"f1\"></folder>")).getResponseCode();
        rae.post("/servlet/PAServlet", "command=1&data=" + encode("<person name=\"Sam\"/>")).getResponseCode();
        rae.get("/servlet/lp?placeid=" + WELCOME);
        rae.get("/servlet/JoinServlet?command=1");
        // The user removal log names Rae's member id, full name and personal place.
        PortalClient.create("lp/lpdir.nsf", "fa_removeusers", "fd_users", raeId, "fd_name", "Rae Tester/Acme", "fd_pid", raePlace);

        String place = PortalClient.createPublicPlace("Short lived");
        sam.get("/servlet/lp?placeid=" + place);
        sam.get("/servlet/JoinServlet?command=1");
        // Sam joins and bookmarks the new place before removing it with command=3, which leaves a
        // type 323 log for the cleanup pass to act on.
        sam.post("/servlet/BMServlet", "command=3&data=" + encode("<pd id=\"" + place + "\"><bookmark id=\"b9\"></bookmark></pd>")).getResponseCode();
        sam.get("/servlet/RemovalServlet?command=3&placeid=" + place);

        // one pass of CleanupThread.doCleanup, on the thread's own server session
        LPAccess access = new LPAccess(new LPSessionContext(null));
        CleanupService cs = new CleanupService(2, access);
        // Databases are restarted before both passes and closed after them; places are cleaned
        // before users.
        cs.restartDatabases(access);
        cs.cleanupPlaces();
        cs.cleanupUsers(null);
        cs.closeDatabases(access);

        // No type 323 place logs or type 324 user logs remain, including any left by earlier tests
        // in the shared copy.
        assertEquals(0, all("lp/lpplace.nsf", "323").size() + all("lp/lpdir.nsf", "324").size());
        assertNull(PortalClient.find("lp/lpdir.nsf", "va_lookup6", place));
        assertNull(PortalClient.find("lp/lpdata.nsf", "va_placebookmarks", place));
        // A type 311 request with ka_removegroup names the place's three groups joined by ";".
        assertTrue(all("lp/lpdir.nsf", "311").stream().anyMatch(request -> text(request, "fd_action").equals("ka_removegroup")
            && text(request, "fd_groupname").equals("KDS | PlaceManagers | " + place + ";KDS | PlaceDesigners | " + place
                                                    + ";KDS | PlaceMembers | " + place)));

        // Rae's personal place, bookmarks, people links and va_lookup4 entry are gone.
        assertNull(PortalClient.find("lp/lpplace.nsf", "va_lookup2", "300:" + raePlace));
        assertNull(PortalClient.find("lp/lpdata.nsf", "va_personalbookmarks", raeId));
        assertNull(PortalClient.find("lp/lpdata.nsf", "va_peoplelinks", raeId));
        assertNull(PortalClient.find("lp/lpdir.nsf", "va_lookup4", raeId));
        // A separate request removes Rae from the Welcome members group she joined.
        assertTrue(all("lp/lpdir.nsf", "311").stream().anyMatch(request -> text(request, "fd_action").equals("ka_removegroup")
            && text(request, "fd_groupname").equals("KDS | PlaceMembers | " + WELCOME) && text(request, "fd_namelist").equals("Rae Tester/Acme")));
    }

    /** The documents of a database's va_lookup1 view under a type code, read as the server. */
    private static List<Document> all(String database, String type) throws Exception {
        List<Document> docs = new ArrayList<>();
        // getAllDocumentsByKey collects the va_lookup1 documents whose key equals the type code.
        DocumentCollection col = NotesFactory.createSession().getDatabase(null, database).getView("va_lookup1").getAllDocumentsByKey(type);
        // The collection is walked with getFirstDocument and getNextDocument until null.
        for (Document doc = col.getFirstDocument(); doc != null; doc = col.getNextDocument(doc))
            docs.add(doc);
        return docs;
    }

    /** The item's values joined by ';'. */
    @SuppressWarnings("unchecked")
    private static String text(Document doc, String item) {
        try {
            // For example, values a and b give "a;b". Checked exceptions are wrapped so that the
            // lambdas in anyMatch can call this method.
            return String.join(";", (Vector<String>) doc.getItemValue(item));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
