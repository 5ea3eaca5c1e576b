/*
 * Percent-encodes a string as UTF-8 for a URL: ASCII letters, digits and - : / _ . * pass
 * unchanged, a space becomes '+', and every other character becomes one %XX escape per UTF-8 byte.
 * Characters are handled one at a time and appended to a growing string. An empty input returns an
 * empty string, and a null input throws NullPointerException at s.length().
 */
package com.pelrara.raven.util;

public class IntlURLEncoder
{
    private static final String COPYRIGHT = 
    "Licensed Materials - Property of Examplesoft, 5724-B88, (C) Copyright Examplesoft Corp. 2001, 2002 - All Rights reserved.";

    public static String encode( String s ){
        String utf8Str = "";
        for( int i=0; i < s.length(); i++ ){
            char unicodeVal = s.charAt(i);
            if( unicodeVal <= 0x7F ){
                if( unicodeVal == ' ' ){
                    utf8Str = utf8Str + "+";
                }else if( unicodeVal >= '0' && unicodeVal <= '9' || 
                             unicodeVal >= 'A' && unicodeVal <= 'Z' ||
                             unicodeVal >= 'a' && unicodeVal <= 'z' ||
                             unicodeVal == '-' || unicodeVal == ':' ||
                             unicodeVal == '/' || unicodeVal == '_' ||
                             unicodeVal == '.' || unicodeVal == '*' ){
                    utf8Str = utf8Str + unicodeVal;
                }else{
                    utf8Str = utf8Str + hexString(unicodeVal);
                }
            }else if( unicodeVal <= 0x7FF ){
                // Two-byte form: U+00E9 gives 0xC0+3 and 0x80+0x29, so "%C3%A9".
                utf8Str = utf8Str + hexString(0xC0 + (unicodeVal >> 6));
                utf8Str = utf8Str + hexString(0x80 + (unicodeVal & 0x3F));
            }else if( Character.isHighSurrogate(unicodeVal) && i + 1 < s.length() &&
                         Character.isLowSurrogate(s.charAt(i + 1)) ){
                // Four-byte form for a surrogate pair.
                int codePoint = Character.toCodePoint(unicodeVal, s.charAt(++i));
                // For example, U+1F600 gives %F0%9F%98%80.
                utf8Str = utf8Str + hexString(0xF0 + (codePoint >> 18));
                utf8Str = utf8Str + hexString(0x80 + ((codePoint >> 12) & 0x3F));
                utf8Str = utf8Str + hexString(0x80 + ((codePoint >> 6) & 0x3F));
                utf8Str = utf8Str + hexString(0x80 + (codePoint & 0x3F));
            }else if( unicodeVal <= 0xFFFF ){
                utf8Str = utf8Str + hexString(0xE0 + (unicodeVal >> 12));
                utf8Str = utf8Str + hexString(0x80 + ((unicodeVal >> 6) & 0x3F));
                utf8Str = utf8Str + hexString(0x80 + (unicodeVal & 0x3F));
            }
        }

        return utf8Str;
    }

    private static String hexString( int i ){
        String hex = Integer.toHexString(i).toUpperCase();
        // Pads a single hex digit, so 0x0A becomes "%0A".
        if( hex.length() < 2 ){
            hex = "0" + hex;
        }
        hex = "%" + hex;

        return hex;
    }
}
