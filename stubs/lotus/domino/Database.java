/*
 * Stand-in for the database server's API (lotus.domino): one database, a file of the data
 * directory (format in DataFile). It reads the file's latest saved state on each call, and each
 * saved or removed document is written back to the file at once.
 */
package lotus.domino;

import java.io.File;
import java.util.UUID;
import java.util.Vector;

public class Database extends Base {

    final Session session;
    private final String path;
    private final File file;

    Database(Session session, String path) {
        this.session = session;
        this.path = path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
        this.file = new File(session.dataDir, this.path);
    }

    DataFile data() throws NotesException {
        DataFile data = DataFile.read(file);
        if (data == null)
            throw new NotesException(4003, "Database " + path + " does not exist");
        return data;
    }

    public boolean isOpen() throws NotesException {
        return file.isFile();
    }

    public boolean open() throws NotesException {
        data();
        return true;
    }

    public String getReplicaID() throws NotesException {
        return data().attrs.getOrDefault("replica", "");
    }

    public String getTitle() throws NotesException {
        return data().attrs.getOrDefault("title", "");
    }

    public String getDesignTemplateName() throws NotesException {
        return data().attrs.getOrDefault("template", "");
    }

    public String getFilePath() throws NotesException {
        return path;
    }

    public String getFileName() throws NotesException {
        return file.getName();
    }

    /** The document, or null when there is none with that id or the session may not read it. */
    public Document getDocumentByUNID(String unid) throws NotesException {
        DataFile data = data();
        Document doc = data.docs.get(unid.toUpperCase());
        return doc != null && canRead(data, doc) ? doc.copy(this) : null;
    }

    /** The view of that name or alias (any case), or null. */
    public View getView(String name) throws NotesException {
        for (DataFile.Design view : data().views()) {
            if (view.attr("name", "").equalsIgnoreCase(name))
                return new View(this, view);
            for (String alias : view.attr("alias", "").split("\\|"))
                if (alias.length() > 0 && alias.equalsIgnoreCase(name))
                    return new View(this, view);
        }
        return null;
    }

    public Vector getViews() throws NotesException {
        Vector<View> views = new Vector<>();
        for (DataFile.Design view : data().views())
            views.add(new View(this, view));
        return views;
    }

    public Document createDocument() throws NotesException {
        data();
        return new Document(this, UUID.randomUUID().toString().replace("-", "").toUpperCase());
    }

    /** False when the document's Readers items list none of the session's names (see Session). */
    boolean canRead(DataFile data, Document doc) throws NotesException {
        if (session.server)
            return true;
        DataFile.Design form = data.form(doc);
        boolean restricted = false;
        if (form != null)
            for (DataFile.Design item : form.children)
                if (item.flag("readers") && !Document.texts(doc.item(item.attr("name", ""))).isEmpty()) {
                    restricted = true;
                    if (Session.holds(session.names(), doc.item(item.attr("name", ""))))
                        return true;
                }
        return !restricted;
    }

    void write(Document doc, boolean remove) throws NotesException {
        DataFile.write(file, doc, remove);
    }
}
