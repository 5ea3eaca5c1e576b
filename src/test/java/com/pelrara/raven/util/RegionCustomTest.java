/*
 * Checks the regional defaults RegionCustom gives for a locale: the default paper size, the
 * measuring unit, and whether a given day of the week is a workday, for the US, Germany, the UK
 * and Korea.
 */
package com.pelrara.raven.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class RegionCustomTest {
    @Test
    public void unitedStatesUsesLetterAndInches() {
        assertEquals(RegionCustom.LETTER, RegionCustom.getDefaultPaper(Locale.US));
        assertEquals(RegionCustom.INCH, RegionCustom.getMeasureUnit(Locale.US));
        // Friday and Saturday mark the edge of the US working week: Friday is the last workday and
        // Saturday is a day off.
        assertTrue(RegionCustom.isWorkdayOfWeek(RegionCustom.FRIDAY, Locale.US));
        assertFalse(RegionCustom.isWorkdayOfWeek(RegionCustom.SATURDAY, Locale.US));
    }

    @Test
    public void countriesMappedToBritainUseA4AndCentimetres() {
        assertEquals(RegionCustom.A4, RegionCustom.getDefaultPaper(Locale.GERMANY));
        assertEquals(RegionCustom.CM, RegionCustom.getMeasureUnit(Locale.UK));
        assertFalse(RegionCustom.isWorkdayOfWeek(RegionCustom.SUNDAY, Locale.UK));
    }

    @Test
    public void koreaWorksOnSaturday() {
        // For Korea Saturday counts as a workday, the opposite of the US result above, while its
        // paper size matches Germany's.
        assertTrue(RegionCustom.isWorkdayOfWeek(RegionCustom.SATURDAY, Locale.KOREA));
        assertEquals(RegionCustom.A4, RegionCustom.getDefaultPaper(Locale.KOREA));
    }
}
