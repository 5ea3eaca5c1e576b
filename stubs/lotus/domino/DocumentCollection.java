/*
 * Stand-in for the database server's API (lotus.domino): the documents of some view entries, in
 * view order. Removing one of them does not change the collection.
 */
package lotus.domino;

import java.util.List;

public class DocumentCollection extends Base {

    private final List<ViewEntry> entries;
    private int current;

    DocumentCollection(List<ViewEntry> entries) {
        this.entries = entries;
    }

    public Document getFirstDocument() throws NotesException {
        current = 0;
        return current < entries.size() ? entries.get(0).getDocument() : null;
    }

    /** The document after the given one (after its next occurrence from the current place). */
    public Document getNextDocument(Document doc) throws NotesException {
        for (int i = current; i < entries.size(); i++)
            if (entries.get(i).doc.unid.equals(doc.unid)) {
                current = i + 1;
                return current < entries.size() ? entries.get(current).getDocument() : null;
            }
        return null;
    }
}
