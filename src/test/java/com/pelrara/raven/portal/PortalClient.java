package com.pelrara.raven.portal;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;

import com.pelrara.raven.EmbeddedWebApp;

/**
 * A browser of the portal in tests: one user's Basic authorization, a Mozilla user agent and the
 * cookies the portal sets; plus look-ups and records in the test's copy of the databases.
 */
public class PortalClient {

    public final Map<String, String> cookies = new LinkedHashMap<>();
    private final EmbeddedWebApp app;
    private final String user;
    private final String password;

    public PortalClient(EmbeddedWebApp app, String user, String password) {
        this.app = app;
        this.user = user;
        this.password = password;
    }

    /** A request with the kept cookies; keep(c) takes up the cookies of its answer. */
    public HttpURLConnection open(String path) throws IOException {
        HttpURLConnection c = app.open(path, user, password);
        c.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64; rv:120.0) Gecko/20100101 Firefox/120.0");
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> e : cookies.entrySet())
            cookie.append(cookie.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
        if (cookie.length() > 0)
            c.setRequestProperty("Cookie", cookie.toString());
        return c;
    }

    public HttpURLConnection keep(HttpURLConnection c) throws IOException {
        c.getResponseCode();
        List<String> set = c.getHeaderFields().get("Set-Cookie");
        if (set != null)
            for (String header : set)
                for (HttpCookie cookie : HttpCookie.parse(header))
                    cookies.put(cookie.getName(), cookie.getValue());
        return c;
    }

    /** GET: the answer's body. */
    public String get(String path) throws IOException {
        return EmbeddedWebApp.body(keep(open(path)));
    }

    /** POST of a form: the connection, answered. */
    public HttpURLConnection post(String path, String form) throws IOException {
        return keep(EmbeddedWebApp.post(open(path), form));
    }

    /** The first document of the view under the key, read as the server. */
    public static Document find(String database, String view, String key) throws Exception {
        return NotesFactory.createSession().getDatabase(null, database).getView(view).getDocumentByKey(key, true);
    }

    /** Creates a document through its form, as the server: the pairs are item names and values. */
    public static Document create(String database, String form, Object... items) throws Exception {
        Database db = NotesFactory.createSession().getDatabase(null, database);
        Document doc = db.createDocument();
        doc.replaceItemValue("Form", form);
        for (int i = 0; i < items.length; i += 2)
            doc.replaceItemValue((String) items[i], items[i + 1]);
        doc.computeWithForm(false, false);
        doc.save(true, false);
        return doc;
    }

    /** A public place record that everyone may read, as the portal's place form leaves it: its id. */
    public static String createPublicPlace(String name) throws Exception {
        return create("lp/lpplace.nsf", "fa_placeRec", "fd_instancename", name, "fd_placetype", "ka_public",
                      "fd_PlaceAccessStatus", "ka_public", "fd_fullname", "*").getItemValueString("fd_instanceid");
    }
}
