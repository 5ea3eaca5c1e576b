package com.pelrara.raven.util;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Remember: all these methods assume weekdays beginning with Sunday
 * are indexed 0 - 6 and correspond to the day names
 * found in the public constants below.
 *
 */
public class RegionCustom
{
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp., 5724-B88, " +
		"(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

	/**
	 * Path and name-prefix for finding region specific info
	 */
	private static final String ELEMENT_BUNDLE =
		"com.pelrara.raven.util.res.RegionCustomElements";

	/**
	 * Day-of-week constants, starting with Sunday.
	 */

	public static final int SUNDAY = 0;
	public static final int MONDAY = 1;
	public static final int TUESDAY = 2;
	public static final int WEDNESDAY = 3;
	public static final int THURSDAY = 4;
	public static final int FRIDAY = 5;
	public static final int SATURDAY = 6;


	/**
	 * Given a specific 'day of week' as defined by the constants above,
	 * is this day considered a work day in the region defined by
	 * theLocale.
	 */
	public static boolean isWorkdayOfWeek(int theDay, Locale theLocale)
	{
		try {
			ResourceBundle rb = getRegionBundle(theLocale);
			// "workdays" must be a Boolean[] indexed from Sunday = 0. A day outside the array, or
			// a region without the entry, counts as a workday.
			Boolean[] workdays = (Boolean[]) rb.getObject("workdays");
			return workdays[theDay].booleanValue();
		}
		catch (MissingResourceException mre) {
			return true;
		}
		catch (ArrayIndexOutOfBoundsException aiobe) {
			return true;
		}
	}


	/**
	 * Constants for referring to standard paper sizes.
	 */

	public static final int LETTER = 0;
	public static final int LEGAL = 1;
	public static final int A4 = 2;
	public static final int A5 = 3;


	/**
	 * Given a specific locale defining a region, what is the default paper
	 * size for that region.
	 */
	public static int getDefaultPaper(Locale theLocale)
	{
		try {
			ResourceBundle rb = getRegionBundle(theLocale);
			// The entry must be an Integer holding one of the paper constants; LETTER is used when
			// the entry is absent.
			return ((Integer) rb.getObject("defaultPaper")).intValue();
		}
		catch (MissingResourceException mre) {
			return LETTER;
		}
	}


	/**
	 * Constants for referring to standard measure units.
	 */

	public static final int INCH = 0;
	public static final int CM = 1;


	/**
	 * Given a specific locale defining a region, what is the measure unit
	 * used for that region.
	 */
	public static int getMeasureUnit(Locale theLocale)
	{
		try {
			ResourceBundle rb = getRegionBundle(theLocale);
			// The entry must be an Integer holding INCH or CM; INCH is used when the entry is
			// absent.
			return ((Integer) rb.getObject("measureUnit")).intValue();
		}
		catch (MissingResourceException mre) {
			return INCH;
		}
	}


	/**-------------------------------------------------------------------------
	 * Auxiliary funcs for finding region specific elements
	 *-------------------------------------------------------------------------*/

	/**
	 * Cache of loaded region-specific bundles.
	 */
	private static Hashtable bundleCache = new Hashtable();

	private static final String DEFAULT_SUFFIX = "_US";


	/**
	 * Find the correct region-specific bundle.
	 */
	private static synchronized ResourceBundle
		getRegionBundle(Locale loc)
			throws MissingResourceException
	{
		ResourceBundle rb;
		String suffix = getRegionSuffix(loc);
		try {
			rb = findRegionBundle(suffix);
		}
		catch (MissingResourceException mre) {
			// A region whose bundle cannot be loaded falls back to "_US". If that fails too,
			// MissingResourceException reaches the public methods, which then return their
			// defaults.
			rb = findRegionBundle(DEFAULT_SUFFIX);
		}

		return rb;
	}


	/**
	 *  Map 2-char country codes to a region
	 */

	private static Hashtable mapTable = null;

	/**
	 * Maps a country code to a bundle suffix. Most codes share the "GB" bundle, "KO" and "KR" both
	 * use "KR", and unlisted codes use "_US".
	 */
	private static final String[][] regionMaps =
	{
		{"AL","GB"}, {"AT","GB"}, {"BE","GB"}, {"BG","GB"}, {"BR","GB"},
		{"CA","CA"}, {"CH","GB"}, {"CN","GB"}, {"CZ","GB"}, {"DE","GB"},
		{"DK","GB"}, {"EE","GB"}, {"ES","GB"}, {"FI","GB"}, {"FR","GB"},
		{"GB","GB"}, {"GR","GB"}, {"HK","GB"}, {"HR","GB"}, {"HU","GB"},
		{"IE","GB"}, {"IT","GB"}, {"JP","GB"}, {"KO","KR"}, {"KR","KR"},
		{"LT","GB"}, {"LV","GB"}, {"MK","GB"}, {"NL","GB"}, {"NO","GB"},
		{"PL","GB"}, {"PT","GB"}, {"RO","GB"}, {"RU","GB"}, {"SE","GB"},
		{"SG","GB"}, {"SI","GB"}, {"SK","GB"}, {"TH","GB"}, {"TR","GB"},
		{"TW","GB"}, {"UA","GB"}, {"US","US"}, {"YU","GB"}
	};


	/**
	 * Map non-specific regions to a predefined specific region.
	 */
	private static String getRegionSuffix(Locale loc)
	{
		// Built lazily. Its only caller is the synchronized getRegionBundle, so it is built once.
		if (mapTable == null) {
			mapTable = new Hashtable();
			int loopMax = regionMaps.length;
			for (int i = 0; i < loopMax; i++) {
				mapTable.put(regionMaps[i][0], regionMaps[i][1]);
			}
		}

		// A locale with no country, or with an unlisted one, gets DEFAULT_SUFFIX.
		String suffix = (String) mapTable.get(loc.getCountry());
		if (suffix != null)
			return "_" + suffix;
		else
			return DEFAULT_SUFFIX;
	}


	/**
	 * Find element bundle for specific region paths like
	 * "com.pelrara.raven.util.res.RegionCustomElements_US"
	 */
	private static ResourceBundle findRegionBundle(String suffix)
		throws MissingResourceException
	{
		ResourceBundle rb = (ResourceBundle) bundleCache.get(suffix);

		if (rb == null) {
			try {
				// The bundle is created as a class by name. Any failure, including a wrong type,
				// becomes MissingResourceException.
				rb = (ResourceBundle) (Class.forName(
						ELEMENT_BUNDLE + suffix).newInstance());
				bundleCache.put(suffix, rb);
			}
			catch (Exception e) {
				throw new MissingResourceException("ResourceBundle not found",
						ELEMENT_BUNDLE + suffix,
						"");
			}
		}

		return rb;
	} 
}
