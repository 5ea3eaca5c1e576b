/*
 * Provides a list resource bundle whose one entry, "RuleStr", carries a collation rule in
 * java.text.RuleBasedCollator syntax that orders punctuation, digits, Latin letters and then
 * Cyrillic letters.
 */
package com.pelrara.raven.util.res;

import java.util.ListResourceBundle;

public class NewRuleCollation_ru extends ListResourceBundle {
  private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5724-B88, (C) Copyright Example Vendor 2001, 2002 - All Rights reserved.";

  private static final String collation1 =
    "< ' '< '_'< '-'< ','< ';'< ':'< '!'< '?'< '/'< '.'< '`'< '^'< '~'< '''< '\"'< '('"
  + "< ')'< '['< ']'< '{'< '}'< '\u00A7'< '@'< '$'< '*'< '\\'< '&'< '\u2116'< '#'"
  + "< '%'< '+'< '<'< '='< '>'< '|'< '0'< '1'< '2'< '3'< '4'< '5'< '6'< '7'< '8'"
  + "< '9'< 'a', 'A'< 'b', 'B'< 'c', 'C'< 'd', 'D'< 'e', 'E'< 'f', 'F'< 'g', 'G'"
  + "< 'h', 'H'< 'i', 'I'< 'j', 'J'< 'k', 'K'< 'l', 'L'< 'm', 'M'< 'n', 'N'< 'o', 'O'"
  + "< 'p', 'P'< 'q', 'Q'< 'r', 'R'< 's', 'S'< 't', 'T'< 'u', 'U'< 'v', 'V'< 'w', 'W'"
  + "< 'x', 'X'< 'y', 'Y'< 'z', 'Z'< '\u0430', '\u0410'< '\u0431', '\u0411'< '\u0432', '\u0412'"
  + "< '\u0433', '\u0413'< '\u0434', '\u0414'< '\u0453', '\u0403'< '\u0452', '\u0402'< '\u0435', '\u0415'"
  + "< '\u0454', '\u0404'< '\u0451', '\u0401'< '\u0436', '\u0416'< '\u0437', '\u0417'< '\u0455', '\u0405'"
  + "< '\u0438', '\u0418'< '\u0456', '\u0406'< '\u0457', '\u0407'< '\u0439', '\u0419'< '\u0458', '\u0408'"
  + "< '\u043A', '\u041A'< '\u043B', '\u041B'< '\u0459', '\u0409'< '\u043C', '\u041C'< '\u043D', '\u041D'"
  + "< '\u045A', '\u040A'< '\u043E', '\u041E'< '\u043F', '\u041F'< '\u0440', '\u0420'< '\u0441', '\u0421'"
  + "< '\u0442', '\u0422'< '\u045C', '\u040C'< '\u045B', '\u040B'< '\u0443', '\u0423'< '\u045E', '\u040E'"
  + "< '\u0444', '\u0424'< '\u0445', '\u0425'< '\u0446', '\u0426'< '\u0447', '\u0427'< '\u045F', '\u040F'"
  + "< '\u0448', '\u0428'< '\u0449', '\u0429'< '\u044a', '\u042a'< '\u044b', '\u042b'< '\u044c', '\u042c'"
  + "< '\u044d', '\u042d'< '\u044e', '\u042e'< '\u044f', '\u042f'";

  public Object[][] getContents() {
    // Builds a new single-row key/value table on each call, and lookups by name depend on the key
    // staying exactly "RuleStr".
    String[][] myString = new String[1 ][ 2 ];
    myString[0][0] = "RuleStr";
    myString[0][1] = collation1;
    return myString;
  }
}
