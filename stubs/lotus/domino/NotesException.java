/*
 * Stand-in for the database server's API (lotus.domino): the error of every call. Ids this
 * stand-in raises: 1213 sign-in refused (wrong or unknown name, password or token), 4003 database
 * file missing, 4457 remote session refused (open it through the server's IOR), 0 anything else
 * (no data directory, unreadable file, no full-text index, an IOR of no object here).
 */
package lotus.domino;

public class NotesException extends Exception {

    public int id;
    public String text;

    public NotesException(int id, String text) {
        super(text);
        this.id = id;
        this.text = text;
    }
}
