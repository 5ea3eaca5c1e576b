package com.pelrara.raven.util;

import java.text.CollationKey;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The LotusCollator provides a wrapper for Java Collators, allowing us to
 * provide some optimization to collation in places.  It also manages the 
 * switching to Thai collators when we're processing a Thai locale.
 * 
 */
public class LotusCollator extends Collator
{
 

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
  
    /**
     * All collation work is delegated to this wrapped collator.
     */
    private RuleBasedCollator    m_rbc;
  
    private static final String sm_LANG_CZECH     = "cs";
    private static final String sm_LANG_DANISH    = "da";
    private static final String sm_LANG_GERMAN    = "de";
    private static final String sm_LANG_GREEK     = "el";
    private static final String sm_LANG_SPANISH   = "es";
    private static final String sm_LANG_FINNISH   = "fi";
    private static final String sm_LANG_ITALIAN   = "it";
    private static final String sm_LANG_JAPANESE  = "ja";
    private static final String sm_LANG_KOREAN    = "ko";
    private static final String sm_LANG_DUTCH     = "nl";
    private static final String sm_LANG_NORWEGIAN = "no";
    private static final String sm_LANG_PORTUGUESE= "pt";
    private static final String sm_LANG_RUSSIAN   = "ru";
    private static final String sm_LANG_SLOVENIAN = "sl";
    private static final String sm_LANG_SWEDISH   = "sv";
    private static final String sm_LANG_THAI      = "th";
    private static final String sm_LANG_TURKISH   = "tr";
    private static final String sm_LANG_CHINESE   = "zh";
    private static final String sm_LANG_HINDI    = "hi";        //generic Indian
    private static final String sm_LANG_BENGALI  = "bn";        //generic india
    private static final String sm_LANG_PUNJABI  = "pa";        //generic india
    private static final String sm_LANG_GUJARATI = "gu";        //generic india
    private static final String sm_LANG_ORIYA    = "or";        //generic india
    private static final String sm_LANG_TAMIL    = "ta";        //generic india
    private static final String sm_LANG_TELUGU   = "te";        //generic india
    private static final String sm_LANG_KANNADA  = "kn";        //generic india
    private static final String sm_LANG_MALAYALAM= "ml";        //generic india

    /**
     * Locale("generic","IN").toString() produces this string, which is the form filterLocale maps
     * Indian languages to.
     */
    private static final String sm_LOCALE_INDIA    = "generic_IN"; 
    private static final String sm_LOCALE_HONGKONG = "zh_HK";

    /**
     * Keyed by the filtered locale. The values are prototypes that are cloned on every hit, so
     * callers never hold the stored instance.
     */
    private static Hashtable    cache               = new Hashtable();

    private static final int    CACHE_COUNT = 2;
    private static int          cacheAllocatedCount = 0;
  
    /**
     * These slots are static and shared by every LotusCollator. An instance with currCacheIndex -1
     * uses no slot.
     */
    private static CollationKeyCache[] collationCache = new CollationKeyCache[CACHE_COUNT];
    private int currCacheIndex = -1;

    /**
	 *  This internal constructor is used by getInstance to 
	 *  wrap a Java collator in a LotusCollator.
	 *
	 *  @param rbc a RuleBasedCollator.
	 */
    private LotusCollator(RuleBasedCollator rbc) 
    {
        m_rbc = rbc;
    }

    /**
	 *  This internal constructor is used by getCollator to build a 
	 *  collator from a custom rules string.
	 *
	 *  @param ruleStr a String containing collation rules.
	 *  @throws ParseException if the source string is not formatted correctly.
	 */
    private LotusCollator(String ruleStr) throws   ParseException
    {
        m_rbc = new RuleBasedCollator(ruleStr);
    }


    /**
	 *  Retrieves a collator assigned to the default locale of the 
     *  java virtual machine.
	 *  
	 *  @return Collator assigned to the default locale of the java virtual machine.
	 */
    public synchronized static Collator getInstance()
    {
        return getInstance(Locale.getDefault());
    }


    /**
	 *  This function gets the Collator for the specified locale.
	 *  The Collator is retrieved from the cache if it exists there.
	 *  If it's not in the cache, this function retrieves it
	 *  from the defined collation rules and also initializes the cache.
	 *
	 *  @param locale the Locale to create a collator to.
	 *  @return the appropriate collator for this locale.
	 *  @see LotusCollator#getInstance()
	 */
    public synchronized static Collator getInstance(Locale locale)
    {
		// VM fix, ie map Hindi, Punjabi to generic Indian
		locale = filterLocale(locale);
		// Both strings are taken after filtering, so every Indian language is checked as
		// "generic_IN".
		String lang_str = locale.getLanguage();
		String locale_str = locale.toString();
        
		Collator javaCollator = null;

		if((javaCollator = (Collator)cache.get(locale)) != null) {
			// A clone lets callers change strength or decomposition without altering the cached
			// prototype. super.clone also copies the prototype's slot index.
			javaCollator = (Collator)javaCollator.clone();
		}
		else
		{

			// Any exception here, including a missing rule bundle, leaves javaCollator null and
			// falls back to English below.
			try {
			  // locales that need their own rules are handled here;
			  // all others use the Java collator for the locale.
			  //
			  if(lang_str.equals(sm_LANG_CHINESE) ||
				  lang_str.equals(sm_LANG_KOREAN) ||	
				  lang_str.equals(sm_LANG_JAPANESE) ||	
				  lang_str.equals(sm_LANG_THAI) ||
				  lang_str.equals(sm_LANG_DANISH) ||
				  lang_str.equals(sm_LANG_NORWEGIAN) ||
				  lang_str.equals(sm_LANG_FINNISH) ||
				  lang_str.equals(sm_LANG_SWEDISH) ||
				  lang_str.equals(sm_LANG_TURKISH) ||
				  lang_str.equals(sm_LANG_GREEK)   ||
				  lang_str.equals(sm_LANG_GERMAN)  ||
				  lang_str.equals(sm_LANG_RUSSIAN) ||
				  lang_str.equals(sm_LANG_DUTCH)   ||
				  lang_str.equals(sm_LANG_ITALIAN) ||
				  lang_str.equals(sm_LANG_PORTUGUESE) ||
				  lang_str.equals(sm_LANG_SPANISH) ||
				  lang_str.equals(sm_LANG_CZECH) ||
				  lang_str.equals(sm_LANG_SLOVENIAN) ||
				  locale_str.equals(sm_LOCALE_INDIA)
			  ) {
					if (lang_str.equals(sm_LANG_KOREAN)) {

						// Korean uses the English rules
	
						try {
							RuleBasedCollator    base = null;

							// Sometimes this can throw an exception.  If that happens, we should just use the default rules.
	                                             
							base = (RuleBasedCollator)Collator.getInstance(Locale.ENGLISH);
							// If the English collator is not rule based, javaCollator stays null
							// and the English fallback below is used.
							javaCollator = getCollator(base.getRules(), locale);

						} catch (ClassCastException e) {
						}
					} else if (lang_str.equals(sm_LANG_THAI)) {

	                                        try {
	                                             RuleBasedCollator    base = (RuleBasedCollator)Collator.getInstance(locale);

	                                             // The Thai collator is a ThaiRuleExt, not a
	                                             // LotusCollator. It gets no key cache slot, and
	                                             // LotusSort compares it directly.
	                                             javaCollator = new ThaiRuleExt( base.getRules() );
	                                        } catch (Exception err) {
	                                             System.out.println("This error should be impossible. Parse exception generating Thai collator");
                                        } 
					} else if (locale_str.equals(sm_LOCALE_HONGKONG)) {
						// Hongkong special rules.
						ResourceBundle ruleRes1 = ResourceBundle.getBundle("com.pelrara.raven.util.res.NewRuleCollation1", locale);
						ResourceBundle ruleRes2 = ResourceBundle.getBundle("com.pelrara.raven.util.res.NewRuleCollation2", locale);
						ResourceBundle ruleRes3 = ResourceBundle.getBundle("com.pelrara.raven.util.res.NewRuleCollation3", locale);
						// The Hong Kong rule string is split over three bundles and must be
						// concatenated in order 1, 2, 3.
						javaCollator = getCollator(ruleRes1.getString("RuleStr")+ruleRes2.getString("RuleStr")+ruleRes3.getString("RuleStr"), locale);
					} else {
						// Other listed languages, including generic_IN, read "RuleStr" from the
						// bundle for their locale.
						ResourceBundle ruleRes = ResourceBundle.getBundle("com.pelrara.raven.util.res.NewRuleCollation", locale);
						javaCollator = getCollator(ruleRes.getString("RuleStr"), locale);
				  
					} 			
			  } else {
					// If the JDK collator is not rule based, the cast throws and the English
					// fallback applies.
					RuleBasedCollator    base = (RuleBasedCollator)Collator.getInstance(locale);

					javaCollator = new LotusCollator(base);
			  }

			  } catch (Exception e) {

			  // this is ok - we'll at least make an English language collator  
		  }

	      if (javaCollator == null) {
			  RuleBasedCollator    base = (RuleBasedCollator)Collator.getInstance(Locale.ENGLISH);

			  javaCollator = new LotusCollator(base);

		  }

	      // Every newly built collator is forced to SECONDARY strength and canonical decomposition
	      // before it is cached. Accents are distinguished, but case is not.
	      javaCollator.setStrength(Collator.SECONDARY);
	      javaCollator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);

			// every collator built here is stored in the cache
			cache.put(locale, javaCollator.clone());

			// A ThaiRuleExt cannot be cast to LotusCollator.
			if(!(javaCollator instanceof ThaiRuleExt))  		
				((LotusCollator)javaCollator).setActiveCache();  
		  
		  return javaCollator;
        }

		return javaCollator;
    }


    //
    // Filter the locale for Indian languages because they all have same rules
    //
    private static Locale filterLocale( Locale locale )
    {
	// All nine Indian languages share one rule set, one cache entry and one locale key.
	String str = locale.getLanguage();
	if(str.equals(sm_LANG_HINDI) || str.equals(sm_LANG_BENGALI) 
		|| str.equals(sm_LANG_PUNJABI) || str.equals(sm_LANG_GUJARATI)
		|| str.equals(sm_LANG_ORIYA) || str.equals(sm_LANG_TAMIL) 
		|| str.equals(sm_LANG_TELUGU) || str.equals(sm_LANG_KANNADA) 
		|| str.equals(sm_LANG_MALAYALAM) )
            locale = new Locale("generic","IN", "");

	return locale;
    }


	/**
	 * Returns null only if both the custom rules and the locale's JDK collator fail. getInstance
	 * then falls back to English.
	 */
	private static Collator getCollator(String rules, Locale locale) {
	    Collator tempCollator = null;

		try {
			// This throws ParseException on a malformed rule string. The locale's JDK collator is
			// then used instead.
			tempCollator = new LotusCollator(rules);
		} catch (Exception err) {
		  // this also may not be ok, but it will work so we won't fail.

		  try {
	      	RuleBasedCollator base = (RuleBasedCollator)Collator.getInstance(locale);

	      	tempCollator = new LotusCollator(base);
		  } catch (Exception e) {
			  System.out.println("This error should be impossible. Parse exception generating collator");
		  } 
	  
		} 

		return tempCollator;
    }
  
  
    /**
     * Picks the shared key cache slot for this collator: it takes a slot whose collator matches,
     * reuses an empty one, or allocates a new one. When both slots are held by other collators,
     * compare runs uncached.
     */
    private synchronized void setActiveCache() {
    synchronized (LotusCollator.class) {
    m_rbc.getStrength();
    m_rbc.getDecomposition();

    if(cacheAllocatedCount == 0) {
        InitCache();
        return;
    }

    if(collationCache[0].collatorEquals(m_rbc)) {
        currCacheIndex = 0;
        return;
    }

    // A size of 0 is taken to mean the slot holds nothing yet, so this collator claims it.
    if (collationCache[0].getSize() == 0)   // means it is not allocated
    {
        collationCache[0] = new CollationKeyCache(this, 100);
        currCacheIndex = 0;
        return;
    }

    if(cacheAllocatedCount == 1) {
        InitCache();
        return;
    }

    if(collationCache[1].collatorEquals(m_rbc)) {
        currCacheIndex = 1;
        return;
    }

    if (collationCache[1].getSize() == 0)   // means it is not allocated
    {
        collationCache[1] = new CollationKeyCache(this, 100);
        currCacheIndex = 1;
        return;
    }

    currCacheIndex = -1;  
    }
    }
  
    /**
     * At most CACHE_COUNT slots are ever allocated, and the allocated count never goes down.
     */
    private void InitCache() {

        if(cacheAllocatedCount >= CACHE_COUNT)
        {
            currCacheIndex = -1;
            return;
        }

        collationCache[cacheAllocatedCount] = new CollationKeyCache(this, 100);
        currCacheIndex = cacheAllocatedCount;
        cacheAllocatedCount++;
    }

   
     /**
      * Get the RuleBasedCollator for this LotusCollator.  
	  * This is handy for speed sensitive applications where caching 
	  * is undesirable or when synchronization needs to be maintained.
	  *
	  * @return The RuleBasedCollator.
	  */
	public Collator getNativeCollator()
	{
        	// This returns the wrapped instance itself. Changing its settings directly does not
        	// redo slot selection.
        	return m_rbc;
    	}


	/**
	 * Compares the source string to the target string according
	 * to the rules for this Collator. Returns an integer less than,
	 * equal to or greater than zero depending on whether the source String is
	 * less than, equal to or greater than the target string.
	 * This is similar to Java 1.2's compare method.
	 * 
	 * @param str1 the source string.
	 * @param str2 the target string.
	 * @return Returns an integer value. Value is less than zero if source
	 * is less than target, value is zero if source and target are equal,
	 * value is greater than zero if source is greater
	 * than target.
	 * @see java.text.Collator#compare(String, String)
	 */
	public int compare(String str1, String str2) 
    {   
        // With no slot, or a slot that a later collator has taken over, both collation keys are
        // computed on every call.
        if(currCacheIndex == -1 || !collationCache[currCacheIndex].collatorEquals(m_rbc))
        {
            return comparex(str1, str2);
        } 
        
        return collationCache[currCacheIndex].compareUsingCollationKeyCache(str1, str2);
    }

	/**
	 * Compares two strings by their collation keys without using the
	 * collation key cache.
	 * 
     * @param str1 the source string to be compared.
     * @param str2 the target string to be compared.
     * @return Returns an integer value. Value is less than zero if str1
     * is less than str2, value is equal to 0 if str1 and str2 are equal,
     * The value is greater than zero if source is greater
     * than target.
     * 
     * @see java.text.Collator#compare(String, String)
     */ 
    public int comparex(String str1, String str2)
    {
        // This is the uncached path used when no key cache slot is held.
        return getCollationKey(str1).compareTo(getCollationKey(str2));
    }

    /** 
     * Converts the source string to a CollationKey according
     * to the rules for this Collator.  This does not cache,
     * it just exercises the underlying Collator.  
     * <hr>
     * <dt><b>Note:</b><dd> A CollationKey created
     *  with this Collator may not compare properly with 
     * another created with a different Collator
     * because there are no guarantees that the two Collators
     * have the same Rules.
	 * @param source the string source for the CollationKey
     * @return the collation key of the source string.
     * @see LotusCollator#compare(String, String)
     */
    public CollationKey getCollationKey(String source)
    {
		return m_rbc.getCollationKey(source);
	}

    /**
     * Convenience method for String equality comparison - both strings
     * are assumed to answer to the parent's rules.  This checks to
     * see if the strings are equal according to the rules of this collator.
     * <P>
     * public virtual method
     * @param source the source string.
     * @param target the target string.
     * @return Returns true if source is equals to target according to the rules
     * of this collator, false otherwise.
     * @see LotusCollator#compare(String, String)
     */
    public boolean equals(String source, String target)
    {
        return (m_rbc.equals(source, target) );
    }


    /**
	 *  Accessor function for the strength property.
	 *
     *  @return the current comparison level.
     */
    public synchronized int getStrength()
    {
        return m_rbc.getStrength();
    }


    /**
     *  Set the current comparison level for this Collator.
     *  Affects subsequent comparison operations.
     * 
	 *  @param newStrength the new comparison level.
     */
    public synchronized void setStrength(int newStrength)
    {
        m_rbc.setStrength(newStrength);	
		// Slot selection is redone after every strength change.
		setActiveCache();
    }


    /**
	 *  Accessor function for the decomposition property.
	 *
     *  @return the current decomposition mode
     */
    public synchronized int getDecomposition()
    {
        return m_rbc.getDecomposition();
    }


    /**
     *  Set the current decompositon this Collator.
     *  Affects subsequent comparison operations.
     * 
	 *  @param newDecomposition new decomposition mode
     */
    public synchronized void setDecomposition(int newDecomposition)
    {
        m_rbc.setDecomposition(newDecomposition);
		// Slot selection is redone after every decomposition change.
		setActiveCache();
    }


    /** 
     * Returns the list of Locales for which TextCollation is implemented. 
     * 
     * @return the list of available locales for this
     *         Collator.
     * @see LotusCollator
     */
    public synchronized static Locale[] getAvailableLocales() 
    {
        return Collator.getAvailableLocales();
    }

   
    public Object clone() 
    {
        // super.clone is shallow, so the rule collator is cloned below to keep strength and
        // decomposition independent between copies.
        LotusCollator other = (LotusCollator) super.clone();
        
        // deep clone of the RuleBasedCollator
        other.m_rbc = (RuleBasedCollator) m_rbc.clone();
        
        return other;
    }

        
	public boolean equals(Object obj)
    {
		return (obj instanceof LotusCollator) && m_rbc.equals(((LotusCollator)obj).m_rbc);
	}
    
 
    public synchronized  int hashCode() 
    {
        return m_rbc.hashCode();
    }
}
