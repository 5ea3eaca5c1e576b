/*
 * Stand-in for the database server's API (lotus.domino): opens sessions on the one server whose
 * data directory the system property "dbserver.data" names. createSession() is the server itself,
 * named by ServerName in notes.ini. A user signs in against the Person documents of names.nsf:
 * FullName (canonical name first, e.g. CN=John Doe/O=Acme), ShortName, HTTPPassword (plain text)
 * and SignInToken (a token that createSession(host, token) accepts; nothing here issues tokens).
 * The host name is ignored: every host is this server. With RemoteSessionsByIOR=1 in notes.ini the
 * server takes remote sessions only through its IOR: a session by name and password with a host
 * given is refused with error 4457, and createSessionWithIOR opens it for this server's IOR.
 */
package lotus.domino;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

public class NotesFactory {

    public static Session createSession() throws NotesException {
        File dataDir = dataDir();
        return new Session(dataDir, Session.setting(dataDir, "ServerName"), true);
    }

    /** user: the short name, a FullName value, its abbreviated form or its common name. */
    public static Session createSession(String host, String user, String password) throws NotesException {
        File dataDir = dataDir();
        if (host != null && host.length() > 0 && Session.setting(dataDir, "RemoteSessionsByIOR").equals("1"))
            throw new NotesException(4457, "Remote sessions of " + host + " are opened through its IOR only");
        if (user != null && password != null && password.length() > 0)
            for (Document person : people(dataDir)) {
                boolean named = false;
                for (String name : Document.texts(person.item("ShortName")))
                    named |= name.equalsIgnoreCase(user);
                for (String name : Document.texts(person.item("FullName"))) {
                    String abbreviated = Name.abbreviate(name);
                    named |= name.equalsIgnoreCase(user) || abbreviated.equalsIgnoreCase(user)
                             || abbreviated.split("/")[0].equalsIgnoreCase(user);
                }
                if (named && password.equals(person.getItemText("HTTPPassword")))
                    return new Session(dataDir, person.getItemText("FullName"), false);
            }
        throw new NotesException(1213, "Sign-in refused for " + user);
    }

    public static Session createSession(String host, String token) throws NotesException {
        File dataDir = dataDir();
        if (token != null && token.length() > 0)
            for (Document person : people(dataDir))
                for (String listed : Document.texts(person.item("SignInToken")))
                    if (listed.equals(token))
                        return new Session(dataDir, person.getItemText("FullName"), false);
        throw new NotesException(1213, "Sign-in token refused");
    }

    /** Only this server's IOR, the one its /diiop_ior.txt serves (IOR: and notes.ini ServerName in hex), opens a session. */
    public static Session createSessionWithIOR(String ior, String[] args, String user, String password) throws NotesException {
        byte[] name = Session.setting(dataDir(), "ServerName").getBytes(StandardCharsets.UTF_8);
        if (!("IOR:" + HexFormat.of().formatHex(name)).equals(ior))
            throw new NotesException(0, "The IOR names no object of this server: " + ior);
        return createSession(null, user, password);
    }

    private static File dataDir() throws NotesException {
        String dir = System.getProperty("dbserver.data");
        if (dir == null || !new File(dir).isDirectory())
            throw new NotesException(0, "No data directory: set the system property dbserver.data");
        return new File(dir);
    }

    private static Iterable<Document> people(File dataDir) throws NotesException {
        java.util.List<Document> people = new java.util.ArrayList<>();
        DataFile directory = DataFile.read(new File(dataDir, "names.nsf"));
        if (directory != null)
            for (Document doc : directory.docs.values())
                if (doc.getItemText("Form").equalsIgnoreCase("Person"))
                    people.add(doc);
        return people;
    }
}
