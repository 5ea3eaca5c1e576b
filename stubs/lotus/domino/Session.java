/*
 * Stand-in for the database server's API (lotus.domino): a session on the one server whose data
 * directory the system property "dbserver.data" names, either as the server itself or as a
 * signed-in user (see NotesFactory). Any server name given to it means this server.
 */
package lotus.domino;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class Session extends Base {

    final File dataDir;
    final String userName;
    /** The server's own session reads every document, whatever its Readers items say. */
    final boolean server;
    private Set<String> names;

    Session(File dataDir, String userName, boolean server) {
        this.dataDir = dataDir;
        this.userName = userName;
        this.server = server;
    }

    /** A setting of notes.ini in the data directory ("" when it is not set). */
    public String getEnvironmentString(String name, boolean system) throws NotesException {
        return setting(dataDir, name);
    }

    static String setting(File dataDir, String name) throws NotesException {
        try {
            for (String line : Files.readAllLines(new File(dataDir, "notes.ini").toPath(), StandardCharsets.UTF_8)) {
                int eq = line.indexOf('=');
                if (eq > 0 && line.substring(0, eq).trim().equalsIgnoreCase(name))
                    return line.substring(eq + 1).trim();
            }
            return "";
        } catch (IOException e) {
            throw new NotesException(0, "Cannot read notes.ini: " + e.getMessage());
        }
    }

    public Name getUserNameObject() throws NotesException {
        return new Name(userName);
    }

    public Database getDatabase(String server, String path) throws NotesException {
        return new Database(this, path);
    }

    public DbDirectory getDbDirectory(String server) throws NotesException {
        return new DbDirectory(this);
    }

    /**
     * The user's abbreviated name, "*" and the names of the names.nsf groups that hold one of
     * these, directly or through other groups, all in lower case.
     */
    Set<String> names() throws NotesException {
        if (names == null) {
            Set<String> found = new HashSet<>();
            found.add(Name.abbreviate(userName).toLowerCase());
            found.add("*");
            DataFile directory = DataFile.read(new File(dataDir, "names.nsf"));
            boolean grown = directory != null;
            while (grown) {
                grown = false;
                for (Document group : directory.docs.values())
                    if (group.getItemText("Form").equalsIgnoreCase("Group") && holds(found, group.item("Members"))) {
                        for (String listName : Document.texts(group.item("ListName")))
                            grown |= found.add(Name.abbreviate(listName).toLowerCase());
                    }
            }
            names = found;
        }
        return names;
    }

    /** True when one value of the item is one of the names. */
    static boolean holds(Set<String> names, Item item) {
        for (String value : Document.texts(item))
            if (names.contains(Name.abbreviate(value).toLowerCase()))
                return true;
        return false;
    }
}
