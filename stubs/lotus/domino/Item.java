/*
 * Stand-in for the database server's API (lotus.domino): one item (named field) of a document.
 * Values are String, Double or DateTime. A non-summary item is not shown in view columns.
 */
package lotus.domino;

import java.util.Vector;

public class Item extends Base {

    final String name;
    final Vector<Object> values;
    boolean summary = true;

    Item(Document doc, String name, Vector<Object> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() throws NotesException {
        return name;
    }

    public Vector getValues() throws NotesException {
        return copy(values);
    }

    public void setSummary(boolean summary) throws NotesException {
        this.summary = summary;
    }

    /** A copy whose DateTime values are copies too, so a caller's change cannot reach the store. */
    @SuppressWarnings("unchecked")
    static Vector<Object> copy(Vector<Object> values) {
        Vector<Object> copy = new Vector<>();
        for (Object value : values)
            copy.add(value instanceof DateTime ? new DateTime(((DateTime) value).date)
                     : value instanceof Vector ? copy((Vector<Object>) value) : value);
        return copy;
    }

    /** A value given to replaceItemValue: a String, Number or DateTime, or a Vector of them. */
    static Vector<Object> values(Object value) {
        Vector<Object> values = new Vector<>();
        if (value instanceof Vector) {
            for (Object element : (Vector<?>) value)
                values.addAll(values(element));
        } else if (value instanceof Number) {
            values.add(((Number) value).doubleValue());
        } else if (value != null) {
            values.add(value instanceof DateTime ? value : value.toString());
        }
        return copy(values);
    }
}
