/*
 * Supplies Greek collation rules as a resource bundle with the single key RuleStr mapped to
 * collation1. The rules are written in java.text.RuleBasedCollator rule syntax and handed over
 * only through getContents.
 */
package com.pelrara.raven.util.res;

import java.util.ListResourceBundle;

public class NewRuleCollation_el extends ListResourceBundle
{

    private static final String COPYRIGHT =
    "Licensed Materials - Property of Example Works, 5724-B88, "
    + "(C) Copyright Example Works 2001, 2002 - All Rights reserved.";

    /**
     * Greek letters all come before Latin letters, so "Ωμέγα" sorts before "Alpha". Within a ','
     * group the entries differ only at tertiary strength: capital, small and tonos forms share one
     * primary position, as with Α, α, Ά, ά, and the sigma group joins Σ, σ and final ς. Unlike the
     * Danish and German rules, capitals are listed first, so at tertiary strength "A" precedes
     * "a".
     */
    private static final String collation1 =
        "< ' '< '_'< '-'< ','< '\u037e'< ':'< '!'" +
        "< '?'< '/'< '.'< '\u1ffd'< '\u1fef'< '^'< '\u00a8'< '\u1fee'< '\u1fc0'" +
        "< '\u02d9'< '\u0384'< '\u1fbe'< '\u1fbf'< '\"'< '\u00ab'< '\u00bb'< '('" +
        "< ')'< '['< ']'< '{'< '}'< '\u00a7'< '\u00a9'< '@'< '$'< '\u00a3'" +
        "< '*'< '\\'< '&'< '#'< '%'< '+'< '\u00b1'< '<'< '='< '>'" +
        "< '\u00ac'< '|'< '\u00a6'< '\u00b0'< '0'< '\u00bd'< '1'< '2'" +
        "< '\u00b2'< '3'< '\u00b3'< '4'< '5'< '6'< '7'< '8'< '9'" +
        "< '\u0391', '\u03b1', '\u0386', '\u03ac'< '\u1fbb'< '\u1f71'< '\u0392' ,'\u03b2'" +
        "< '\u0393', '\u03b3'< '\u0394', '\u03b4'< '\u0395', '\u03b5', '\u0388', '\u03ad'" +
        "< '\u1fc9'< '\u1f73'< '\u0396', '\u03b6'< '\u0397', '\u03b7', '\u0389', '\u03ae'" +
        "< '\u1fcb'< '\u1f75'< '\u0398', '\u03b8'< '\u0399', '\u03b9', '\u038a', '\u03af'" +
        "< '\u1fdb'< '\u1f77'< '\u03aa', '\u03ca', '\u0390'< '\u03d4'< '\u1fd3'< '\u039a', '\u03ba'" +
        "< '\u039b', '\u03bb'< '\u039c', '\u03bc'< '\u039d', '\u03bd'< '\u039e', '\u03be'" +
        "< '\u039f', '\u03bf', '\u038c', '\u03cc'< '\u1ff9'< '\u1f79'< '\u03a0', '\u03c0'" +
        "< '\u03a1', '\u03c1'< '\u03a3', '\u03c3', '\u03c2'< '\u03a4', '\u03c4'" +
        "< '\u03a5', '\u03c5', '\u038e', '\u03cd'< '\u1feb'< '\u1f7b'< '\u03ab', '\u03cb'" +
        ", '\u03b0'< '\u1fe3'< '\u03a6', '\u03c6'< '\u03a7', '\u03c7'< '\u03a8', '\u03c8'" +
        "< '\u03a9', '\u03c9', '\u038f', '\u03ce'< '\u1ffb'< '\u1f7d'< 'A', 'a'< 'B', 'b'" +
        "< 'C', 'c'< 'D', 'd'< 'E', 'e'< 'F', 'f'< 'G', 'g'" +
        "< 'H', 'h'< 'I', 'i'< 'J', 'j'< 'K', 'k'< 'L', 'l'" +
        "< 'M', 'm'< 'N', 'n'< 'O', 'o'< 'P', 'p'< 'Q', 'q'" +
        "< 'R', 'r'< 'S', 's'< 'T', 't'< 'U', 'u'< 'V', 'v'" +
        "< 'W', 'w'< 'X', 'x'< 'Y', 'y'< 'Z', 'z'";

    /**
     * Wraps the rule string in a new one-row array on each call, keyed by RuleStr like the other
     * language bundles here.
     */
    public Object[][] getContents(){
        String[][] myString  = new String[1][2];
        myString[0][0] = "RuleStr";
        myString[0][1] = collation1;
        return myString;
    }
}
