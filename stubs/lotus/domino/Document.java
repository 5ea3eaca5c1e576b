/*
 * Stand-in for the database server's API (lotus.domino): a document, a set of items saved in its
 * database's file. Changes stay in this object until save writes them.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class Document extends Base {

    final Database db;
    final String unid;
    Date modified;
    final List<Item> items = new ArrayList<>();

    Document(Database db, String unid) {
        this.db = db;
        this.unid = unid;
    }

    Document copy(Database target) {
        Document doc = new Document(target, unid);
        doc.modified = modified;
        for (Item item : items) {
            Item copy = new Item(doc, item.name, Item.copy(item.values));
            copy.summary = item.summary;
            doc.items.add(copy);
        }
        return doc;
    }

    /** The first item of that name (any case), or null. */
    Item item(String name) {
        for (Item item : items)
            if (item.name.equalsIgnoreCase(name))
                return item;
        return null;
    }

    /** The first value of the item when it is text, else "". */
    String getItemText(String name) {
        Item item = item(name);
        return item != null && !item.values.isEmpty() && item.values.get(0) instanceof String ? (String) item.values.get(0) : "";
    }

    /** The non-empty text values of an item (none for a missing item). */
    static List<String> texts(Item item) {
        List<String> texts = new ArrayList<>();
        if (item != null)
            for (Object value : item.values)
                if (value instanceof String && ((String) value).length() > 0)
                    texts.add((String) value);
        return texts;
    }

    public boolean hasItem(String name) throws NotesException {
        return item(name) != null;
    }

    public String getItemValueString(String name) throws NotesException {
        return getItemText(name);
    }

    public Vector getItemValue(String name) throws NotesException {
        Item item = item(name);
        return item == null ? new Vector() : Item.copy(item.values);
    }

    public Item replaceItemValue(String name, Object value) throws NotesException {
        removeItem(name);
        return appendItemValue(name, value);
    }

    /** Adds one more item of that name, even when the document already has one. */
    public Item appendItemValue(String name, Object value) throws NotesException {
        Item item = new Item(this, name, Item.values(value));
        items.add(item);
        return item;
    }

    public void removeItem(String name) throws NotesException {
        items.removeIf(item -> item.name.equalsIgnoreCase(name));
    }

    public Vector getItems() throws NotesException {
        return new Vector<>(items);
    }

    public Item getFirstItem(String name) throws NotesException {
        return item(name);
    }

    /**
     * Applies the form named by the Form item: each form item with a value formula is set from
     * it, each with a default formula only when the document has no value for it yet, in the
     * order of the form. Without such a form nothing changes. No form here validates, so the
     * result is always true.
     */
    public boolean computeWithForm(boolean dataTypes, boolean raiseError) throws NotesException {
        DataFile data = db.data();
        DataFile.Design form = data.form(this);
        if (form != null)
            for (DataFile.Design field : form.children) {
                String name = field.attr("name", "");
                String formula = field.attr("value", null);
                Item item = item(name);
                if (formula == null && (item == null || item.values.stream().allMatch(""::equals)))
                    formula = field.attr("default", null);
                if (formula != null)
                    replaceItemValue(name, Formula.evaluate(formula, this, data.type(this), false));
            }
        return true;
    }

    public boolean save(boolean force, boolean makeResponse) throws NotesException {
        return save(force);
    }

    public boolean save(boolean force) throws NotesException {
        modified = new Date();
        db.write(this, false);
        return true;
    }

    public boolean remove(boolean force) throws NotesException {
        db.write(this, true);
        return true;
    }

    public String getUniversalID() throws NotesException {
        return unid;
    }

    /** When the document was last saved; null before its first save. */
    public DateTime getLastModified() throws NotesException {
        return modified == null ? null : new DateTime(modified);
    }

    public Document copyToDatabase(Database target) throws NotesException {
        Document doc = target.createDocument();
        for (Item item : items) {
            Item copy = doc.appendItemValue(item.name, Item.copy(item.values));
            copy.summary = item.summary;
        }
        doc.save(true);
        return doc;
    }
}
