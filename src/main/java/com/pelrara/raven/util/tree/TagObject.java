package com.pelrara.raven.util.tree;

import com.pelrara.raven.util.Util;

import java.util.Hashtable;

/**
 * One tag of the tree XML: its text, its type (open, close or version tag), its element name and
 * its attributes. Only the first tag of the given text is read; text after its '>' is ignored.
 */
public class TagObject {
    private String m_tagString = null;
    private int m_type = TreeModel.OPENTAG;
    private String m_name = "";
    /**
     * The live table: changes made through getAttributes are what the model writes back.
     */
    private Hashtable m_attributes = new Hashtable();

    public TagObject (String tagString) {
        m_tagString = tagString;

        int begin = tagString.indexOf ('<') + 1;
        int end = tagString.indexOf ('>', begin);
        String tag = tagString.substring (begin, (end == -1) ? tagString.length () : end);
        int pos = 0;

        if (tag.startsWith ("?")) {
            m_type = TreeModel.XMLVERSIONTAG;
            pos = 1;
        }
        else if (tag.startsWith ("/")) {
            m_type = TreeModel.CLOSETAG;
            pos = 1;
        }

        int nameEnd = pos;
        while ((nameEnd < tag.length ()) && !Character.isWhitespace (tag.charAt (nameEnd)) &&
               ("/?".indexOf (tag.charAt (nameEnd)) == -1)) {
            nameEnd++;
        }
        m_name = tag.substring (pos, nameEnd);

        // name="value" or name='value' pairs; values are unescaped as getTreeAsXML escapes them.
        pos = nameEnd;
        while (true) {
            int eq = tag.indexOf ('=', pos);
            if (eq == -1) {
                break;
            }
            int quote = eq + 1;
            while ((quote < tag.length ()) && Character.isWhitespace (tag.charAt (quote))) {
                quote++;
            }
            if ((quote >= tag.length ()) || ("\"'".indexOf (tag.charAt (quote)) == -1)) {
                break;
            }
            int close = tag.indexOf (tag.charAt (quote), quote + 1);
            if (close == -1) {
                break;
            }
            String key = tag.substring (pos, eq).trim ();
            m_attributes.put (key, Util.unescapeApostrophes (tag.substring (quote + 1, close)));
            pos = close + 1;
        }
    }

    public String getTagString () { return (m_tagString); }

    public int getType () { return (m_type); }

    public String getName () { return (m_name); }

    public Hashtable getAttributes () { return (m_attributes); }
}
