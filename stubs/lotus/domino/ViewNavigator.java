/*
 * Stand-in for the database server's API (lotus.domino): walks the entries of a view, categories
 * included, in view order.
 */
package lotus.domino;

import java.util.List;

public class ViewNavigator extends Base {

    private final List<ViewEntry> entries;
    private int current = -1;

    ViewNavigator(List<ViewEntry> entries) {
        this.entries = entries;
    }

    public ViewEntry getFirst() throws NotesException {
        current = 0;
        return current();
    }

    public ViewEntry getNext() throws NotesException {
        current++;
        return current();
    }

    public ViewEntry getNextCategory() throws NotesException {
        do
            current++;
        while (current < entries.size() && !entries.get(current).isCategory());
        return current();
    }

    private ViewEntry current() {
        return current < entries.size() ? entries.get(current) : null;
    }
}
