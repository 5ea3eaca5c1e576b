/*
 * Checks the collators LotusCollator.getInstance gives per locale and the key cache built on them.
 * The Swedish and German collators are made once, in that order, before any test. sorted copies
 * names into a Vector, orders it in place with LotusSort.collatorSort and returns the result, so
 * each order test checks a collator's pairwise answers against a whole sort.
 */
package com.pelrara.raven.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class CollationTest {
    private static Collator swedish;
    private static Collator german;

    /** Swedish is made first, while the shared key-cache slots are still empty. */
    @BeforeClass
    public static void makeSwedishThenGerman() {
        swedish = LotusCollator.getInstance(new Locale("sv", "SE"));
        german = LotusCollator.getInstance(Locale.GERMANY);
    }

    private static String[] sorted(Collator collator, String... names) {
        Vector v = new Vector(Arrays.asList(names));
        LotusSort.collatorSort(v, collator);
        return (String[])v.toArray(new String[0]);
    }

    @Test
    public void germanSortsUmlautsWithTheirBaseLetter() {
        assertTrue(german.compare("\u00e4", "b") < 0);
        assertArrayEquals(new String[] {"Apfel", "\u00c4pfel", "Birne", "Zebra"},
            sorted(german, "Zebra", "\u00c4pfel", "Birne", "Apfel"));
    }

    @Test
    public void swedishMadeBeforeGermanKeepsItsOwnOrder() {
        // Swedish puts ä after z and ö after ä, so Äpfel and Öl follow Zebra instead of sitting
        // beside Apfel as they do in German.
        assertTrue(swedish.compare("z", "\u00e4") < 0);
        assertTrue(swedish.compare("\u00e4", "\u00f6") < 0);
        assertArrayEquals(new String[] {"Apfel", "Zebra", "\u00c4pfel", "\u00d6l"},
            sorted(swedish, "\u00d6l", "\u00c4pfel", "Zebra", "Apfel"));
    }

    @Test
    public void thaiIsRuleExtComparedDirectly() {
        Collator thai = LotusCollator.getInstance(new Locale("th", "TH"));
        assertTrue(thai instanceof ThaiRuleExt);
        // The leading vowel sorts after the consonant it precedes in writing.
        assertTrue(thai.compare("\u0e40\u0e01", "\u0e02\u0e32") < 0);
        assertArrayEquals(new String[] {"\u0e40\u0e01", "\u0e02\u0e32"},
            sorted(thai, "\u0e02\u0e32", "\u0e40\u0e01"));
    }

    @Test
    public void hongKongUsesThePartTwoRules() {
        Collator hk = LotusCollator.getInstance(new Locale("zh", "HK"));
        assertTrue(hk.compare("\u9f21", "\u55d2") < 0);
    }

    @Test
    public void equalsHoldsForTheSameRulesOnly() {
        assertEquals(german, german);
        // A second getInstance for the same locale equals the first, while German and Swedish
        // differ.
        assertEquals(german, LotusCollator.getInstance(Locale.GERMANY));
        assertNotEquals(german, swedish);
    }

    @Test
    public void keyCacheReusesKeysAndDropsTheLeastRecentlyUsed() {
        // Capacity two: a and b fill it, and reading a again leaves b the least recently used.
        // Adding c then drops b, the size stays 2, and a is still the very same key object.
        CollationKeyCache cache = new CollationKeyCache(german, 2);
        CollationKey a = cache.getCachedCollationKey("a");
        cache.getCachedCollationKey("b");
        assertSame(a, cache.getCachedCollationKey("a"));
        cache.getCachedCollationKey("c");
        assertEquals(2, cache.getSize());
        assertSame(a, cache.getCachedCollationKey("a"));
        assertTrue(cache.compareUsingCollationKeyCache("c", "a") > 0);
    }
}
