/*
 * Stand-in for the database server's API (lotus.domino): a hierarchical user or server name such
 * as CN=John Doe/OU=Sales/O=Acme, whose abbreviated form is John Doe/Sales/Acme.
 */
package lotus.domino;

public class Name extends Base {

    private final String name;

    Name(String name) {
        this.name = name;
    }

    public String getAbbreviated() throws NotesException {
        return abbreviate(name);
    }

    /** Drops the CN=, OU=, O= and C= labels of each part; a flat name stays as it is. */
    static String abbreviate(String name) {
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("/", -1)) {
            int eq = part.indexOf('=');
            if (sb.length() > 0)
                sb.append('/');
            sb.append(eq >= 0 && eq <= 2 ? part.substring(eq + 1) : part);
        }
        return sb.toString();
    }
}
