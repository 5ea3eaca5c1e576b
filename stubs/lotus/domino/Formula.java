/*
 * Stand-in for the database server's formula language, reduced to what the shipped designs use:
 * lists (':') of concatenations ('+') of 'text', item names, @unid and @type (see DataFile).
 * Not part of the server's API.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

final class Formula {

    private Formula() {
    }

    /**
     * The values of the formula for a document whose form has the given type code. With
     * summaryOnly (view columns) items marked non-summary read as empty.
     */
    static Vector<Object> evaluate(String formula, Document doc, String type, boolean summaryOnly) {
        Vector<Object> result = new Vector<>();
        List<List<Object>> terms = new ArrayList<>();
        int i = 0;
        int n = formula.length();
        while (i < n) {
            while (i < n && formula.charAt(i) == ' ')
                i++;
            char c = formula.charAt(i);
            List<Object> term = new ArrayList<>();
            if (c == '\'' || c == '"') {
                int end = formula.indexOf(c, i + 1);
                term.add(formula.substring(i + 1, end));
                i = end + 1;
            } else {
                int start = i;
                while (i < n && " +:".indexOf(formula.charAt(i)) < 0)
                    i++;
                String name = formula.substring(start, i);
                if (name.equalsIgnoreCase("@unid"))
                    term.add(doc.unid);
                else if (name.equalsIgnoreCase("@type"))
                    term.add(type);
                else {
                    Item item = doc.item(name);
                    if (item != null && (item.summary || !summaryOnly))
                        term.addAll(item.values);
                }
            }
            terms.add(term);
            while (i < n && formula.charAt(i) == ' ')
                i++;
            if (i >= n || formula.charAt(i++) == ':') {
                result.addAll(concatenate(terms));
                terms.clear();
            }
        }
        return result;
    }

    /** One term keeps its values; several are joined pairwise, a shorter list repeating its last value. */
    private static List<Object> concatenate(List<List<Object>> terms) {
        if (terms.size() == 1)
            return terms.get(0);
        int size = 1;
        for (List<Object> term : terms)
            size = Math.max(size, term.size());
        List<Object> joined = new ArrayList<>();
        for (int k = 0; k < size; k++) {
            StringBuilder sb = new StringBuilder();
            for (List<Object> term : terms)
                if (!term.isEmpty())
                    sb.append(text(term.get(Math.min(k, term.size() - 1))));
            joined.add(sb.toString());
        }
        return joined;
    }

    static String text(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
        }
        return String.valueOf(value);
    }
}
