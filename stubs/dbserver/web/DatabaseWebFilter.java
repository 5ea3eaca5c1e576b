/*
 * Stand-in for the database server's web side (its HTTP task), which served the server's
 * databases on the same host as the web app. Mapped on /* in web.xml, it answers the URLs of
 * databases (a path with a segment ending in .nsf) and /diiop_ior.txt, and leaves every other
 * path to the web app. Answers come from the database files of the lotus.domino stand-in, read
 * through its API with the session of the signed-in user:
 *
 *   <db>/<view>?ReadDesign        the view's columns as XML (a comment on the second line gives
 *                                 the release, notes.ini ServerRelease, by default 6.0)
 *   <db>/<view>?ReadViewEntries   the view's entries as XML, every level expanded, values as text;
 *                                 Start=<position> (the first entry, inclusive), Count=<n>,
 *                                 ResortAscending=<column> / ResortDescending=<column> (top-level
 *                                 entries reordered on that column), RestrictToCategory=<value>
 *                                 (the entries below that category, without its column, positions
 *                                 counted from it), Grid=1..4 and Date=yyyy-MM-dd (calendar views:
 *                                 the entries whose first column falls in the day and the next,
 *                                 the week or two weeks around Date, or the weeks of its month)
 *   <db>/<view>/<unid>?DeleteDocument   deletes the document
 *   <db>[/...][?OpenDocument...]  a plain page naming the database
 *   /diiop_ior.txt                the session reference that NotesFactory.createSessionWithIOR takes
 *
 * A request signs in with Basic authorization or the LtpaToken cookie, as NotesFactory's
 * sessions on the server itself do; without either, or when refused, it gets a 401. A database,
 * view or document that is missing gets a 404. Answers have a length and close the connection
 * (their readers read to the end of the stream).
 */
package dbserver.web;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewColumn;
import lotus.domino.ViewEntry;
import lotus.domino.ViewNavigator;

public class DatabaseWebFilter implements Filter {

    /** One entry of a view answer: its position, column values, document id and child count. */
    private static final class Row {
        String position;
        final Vector<?> values;
        final String unid;
        final int children;

        Row(ViewEntry entry) throws NotesException {
            position = entry.getPosition('.');
            values = entry.getColumnValues();
            unid = entry.getUniversalID();
            children = entry.getChildCount();
        }
    }

    public void init(FilterConfig config) {
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        String path = req.getRequestURI().substring(req.getContextPath().length());
        int nsf = path.toLowerCase().indexOf(".nsf");
        boolean database = nsf > 0 && (path.length() == nsf + 4 || path.charAt(nsf + 4) == '/');
        if (!database && !path.equals("/diiop_ior.txt")) {
            chain.doFilter(request, response);
            return;
        }
        try {
            if (!database)
                answer(res, 200, "text/plain", ior());
            else
                answer(req, res, decode(path.substring(1, nsf + 4)), path.substring(nsf + 4));
        } catch (NotesException e) {
            answer(res, 500, "text/plain", "Error " + e.id + ": " + e.text);
        }
    }

    /** rest: what follows the database in the path, "" or "/<view>[/<unid>]". */
    private void answer(HttpServletRequest req, HttpServletResponse res, String dbPath, String rest) throws IOException, NotesException {
        Session session = signIn(req);
        if (session == null) {
            res.setHeader("WWW-Authenticate", "Basic realm=\"database server\"");
            answer(res, 401, "text/plain", "Sign in to read " + dbPath);
            return;
        }
        Database db = session.getDatabase(null, dbPath);
        if (!db.isOpen()) {
            answer(res, 404, "text/plain", "No database " + dbPath);
            return;
        }
        Map<String, String> params = new HashMap<>();
        String command = "";
        if (req.getQueryString() != null)
            for (String param : req.getQueryString().split("&")) {
                int eq = param.indexOf('=');
                if (eq < 0 && command.isEmpty())
                    command = param.toLowerCase();
                else if (eq > 0)
                    params.put(param.substring(0, eq).toLowerCase(), decode(param.substring(eq + 1)));
            }
        String[] names = rest.isEmpty() ? new String[0] : rest.substring(1).split("/");
        if (command.equals("deletedocument") && names.length > 0) {
            Document doc = db.getDocumentByUNID(names[names.length - 1]);
            if (doc == null)
                answer(res, 404, "text/plain", "No document " + names[names.length - 1]);
            else {
                doc.remove(true);
                answer(res, 200, "text/html", page("Document deleted"));
            }
            return;
        }
        if (!command.equals("readdesign") && !command.equals("readviewentries")) {
            answer(res, 200, "text/html", page(db.getTitle()));
            return;
        }
        View view = names.length == 1 ? db.getView(decode(names[0])) : null;
        if (view == null) {
            answer(res, 404, "text/plain", "No view " + rest + " in " + dbPath);
            return;
        }
        List<ViewColumn> columns = new ArrayList<>();
        for (Object column : view.getColumns())
            columns.add((ViewColumn) column);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (command.equals("readdesign"))
            design(xml, view, columns, session.getEnvironmentString("ServerRelease", true));
        else
            entries(xml, view, columns, params);
        answer(res, 200, "text/xml", xml.toString());
    }

    /** The session of the request's user, or null when it has no accepted sign-in. */
    public static Session signIn(HttpServletRequest req) {
        try {
            String header = req.getHeader("Authorization");
            if (header != null && header.startsWith("Basic ")) {
                String userPassword = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = userPassword.indexOf(':');
                return NotesFactory.createSession(null, userPassword.substring(0, colon), userPassword.substring(colon + 1));
            }
            if (req.getCookies() != null)
                for (Cookie cookie : req.getCookies())
                    if (cookie.getName().equals("LtpaToken"))
                        return NotesFactory.createSession(req.getServerName(), cookie.getValue());
        } catch (NotesException | RuntimeException e) {
            // refused, or a header that is not user:password in base64
        }
        return null;
    }

    private static void design(StringBuilder xml, View view, List<ViewColumn> columns, String release) throws NotesException {
        xml.append("<!-- Database server stand-in, Release ").append(release.isEmpty() ? "6.0" : release).append(" -->\n");
        xml.append("<viewdesign name=\"").append(escape(view.getName())).append("\" columns=\"").append(columns.size()).append("\">\n");
        for (int i = 0; i < columns.size(); i++) {
            ViewColumn column = columns.get(i);
            xml.append("<column columnnumber=\"").append(i).append("\" name=\"").append(escape(itemName(column, i)))
               .append("\" title=\"").append(escape(column.getTitle())).append("\" width=\"").append(column.getWidth()).append('"');
            flag(xml, "hidden", column.isHidden());
            flag(xml, "icon", column.isIcon());
            flag(xml, "twistie", column.isShowTwistie());
            flag(xml, "response", column.isResponse());
            flag(xml, "sortcategorize", column.isCategory());
            flag(xml, "sort", column.isSorted() && !column.isSortDescending());
            flag(xml, "sortdescending", column.isSorted() && column.isSortDescending());
            flag(xml, "resortascending", column.isResortAscending());
            flag(xml, "resortdescending", column.isResortDescending());
            xml.append("/>\n");
        }
        xml.append("</viewdesign>\n");
    }

    private static void flag(StringBuilder xml, String name, boolean value) {
        if (value)
            xml.append(' ').append(name).append("=\"true\"");
    }

    /** The column's item name when its value is one item, else $<number>. */
    private static String itemName(ViewColumn column, int i) throws NotesException {
        return column.isFormula() ? "$" + i : column.getFormula();
    }

    private static void entries(StringBuilder xml, View view, List<ViewColumn> columns, Map<String, String> params) throws NotesException {
        String category = params.get("restricttocategory");
        ViewNavigator nav = category == null ? view.createViewNav() : view.createViewNavFromCategory(category);
        List<Row> rows = new ArrayList<>();
        for (ViewEntry entry = nav.getFirst(); entry != null; entry = nav.getNext())
            rows.add(new Row(entry));
        int skipped = -1;
        if (category != null) {
            // positions below the category, and no column of the category
            for (Row row : rows)
                row.position = row.position.substring(row.position.indexOf('.') + 1);
            for (int i = columns.size() - 1; i >= 0; i--)
                if (columns.get(i).isCategory())
                    skipped = i;
        }
        String resort = params.containsKey("resortascending") ? params.get("resortascending") : params.get("resortdescending");
        if (resort != null && category == null)
            rows = resort(rows, Integer.parseInt(resort), params.containsKey("resortdescending"));
        if (view.isCalendar() && params.get("grid") != null)
            rows = period(rows, params.get("grid"), params.get("date"));
        int first = 0;
        String start = params.get("start");
        while (start != null && first < rows.size() && compare(rows.get(first).position, start) < 0)
            first++;
        int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : rows.size();
        int top = 0;
        for (Row row : rows)
            if (row.position.indexOf('.') < 0)
                top++;
        xml.append("<viewentries toplevelentries=\"").append(top).append("\">\n");
        for (Row row : rows.subList(first, Math.min(rows.size(), first + Math.max(count, 0)))) {
            xml.append("<viewentry position=\"").append(row.position).append('"');
            if (!row.unid.isEmpty())
                xml.append(" unid=\"").append(row.unid).append('"');
            xml.append(" children=\"").append(row.children).append("\">\n");
            for (int i = 0, number = 0; i < columns.size(); i++)
                if (i != skipped)
                    xml.append("<entrydata columnnumber=\"").append(number++).append("\" name=\"").append(escape(itemName(columns.get(i), i)))
                       .append("\">\n<text>").append(escape(text(row.values.get(i), columns.get(i)))).append("</text></entrydata>\n");
            xml.append("</viewentry>\n");
        }
        xml.append("</viewentries>\n");
    }

    /** The top-level rows, each followed by the rows below it, ordered on the column and numbered anew. */
    private static List<Row> resort(List<Row> rows, int column, boolean descending) {
        List<List<Row>> groups = new ArrayList<>();
        for (Row row : rows) {
            if (row.position.indexOf('.') < 0)
                groups.add(new ArrayList<>());
            groups.get(groups.size() - 1).add(row);
        }
        groups.sort((a, b) -> (descending ? -1 : 1) * compareValues(a.get(0).values.get(column), b.get(0).values.get(column)));
        List<Row> sorted = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++)
            for (Row row : groups.get(i)) {
                int dot = row.position.indexOf('.');
                row.position = (i + 1) + (dot < 0 ? "" : row.position.substring(dot));
                sorted.add(row);
            }
        return sorted;
    }

    /** The rows whose first column is a date of the calendar period of the grid around the date. */
    private static List<Row> period(List<Row> rows, String grid, String date) throws NotesException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar from = Calendar.getInstance();
        try {
            from.setTime(day.parse(date == null ? day.format(from.getTime()) : date));
        } catch (java.text.ParseException e) {
            return rows;
        }
        Calendar to = (Calendar) from.clone();
        if (grid.equals("1")) {
            to.add(Calendar.DATE, 2);
        } else if (grid.equals("2") || grid.equals("3")) {
            from.add(Calendar.DATE, -6); // the week's start, whichever day it is
            to.add(Calendar.DATE, grid.equals("2") ? 7 : 14);
        } else if (grid.equals("4")) {
            from.set(Calendar.DATE, 1);
            to.setTime(from.getTime());
            to.add(Calendar.MONTH, 1);
            from.add(Calendar.DATE, -6);
            to.add(Calendar.DATE, 6);
        } else
            return rows;
        List<Row> found = new ArrayList<>();
        for (Row row : rows) {
            Object value = first(row.values.get(0));
            if (value instanceof DateTime && !((DateTime) value).toJavaDate().before(from.getTime())
                && ((DateTime) value).toJavaDate().before(to.getTime()))
                found.add(row);
        }
        return found;
    }

    /** Compares positions such as 1.10 and 1.9 number by number. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int c = Integer.compare(Integer.parseInt(x[i]), Integer.parseInt(y[i]));
            if (c != 0)
                return c;
        }
        return Integer.compare(x.length, y.length);
    }

    private static int compareValues(Object a, Object b) {
        a = first(a);
        b = first(b);
        try {
            if (a instanceof Double && b instanceof Double)
                return Double.compare((Double) a, (Double) b);
            if (a instanceof DateTime && b instanceof DateTime)
                return ((DateTime) a).toJavaDate().compareTo(((DateTime) b).toJavaDate());
        } catch (NotesException e) {
            // compared as text
        }
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a), String.valueOf(b));
    }

    private static Object first(Object value) {
        if (value instanceof Vector)
            return ((Vector<?>) value).isEmpty() ? "" : ((Vector<?>) value).get(0);
        return value;
    }

    /** A column value as the column shows it; several values joined by commas. */
    private static String text(Object value, ViewColumn column) throws NotesException {
        if (value instanceof Vector) {
            StringBuilder sb = new StringBuilder();
            for (Object one : (Vector<?>) value)
                sb.append(sb.length() > 0 ? ", " : "").append(text(one, column));
            return sb.toString();
        }
        if (value instanceof Double) {
            double d = (Double) value;
            return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
        }
        if (value instanceof DateTime) {
            DateTime dt = (DateTime) value;
            int format = column.getTimeDateFmt();
            return format == 0 ? dt.getDateOnly() : format == 1 ? dt.getTimeOnly() : dt.getDateOnly() + " " + dt.getTimeOnly();
        }
        return value == null ? "" : value.toString();
    }

    /** IOR: and the server's name in hex, which the stand-in's createSessionWithIOR takes. */
    private static String ior() throws NotesException {
        StringBuilder sb = new StringBuilder("IOR:");
        for (byte b : NotesFactory.createSession().getEnvironmentString("ServerName", true).getBytes(StandardCharsets.UTF_8))
            sb.append(String.format("%02x", b));
        return sb.append('\n').toString();
    }

    private static String page(String text) {
        return "<html><head><title>" + escape(text) + "</title></head><body>" + escape(text) + "</body></html>\n";
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void answer(HttpServletResponse res, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        res.setStatus(status);
        res.setContentType(type + "; charset=UTF-8");
        res.setContentLength(bytes.length);
        res.setHeader("Connection", "close");
        res.getOutputStream().write(bytes);
    }
}
