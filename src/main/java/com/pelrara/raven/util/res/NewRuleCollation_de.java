/*
 * Supplies German collation rules through a resource bundle with the single key RuleStr. Its value
 * is collation1, written in java.text.RuleBasedCollator rule syntax and exposed only through
 * getContents.
 */
package com.pelrara.raven.util.res;

import java.util.ListResourceBundle;

public class NewRuleCollation_de extends ListResourceBundle {

    private static final String COPYRIGHT =
    "Licensed Materials - Property of Example Works, 5724-B88, "
    + "(C) Copyright Example Works 2001, 2002 - All Rights reserved.";

    /**
     * As in the Danish rules, symbols and digits precede letters and each ',' marks a case-only
     * tertiary variant. Here, however, å, ä, ã and æ sit between â and b, and ö, õ and ø sit among
     * the o's. Also, ü follows û and ß sits between s and t, so "Ärger" sorts before "Bach".
     */
    private static final String collation1=
"< ' '< '_'< '-'< ','< ';'< ':'< '!'< '\u00a1'< '?'< '\u00bf'"+
"< '/'< '.'< '\u00b4'< '`'< '^'< '\u00a8'< '~'< '\u02d9'< '\u00b8'< '''< '\"'"+
"< '\u00ab'< '\u00bb'< '('< ')'< '['< ']'< '{'< '}'< '\u00a7'< '\u00b6'< '\u00a9'"+
"< '\u00ae'< '@'< '\u00a4'< '\u00a2'< '$'< '\u00a3'< '\u00a5'< '*'< '\\'< '&'"+
"< '#'< '%'< '+'< '\u00b1'< '\u00f7'< '\u00d7'< '<'< '='< '>'< '\u00ac'< '|'"+
"< '\u00a6'< '\u00b0'< '\u00b5'< '0'< '\u00bc'< '\u00bd'< '\u00be'< '1'< '\u00b9'"+
"< '2'< '\u00b2'< '3'< '\u00b3'< '4'< '5'< '6'< '7'< '8'< '9'< 'a', 'A'< '\u00aa'"+
"< '\u00e1', '\u00c1'< '\u00e0', '\u00c0'< '\u00e2', '\u00c2'< '\u00e5', '\u00c5'"+
"< '\u00e4', '\u00c4'< '\u00e3', '\u00c3'< '\u00e6', '\u00c6'< 'b', 'B'< 'c', 'C'"+
"< '\u00e7', '\u00c7'< 'd', 'D'< '\u00f0', '\u00d0'< 'e', 'E'< '\u00e9', '\u00c9'"+
"< '\u00e8', '\u00c8'< '\u00ea', '\u00ca'< '\u00eb', '\u00cb'< 'f', 'F'< 'g', 'G'"+
"< 'h', 'H'< 'i', 'I'< '\u00ed', '\u00cd'< '\u00ec', '\u00cc'< '\u00ee', '\u00ce'"+
"< '\u00ef', '\u00cf'< 'j', 'J'< 'k', 'K'< 'l', 'L'< 'm', 'M'"+
"< 'n', 'N'< '\u00f1', '\u00d1'< 'o', 'O'< '\u00ba'< '\u00f3', '\u00d3'"+
"< '\u00f2', '\u00d2'< '\u00f4', '\u00d4'< '\u00f6', '\u00d6'< '\u00f5', '\u00d5'"+
"< '\u00f8', '\u00d8'< '\u0153', '\u0152'< 'p', 'P'< 'q', 'Q'< 'r', 'R'"+
"< 's', 'S'< '\u00df'< 't', 'T'< '\u00fe', '\u00de'< 'u', 'U'"+
"< '\u00fa', '\u00da'< '\u00f9', '\u00d9'< '\u00fb', '\u00db'< '\u00fc', '\u00dc'"+
"< 'v', 'V'< 'w', 'W'< 'x', 'X'< 'y', 'Y'< '\u00fd', '\u00dd'"+
"< '\u00ff', '\u0178'< 'z', 'Z'";


    /**
     * Returns a fresh array on each call holding the one RuleStr entry, whose key must match the
     * name a caller looks up.
     */
    public Object[][] getContents(){
        String[][] myString  = new String[1][2];
        myString[0][0] = "RuleStr";
        myString[0][1] = collation1;
        return myString;
    }
}
