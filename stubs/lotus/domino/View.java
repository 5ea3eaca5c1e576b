/*
 * Stand-in for the database server's API (lotus.domino): a view of a database file (design in
 * DataFile). Its entries are computed from the documents the session may read and that match the
 * view's selects: one value per column, sorted on the sorted columns (category columns first), a
 * category entry above the documents of each value of a category column (a document with several
 * values is listed under each), responses ($Ref) below their parent in hierarchical views.
 * Positions number entries from 1 at each level, e.g. 1.2 is the second entry of the first
 * category. Key look-ups compare the first sorted column, ignoring case. The entries are kept
 * until refresh.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class View extends Base {

    final Database db;
    private final DataFile.Design design;
    private final List<DataFile.Design> columns = new ArrayList<>();
    private List<ViewEntry> entries;
    private DocumentCollection documents;

    View(Database db, DataFile.Design design) {
        this.db = db;
        this.design = design;
        for (DataFile.Design child : design.children)
            if (child.tag.equals("column"))
                columns.add(child);
    }

    public String getName() throws NotesException {
        return design.attr("name", "");
    }

    public Vector getAliases() throws NotesException {
        Vector<String> aliases = new Vector<>();
        for (String alias : design.attr("alias", "").split("\\|"))
            if (alias.length() > 0)
                aliases.add(alias);
        return aliases;
    }

    public boolean isCalendar() throws NotesException {
        return design.flag("calendar");
    }

    public boolean isPrivate() throws NotesException {
        return design.flag("private");
    }

    public boolean isHierarchical() throws NotesException {
        return design.flag("hierarchical");
    }

    public boolean isCategorized() throws NotesException {
        return !categories().isEmpty();
    }

    public int getColumnCount() throws NotesException {
        return columns.size();
    }

    public Vector getColumns() throws NotesException {
        Vector<ViewColumn> list = new Vector<>();
        for (DataFile.Design column : columns)
            list.add(new ViewColumn(column));
        return list;
    }

    public void refresh() throws NotesException {
        entries = null;
        documents = null;
    }

    public ViewEntryCollection getAllEntries() throws NotesException {
        return new ViewEntryCollection(documentEntries(null, true));
    }

    public ViewEntryCollection getAllEntriesByKey(Object key, boolean exact) throws NotesException {
        return new ViewEntryCollection(documentEntries(key, exact));
    }

    /** The documents whose key starts with the given text. */
    public DocumentCollection getAllDocumentsByKey(Object key) throws NotesException {
        return new DocumentCollection(documentEntries(key, false));
    }

    public DocumentCollection getAllDocumentsByKey(Object key, boolean exact) throws NotesException {
        return new DocumentCollection(documentEntries(key, exact));
    }

    public Document getDocumentByKey(Object key, boolean exact) throws NotesException {
        List<ViewEntry> found = documentEntries(key, exact);
        return found.isEmpty() ? null : found.get(0).getDocument();
    }

    public Document getFirstDocument() throws NotesException {
        documents = new DocumentCollection(documentEntries(null, true));
        return documents.getFirstDocument();
    }

    public Document getNextDocument(Document doc) throws NotesException {
        // Unlike Domino, whose View finds the document after any given document of the view, this
        // stub gives null until getFirstDocument has run on this View. After that it only walks
        // the collection that getFirstDocument built.
        return documents == null ? null : documents.getNextDocument(doc);
    }

    public ViewNavigator createViewNav() throws NotesException {
        return new ViewNavigator(entries());
    }

    /** The option flags of the navigator change nothing in this stand-in. */
    public ViewNavigator createViewNav(int flags) throws NotesException {
        return createViewNav();
    }

    /** The entries below the top-level category of that value (any case); none if there is none. */
    public ViewNavigator createViewNavFromCategory(String category) throws NotesException {
        List<ViewEntry> below = new ArrayList<>();
        int column = categories().isEmpty() ? -1 : categories().get(0);
        for (ViewEntry entry : entries())
            if (entry.parent == null && entry.isCategory() && text(entry.values.get(column)).equalsIgnoreCase(category))
                entry.addDescendants(below);
        return new ViewNavigator(below);
    }

    public ViewNavigator createViewNavFromCategory(String category, int flags) throws NotesException {
        return createViewNavFromCategory(category);
    }

    /** This stand-in keeps no full-text index. */
    public DocumentCollection FTSearch(String query) throws NotesException {
        throw new NotesException(0, "No full-text index for view " + getName());
    }

    /** Every entry, categories included, in view order. */
    List<ViewEntry> entries() throws NotesException {
        if (entries == null) {
            DataFile data = db.data();
            List<ViewEntry> rows = new ArrayList<>();
            for (Document doc : data.docs.values())
                if (selected(doc) && db.canRead(data, doc)) {
                    Vector<Object> values = new Vector<>();
                    for (DataFile.Design column : columns) {
                        Vector<Object> value = Formula.evaluate(column.attr("value", ""), doc, data.type(doc), true);
                        values.add(value.isEmpty() ? "" : value.size() == 1 ? value.get(0) : value);
                    }
                    rows.add(new ViewEntry(this, doc, values));
                }
            for (int column : categories()) {
                List<ViewEntry> expanded = new ArrayList<>();
                for (ViewEntry row : rows) {
                    Object value = row.values.get(column);
                    if (!(value instanceof Vector))
                        expanded.add(row);
                    else
                        for (Object one : (Vector<?>) value) {
                            ViewEntry copy = new ViewEntry(this, row.doc, new Vector<>(row.values));
                            copy.values.set(column, one);
                            expanded.add(copy);
                        }
                }
                rows = expanded;
            }
            rows.sort(order());
            ViewEntry root = new ViewEntry(this, null, null);
            group(root, rows, 0);
            entries = new ArrayList<>();
            root.number("", entries);
        }
        return entries;
    }

    private boolean selected(Document doc) {
        for (DataFile.Design select : design.children)
            if (select.tag.equals("select")) {
                boolean found = false;
                for (String value : Document.texts(doc.item(select.attr("item", ""))))
                    for (String wanted : select.attr("values", "").split(" "))
                        found |= value.equalsIgnoreCase(wanted);
                if (!found)
                    return false;
            }
        return true;
    }

    private List<Integer> categories() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++)
            if (columns.get(i).flag("category"))
                list.add(i);
        return list;
    }

    private Comparator<ViewEntry> order() {
        List<Integer> sorted = categories();
        for (int i = 0; i < columns.size(); i++)
            if (!sorted.contains(i) && columns.get(i).attrs.containsKey("sort"))
                sorted.add(i);
        Comparator<ViewEntry> order = (a, b) -> 0;
        for (int column : sorted) {
            Comparator<ViewEntry> one = (a, b) -> compare(a.values.get(column), b.values.get(column));
            order = order.thenComparing(columns.get(column).attr("sort", "").equals("descending") ? one.reversed() : one);
        }
        return order;
    }

    private static int compare(Object a, Object b) {
        a = first(a);
        b = first(b);
        if (a instanceof Double && b instanceof Double)
            return Double.compare((Double) a, (Double) b);
        if (a instanceof DateTime && b instanceof DateTime)
            return ((DateTime) a).date.compareTo(((DateTime) b).date);
        return String.CASE_INSENSITIVE_ORDER.compare(text(a), text(b));
    }

    private static Object first(Object value) {
        if (value instanceof Vector)
            return ((Vector<?>) value).isEmpty() ? "" : ((Vector<?>) value).get(0);
        return value;
    }

    private static String text(Object value) {
        value = first(value);
        return value instanceof DateTime ? value.toString() : Formula.text(value);
    }

    private void group(ViewEntry parent, List<ViewEntry> rows, int level) throws NotesException {
        List<Integer> categories = categories();
        if (level < categories.size()) {
            int column = categories.get(level);
            for (int i = 0, j; i < rows.size(); i = j) {
                String value = text(rows.get(i).values.get(column));
                for (j = i; j < rows.size() && text(rows.get(j).values.get(column)).equalsIgnoreCase(value); j++)
                    ;
                Vector<Object> values = new Vector<>();
                for (int k = 0; k < columns.size(); k++)
                    values.add(k == column ? rows.get(i).values.get(column) : "");
                ViewEntry category = new ViewEntry(this, null, values);
                parent.add(category);
                group(category, rows.subList(i, j), level + 1);
            }
        } else {
            Map<String, ViewEntry> byUnid = new HashMap<>();
            for (ViewEntry row : rows)
                byUnid.putIfAbsent(row.doc.unid, row);
            for (ViewEntry row : rows) {
                List<String> ref = Document.texts(row.doc.item("$Ref"));
                ViewEntry up = isHierarchical() && !ref.isEmpty() ? byUnid.get(ref.get(0)) : null;
                (up != null && up != row ? up : parent).add(row);
            }
        }
    }

    /** The document entries whose key (first sorted column) is the key, or starts with it. */
    private List<ViewEntry> documentEntries(Object key, boolean exact) throws NotesException {
        int column = -1;
        for (int i = columns.size() - 1; i >= 0; i--)
            if (columns.get(i).flag("category") || columns.get(i).attrs.containsKey("sort"))
                column = i;
        if (key != null && column < 0)
            throw new NotesException(0, "View " + getName() + " has no sorted column");
        String wanted = key == null ? null : Formula.text(key).toLowerCase();
        List<ViewEntry> found = new ArrayList<>();
        for (ViewEntry entry : entries())
            if (entry.isDocument() && (wanted == null || matches(entry.values.get(column), wanted, exact)))
                found.add(entry);
        return found;
    }

    private static boolean matches(Object value, String wanted, boolean exact) {
        if (value instanceof Vector) {
            for (Object one : (Vector<?>) value)
                if (matches(one, wanted, exact))
                    return true;
            return false;
        }
        String text = text(value).toLowerCase();
        return exact ? text.equals(wanted) : text.startsWith(wanted);
    }
}
