/*
 * Stand-in for the database server's storage: reads and writes one database file. Not part of
 * the server's API; the other stand-in classes of this package use it.
 *
 * FILE FORMAT. Every database is one UTF-8 XML file under the data directory named by the system
 * property "dbserver.data" (the file keeps the name the code opens, e.g. lp/lpplace.nsf):
 *
 *   <database title="Portal Places" replica="16 hex digits" template="design template name">
 *     <form name="fa_placeRec" type="300">            type = the record type code (@type below)
 *       <item name="fd_instanceid" default="@unid"/>  set by computeWithForm when empty
 *       <item name="fd_Author" value="fd_fullname"/>  set by computeWithForm every time
 *       <item name="fd_Readers" value="..." readers="true"/>  a Readers item: see below
 *     </form>
 *     <view name="va_lookup2" alias="a|b" calendar="true" hierarchical="true" private="true">
 *       <select item="Form" values="fa_placeRec fa_removeplaces"/>  all selects must match one value
 *       <column title="Key" value="@type + ':' + fd_instanceid" sort="ascending"/>
 *     </view>
 *     <document unid="32 hex digits" modified="2002-01-01T00:00:00Z">
 *       <item name="Form">fa_placeRec</item>                 one text value
 *       <item name="fd_Readers"><v>*</v><v>Jane Roe/Acme</v></item>   several values
 *       <item name="fd_kw1" summary="false">...</item>       not shown in view columns
 *       <item name="Count" type="number">3</item>            type: text (default), number, datetime
 *       <item name="Due" type="datetime">2002-01-01T09:00:00Z</item>
 *     </document>
 *   </database>
 *
 * Formulas (form item value/default, column value) are lists joined by ':' of concatenations
 * joined by '+' of terms: 'text' or "text", an item name, @unid (the document's id) or @type
 * (the type of the document's form). Column attributes: title, value, sort ("ascending" or
 * "descending"; the first sorted column is the key of look-ups), category, hidden, response,
 * icon, twistie ("true"), width, digits, numberformat, numberattrib (numbers), datetimeformat
 * (date, time, datetime or todaytime) and resort ("ascending", "descending" or "both": the
 * directions a reader may resort the view on the column). A document is hidden from a session whose user, groups of
 * names.nsf and "*" are all missing from the values of its Readers items (the items its form marks
 * readers="true") - except from the server's own session. Comments are not kept when the server
 * writes the file back.
 */
package lotus.domino;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class DataFile {

    /** One element of the design (form, view and their children): tag, attributes, children. */
    static final class Design {
        final String tag;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Design> children = new ArrayList<>();

        Design(String tag) {
            this.tag = tag;
        }

        String attr(String name, String dflt) {
            String value = attrs.get(name);
            return value == null ? dflt : value;
        }

        boolean flag(String name) {
            return "true".equalsIgnoreCase(attrs.get(name));
        }
    }

    private static final Map<File, DataFile> cache = new ConcurrentHashMap<>();

    private long stamp;
    final Map<String, String> attrs = new LinkedHashMap<>();
    final List<Design> design = new ArrayList<>();
    /** Stored documents by UNID; never changed once the file is cached (writes build a new one). */
    final Map<String, Document> docs = new LinkedHashMap<>();

    /** The database in the file, or null when there is no such file. */
    static DataFile read(File file) throws NotesException {
        DataFile cached = cache.get(file);
        if (cached != null && cached.stamp == stamp(file))
            return cached;
        if (!file.isFile())
            return null;
        DataFile loaded = parse(file);
        cache.put(file, loaded);
        return loaded;
    }

    /** Writes one document into the file (or removes it) against the file's latest contents. */
    static synchronized void write(File file, Document doc, boolean remove) throws NotesException {
        if (!file.isFile())
            throw new NotesException(4003, "Database " + file + " does not exist");
        DataFile data = parse(file);
        if (remove)
            data.docs.remove(doc.unid);
        else
            data.docs.put(doc.unid, doc.copy(null));
        try {
            File temp = new File(file.getPath() + ".tmp");
            try (Writer out = Files.newBufferedWriter(temp.toPath(), StandardCharsets.UTF_8)) {
                data.print(out);
            }
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new NotesException(0, "Cannot write " + file + ": " + e.getMessage());
        }
        data.stamp = stamp(file);
        cache.put(file, data);
    }

    private static long stamp(File file) {
        return file.lastModified() * 31 + file.length();
    }

    private static DataFile parse(File file) throws NotesException {
        DataFile data = new DataFile();
        data.stamp = stamp(file);
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        } catch (Exception e) {
            throw new NotesException(0, "Cannot read " + file + ": " + e.getMessage());
        }
        readAttrs(root, data.attrs);
        for (Element child : elements(root, null)) {
            if (child.getTagName().equals("document"))
                data.docs.put(child.getAttribute("unid").toUpperCase(), readDocument(child));
            else
                data.design.add(readDesign(child));
        }
        return data;
    }

    private static Design readDesign(Element element) {
        Design design = new Design(element.getTagName());
        readAttrs(element, design.attrs);
        for (Element child : elements(element, null))
            design.children.add(readDesign(child));
        return design;
    }

    private static Document readDocument(Element element) {
        Document doc = new Document(null, element.getAttribute("unid").toUpperCase());
        String modified = element.getAttribute("modified");
        if (modified.length() > 0)
            doc.modified = Date.from(Instant.parse(modified));
        for (Element itemElement : elements(element, "item")) {
            String type = itemElement.getAttribute("type");
            Vector<Object> values = new Vector<>();
            List<Element> list = elements(itemElement, "v");
            if (list.isEmpty())
                list.add(itemElement);
            for (Element v : list) {
                String text = v.getTextContent();
                if (type.equals("number"))
                    values.add(Double.valueOf(text.trim()));
                else if (type.equals("datetime"))
                    values.add(new DateTime(Date.from(Instant.parse(text.trim()))));
                else
                    values.add(text);
            }
            Item item = new Item(doc, itemElement.getAttribute("name"), values);
            item.summary = !itemElement.getAttribute("summary").equals("false");
            doc.items.add(item);
        }
        return doc;
    }

    private static List<Element> elements(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && (tag == null || ((Element) node).getTagName().equals(tag)))
                list.add((Element) node);
        }
        return list;
    }

    private static void readAttrs(Element element, Map<String, String> attrs) {
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++)
            attrs.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
    }

    private void print(Writer out) throws IOException {
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<database" + attrText(attrs) + ">\n");
        for (Design d : design)
            print(out, d, " ");
        for (Document doc : docs.values()) {
            out.write(" <document unid=\"" + doc.unid + "\"");
            if (doc.modified != null)
                out.write(" modified=\"" + doc.modified.toInstant() + "\"");
            out.write(">\n");
            for (Item item : doc.items) {
                String type = "";
                if (!item.values.isEmpty() && item.values.get(0) instanceof Double)
                    type = " type=\"number\"";
                else if (!item.values.isEmpty() && item.values.get(0) instanceof DateTime)
                    type = " type=\"datetime\"";
                out.write("  <item name=\"" + escape(item.name, true) + "\"" + type + (item.summary ? "" : " summary=\"false\"") + ">");
                if (item.values.size() == 1)
                    out.write(escape(text(item.values.get(0)), false));
                else
                    for (Object value : item.values)
                        out.write("<v>" + escape(text(value), false) + "</v>");
                out.write("</item>\n");
            }
            out.write(" </document>\n");
        }
        out.write("</database>\n");
    }

    private static void print(Writer out, Design d, String indent) throws IOException {
        out.write(indent + "<" + d.tag + attrText(d.attrs));
        if (d.children.isEmpty()) {
            out.write("/>\n");
            return;
        }
        out.write(">\n");
        for (Design child : d.children)
            print(out, child, indent + " ");
        out.write(indent + "</" + d.tag + ">\n");
    }

    private static String attrText(Map<String, String> attrs) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : attrs.entrySet())
            sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue(), true)).append('"');
        return sb.toString();
    }

    private static String text(Object value) {
        if (value instanceof DateTime)
            return ((DateTime) value).date.toInstant().toString();
        if (value instanceof Double)
            return Double.toString((Double) value);
        return String.valueOf(value);
    }

    private static String escape(String s, boolean attr) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '&') sb.append("&amp;");
            else if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '"') sb.append("&quot;");
            else if (c == '\r' || c < ' ' && attr) sb.append("&#").append((int) c).append(';');
            else sb.append(c);
        }
        return sb.toString();
    }

    /** The form element named by the document's Form item, or null. */
    Design form(Document doc) {
        String name = doc.getItemText("Form");
        for (Design d : design)
            if (d.tag.equals("form") && d.attr("name", "").equalsIgnoreCase(name))
                return d;
        return null;
    }

    /** The record type code of the document's form ("" when the form has none). */
    String type(Document doc) {
        Design form = form(doc);
        return form == null ? "" : form.attr("type", "");
    }

    List<Design> views() {
        List<Design> views = new ArrayList<>();
        for (Design d : design)
            if (d.tag.equals("view"))
                views.add(d);
        return views;
    }
}
