/*
 * Supplies a list resource bundle with one entry, key "RuleStr", whose value is a collation rule
 * string in java.text.RuleBasedCollator syntax. The rule orders spaces and punctuation first, then
 * symbols, then digits with fractions and superscripts between them, then Latin letters with their
 * accented forms.
 */
package com.pelrara.raven.util.res;

import java.util.ListResourceBundle;

public class NewRuleCollation_fi extends ListResourceBundle {
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5724-B88, (C) Copyright Example Vendor 2001, 2002 - All Rights reserved.";
    
    private static final String collation1 =
        "< ' '< '_'< '-'< ','< ';'< ':'< '!'< '\u00A1'< '?'< '\u00BF'< '/'< '.'< '\u00b4'"
        + "< '`'< '^'< '\u00A8'< '~'< '\u02D9'< '\u00B8'< '''< '\"'< '\u00AB'< '\u00BB'"
        + "< '('< ')'< '['< ']'< '{'< '}'< '\u00A7'< '\u00B6'< '\u00A9'< '\u00AE'"
        + "< '@'< '\u00A4'< '\u00A2'< '$'< '\u00A3'< '\u00A5'< '*'< '\\'< '&'< '#'< '%'"
        + "< '+'< '\u00B1'< '\u00F7'< '\u00D7'< '<'< '='< '>'< '\u00AC'< '|'< '\u00A6'"
        + "< '\u00B0'< '\u00B5'< '0'< '\u00BC'< '\u00BD'< '\u00BE'< '1'< '\u00B9'< '2'< '\u00b2'"
        + "< '3'< '\u00B3'< '4'< '5'< '6'< '7'< '8'< '9'< 'a', 'A'< '\u00AA'< '\u00E1',"
        + " '\u00C1'< '\u00E0', '\u00C0'< '\u00E2', '\u00C2'< '\u00E3', '\u00C3'"
        + "< 'b', 'B'< 'c', 'C'< '\u00E7', '\u00C7'< 'd', 'D'< '\u00F0', '\u00D0'< 'e', 'E'< '\u00E9',"
        + " '\u00C9'< '\u00E8', '\u00C8'< '\u00EA', '\u00CA'< '\u00EB', '\u00CB'"
        + "< 'f', 'F'< 'g', 'G'< 'h', 'H'< 'i', 'I'< '\u00ED', '\u00CD'< '\u00EC', '\u00CC'"
        + "< '\u00EE', '\u00CE'< '\u00EF', '\u00CF'< 'j', 'J'< 'k', 'K'< 'l', 'L'"
        + "< 'm', 'M'< 'n', 'N'< '\u00F1', '\u00D1'< 'o', 'O'< '\u00BA'< '\u00F3', '\u00D3'"
        + "< '\u00F2', '\u00D2'< '\u00F4', '\u00D4'< '\u00F5', '\u00D5'< '\u0153',"
        + " '\u0152'< 'p', 'P'< 'q', 'Q'< 'r', 'R'< 's', 'S'"
        + "< '\u0161', '\u0160'< '\u00DF'< 't', 'T'< '\u00FE', '\u00DE'< 'u', 'U'< '\u00FA',"
        + " '\u00DA'< '\u00F9', '\u00D9'< '\u00FB', '\u00DB'< 'v', 'V'< 'w', 'W'"
        + "< 'x', 'X'< 'y', 'Y'< '\u00FD', '\u00DD'< '\u00FF', '\u0178'< '\u00FC',"
        + " '\u00DC'< 'z', 'Z'< '\u00E5', '\u00C5'< '\u00E4', '\u00C4'< '\u00E6',"
        + " '\u00C6'< '\u00F6', '\u00D6'< '\u00F8', '\u00D8'";
  
  public Object[][] getContents() {
    // A new array is built on each call, and ListResourceBundle reads it to build its key lookup.
    String[][] myString = new String[1 ][ 2 ];
    myString[0][0] = "RuleStr";
    myString[0][1] = collation1;
    return myString;
  }
}
