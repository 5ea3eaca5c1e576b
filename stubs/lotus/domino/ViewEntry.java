/*
 * Stand-in for the database server's API (lotus.domino): one row of a view, a document or a
 * category (see View).
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ViewEntry extends Base {

    private final View view;
    final Document doc;
    final Vector<Object> values;
    ViewEntry parent;
    private final List<ViewEntry> children = new ArrayList<>();
    private String position;
    private int depth;

    ViewEntry(View view, Document doc, Vector<Object> values) {
        this.view = view;
        this.doc = doc;
        this.values = values;
    }

    void add(ViewEntry child) {
        child.parent = doc == null && values == null ? null : this;
        children.add(child);
    }

    /** Gives the children below this entry their positions and lists them in view order. */
    void number(String prefix, List<ViewEntry> list) {
        for (int i = 0; i < children.size(); i++) {
            ViewEntry child = children.get(i);
            child.position = prefix + (i + 1);
            child.depth = parent == null && values == null ? 0 : depth + 1;
            list.add(child);
            child.number(child.position + ".", list);
        }
    }

    void addDescendants(List<ViewEntry> list) {
        for (ViewEntry child : children) {
            list.add(child);
            child.addDescendants(list);
        }
    }

    public boolean isDocument() throws NotesException {
        return doc != null;
    }

    public boolean isCategory() throws NotesException {
        return doc == null;
    }

    public boolean isValid() throws NotesException {
        return true;
    }

    public Document getDocument() throws NotesException {
        return doc == null ? null : doc.copy(view.db);
    }

    /** One value per column: String, Double, DateTime or a Vector of them. */
    public Vector getColumnValues() throws NotesException {
        return Item.copy(values);
    }

    /** The document's id; "" for a category. */
    public String getUniversalID() throws NotesException {
        return doc == null ? "" : doc.unid;
    }

    public String getPosition(char separator) throws NotesException {
        return position.replace('.', separator);
    }

    public int getChildCount() throws NotesException {
        return children.size();
    }

    public int getIndentLevel() throws NotesException {
        return depth;
    }
}
