/*
 * Stand-in for the database server's API (lotus.domino): the document entries of a view, or
 * those of one key, in view order.
 */
package lotus.domino;

import java.util.List;

public class ViewEntryCollection extends Base {

    private final List<ViewEntry> entries;

    ViewEntryCollection(List<ViewEntry> entries) {
        this.entries = entries;
    }

    public int getCount() throws NotesException {
        return entries.size();
    }

    public ViewEntry getFirstEntry() throws NotesException {
        return getNthEntry(1);
    }

    public ViewEntry getNextEntry(ViewEntry entry) throws NotesException {
        return getNthEntry(entries.indexOf(entry) + 2);
    }

    /** The n-th entry, counting from 1; null past the end. */
    public ViewEntry getNthEntry(int n) throws NotesException {
        return n >= 1 && n <= entries.size() ? entries.get(n - 1) : null;
    }
}
